package de.bravaria.integration.uci.java.v30;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the UCI service names of a request or events interface from its {@link UciService}
 * annotation.
 */
public final class UciServices {

    private UciServices() {
    }

    /**
     * Gets the one service name of a UCI interface.
     *
     * @param serviceInterface the request or events interface
     * @return the service name, e.g. "ucp.v30.requests.call"
     * @throws IllegalArgumentException if the interface is not annotated with {@link UciService}
     * or does not name exactly one service
     */
    public static String getServiceName(Class<?> serviceInterface) {
        List<String> serviceNames = getServiceNames(serviceInterface);
        if (serviceNames.size() != 1) {
            throw new IllegalArgumentException("The interface " + serviceInterface.getName() + " names " + serviceNames.size()
                    + " UCI services instead of one: " + serviceNames);
        }
        return serviceNames.get(0);
    }

    /**
     * Gets all service names of a UCI interface.
     *
     * @param serviceInterface the request or events interface
     * @return the service names in the order of the annotation
     * @throws IllegalArgumentException if the interface is not annotated with {@link UciService}
     */
    public static List<String> getServiceNames(Class<?> serviceInterface) {
        UciService uciService = serviceInterface.getAnnotation(UciService.class);
        if (uciService == null) {
            throw new IllegalArgumentException("The interface " + serviceInterface.getName() + " is not annotated with "
                    + UciService.class.getName());
        }
        return Arrays.asList(uciService.value());
    }
}
