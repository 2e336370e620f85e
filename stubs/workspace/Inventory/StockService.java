public class StockService {
}
