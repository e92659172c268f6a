package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciSystemEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciSystemRequests;
import de.bravaria.integration.uci.java.v30.types.GlobalLineConfiguration;
import de.bravaria.integration.uci.java.v30.types.WebServerConfiguration;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server: the permissions and the system settings (line and web server configuration, version, time zone).
 * The permissions come from the world file's section "permissions" (category: granted permission names), the settings from
 * its section "system"; both are the same for every account.
 */
class SystemStandIn implements UciSystemRequests {

	private final UcpStandIn standIn;

	SystemStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.addRequests(UciSystemRequests.class, this);
		standIn.addEvents(UciSystemEvents.class);
	}

	private JSONObject permissions() {
		return (JSONObject) standIn.getWorld().getSection("permissions");
	}

	private JSONObject system() {
		return (JSONObject) standIn.getWorld().getSection("system");
	}

	/**
	 * @param category an empty or null category lists the permissions of all categories
	 */
	@Override
	public List<String> getPermissions(String category) throws UciException {
		List<String> result = new ArrayList<String>();
		for (Object key : permissions().keySet()) {
			if (category == null || category.isEmpty() || category.equals(key)) {
				result.addAll(strings(permissions().getJSONArray((String) key)));
			}
		}
		return result;
	}

	/**
	 * @return whether the permission is granted
	 */
	@Override
	public boolean requestPermission(String permission) throws UciException {
		return getPermissions("").contains(permission);
	}

	@Override
	public GlobalLineConfiguration getGlobalLineConfiguration() throws UciException {
		GlobalLineConfiguration configuration = new GlobalLineConfiguration();
		configuration.setLines(strings(system().getJSONArray("lines")));
		configuration.setDefaultFaxLine(system().optString("defaultFaxLine", null));
		configuration.setDefaultGreetingLine(system().optString("defaultGreetingLine", null));
		return configuration;
	}

	@Override
	public String getServerVersion() throws UciException {
		return system().getString("serverVersion");
	}

	/**
	 * @return null if the world file has no web server configuration
	 */
	@Override
	public WebServerConfiguration getWebServerConfiguration() throws UciException {
		JSONObject data = system().optJSONObject("webServer");
		if (data == null) {
			return null;
		}
		WebServerConfiguration configuration = new WebServerConfiguration();
		configuration.setHttpPort(data.getInt("httpPort"));
		configuration.setHttpsPort(data.getInt("httpsPort"));
		configuration.setHttpActive(data.getBoolean("httpActive"));
		configuration.setHttpsActive(data.getBoolean("httpsActive"));
		configuration.setRedirectHttpToHttpsActive(data.getBoolean("redirectHttpToHttpsActive"));
		return configuration;
	}

	@Override
	public String getTimeZoneId() throws UciException {
		return system().getString("timeZoneId");
	}

	private static List<String> strings(JSONArray array) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < array.size(); i++) {
			result.add(array.getString(i));
		}
		return result;
	}
}
