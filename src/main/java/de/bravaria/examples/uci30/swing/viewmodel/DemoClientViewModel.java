/*
 * Builds the view models of a Swing client for a UCI service and passes shared ones (group, phone,
 * conference call, call) into the view models that depend on them. When the connection manager
 * hands over a proxy, it is wrapped so that listeners subscribed through it run on the Swing event
 * thread. The wrapped proxy is then given to every view model except the login one, which works
 * from the connection manager instead, and connection events are subscribed. The connection state
 * is kept in one flag and reported to a single Events listener, which also triggers a message
 * waiting request once connected.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.examples.uci30.swing.model.ConnectionManager;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCallRequests;
import de.bravaria.integration.uci.v30.client.UciConnectionEvents;
import de.bravaria.integration.uci.v30.client.UciConnectionRequests;
import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

/**
 * This class is the main part of the connection configiration. It is used to test the connection and update special states.
 * 
 *
 */
public class DemoClientViewModel {

    /**
     * This is the listener for the connection.
     *
     */
    public interface Events {

        /**
         * This function is called when the connection is changed.
         */
        void connectedChanged();
    }

    /**
     * Taken from the proxy while the service requests are wired, which runs before the connection
     * listener is added, so setConnected can use it to request the message waiting state.
     */
    private UciCallRequests callRequests;
    private final ConnectionManager connectionManager;
    private Events eventListener;
    /**
     * Last state passed to setConnected, either from an event or from the initial read in
     * setUciConnectionRequests.
     */
    private boolean connected = false;
    private final LoginViewModel loginViewModel;
    private final PhoneViewModel phoneViewModel;
    /**
     * Created in its field initialiser because the fax list and redirect initialisers below
     * receive it; field initialisers run in declaration order, so it must stay declared above
     * them.
     */
    private final GroupViewModel groupViewModel = new GroupViewModel();
    private final CallListViewModel callListViewModel;
    private final ConferenceCallViewModel conferenceCallViewModel;
    private final CallViewModel callViewModel;
    private final CcbsCallViewModel ccbsCallViewModel = new CcbsCallViewModel();
    private final MonitorCallViewModel monitorCallViewModel = new MonitorCallViewModel();
    private final FaxListViewModel faxListViewModel = new FaxListViewModel(groupViewModel);
    private final FunctionKeyViewModel functionKeyViewModel;
    private final VoicemailListViewModel voicemailListViewModel;
    private final UserStateViewModel userStateViewModel;
    private final FaxViewModel faxViewModel = new FaxViewModel();
    private final RedirectViewModel redirectViewModel = new RedirectViewModel(groupViewModel);
    private final QueueViewModel queueViewModel = new QueueViewModel();
    private final PermissionsViewModel permissionsViewModel = new PermissionsViewModel();
    private final FmcViewModel fmcViewModel = new FmcViewModel();
    private final ModuleInstanceViewModel moduleViewModel;
    private final SystemSettingViewModel systemSettingViewModel;

    /**
     * Constructor
     * 
     * @param connectionManager
     *            the overall connection Manager
     * @param viewTasks
     *            the Tasks which are defined by the view
     */
    public DemoClientViewModel(ConnectionManager connectionManager, GeneralViewTasks viewTasks) {
        // The order matters: the phone view model must exist before the function key, call list,
        // conference, call and voicemail view models that take it. The conference call view model
        // must exist before the call view model, and the call view model before the voicemail view
        // model.
        this.connectionManager = connectionManager;
        this.loginViewModel = new LoginViewModel(connectionManager);
        this.userStateViewModel = new UserStateViewModel(viewTasks);
        this.phoneViewModel = new PhoneViewModel(viewTasks);
        this.systemSettingViewModel = new SystemSettingViewModel(viewTasks);
        this.moduleViewModel = new ModuleInstanceViewModel(viewTasks);

        this.functionKeyViewModel = new FunctionKeyViewModel(phoneViewModel, viewTasks);
        this.callListViewModel = new CallListViewModel(groupViewModel, phoneViewModel);
        this.conferenceCallViewModel = new ConferenceCallViewModel(phoneViewModel);
        this.callViewModel = new CallViewModel(phoneViewModel, conferenceCallViewModel);
        this.voicemailListViewModel = new VoicemailListViewModel(phoneViewModel, callViewModel);

        // Registered last, so the proxy callback only reaches view models that are already built.
        subscribeEvents();
    }

    private void subscribeEvents() {
        // Service requests are wired before connection requests so that callRequests is set by the
        // time setConnected runs.
        connectionManager.setEventListener(proxy -> {
            UciProxy swingProxy = onSwingThread(proxy);
            setUciServiceRequests(swingProxy);
            setUciConnectionRequests(swingProxy);
        });
    }

    // pass the uci service requests to all view models
    private void setUciServiceRequests(UciServiceRequests uciServiceRequests) {
        // Each view model is wired on its own, so one failing call leaves the others working.
        wire(() -> this.callListViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.callViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.ccbsCallViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.monitorCallViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.conferenceCallViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.faxListViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.functionKeyViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.voicemailListViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.phoneViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.userStateViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.faxViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.groupViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.queueViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.redirectViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.permissionsViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> this.callRequests = uciServiceRequests.getRequests(UciCallRequests.class));
        wire(() -> this.systemSettingViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> fmcViewModel.setUciServiceRequests(uciServiceRequests));
        wire(() -> moduleViewModel.setUciServiceRequests(uciServiceRequests));
    }

    /**
     * Declares UciException so that each wiring step can be written as a lambda and passed to
     * wire.
     */
    private interface Wiring {
        void run() throws UciException;
    }

