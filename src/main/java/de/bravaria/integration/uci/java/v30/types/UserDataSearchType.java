package de.bravaria.integration.uci.java.v30.types;

/**
 * 
 * <h1>Introduction</h1> The UserDataSearchType enumeration contains all different types of user
 * data searches.
 * 
 *
 */
public enum UserDataSearchType {
	
	/**
	 * <p>
	 * Search for the keyword in the user names.
	 * </p>
	 */
	SearchByName, 
	
	/**
	 * <p>
	 * Search for the keyword in the e-mail addresses.
	 * </p>
	 */
	SearchByEmail, 
	
	/**
	 * <p>
	 * Search for the keyword in the phone numbers.
	 * </p>
	 */
	SearchByPhoneNumber, 
	
	/**
	 * <p>
	 * Search for the keyword in the XMPP/Jabber accounts.
	 * </p>
	 */
	SearchByJabberId,

	/**
	 * <p>
	 * Search for a user with the given account id and ignore the keyword.
	 * </p>
	 * 
	 */
	SearchByAccountId
}
