package de.bravaria.standin.ucp;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.integration.uci.java.v30.UciServices;
import de.bravaria.integration.uci.v30.client.utils.EncryptionUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * STAND-IN for the UCP server, the unified-communications server that the demo client talks to
 * and that is not rebuilt here. It serves its request services through the project's own RPC
 * servers (HTTP XML-RPC at /xml-rpc, in-process as "bravaria.direct.uci", over XMPP as
 * ucp@&lt;domain&gt;/ucp), checks the login hash of every request, keeps its state in memory and sends events to the clients that subscribed
 * them. Its fixed world comes from one data file (stubs/ucp-world.json).
 * <p>
 * Each area (user state, calls, fax, ...) is one class that registers its requests and events
 * with {@link #addRequests(Class, Object)} and {@link #addEvents(Class)}; {@link #addServices()}
 * makes one of each. Start: {@link #main(String[])}.
 */
public class UcpStandIn {

	private static final Log log = LogFactory.getLog(UcpStandIn.class);

	/**
	 * The client whose request the current thread serves; set when its login is checked.
	 */
	private static final ThreadLocal<StandInClient> caller = new ThreadLocal<StandInClient>();

	private final StandInWorld world;

	private final RpcObjectRegistry registry = new RpcObjectRegistry();

	private final List<String> providedRequests = new CopyOnWriteArrayList<String>();

	private final List<String> providedEvents = new CopyOnWriteArrayList<String>();

	/**
	 * By login and return address.
	 */
	private final Map<String, StandInClient> clients = new ConcurrentHashMap<String, StandInClient>();

	private final Map<String, File> publishedFiles = new ConcurrentHashMap<String, File>();

	private HttpTransportStandIn http;

	private DirectTransportStandIn direct;

	private XmppTransportStandIn xmpp;

	public UcpStandIn(File worldFile) throws IOException {
		world = new StandInWorld(worldFile);
		addServices();
	}

	/**
	 * One line per area.
	 */
	private void addServices() {
		new ServiceRequestsStandIn(this);
		userState = new UserStateStandIn(this);
		phones = new PhonesStandIn(this);
		calls = new CallsStandIn(this);
		callList = new CallListStandIn(this);
		voicemailList = new VoicemailListStandIn(this);
		monitorList = new MonitorListStandIn(this);
		ccbs = new CcbsStandIn(this);
		conference = new ConferenceStandIn(this);
		fax = new FaxStandIn(this);
		redirect = new RedirectStandIn(this);
		group = new GroupStandIn(this);
		queue = new QueueStandIn(this);
		functionKey = new FunctionKeyStandIn(this);
		account = new AccountStandIn(this);
		system = new SystemStandIn(this);
		fmc = new FmcStandIn(this);
		moduleInstance = new ModuleInstanceStandIn(this);
	}

	/**
	 * The areas; each may use the others through these getters.
	 */
	private UserStateStandIn userState;

	private PhonesStandIn phones;

	private CallsStandIn calls;

	private CallListStandIn callList;

	private VoicemailListStandIn voicemailList;

	private MonitorListStandIn monitorList;

	private CcbsStandIn ccbs;

	private ConferenceStandIn conference;

	private FaxStandIn fax;

	private RedirectStandIn redirect;

	private GroupStandIn group;

	private QueueStandIn queue;

	private FunctionKeyStandIn functionKey;

	private AccountStandIn account;

	private SystemStandIn system;

	private FmcStandIn fmc;

	private ModuleInstanceStandIn moduleInstance;

	UserStateStandIn getUserState() {
		return userState;
	}

	PhonesStandIn getPhones() {
		return phones;
	}

	CallsStandIn getCalls() {
		return calls;
	}

	CallListStandIn getCallList() {
		return callList;
	}

	VoicemailListStandIn getVoicemailList() {
		return voicemailList;
	}

	MonitorListStandIn getMonitorList() {
		return monitorList;
	}

	CcbsStandIn getCcbs() {
		return ccbs;
	}

	ConferenceStandIn getConference() {
		return conference;
	}

	FaxStandIn getFax() {
		return fax;
	}

	RedirectStandIn getRedirect() {
		return redirect;
	}

	GroupStandIn getGroup() {
		return group;
	}

	QueueStandIn getQueue() {
		return queue;
	}

	FunctionKeyStandIn getFunctionKey() {
		return functionKey;
	}

	AccountStandIn getAccount() {
		return account;
	}

	SystemStandIn getSystem() {
		return system;
	}

	FmcStandIn getFmc() {
		return fmc;
	}

	ModuleInstanceStandIn getModuleInstance() {
		return moduleInstance;
	}

	/**
	 * Serves the file over HTTP (GET /files/...), e.g. a fax or voicemail the client opens by URL.
	 *
	 * @return its URL, or null while HTTP is not served
	 */
	public String publishFile(File file) {
		String id = UUID.randomUUID() + "/" + file.getName();
		publishedFiles.put(id, file);
		return http == null ? null : http.getBaseUrl() + "/files/" + id;
	}

	File getPublishedFile(String id) {
		return publishedFiles.get(id);
	}

	public StandInWorld getWorld() {
		return world;
	}

	/**
	 * Serves the requests of the interface (all its service names) by the implementation.
	 */
	public <I> void addRequests(Class<I> requestsInterface, I implementation) {
		registry.registerRpcObject(implementation, requestsInterface);
		providedRequests.addAll(UciServices.getServiceNames(requestsInterface));
	}

	/**
	 * Offers the events of the interface for subscription.
	 */
	public void addEvents(Class<?> eventsInterface) {
		providedEvents.add(UciServices.getServiceName(eventsInterface));
	}

	List<String> getProvidedRequests() {
		return new ArrayList<String>(providedRequests);
	}

	List<String> getProvidedEvents() {
		return new ArrayList<String>(providedEvents);
	}

	/**
	 * @return the client of the request that the current thread serves
	 */
	public StandInClient getCaller() {
		return caller.get();
	}

	/**
	 * Checks the login hash of a request and makes the client the caller of the current thread.
	 *
	 * @param returnAddressKey the login and return address, the same for each request of a client
	 * @param newClient makes the client on its first request
	 * @return the client, or null if the login is wrong
	 */
	StandInClient login(String loginId, String authHash, String returnAddressKey, Function<StandInAccount, StandInClient> newClient) {
		StandInAccount account = loginId == null ? null : world.getAccountByLoginId(loginId);
		StandInClient client = null;
		if (account != null && loginHash(account).equals(authHash)) {
			client = clients.computeIfAbsent(returnAddressKey, key -> newClient.apply(account));
		}
		else {
			log.info("login: Wrong login of " + loginId);
		}
		caller.set(client);
		return client;
	}

	static String loginHash(StandInAccount account) {
		try {
			return account.getLoginId() + ":" + EncryptionUtils.encryptFromString(account.getLoginId() + "*" + EncryptionUtils.encryptFromString(account.getPassword()));
		}
		catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return a proxy that sends each event to all clients of the account that subscribed the
	 *         events of the interface
	 */
	@SuppressWarnings("unchecked")
	public <E> E eventsToAccount(final int accountId, final Class<E> eventsInterface) {
		return (E) Proxy.newProxyInstance(eventsInterface.getClassLoader(), new Class<?>[] {eventsInterface}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				for (StandInClient client : clients.values()) {
					if (client.getAccount().getId() == accountId && client.isSubscribed(eventsInterface)) {
						try {
							method.invoke(client.events(eventsInterface), args);
						}
						catch (Exception e) {
							log.warn("Could not send " + method.getName() + " to " + client, e);
						}
					}
				}
				return null;
			}
		});
	}

	/**
	 * Serves HTTP XML-RPC at /xml-rpc and the server informations.
	 *
	 * @param port 0 for any free port
	 * @return the port
	 */
	public int startHttp(String host, int port) throws Exception {
		http = new HttpTransportStandIn(this);
		return http.start(host, port, registry);
	}

	/**
	 * Serves in-process callers as the direct RPC server "bravaria.direct.uci".
	 */
	public void startDirect() throws RpcException {
		direct = new DirectTransportStandIn(this);
		direct.start(registry);
	}

	/**
	 * Serves over XMPP: logs in to the XMPP server at host:port (TLS; the host is the XMPP domain)
	 * as the JID that XmppUcpTransport calls, ucp@host/ucp, and reconnects when the connection is lost.
	 */
	public void startXmpp(String host, int port, String password) throws Exception {
		xmpp = new XmppTransportStandIn(this);
		xmpp.start(host, port, password, registry);
	}

	public void stop() throws Exception {
		if (http != null) {
			http.stop();
		}
		if (direct != null) {
			direct.stop();
		}
		if (xmpp != null) {
			xmpp.stop();
		}
	}

	/**
	 * Runs the stand-in over HTTP, and over XMPP if ucp.standin.xmppHost is set, until the process
	 * ends. Settings (system properties): ucp.standin.world (default stubs/ucp-world.json),
	 * ucp.standin.httpHost (default 127.0.0.1), ucp.standin.httpPort (default 80, the demo's port),
	 * ucp.standin.xmppHost (e.g. localhost; the JVM must trust the XMPP server's certificate),
	 * ucp.standin.xmppPort (default 5222), ucp.standin.xmppPassword (default ucp).
	 */
	public static void main(String[] args) throws Exception {
		UcpStandIn standIn = new UcpStandIn(new File(System.getProperty("ucp.standin.world", "stubs/ucp-world.json")));
		String xmppHost = System.getProperty("ucp.standin.xmppHost");
		if (xmppHost != null) {
			int xmppPort = Integer.getInteger("ucp.standin.xmppPort", 5222);
			standIn.startXmpp(xmppHost, xmppPort, System.getProperty("ucp.standin.xmppPassword", "ucp"));
			log.info("UCP stand-in serves XMPP as ucp@" + xmppHost + "/ucp through " + xmppHost + ":" + xmppPort);
		}
		String host = System.getProperty("ucp.standin.httpHost", "127.0.0.1");
		int port = standIn.startHttp(host, Integer.getInteger("ucp.standin.httpPort", 80));
		log.info("UCP stand-in serves http://" + host + ":" + port + "/xml-rpc");
		standIn.http.join();
	}
}
