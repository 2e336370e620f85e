/* Stand-in for the IDE (see the README): the workspace's message used by the new-solution wizard. */
package org.eclipse.core.internal.utils;

public class Messages {
    public static String resources_existsDifferentCase = "A resource exists with a different case: {0}.";
}
