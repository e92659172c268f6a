package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciQueueEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciQueueRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.QueueAgentState;
import de.bravaria.integration.uci.java.v30.types.QueueSetting;
import de.bravaria.integration.uci.java.v30.types.QueueStatistics;
import de.bravaria.integration.uci.java.v30.types.UciQueueCall;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.java.v30.values.CallState;
import de.bravaria.integration.uci.java.v30.values.QueueCallState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.SerializationUtils;

/**
 * STAND-IN for the UCP server: the queues, their agents, calls and statistics. The queues come
 * from the world section "queues" ({id, accountId, name, number, maxWaitingTime, size, agents:
 * [{accountId, loggedIn}]}); a queue is known to the requests by its account id and shown to its
 * agents only. A call placed to a queue's number waits in the queue until an agent grabs it (the
 * grab puts the caller on the agent's phone) or the caller hangs up. The statistics are computed
 * from the queue's calls: waiting callers, all calls, calls that left unanswered (missed), calls
 * that waited longer than the queue's maxWaitingTime unanswered, the average waiting time and the
 * logged-in agents without a call. The queue events go to the queue's agents.
 */
class QueueStandIn implements UciQueueRequests, CallObserver {

	private final UcpStandIn standIn;

	/**
	 * All calls that came to a queue, by the id of the caller's call, in the order they came;
	 * guarded by the lock of this object, as the maps below.
	 */
	private final Map<String, UciQueueCall> queueCalls = new LinkedHashMap<String, UciQueueCall>();

	/**
	 * When a queue call was connected or left the queue, by its call id.
	 */
	private final Map<String, Date> waitEnds = new HashMap<String, Date>();

	/**
	 * The caller's call id to the agent's call id of a grabbed call, and the other way round.
	 */
	private final Map<String, String> connections = new HashMap<String, String>();

	QueueStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.getCalls().addCallObserver(this);
		standIn.addRequests(UciQueueRequests.class, this);
		standIn.addEvents(UciQueueEvents.class);
	}

	private List<JSONObject> queues() {
		List<JSONObject> queues = new ArrayList<JSONObject>();
		JSONArray all = (JSONArray) standIn.getWorld().getSection("queues");
		for (int i = 0; all != null && i < all.size(); i++) {
			queues.add(all.getJSONObject(i));
		}
		return queues;
	}

	private static List<JSONObject> agents(JSONObject queue) {
		List<JSONObject> agents = new ArrayList<JSONObject>();
		JSONArray all = queue.getJSONArray("agents");
		for (int i = 0; i < all.size(); i++) {
			agents.add(all.getJSONObject(i));
		}
		return agents;
	}

	private static boolean isAgent(JSONObject queue, int accountId) {
		for (JSONObject agent : agents(queue)) {
			if (agent.getInt("accountId") == accountId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the queue with the account id of which the caller is an agent
	 */
	private JSONObject callersQueue(int queueId) throws UciException {
		for (JSONObject queue : queues()) {
			if (queue.getInt("accountId") == queueId && isAgent(queue, standIn.getCaller().getAccount().getId())) {
				return queue;
			}
		}
		throw new UciException("There is no queue " + queueId);
	}

	private JSONObject queueOfNumber(String number) {
		for (JSONObject queue : queues()) {
			if (queue.getString("number").equals(number)) {
				return queue;
			}
		}
		return null;
	}

	private JSONObject queueOfAccount(int queueAccountId) {
		for (JSONObject queue : queues()) {
			if (queue.getInt("accountId") == queueAccountId) {
				return queue;
			}
		}
		return null;
	}

	/**
	 * Sends the events to the clients of each agent of the queue.
	 */
	private void toAgents(JSONObject queue, Consumer<UciQueueEvents> event) {
		for (JSONObject agent : agents(queue)) {
			event.accept(standIn.eventsToAccount(agent.getInt("accountId"), UciQueueEvents.class));
		}
	}

	private static QueueSetting setting(JSONObject queue) {
		QueueSetting setting = new QueueSetting();
		setting.setId(queue.getInt("id"));
		setting.setAccountId(queue.getInt("accountId"));
		setting.setName(queue.getString("name"));
		setting.setMaxWaitingTime(queue.getInt("maxWaitingTime"));
		setting.setSize(queue.getInt("size"));
		return setting;
	}

	private QueueAgentState agentState(JSONObject queue, JSONObject agent) {
		int accountId = agent.getInt("accountId");
		QueueAgentState agentState = new QueueAgentState();
		agentState.setName(standIn.getWorld().getAccountById(accountId).getName());
		agentState.setAccountId(accountId);
		agentState.setQueueAccountId(queue.getInt("accountId"));
		agentState.setLoggedIn(agent.getBoolean("loggedIn"));
		UserState userState = standIn.getUserState().getUserStateOf(accountId);
		agentState.setChatPresence(userState.getChatPresence());
		agentState.setChatPresenceMessage(userState.getChatPresenceMessage());
		agentState.setDoNotDisturbSetting(userState.isDoNotDisturbSetting());
		agentState.setRedirectAlwaysActive(userState.isRedirectAlwaysActive());
		agentState.setTelephonyState(FunctionKeyStandIn.telephonyState(standIn.getCalls().getCalls(accountId)));
		return agentState;
	}

	private synchronized QueueStatistics statistics(JSONObject queue) {
		QueueStatistics statistics = new QueueStatistics();
		statistics.setId(queue.getInt("id"));
		statistics.setAccountId(queue.getInt("accountId"));
		long now = System.currentTimeMillis();
		long waited = 0;
		for (UciQueueCall queueCall : queueCalls.values()) {
			if (queueCall.getQueueAccountId() == queue.getInt("accountId")) {
				Date waitEnd = waitEnds.get(queueCall.getCallId());
				long seconds = ((waitEnd == null ? now : waitEnd.getTime()) - queueCall.getIncommingTime().getTime()) / 1000;
				waited += seconds;
				statistics.setTotalCalls(statistics.getTotalCalls() + 1);
				if (queueCall.getState() == QueueCallState.entered) {
					statistics.setCallersInQueue(statistics.getCallersInQueue() + 1);
				}
				if (queueCall.getConnectedTime() == null && queueCall.getState() == QueueCallState.exited) {
					statistics.setMissedCalls(statistics.getMissedCalls() + 1);
				}
				if (queueCall.getConnectedTime() == null && seconds > queue.getInt("maxWaitingTime")) {
					statistics.setUnansweredCalls(statistics.getUnansweredCalls() + 1);
				}
			}
		}
		statistics.setAverageWaitingTime(statistics.getTotalCalls() == 0 ? 0 : (int) (waited / statistics.getTotalCalls()));
		for (JSONObject agent : agents(queue)) {
			if (agent.getBoolean("loggedIn") && standIn.getCalls().getCalls(agent.getInt("accountId")).isEmpty()) {
				statistics.setFreeAgents(statistics.getFreeAgents() + 1);
			}
		}
		return statistics;
	}

	/**
	 * Sends the queue call and the queue's new statistics to the agents.
	 */
	private void queueCallChanged(JSONObject queue, UciQueueCall queueCall) {
		QueueStatistics statistics = statistics(queue);
		toAgents(queue, events -> {
			events.queueCallEvent(SerializationUtils.clone(queueCall));
			events.queueStatisticsEvent(statistics);
		});
	}

	@Override
	public List<QueueSetting> getQueueSettings() throws UciException {
		List<QueueSetting> settings = new ArrayList<QueueSetting>();
		for (JSONObject queue : queues()) {
			if (isAgent(queue, standIn.getCaller().getAccount().getId())) {
				settings.add(setting(queue));
			}
		}
		return settings;
	}

	@Override
	public QueueSetting getQueueSetting(int queueId) throws UciException {
		return setting(callersQueue(queueId));
	}

	@Override
	public List<QueueAgentState> getQueueAgents(int queueId) throws UciException {
		JSONObject queue = callersQueue(queueId);
		List<QueueAgentState> agentStates = new ArrayList<QueueAgentState>();
		for (JSONObject agent : agents(queue)) {
			agentStates.add(agentState(queue, agent));
		}
		return agentStates;
	}

	/**
	 * @return the waiting and connected calls of the caller's queues
	 */
	@Override
	public synchronized List<UciQueueCall> getQueueCalls() throws UciException {
		List<UciQueueCall> calls = new ArrayList<UciQueueCall>();
		for (UciQueueCall queueCall : queueCalls.values()) {
			if (queueCall.getState() != QueueCallState.exited
					&& isAgent(queueOfAccount(queueCall.getQueueAccountId()), standIn.getCaller().getAccount().getId())) {
				calls.add(SerializationUtils.clone(queueCall));
			}
		}
		return calls;
	}

	/**
	 * Takes the waiting call (by its call id) out of the queue and connects the caller to the
	 * agent's phone (the primary phone if no phone is given).
	 */
	@Override
	public void grabQueueCaller(int queueId, String queueCallId, String phoneId) throws UciException {
		JSONObject queue = callersQueue(queueId);
		StandInAccount agent = standIn.getCaller().getAccount();
		String phone = phoneId == null || phoneId.isEmpty() ? standIn.getPhones().getPrimaryPhoneId(agent.getId())
				: standIn.getPhones().findPhoneId(agent.getId(), phoneId);
		if (phone == null || phone.isEmpty()) {
			throw new UciException(phoneId == null || phoneId.isEmpty() ? "There is no primary phone" : "There is no phone " + phoneId);
		}
		UciQueueCall queueCall;
		synchronized (this) {
			queueCall = queueCalls.get(queueCallId);
			if (queueCall == null || queueCall.getQueueAccountId() != queueId || queueCall.getState() != QueueCallState.entered) {
				throw new UciException("No caller " + queueCallId + " waits in queue " + queueId);
			}
			queueCall.setState(QueueCallState.connected);
			queueCall.setConnectedTime(new Date());
			queueCall.setAgents(new ArrayList<Integer>(Collections.singletonList(agent.getId())));
			waitEnds.put(queueCallId, queueCall.getConnectedTime());
			queueCall = SerializationUtils.clone(queueCall);
		}
		// the caller rings on the agent's phone, which takes it at once
		Call agentsCall = standIn.getCalls().incomingCall(agent, phone, queueCall.getCallerNumber(), queue.getString("number"));
		synchronized (this) {
			connections.put(queueCallId, agentsCall.getId());
			connections.put(agentsCall.getId(), queueCallId);
		}
		standIn.getCalls().accept(agentsCall.getId(), phone);
		queueCallChanged(queue, queueCall);
	}

	@Override
	public QueueStatistics getQueueStatistics(int queueId) throws UciException {
		return statistics(callersQueue(queueId));
	}

	/**
	 * A new call to a queue's number enters the queue, offered to its logged-in agents.
	 */
	@Override
	public void callChanged(StandInAccount owner, Call call) {
		JSONObject queue = call.isCaller() && call.getState() != CallState.HANGUP ? queueOfNumber(call.getCalledNumber()) : null;
		UciQueueCall queueCall = null;
		synchronized (this) {
			if (queue != null && !queueCalls.containsKey(call.getId())) {
				queueCall = new UciQueueCall();
				queueCall.setCallId(call.getId());
				queueCall.setQueueAccountId(queue.getInt("accountId"));
				queueCall.setCallerName(owner.getName());
				queueCall.setCallerNumber(call.getCallerNumber());
				queueCall.setState(QueueCallState.entered);
				queueCall.setIncommingTime(new Date());
				List<Integer> agents = new ArrayList<Integer>();
				for (JSONObject agent : agents(queue)) {
					if (agent.getBoolean("loggedIn")) {
						agents.add(agent.getInt("accountId"));
					}
				}
				queueCall.setAgents(agents);
				queueCalls.put(call.getId(), queueCall);
				queueCall = SerializationUtils.clone(queueCall);
			}
		}
		if (queueCall != null) {
			queueCallChanged(queue, queueCall);
		}
		agentChanged(owner.getId());
	}

	/**
	 * A queue call whose caller hangs up leaves the queue; the two calls of a grabbed queue call
	 * end together.
	 */
	@Override
	public void callEnded(StandInAccount owner, Call call) {
		UciQueueCall queueCall;
		String otherCallId;
		synchronized (this) {
			otherCallId = connections.remove(call.getId());
			if (otherCallId != null) {
				connections.remove(otherCallId);
			}
			queueCall = queueCalls.get(call.getId());
			if (queueCall != null) {
				queueCall.setState(QueueCallState.exited);
				waitEnds.putIfAbsent(call.getId(), new Date());
				queueCall = SerializationUtils.clone(queueCall);
			}
		}
		if (otherCallId != null) {
			standIn.getCalls().endCall(otherCallId);
		}
		if (queueCall != null) {
			queueCallChanged(queueOfAccount(queueCall.getQueueAccountId()), queueCall);
		}
		agentChanged(owner.getId());
	}

	/**
	 * @param userState the new user state of an account; an agent's new state goes to its queues
	 */
	void userStateChanged(UserState userState) {
		agentChanged(userState.getAccountId());
	}

	/**
	 * Sends the agent's state and the statistics (free agents) of each of its queues.
	 */
	private void agentChanged(int accountId) {
		for (JSONObject queue : queues()) {
			for (JSONObject agent : agents(queue)) {
				if (agent.getInt("accountId") == accountId) {
					QueueAgentState agentState = agentState(queue, agent);
					QueueStatistics statistics = statistics(queue);
					toAgents(queue, events -> {
						events.queueAgentStateChanged(agentState);
						events.queueStatisticsEvent(statistics);
					});
				}
			}
		}
	}
}
