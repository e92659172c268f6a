/*
 * Reflection helpers that read and write bean properties whose names come from enum constants,
 * build arrays with a leading null entry, and detect whether the JVM runs with a debugging agent.
 * The property helpers turn a constant name into a get, is or set method name and invoke it,
 * wrapping failures in IllegalStateException.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Utils {

    public static Object getProperty(final Enum<?> property, final Object object) {
        String propertyName = property.name();
        // Only the first letter is upper-cased, so a constant named chatPresence maps to
        // getChatPresence or isChatPresence.
        propertyName = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);

        Method accessor;
        try {
            // A null parameter-type array means a method without parameters; the boolean-style is
            // prefix is tried only when no get method exists.
            accessor = object.getClass().getMethod("get" + propertyName, (Class<?>[]) null);
        } catch (final NoSuchMethodException e) {
            try {
                accessor = object.getClass().getMethod("is" + propertyName, (Class<?>[]) null);
            } catch (final NoSuchMethodException e2) {
                throw new IllegalStateException("The type " + object.getClass().getName() + " does not have an accessor for property " + propertyName);
            }
        }
        try {
            // Exceptions thrown by the getter itself are wrapped too, with the original as the
            // cause.
            return accessor.invoke(object, (Object[]) null);
        } catch (final Exception e) {
            throw new IllegalStateException("Could not invoke accessor " + accessor.getName() + " of type " + object.getClass().getName(), e);
        }
    }

    public static void setProperty(final Enum<?> property, final Object object, Object value) {
        String propertyName = property.name();
        propertyName = "set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);

        // The first public one-argument method with the setter name in getMethods order is used,
        // so overloads are not distinguished.
        for (final Method accessor : object.getClass().getMethods()) {
            if (accessor.getName().equals(propertyName) && accessor.getParameterTypes().length == 1) {
                if (Enum.class.isAssignableFrom(accessor.getParameterTypes()[0]) && value instanceof String) {
                    // An unknown constant name makes Enum.valueOf throw IllegalArgumentException,
                    // which is raised outside the try and is not wrapped.
                    value = Enum.valueOf((Class<Enum>) accessor.getParameterTypes()[0], (String) value);
                }
                try {
                    accessor.invoke(object, value);
                    return;
                } catch (final Exception e) {
                    throw new IllegalStateException("Could not invoke accessor " + accessor.getName() + " of type " + object.getClass().getName(), e);
                }
            }
        }
        throw new IllegalStateException("The type " + object.getClass().getName() + " does not have an accessor with name " + propertyName);
    }

    public static <T> T[] createArrayWithLeadingNull(final T[] values) {
        final List<T> list = new ArrayList<>(values.length + 1);
        list.add(null);
        Collections.addAll(list, values);
        // The list is longer than values, so toArray allocates a new array of the same runtime
        // type: {A, B} becomes {null, A, B}, and an empty input gives {null}.
        return list.toArray(values);
    }

    /**
     * True when the program runs under a debugger, i.e. the JVM was started with the JDWP agent
     * (-agentlib:jdwp or -Xrunjdwp).
     */
    public static boolean isDebugModeActive() {
        for (final String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (argument.startsWith("-agentlib:jdwp") || argument.startsWith("-Xrunjdwp")) {
                return true;
            }
        }
        return false;
    }
}
