package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.examples.uci30.swing.model.ConnectionManager;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCallRequests;
import de.bravaria.integration.uci.v30.client.UciConnectionEvents;
import de.bravaria.integration.uci.v30.client.UciConnectionRequests;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;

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

    private UciCallRequests callRequests;
    private final ConnectionManager connectionManager;
    private Events eventListener;
    private boolean connected = false;
    private final LoginViewModel loginViewModel;
    private final PhoneViewModel phoneViewModel;
    private final GroupViewModel groupViewModel = new GroupViewModel();
    private final CallListViewModel callListViewModel;
    private final ConferenceCallViewModel conferenceCallViewModel;
    private final CallViewModel callViewModel;
    private final CcbsCallViewModel ccbsCallViewModel = new CcbsCallViewModel();
    private final MonitorCallViewModel monitorCallViewModel = new MonitorCallViewModel();
    /**
     * groupViewModel must stay declared above this line because field initializers run in textual
     * order. Declared below, it would still be null when handed to FaxListViewModel and
     * RedirectViewModel.
     */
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
        this.connectionManager = connectionManager;
        this.loginViewModel = new LoginViewModel(connectionManager);
        this.userStateViewModel = new UserStateViewModel(viewTasks);
        this.phoneViewModel = new PhoneViewModel(viewTasks);
        this.systemSettingViewModel = new SystemSettingViewModel(viewTasks);
        this.moduleViewModel = new ModuleInstanceViewModel(viewTasks);

        // These take view models built above as arguments, so the order matters. phoneViewModel
        // comes first, conferenceCallViewModel before callViewModel, and callViewModel before
        // voicemailListViewModel.
        this.functionKeyViewModel = new FunctionKeyViewModel(phoneViewModel, viewTasks);
        this.callListViewModel = new CallListViewModel(groupViewModel, phoneViewModel);
        this.conferenceCallViewModel = new ConferenceCallViewModel(phoneViewModel);
        this.callViewModel = new CallViewModel(phoneViewModel, conferenceCallViewModel);
        this.voicemailListViewModel = new VoicemailListViewModel(phoneViewModel, callViewModel);

        // Subscribing last means a callback from the connection manager finds every view model
        // already constructed.
        subscribeEvents();
    }

    private void subscribeEvents() {
        // The same proxy is passed as both service and connection requests. Service requests must
        // go first, because setting the connection requests can call setConnected(true), which
        // uses callRequests.
        connectionManager.setEventListener(proxy -> {
            setUciServiceRequests(proxy);
            setUciConnectionRequests(proxy);
        });
    }

    // pass the uci service requests to all view models
    private void setUciServiceRequests(UciServiceRequests uciServiceRequests) {
        // One UciException stops the whole chain. Every view model after the failing call keeps
        // its previous requests, and callRequests is not updated if the failure comes before it.
        try {
            this.callListViewModel.setUciServiceRequests(uciServiceRequests);
            this.callViewModel.setUciServiceRequests(uciServiceRequests);
            this.ccbsCallViewModel.setUciServiceRequests(uciServiceRequests);
            this.monitorCallViewModel.setUciServiceRequests(uciServiceRequests);
            this.conferenceCallViewModel.setUciServiceRequests(uciServiceRequests);
            this.faxListViewModel.setUciServiceRequests(uciServiceRequests);
            this.functionKeyViewModel.setUciServiceRequests(uciServiceRequests);
            this.voicemailListViewModel.setUciServiceRequests(uciServiceRequests);
            this.phoneViewModel.setUciServiceRequests(uciServiceRequests);
            this.userStateViewModel.setUciServiceRequests(uciServiceRequests);
            this.faxViewModel.setUciServiceRequests(uciServiceRequests);
            this.groupViewModel.setUciServiceRequests(uciServiceRequests);
            this.queueViewModel.setUciServiceRequests(uciServiceRequests);
            this.redirectViewModel.setUciServiceRequests(uciServiceRequests);
            this.permissionsViewModel.setUciServiceRequests(uciServiceRequests);
            // setConnected(true) uses these call requests to ask for the message waiting state.
            this.callRequests = uciServiceRequests.getRequests(UciCallRequests.class);
            this.systemSettingViewModel.setUciServiceRequests(uciServiceRequests);
            fmcViewModel.setUciServiceRequests(uciServiceRequests);
            moduleViewModel.setUciServiceRequests(uciServiceRequests);
        } catch (UciException e) {
            // unexpected error
            e.printStackTrace();
        }
    }

    // subscribe connection events and take over the current connection state
    private void setUciConnectionRequests(UciConnectionRequests uciConnectionRequests) {

        uciConnectionRequests.addConnectionEventListener(new UciConnectionEvents() {
            @Override
            public void receiveConnectionState(boolean isConnected) {
                setConnected(isConnected);
            }

            @Override
            public void receiveConnectionError(UcpConnectionFailedException reason) {
                // connection failed
                reason.printStackTrace();
                // A connection error is handled the same way as a reported disconnect, so
                // listeners see connected as false.
                receiveConnectionState(false);
            }
        });

        // The current state is applied right away, so isConnected() is correct without waiting for
        // the next connection event.
        setConnected(uciConnectionRequests.getConnectionState());
    }

    /**
     * Disconnects the client from the uci service
     */
    public void disconnect() {
        connectionManager.disconnect();
    }

    public void setEventListener(Events eventListener) {
        this.eventListener = eventListener;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The connected flag is always stored, even when no listener is registered yet.
     */
    private void setConnected(boolean connected) {
        this.connected = connected;

        // Both the change notification and the message waiting request happen only while a
        // listener is registered. The listener is told about the change before the request is
        // sent.
        if (eventListener != null) {
            eventListener.connectedChanged();

            try {
                // The message waiting state is requested only on connect, never on disconnect.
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
