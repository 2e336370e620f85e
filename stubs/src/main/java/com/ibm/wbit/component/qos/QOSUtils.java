/* Stand-in for the IDE's component plug-in (see the README): answers from the module's SCA files. */
package com.ibm.wbit.component.qos;

import com.ibm.wbit.component.handler.IQosExtension.TransactionBehavior;
import com.ibm.wbit.wiring.ui.SCDLObjects;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.Wire;

/**
 * Transaction behaviour: an object's is its transaction attribute (always, never, sometimes, unknown;
 * never when absent). A connection's is NEVER when either end's is NEVER, ALWAYS when both are ALWAYS,
 * UNKNOWN when either is UNKNOWN, else SOMETIMES.
 */
public class QOSUtils {
    private static TransactionBehavior of(Object object) {
        Object value = SCDLObjects.value(object, "transaction");
        return value == null ? TransactionBehavior.NEVER : TransactionBehavior.valueOf(value.toString().toUpperCase());
    }

    private static TransactionBehavior connection(Object source, Part target) {
        TransactionBehavior s = of(source), t = of(target);
        if (s == TransactionBehavior.NEVER || t == TransactionBehavior.NEVER) {
            return TransactionBehavior.NEVER;
        } else if (s == TransactionBehavior.ALWAYS && t == TransactionBehavior.ALWAYS) {
            return TransactionBehavior.ALWAYS;
        }
        return s == TransactionBehavior.UNKNOWN || t == TransactionBehavior.UNKNOWN ? TransactionBehavior.UNKNOWN : TransactionBehavior.SOMETIMES;
    }

    public static TransactionBehavior getTransactionalBehavior(Component component) {
        return of(component);
    }

    public static TransactionBehavior getTransactionalBehavior(Import anImport) {
        return of(anImport);
    }

    public static TransactionBehavior getTransactionalBehavior(Export export) {
        return of(export);
    }

    public static TransactionBehavior getTransactionalBehavior(InterfaceSet interfaceSet) {
        return of(interfaceSet);
    }

    public static TransactionBehavior getTransactionalBehavior(Reference reference) {
        return of(reference);
    }

    public static TransactionBehavior getTransactionalBehavior(ReferenceSet referenceSet) {
        return of(referenceSet);
    }

    public static TransactionBehavior getTransactionalBehavior(Wire wire, Export export, Part target) {
        return connection(export, target);
    }

    public static TransactionBehavior getTransactionalBehavior(Wire wire, Reference reference, Part target) {
        return connection(reference, target);
    }
}
