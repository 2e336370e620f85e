/* Stand-in for the IDE's component plug-in (see the README): answers from the module's SCA files. */
package com.ibm.wbit.component.exception;

public class ComponentFrameworkException extends Exception {
    public ComponentFrameworkException(String message) {
        super(message);
    }
}
