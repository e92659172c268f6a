package de.bravaria.standin.ucp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server (the real server is not rebuilt here): its fixed world, read from
 * one JSON data file (stubs/ucp-world.json). The file has one section per area; the accounts are
 * read here, the other areas read their own section with {@link #getSection(String)}.
 */
public class StandInWorld {

	private final JSONObject data;

	private final List<StandInAccount> accounts = new ArrayList<StandInAccount>();

	public StandInWorld(File file) throws IOException {
		data = JSONObject.fromObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		JSONArray accountsData = data.getJSONArray("accounts");
		for (int i = 0; i < accountsData.size(); i++) {
			accounts.add(new StandInAccount(accountsData.getJSONObject(i)));
		}
	}

	/**
	 * @return the section of an area, e.g. a JSONArray or JSONObject, or null if the file has none
	 */
	public Object getSection(String name) {
		return data.opt(name);
	}

	public List<StandInAccount> getAccounts() {
		return Collections.unmodifiableList(accounts);
	}

	public StandInAccount getAccountByLoginId(String loginId) {
		for (StandInAccount account : accounts) {
			if (account.getLoginId().equals(loginId)) {
				return account;
			}
		}
		return null;
	}

	public StandInAccount getAccountById(int id) {
		for (StandInAccount account : accounts) {
			if (account.getId() == id) {
				return account;
			}
		}
		return null;
	}
}
