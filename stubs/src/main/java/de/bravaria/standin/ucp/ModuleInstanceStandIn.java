package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciModuleInstanceEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciModuleInstanceRequests;
import de.bravaria.integration.uci.java.v30.types.ModuleInstance;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * STAND-IN for the UCP server: the module instances and their subscriptions. The instances come
 * from the world file's section "modules"; their activation state is kept in memory. Each client
 * subscribes instances by UUID, and a change of an instance's state is sent as
 * moduleInstanceStateChanged to the clients that subscribed it.
 */
class ModuleInstanceStandIn implements UciModuleInstanceRequests {

	private static final Log log = LogFactory.getLog(ModuleInstanceStandIn.class);

	private final UcpStandIn standIn;

	/**
	 * By UUID, in the order of the world file.
	 */
	private final Map<String, ModuleInstance> moduleInstances = new LinkedHashMap<String, ModuleInstance>();

	/**
	 * The subscribed UUIDs of each client.
	 */
	private final Map<StandInClient, Set<String>> subscriptions = new ConcurrentHashMap<StandInClient, Set<String>>();

	ModuleInstanceStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		JSONArray modules = (JSONArray) standIn.getWorld().getSection("modules");
		for (int i = 0; i < modules.size(); i++) {
			JSONObject module = modules.getJSONObject(i);
			moduleInstances.put(module.getString("uuid"), new ModuleInstance(module.getString("uuid"), module.getString("name"), module.getBoolean("active")));
		}
		standIn.addRequests(UciModuleInstanceRequests.class, this);
		standIn.addEvents(UciModuleInstanceEvents.class);
	}

	private Set<String> callersSubscriptions() {
		return subscriptions.computeIfAbsent(standIn.getCaller(), client -> new CopyOnWriteArraySet<String>());
	}

	@Override
	public synchronized List<ModuleInstance> getModuleInstances() throws UciException {
		List<ModuleInstance> result = new ArrayList<ModuleInstance>();
		for (ModuleInstance moduleInstance : moduleInstances.values()) {
			result.add(copy(moduleInstance));
		}
		return result;
	}

	@Override
	public synchronized void setModuleInstanceState(List<String> moduleInstanceUuids, Boolean state) throws UciException {
		for (String uuid : moduleInstanceUuids) {
			ModuleInstance moduleInstance = moduleInstances.get(uuid);
			if (moduleInstance == null) {
				throw new UciException("No module instance " + uuid);
			}
			if (!state.equals(moduleInstance.isActive())) {
				moduleInstance.setActive(state);
				stateChanged(moduleInstance);
			}
		}
	}

	private void stateChanged(ModuleInstance moduleInstance) {
		for (Map.Entry<StandInClient, Set<String>> subscription : subscriptions.entrySet()) {
			StandInClient client = subscription.getKey();
			if (subscription.getValue().contains(moduleInstance.getInstanceUUID()) && client.isSubscribed(UciModuleInstanceEvents.class)) {
				try {
					client.events(UciModuleInstanceEvents.class).moduleInstanceStateChanged(copy(moduleInstance));
				}
				catch (Exception e) {
					log.warn("Could not send moduleInstanceStateChanged to " + client, e);
				}
			}
		}
	}

	/**
	 * @return the instances now subscribed by the request; unknown UUIDs are left out
	 */
	@Override
	public synchronized List<ModuleInstance> subscribeForModuleInstanceState(List<String> moduleInstanceUuids) throws UciException {
		List<ModuleInstance> result = new ArrayList<ModuleInstance>();
		for (String uuid : moduleInstanceUuids) {
			ModuleInstance moduleInstance = moduleInstances.get(uuid);
			if (moduleInstance != null) {
				callersSubscriptions().add(uuid);
				result.add(copy(moduleInstance));
			}
		}
		return result;
	}

	@Override
	public List<String> getSubscribedModuleInstanceUuids() throws UciException {
		return new ArrayList<String>(callersSubscriptions());
	}

	@Override
	public void unsubscribeFromModuleInstanceState(List<String> moduleInstanceUuids) throws UciException {
		callersSubscriptions().removeAll(moduleInstanceUuids);
	}

	@Override
	public void unsubscribeFromAllModuleInstanceState() throws UciException {
		callersSubscriptions().clear();
	}

	private static ModuleInstance copy(ModuleInstance moduleInstance) {
		return new ModuleInstance(moduleInstance.getInstanceUUID(), moduleInstance.getInstanceName(), moduleInstance.isActive());
	}
}
