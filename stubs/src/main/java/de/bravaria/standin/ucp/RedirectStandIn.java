package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciRedirectEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciRedirectRequests;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.java.v30.types.Mailbox;
import de.bravaria.integration.uci.java.v30.types.PhoneNumber;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingDestinationType;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingProperties;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingType;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server: the redirect settings of each account and its groups, one of each
 * type (ALWAYS, BUSY, TIMEOUT) for each number the account is called on. The account's own numbers
 * come from the "redirects" section of the world file (accountId, id, number, and presets: values
 * by type), the numbers of its groups from the group area, its mailboxes (voicemail destinations)
 * from the "mailboxes" section. Saved settings are sent as redirectSettingsChanged to the
 * account's subscribed clients.
 */
class RedirectStandIn implements UciRedirectRequests {

	private static final String NON_GROUP = "NON_GROUP";

	private final UcpStandIn standIn;

	/**
	 * By account id, made on the account's first use (the group area starts after this one).
	 */
	private final Map<Integer, List<RedirectSetting>> redirectSettings = new ConcurrentHashMap<Integer, List<RedirectSetting>>();

	RedirectStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.addRequests(UciRedirectRequests.class, this);
		standIn.addEvents(UciRedirectEvents.class);
	}

	/**
	 * @return copies of the redirect settings of the account
	 */
	List<RedirectSetting> getRedirectSettings(int accountId) {
		List<RedirectSetting> settings = settingsOf(accountId);
		List<RedirectSetting> copies = new ArrayList<RedirectSetting>();
		synchronized (settings) {
			for (RedirectSetting setting : settings) {
				copies.add(copy(setting));
			}
		}
		return copies;
	}

	private List<RedirectSetting> settingsOf(int accountId) {
		return redirectSettings.computeIfAbsent(accountId, this::newSettings);
	}

	private List<RedirectSetting> newSettings(int accountId) {
		List<RedirectSetting> settings = new ArrayList<RedirectSetting>();
		List<Mailbox> mailboxes = mailboxesOf(accountId);
		JSONArray numbers = (JSONArray) standIn.getWorld().getSection("redirects");
		for (int i = 0; numbers != null && i < numbers.size(); i++) {
			JSONObject number = numbers.getJSONObject(i);
			if (number.getInt("accountId") == accountId) {
				addSettings(settings, number.getString("id"), number.getString("number"), "", number.optJSONObject("presets"), mailboxes);
			}
		}
		for (GroupSetting group : standIn.getGroup().getGroupSettings(accountId)) {
			for (PhoneNumber number : group.getPhoneNumbers()) {
				addSettings(settings, number.getId(), number.getNumber(), group.getId(), null, mailboxes);
			}
		}
		return settings;
	}

	private List<Mailbox> mailboxesOf(int accountId) {
		List<Mailbox> mailboxes = new ArrayList<Mailbox>();
		JSONArray mailboxesData = (JSONArray) standIn.getWorld().getSection("mailboxes");
		for (int i = 0; mailboxesData != null && i < mailboxesData.size(); i++) {
			JSONObject mailboxData = mailboxesData.getJSONObject(i);
			if (mailboxData.getInt("accountId") == accountId) {
				Mailbox mailbox = new Mailbox();
				mailbox.setId(mailboxData.getString("id"));
				mailbox.setName(mailboxData.getString("name"));
				mailboxes.add(mailbox);
			}
		}
		return mailboxes;
	}

	/**
	 * Adds a redirect setting of each type for the called number, not enabled, to a number, unless
	 * a preset of its type says otherwise.
	 */
	private static void addSettings(List<RedirectSetting> settings, String numberId, String number, String groupId, JSONObject presets,
			List<Mailbox> mailboxes) {
		for (RedirectSettingType type : RedirectSettingType.values()) {
			RedirectSetting setting = new RedirectSetting();
			setting.setType(type);
			setting.setCalledNumberId(numberId);
			setting.setCalledNumber(number);
			// the number without its extension (the part after the last '-')
			setting.setDistinctCalledNumber(number.contains("-") ? number.substring(0, number.lastIndexOf('-')) : number);
			setting.setGroupId(groupId);
			setting.setDestinationType(RedirectSettingDestinationType.NUMBER);
			setting.setTimeout(type == RedirectSettingType.TIMEOUT ? 20 : 0);
			setting.setMailboxes(mailboxes);
			JSONObject preset = presets == null ? null : presets.optJSONObject(type.name());
			if (preset != null) {
				RedirectSetting saved = copy(setting);
				saved.setEnabled(preset.optBoolean("enabled"));
				saved.setDestinationType(RedirectSettingDestinationType.valueOf(preset.optString("destinationType", "NUMBER")));
				saved.setDestination(preset.optString("destination"));
				saved.setTimeout(preset.optInt("timeout", setting.getTimeout()));
				save(setting, saved);
			}
			settings.add(setting);
		}
	}

	/**
	 * Takes over what the user can change, and remembers the destination as the last one of its
	 * type (a mailbox by its name).
	 */
	private static void save(RedirectSetting setting, RedirectSetting saved) {
		setting.setEnabled(saved.isEnabled());
		setting.setDestinationType(saved.getDestinationType());
		setting.setDestination(saved.getDestination());
		setting.setTimeout(saved.getTimeout());
		if (saved.getDestinationType() == RedirectSettingDestinationType.VOICEMAIL) {
			for (Mailbox mailbox : setting.getMailboxes()) {
				if (mailbox.getId().equals(saved.getDestination())) {
					setting.setLastDestinationMailbox(mailbox.getName());
				}
			}
		}
		else if (saved.getDestination() != null && !saved.getDestination().isEmpty()) {
			setting.setLastDestinationNumber(saved.getDestination());
		}
	}

	private static RedirectSetting copy(RedirectSetting setting) {
		RedirectSetting copy = new RedirectSetting();
		copy.setType(setting.getType());
		copy.setCalledNumber(setting.getCalledNumber());
		copy.setDistinctCalledNumber(setting.getDistinctCalledNumber());
		copy.setCalledNumberId(setting.getCalledNumberId());
		copy.setGroupId(setting.getGroupId());
		copy.setEnabled(setting.isEnabled());
		copy.setDestinationType(setting.getDestinationType());
		copy.setDestination(setting.getDestination());
		copy.setMailboxes(new ArrayList<Mailbox>(setting.getMailboxes()));
		copy.setTimeout(setting.getTimeout());
		copy.setLastDestinationMailbox(setting.getLastDestinationMailbox());
		copy.setLastDestinationNumber(setting.getLastDestinationNumber());
		return copy;
	}

	private int callersAccountId() {
		return standIn.getCaller().getAccount().getId();
	}

	@Override
	public List<RedirectSetting> getRedirectSettings(RedirectSettingType type, String groupId, RedirectSettingProperties orderProperty,
			OrderDirection orderDirection) throws UciException {
		List<RedirectSetting> result = new ArrayList<RedirectSetting>();
		for (RedirectSetting setting : getRedirectSettings(callersAccountId())) {
			boolean groupMatches = groupId == null || groupId.isEmpty()
					|| (NON_GROUP.equals(groupId) ? !setting.isGroupRedirect() : groupId.equals(setting.getGroupId()));
			if ((type == null || setting.getType() == type) && groupMatches) {
				result.add(setting);
			}
		}
		if (orderProperty != null) {
			Comparator<RedirectSetting> order = Comparator.comparing(setting -> valueOf(orderProperty, setting),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			if ((orderDirection == null ? orderProperty.getDefaultOrderDirection() : orderDirection) == OrderDirection.DESCENDING) {
				order = order.reversed();
			}
			result.sort(order);
		}
		return result;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Comparable valueOf(RedirectSettingProperties property, RedirectSetting setting) {
		try {
			return (Comparable) new PropertyDescriptor(property.name(), RedirectSetting.class).getReadMethod().invoke(setting);
		}
		catch (Exception e) {
			throw new IllegalStateException("No value of " + property, e);
		}
	}

	@Override
	public void setRedirectSetting(RedirectSetting redirectSetting) throws UciException {
		setRedirectSettings(Collections.singletonList(redirectSetting));
	}

	/**
	 * Saves each setting in the caller's setting of the same type and called number; all must exist.
	 */
	@Override
	public void setRedirectSettings(List<RedirectSetting> savedSettings) throws UciException {
		int accountId = callersAccountId();
		List<RedirectSetting> settings = settingsOf(accountId);
		List<RedirectSetting> changed = new ArrayList<RedirectSetting>();
		synchronized (settings) {
			List<RedirectSetting> targets = new ArrayList<RedirectSetting>();
			for (RedirectSetting saved : savedSettings) {
				RedirectSetting target = null;
				for (RedirectSetting setting : settings) {
					if (setting.getType() == saved.getType() && setting.getCalledNumberId().equals(saved.getCalledNumberId())) {
						target = setting;
					}
				}
				if (target == null) {
					throw new UciException("The user has no " + saved.getType() + " redirect of the number " + saved.getCalledNumber() + ".");
				}
				targets.add(target);
			}
			for (int i = 0; i < targets.size(); i++) {
				save(targets.get(i), savedSettings.get(i));
				changed.add(copy(targets.get(i)));
			}
		}
		standIn.eventsToAccount(accountId, UciRedirectEvents.class).redirectSettingsChanged(changed);
	}
}
