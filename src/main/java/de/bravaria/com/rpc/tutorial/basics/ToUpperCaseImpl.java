/*
 * Upper-cases the argument with String.toUpperCase in the default locale.
 */
package de.bravaria.com.rpc.tutorial.basics;

class ToUpperCaseImpl implements ToUpperCaseService {

  @Override
  public String toUpperCase(String s) {
    return s.toUpperCase();
  }

}
