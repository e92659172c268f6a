package de.bravaria.integration.uci.v30.client.utils;

import de.bravaria.integration.uci.v30.client.UciProxyConfigurationFailedException;

import org.apache.commons.lang3.Validate;

/**
 * Utility methods for configuring class instances.
 * 
 */
public final class ConfigurationUtils {

  /**
   * Including classes can use this method to create and initialize class
   * instances.
   * 
   * @param <I> the type the created instance must be assignable to
   * 
   * @param className the class name
   * @param interfaceClass an interface or class that className must implement
   * @return the class instance represented by className
   * @throws UciProxyConfigurationFailedException if the class cannot be loaded
   *           or instantiated or does not implement interfaceClass
   */
  public static <I> I getInterfaceImplementationForClassName(
      String className,
      Class<I> interfaceClass)
      throws UciProxyConfigurationFailedException {
    Validate.notNull(interfaceClass, "interfaceClass=null");
    Validate.notEmpty(className, "className=empty");
    Class<?> clazz;
    try {
      // Class.forName also initializes the class, so its static initializers run here, before the
      // type check.
      clazz = Class.forName(className);
      // Checked before instantiation so an object of the wrong type is never constructed.
      if (!interfaceClass.isAssignableFrom(clazz)) {
        throw new UciProxyConfigurationFailedException("The class " + className
            + " does not an assignable form of "
            + interfaceClass.getCanonicalName() + ".");
      }
    } catch (ClassNotFoundException e) {
      throw new UciProxyConfigurationFailedException("The configured class "
          + className + " could not be loaded.", e);
    }
    Class<? extends I> implementationClass = null;
    try {
      // Unchecked cast, backed by the isAssignableFrom test above.
      implementationClass = (Class<? extends I>) clazz;
      // Needs an accessible no-argument constructor; any exception from lookup or from the
      // constructor itself becomes a configuration exception.
      return implementationClass.newInstance();
    } catch (Exception e) {
      throw new UciProxyConfigurationFailedException(
          "Could not instantiate the class " + implementationClass + ".", e);
    }
  }

  /**
   * Private constructor to hide the implicit public one
   */
  private ConfigurationUtils() {
  }
}
