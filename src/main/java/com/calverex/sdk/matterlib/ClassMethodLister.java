/*
 * Returns the names of the public methods that getMethods still attributes to an interface, which
 * means the class declares none of them itself. Each name appears once, in whatever order
 * getMethods yields.
 */
package com.calverex.sdk.matterlib;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the interface methods a class leaves to its interfaces (abstract or default ones it does
 * not implement itself), so a caller can tell whether a callback implements an optional method.
 */
public final class ClassMethodLister {
    private ClassMethodLister() {
    }

    /**
     * A null class yields an empty list rather than an exception. Overloads share one name, so the
     * list holds names and not signatures.
     */
    public static List<String> listMethodNames(Class<?> clazz) {
        List<String> names = new ArrayList<>();
        if (clazz == null) {
            return names;
        }
        for (Method method : clazz.getMethods()) {
            // getMethods resolves each signature to its most specific declaration: one still
            // declared by an interface is not implemented by the class.
            if (method.getDeclaringClass().isInterface() && !names.contains(method.getName())) {
                // The contains check keeps overloads and repeated signatures from adding a name
                // twice.
                names.add(method.getName());
            }
        }
        return names;
    }
}
