package graphml.reader;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import graphml.api.ErrorSource;

/**
 * The reader's state as handlers, hooks and factories see it: values keyed by class and by name,
 * and the stack of the graph elements being built.
 */
public class GraphContext implements ErrorSource {
    private Map/*Class, Object*/ classValues = new HashMap();
    private Map/*String, Object*/ namedValues = new HashMap();
    private Stack elements = new Stack();

    public void setClassValue(Class cls, Object value) {
        classValues.put(cls, value);
    }

    public Object getClassValue(Class cls) {
        return classValues.get(cls);
    }

    public void setNamedValue(String name, Object value) {
        namedValues.put(name, value);
    }

    public Object getNamedValue(String name) {
        return namedValues.get(name);
    }

    public void push(Object element) {
        elements.push(element);
    }

    public Object pop() {
        return elements.pop();
    }

    /**
     * @return the element being built, null when there is none
     */
    public Object peek() {
        return elements.isEmpty() ? null : elements.peek();
    }
}
