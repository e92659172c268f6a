package de.bravaria.examples.uci30.swing.viewmodel;

/**
 * This is necessary, if a PhoneId is necessary to function. In this example
 * PhoneViewModel is able to offer a default PhoneId to use for other modules of
 * the example. For an actual application, other more fitting solutions that
 * yield a PhoneId might exist. This is just an example, but if you use this
 * approach, do not forget to release the error handling when you get a null
 * response.
 */
public interface PhoneToUseProvider {
	/**
	 * Callers should expect a missing phone. PhoneViewModel returns an empty string while the
	 * placeholder is selected.
	 */
	String getPhoneToUse();
}
