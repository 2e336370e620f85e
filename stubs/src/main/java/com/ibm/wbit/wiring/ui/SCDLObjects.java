/* Stand-in for the IDE's wiring plug-in (see the README): a module's SCA content read from its files. */
package com.ibm.wbit.wiring.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * The SCA model objects: each is an EObject of its model interface whose getters answer from a map of
 * values (getName from "Name", and so on; eContainer from "eContainer"). The stand-ins read the values
 * that the model does not show (transaction, file, implementation) with {@link #value}.
 */
public class SCDLObjects {
    public static EObject create(final Class type, final Map values) {
        return (EObject) Proxy.newProxyInstance(SCDLObjects.class.getClassLoader(), new Class[] { type, Values.class }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("equals")) {
                    return Boolean.valueOf(proxy == args[0]);
                } else if (name.equals("hashCode")) {
                    return Integer.valueOf(System.identityHashCode(proxy));
                } else if (name.equals("values")) {
                    return values;
                } else if (name.equals("toString")) {
                    return type.getSimpleName() + " " + values.get("Name");
                } else if (name.equals("eContainer")) {
                    return values.get("eContainer");
                } else if (name.startsWith("get") && args == null) {
                    return values.get(name.substring(3));
                }
                throw new UnsupportedOperationException(name);
            }
        });
    }

    /** @return the object's value under key, or null */
    public static Object value(Object object, String key) {
        return object instanceof Values ? ((Values) object).values().get(key) : null;
    }

    private interface Values {
        Map values();
    }
}
