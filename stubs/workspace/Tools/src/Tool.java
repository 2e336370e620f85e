public class Tool {
}
