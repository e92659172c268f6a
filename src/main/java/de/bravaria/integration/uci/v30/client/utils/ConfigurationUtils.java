package de.bravaria.integration.uci.v30.client.utils;

import de.bravaria.integration.uci.v30.client.UciProxyConfigurationFailedException;

import org.apache.commons.lang3.Validate;

/**
 * Utility class that provides functionality to configure the uci proxy.
 */
public final class ConfigurationUtils {

	/**
	 * Private ctor.
	 */
	private ConfigurationUtils() {}
	
	/**
	 * Gets an instance for {@code interfaceClass} for the implementation {@code className}.
	 * 
	 * @param <I>			  the interface class type.
	 * @param className       The class name of the implementation of {@code interfaceClass}.
	 * @param interfaceClass  The class of the target interface.
	 * @return                An instance of {@code interfaceClass}.
	 * @throws UciProxyConfigurationFailedException  when the class was not found or when the class could
	 *                                    		 not be instantiated.
	 */
	public static <I> I getInterfaceImplementationForClassName(final String className,
			final Class<I> interfaceClass) throws UciProxyConfigurationFailedException {
		Validate.notNull(interfaceClass, "interfaceClass=null");
		Validate.notEmpty(className, "className=empty");
		Class<?> clazz;
		try {
			// Loads with this class's class loader and runs the loaded class's static
			// initializers.
			clazz = Class.forName(className);
			// Checked before instantiation so a mismatched class fails as a configuration error,
			// not as a ClassCastException in the caller.
			if (!interfaceClass.isAssignableFrom(clazz)) {
				throw new UciProxyConfigurationFailedException("The class " + className
						+ " does not an assignable form of " + interfaceClass.getCanonicalName()
						+ ".");
			}
		} catch (ClassNotFoundException e) {
			throw new UciProxyConfigurationFailedException("The configured class " + className
					+ " could not be loaded.", e);
		}

		Class<? extends I> implementationClass = null;
		try {
			implementationClass = (Class<? extends I>) clazz; // safe because the check above
																// verifies assignability

			return implementationClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// Covers a missing or inaccessible no-argument constructor, an abstract class, and a
			// constructor that throws.
			throw new UciProxyConfigurationFailedException("Could not instantiate the class "
					+ implementationClass + ".", e);
		}
	}
}
