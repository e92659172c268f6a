package de.bravaria.com.rpc.tutorial.basics;

/**
 * The client proxy and the server registration are both keyed by this interface.
 */
public interface ToUpperCaseService {
  /**
   * Return the upper case version of the provided String
   * @param s the String to upper case
   * @return the upper case version of the provided String
   */
  String toUpperCase(String s);
}