    /**
     * Only UciException is caught and printed. Any other exception propagates and skips the wiring
     * steps that follow it.
     */
    private static void wire(Wiring wiring) {
        try {
            wiring.run();
        } catch (UciException e) {
            // unexpected error
            e.printStackTrace();
        }
    }

    /**
     * UCI events and connection callbacks arrive on the transport's threads. The returned proxy
     * wraps every listener subscribed through it, so the listener runs on the Swing thread, where
     * the Swing models it changes live.
     */
    private static UciProxy onSwingThread(UciProxy proxy) {
        // A dynamic proxy for the UciProxy interface that intercepts calls by method name. It
        // swaps the listener argument for a Swing-thread wrapper and forwards every call to the
        // real proxy with the same arguments.
        return (UciProxy) Proxy.newProxyInstance(UciProxy.class.getClassLoader(), new Class<?>[] { UciProxy.class },
                (self, method, args) -> {
                    if (method.getName().equals("subscribeEvents") || method.getName().equals("subscribeEventsAsync")) {
                        // For these subscriptions the listener is the first argument and its
                        // interface class the second, so the wrapper can implement the same
                        // interface.
                        args[0] = onSwingThread(args[0], (Class<?>) args[1]);
                    } else if (method.getName().equals("addConnectionEventListener")) {
                        args[0] = onSwingThread(args[0], UciConnectionEvents.class);
                    }
                    try {
                        // The reflective call wraps any exception in InvocationTargetException.
                        // Rethrowing the cause gives callers the same exception a direct call on
                        // the real proxy would throw.
                        return method.invoke(proxy, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    private static Object onSwingThread(Object listener, Class<?> listenerInterface) {
        return Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class<?>[] { listenerInterface },
                (self, method, args) -> {
                    // equals, hashCode and toString run at once on the real listener. Queuing them
                    // would return null, which a primitive result such as hashCode's cannot take.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(listener, args);
                    }
                    // the events and callbacks return nothing
                    SwingUtilities.invokeLater(() -> {
                        try {
                            method.invoke(listener, args);
                        } catch (InvocationTargetException e) {
                            e.getCause().printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    });
                    // The caller gets null immediately, which only suits methods that return
                    // nothing.
                    return null;
                });
    }

    // subscribe connection events and take over the current connection state
    private void setUciConnectionRequests(UciConnectionRequests uciConnectionRequests) {

        // This listener is registered through the wrapped proxy, so both callbacks and the
        // setConnected calls they make run on the Swing thread.
        uciConnectionRequests.addConnectionEventListener(new UciConnectionEvents() {
            @Override
            public void receiveConnectionState(boolean isConnected) {
                setConnected(isConnected);
            }

            @Override
            public void receiveConnectionError(UcpConnectionFailedException reason) {
                // connection failed
                reason.printStackTrace();
                // A failed connection is handled like a report of being disconnected.
                receiveConnectionState(false);
            }
        });

        // Takes over the current state at once instead of waiting for the first event. This call
        // runs on whichever thread invoked the connection manager's listener, not through
        // invokeLater.
        setConnected(uciConnectionRequests.getConnectionState());
    }

    /**
     * Disconnects the client from the uci service
     */
    public void disconnect() {
        // The connected flag is not changed here. It changes only through setConnected.
        connectionManager.disconnect();
    }

    public void setEventListener(Events eventListener) {
        this.eventListener = eventListener;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The listener is notified on every call, even when the state did not change. Without a
     * listener, the message waiting state is never requested. A UciException from that request is
     * printed and the new state is still kept.
     */
    private void setConnected(boolean connected) {
        this.connected = connected;

        if (eventListener != null) {
            eventListener.connectedChanged();

            try {
                if (connected) {
                    // request the current message waiting state
                    callRequests.getCurrentMessageWaitingState();
                }
            } catch (UciException e) {
                e.printStackTrace();
            }

        }
    }

    public LoginViewModel getLoginViewModel() {
        return loginViewModel;
    }

    public CallListViewModel getCallListViewModel() {
        return callListViewModel;
    }

    public CallViewModel getCallViewModel() {
        return callViewModel;
    }

    public CcbsCallViewModel getCcbsCallViewModel() {
        return ccbsCallViewModel;
    }

    public ConferenceCallViewModel getConferenceCallViewModel() {
        return conferenceCallViewModel;
    }

    public FaxListViewModel getFaxListViewModel() {
        return faxListViewModel;
    }

    public FunctionKeyViewModel getFunctionKeyViewModel() {
        return functionKeyViewModel;
    }

    public VoicemailListViewModel getVoicemailListViewModel() {
        return voicemailListViewModel;
    }

    public PhoneViewModel getPhoneViewModel() {
        return phoneViewModel;
    }

    public UserStateViewModel getUserStateViewModel() {
        return userStateViewModel;
    }

    public FaxViewModel getFaxViewModel() {
        return faxViewModel;
    }

    public GroupViewModel getGroupViewModel() {
        return groupViewModel;
    }

    public RedirectViewModel getRedirectViewModel() {
        return redirectViewModel;
    }

    public MonitorCallViewModel getMonitorCallViewModel() {
        return monitorCallViewModel;
    }

    public QueueViewModel getQueueViewModel() {
        return queueViewModel;
    }

    public PermissionsViewModel getPermissionsVierModel() {
        return permissionsViewModel;
    }

    public SystemSettingViewModel getSystemSettingViewModel() {
        return systemSettingViewModel;
    }

    public FmcViewModel getFmcViewModel() {
        return fmcViewModel;
    }

    public ModuleInstanceViewModel getModuleViewModel() {
        return moduleViewModel;
    }

}
