package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.requests.UciAccountRequests;
import de.bravaria.integration.uci.java.v30.types.UserData;
import de.bravaria.integration.uci.java.v30.types.UserDataSearchType;
import de.bravaria.integration.uci.java.v30.types.UserPhoneNumber;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * STAND-IN for the UCP server: the account requests (avatar hash, password-change flag, user data search).
 * The user data are the accounts' keys firstName, lastName, email, jabberId and numbers (id, number,
 * localPrefix, nationalPrefix, internal, fax) and passwordChangeRequired in the world file; the
 * avatar hash is the one the user state area computed from the account's avatar image.
 */
class AccountStandIn implements UciAccountRequests {

	private final UcpStandIn standIn;

	AccountStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.addRequests(UciAccountRequests.class, this);
	}

	/**
	 * @return null for an unknown login or one without avatar image
	 */
	@Override
	public String getAvatarImageHashByLogin(String login) throws UciException {
		StandInAccount account = standIn.getWorld().getAccountByLoginId(login);
		String hash = account == null ? null : standIn.getUserState().getUserStateOf(account.getId()).getAvatarHash();
		return StringUtils.isEmpty(hash) ? null : hash;
	}

	@Override
	public boolean getPasswordChangeRequired() throws UciException {
		return standIn.getCaller().getAccount().getData().optBoolean("passwordChangeRequired");
	}

	/**
	 * Finds the accounts where the term is part (ignoring case) of a field of the search scope;
	 * SearchByAccountId takes the term as the account id.
	 */
	@Override
	public List<UserData> searchUserData(String searchTerm, List<UserDataSearchType> searchScope) throws UciException {
		String term = StringUtils.trimToEmpty(searchTerm);
		List<UserData> result = new ArrayList<UserData>();
		for (StandInAccount account : standIn.getWorld().getAccounts()) {
			UserData userData = userData(account);
			for (UserDataSearchType searchType : searchScope) {
				if (matches(searchType, term, account, userData)) {
					result.add(userData);
					break;
				}
			}
		}
		return result;
	}

	private static boolean matches(UserDataSearchType searchType, String term, StandInAccount account, UserData userData) {
		switch (searchType) {
		case SearchByName:
			return StringUtils.containsIgnoreCase(account.getName(), term) || StringUtils.containsIgnoreCase(userData.getFirstName(), term)
					|| StringUtils.containsIgnoreCase(userData.getLastName(), term);
		case SearchByEmail:
			return StringUtils.containsIgnoreCase(userData.getEmail(), term);
		case SearchByPhoneNumber:
			for (UserPhoneNumber number : userData.getPhoneNumbers()) {
				if ((number.getNationalPrefix() + number.getLocalPrefix() + number.getPhoneNumber()).contains(term)) {
					return true;
				}
			}
			return false;
		case SearchByJabberId:
			return StringUtils.containsIgnoreCase(account.getData().optString("jabberId", null), term);
		case SearchByAccountId:
			return String.valueOf(account.getId()).equals(term);
		default:
			return false;
		}
	}

	private static UserData userData(StandInAccount account) {
		JSONObject data = account.getData();
		UserData userData = new UserData();
		userData.setAccountId(account.getId());
		userData.setFirstName(data.optString("firstName", ""));
		userData.setLastName(data.optString("lastName", account.getName()));
		userData.setEmail(data.optString("email", ""));
		List<UserPhoneNumber> phoneNumbers = new ArrayList<UserPhoneNumber>();
		JSONArray numbers = data.optJSONArray("numbers");
		for (int i = 0; numbers != null && i < numbers.size(); i++) {
			JSONObject numberData = numbers.getJSONObject(i);
			UserPhoneNumber number = new UserPhoneNumber();
			number.setTelephoneNumberId(numberData.getInt("id"));
			number.setPhoneNumber(numberData.getString("number"));
			number.setLocalPrefix(numberData.optString("localPrefix", ""));
			number.setNationalPrefix(numberData.optString("nationalPrefix", ""));
			number.setInternalNumber(numberData.optBoolean("internal"));
			number.setFaxNumber(numberData.optBoolean("fax"));
			phoneNumbers.add(number);
			if (number.isInternalNumber() && userData.getPrimaryInternalNumberId() == 0) {
				userData.setPrimaryInternalNumberId(number.getTelephoneNumberId());
			}
			else if (!number.isInternalNumber() && userData.getPrimaryExternalNumberId() == 0) {
				userData.setPrimaryExternalNumberId(number.getTelephoneNumberId());
			}
		}
		userData.setPhoneNumbers(phoneNumbers);
		return userData;
	}
}
