/* Stand-in for the IDE's component plug-in (see the README): answers from the module's SCA files. */
package com.ibm.wbit.component.handler;

public interface IQosExtension {
    enum TransactionBehavior {
        ALWAYS, NEVER, SOMETIMES, UNKNOWN
    }
}
