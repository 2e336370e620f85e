package graphml.reader;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import graphml.api.ParseException;

/**
 * The reader's sensible default for data: the standard typed keys (those with an attr.name) are read
 * by their attr.type and stored, for each element, under the key's attr.name in the map that the
 * context holds under {@link #DATA}. Keys without attr.name are left to the handlers added later.
 */
public class BuiltinKeyHandler implements KeyHandler {
    /** Named context value: Map of element to its Map of attr.name to value. */
    public static final String DATA = "graphml.reader.BuiltinKeyHandler.DATA";

    /** key id to {attr.name, attr.type} */
    private Map/*String, String[]*/ keys = new HashMap();

    public boolean acceptsKey(NamedNodeMap keyAttributes, int forWhat) {
        return keyAttributes.getNamedItem("attr.name") != null;
    }

    public void handle(GraphContext ctx, boolean isKeyDefinition, Node node) throws ParseException {
        NamedNodeMap nnm = node.getAttributes();
        if (isKeyDefinition) {
            Node type = nnm.getNamedItem("attr.type");
            keys.put(nnm.getNamedItem("id").getNodeValue(), new String[] {
                    nnm.getNamedItem("attr.name").getNodeValue(), type == null ? "string" : type.getNodeValue() });
            return;
        }
        String[] key = (String[]) keys.get(nnm.getNamedItem("key").getNodeValue());
        Object element = ctx.peek();
        if (key == null || element == null) {
            return;
        }
        Map data = (Map) ctx.getNamedValue(DATA);
        if (data == null) {
            data = new HashMap();
            ctx.setNamedValue(DATA, data);
        }
        Map values = (Map) data.get(element);
        if (values == null) {
            values = new HashMap();
            data.put(element, values);
        }
        values.put(key[0], parse(key[1], node.getTextContent().trim()));
    }

    public void handleAbsent(GraphContext ctx) {
        // the parser does not say which key is absent
    }

    private Object parse(String type, String text) throws ParseException {
        try {
            if ("boolean".equals(type)) return Boolean.valueOf(text);
            if ("int".equals(type)) return Integer.valueOf(text);
            if ("long".equals(type)) return Long.valueOf(text);
            if ("float".equals(type)) return Float.valueOf(text);
            if ("double".equals(type)) return Double.valueOf(text);
        } catch (NumberFormatException e) {
            throw new ParseException("Not a " + type + ": " + text, e);
        }
        return text;
    }
}
