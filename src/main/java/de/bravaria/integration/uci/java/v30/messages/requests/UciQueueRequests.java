package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.QueueAgentState;
import de.bravaria.integration.uci.java.v30.types.QueueSetting;
import de.bravaria.integration.uci.java.v30.types.QueueStatistics;
import de.bravaria.integration.uci.java.v30.types.UciQueueCall;

import java.util.List;

/**
 * This class has all data to manage the queues (load and save settings, login/logout).
 * 
 * Queue access is role bsed so both settings and login/logout are also based on the logged in role user.
 * In case of an agent this means a user can set a queue setting but not login/logout. So the login/logout state is read only from an agents point of view.
 */
@UciService(value = "ucp.v30.requests.queue")
@RpcInterface(value = {"ucp.v30.requests.queue"})
@RpcValueTranslation(version = 30)
public interface UciQueueRequests {

	//Note: This is a general comment that is useful to know in this context:
	//A queue permission action is specific to a user role (all=supervisor) 
	//A queue extension is specific to an account (not a user)
	//A queue log in/log out is specific to an account (not a user)
	//
	//Thus a supervisor/manager can set queue settings but not set log in/log out states.
	//A queue agent can set some settings and also log in/log out.
	public static final String SERVICE_NAME = "ucp.v30.requests.queue";
	
	/**
	 * Loads all settings for all visible queues. 
	 * Note: If a smaller subset of information is required, the getQueueSetting(int) method may be used with a single queue id whenever needed
	 * 
	 * @return List those queue settings that the queue setting permission allows the current user account.
	 * @throws UciException
	 */
	List<QueueSetting> getQueueSettings() throws UciException;

	/**
	 * Loads all settings of a queue.
	 * 
	 * @param queueId the id of the fetched queue setting.
	 * @return QueueSetting the {@link de.bravaria.integration.uci.java.v30.types.QueueSetting} queue settings of one queue.
	 * @throws UciException
	 */
	QueueSetting getQueueSetting(int queueId) throws UciException;

	/**
	 * Load current queue agent states for a given queue. Loads all agent information for the given queue.
	 * 
	 * @param queueId the id of the queue to return the agent states for.
	 * @return A set of queue agents
	 * @throws UciException
	 */
	List<QueueAgentState> getQueueAgents(int queueId) throws UciException;
	
	/**
	 * Returns a list of queue calls for the current user account. The queue calls are not filtered further by the queue id.
	 * 
	 * @return a list of queue calls
	 * @throws UciException
	 */
	List<UciQueueCall> getQueueCalls() throws UciException;
	
	/**
	 * Gets/Grabs a call from a queue and resumes it on the current users default phone.
	 * 
	 * @param queueId the id of the queue to fetch the parked caller.
	 * @param queueCallId is the list index of the waiting call in the queue (@see QueueCall, first call has index 1)
	 * @param phoneId the phoneId that does the phone and resume.
	 * @throws UciException
	 */
	void grabQueueCaller(int queueId, String queueCallId, String phoneId) throws UciException;
	
	/**
	 * Liftime statistics for a given queue. Depending on the privileges of the user role, the information about the local agent is returned as well.
	 *
	 * @param queueId - the id of the queue for what the statistics are requested
	 * @return the statistics
	 * @throws UciException
	 */
	QueueStatistics getQueueStatistics(int queueId) throws UciException;
}
