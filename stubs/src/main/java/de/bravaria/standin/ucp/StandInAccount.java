package de.bravaria.standin.ucp;

import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server: one account of its world (id, login id, password, name). Further
 * keys of the account's entry in the data file are read by the areas through {@link #getData()}.
 */
public class StandInAccount {

	private final JSONObject data;

	StandInAccount(JSONObject data) {
		this.data = data;
	}

	public int getId() {
		return data.getInt("id");
	}

	public String getLoginId() {
		return data.getString("loginId");
	}

	public String getPassword() {
		return data.getString("password");
	}

	public String getName() {
		return data.optString("name", getLoginId());
	}

	public JSONObject getData() {
		return data;
	}

	@Override
	public String toString() {
		return "account " + getId() + " (" + getLoginId() + ")";
	}
}
