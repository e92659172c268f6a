/*
 * Bridges the UCI phone service to a Swing view. ActionListener fields call private methods that
 * send requests through phoneRequests and store the results in bound properties, whose changes
 * reach the view through PropertyChangeSupport under the PROPERTY_* names. The view writes its
 * choices back through setSelectedPhoneId and setSelectedDisplayNumber; the transfer actions copy
 * them into primaryPhoneId and displayNumber, which the set actions then send.
 * setUciServiceRequests must be called before any action, as it supplies phoneRequests and
 * subscribes this object to phone and FMC phone events.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciFmcPhoneEvents;
import de.bravaria.integration.uci.java.v30.messages.events.UciPhoneEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciPhoneRequests;
import de.bravaria.integration.uci.java.v30.types.FmcPhone;
import de.bravaria.integration.uci.java.v30.types.PhoneNumber;
import de.bravaria.integration.uci.java.v30.types.PushNotificationSetting;
import de.bravaria.integration.uci.java.v30.types.SoftPhoneConfig;
import de.bravaria.integration.uci.java.v30.types.SoftPhoneRegistrationInfo;
import de.bravaria.integration.uci.java.v30.types.SoftPhoneSetting;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This is the ViewModel for the functionalities connected to the `PhoneService`
 * of the UCI API. It implements the service methods including their content
 * (i.e., calling the UCI request/event methods, and then displaying the
 * returned data), which are triggered by the UI Actions defined in this
 * ViewModel, as well as serving the UCI events.
 * 
 * In addition to the functionalities defined by the service, the ViewModel also
 * offers a general functionality to provide a default phone-id for the use of
 * other ViewModels. In this example, this approach should only be regarded for
 * simplifying the used testcode. For an actual application a different approach
 * should be considered and implemented, better fitting the functional
 * requirements.
 */
public class PhoneViewModel implements PhoneToUseProvider, UciPhoneEvents,
		UciFmcPhoneEvents {

	private UciPhoneRequests phoneRequests;
	/**
	 * Shows the info dialogs for registration results, in-use checks and new softphone
	 * registrations.
	 */
	private GeneralViewTasks generalViewTasks;

        // PHONEAPP hard coded softphone setting Ids
	private static final SoftPhoneSetting SOFTPHONESETTING_WINCLIENT = new SoftPhoneSetting(
			"163C00A2-C2F1-4FFE-9474-49283C379852");
	/**
	 * Fixed setting used by the Mac client register and in-use actions, just as the one above
	 * serves the Windows client actions.
	 */
	private static final SoftPhoneSetting SOFTPHONESETTING_MACCLIENT = new SoftPhoneSetting(
			"E22FF5B3-38ED-4A5E-966A-80B4785A2FF7");

	public PhoneViewModel(GeneralViewTasks generalViewTasks) {

            // Runs while changeSupport is still null, which is why updatePhoneIds and
            // setSelectedPhoneId check for null; afterwards phoneIds holds only the placeholder
            // entry.
            updatePhoneIds(new ArrayList<String>());
            // The empty id is the no-phone value, so doSetPrimaryPhoneId sends nothing until a
            // real id has been transferred or fetched.
            primaryPhoneId = "";
            selectedPhoneId = new PhoneIdViewModel();

            // Must be set before setPrimaryPhoneId, setCallWaitingIndication or setDisplayNumber
            // run, since those use changeSupport without a null check.
            changeSupport = new PropertyChangeSupport(this);

            this.generalViewTasks = generalViewTasks;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.bravaria.examples.uci30.swing.viewmodel.PhoneToUseProvider #
	 * getPhoneToUse()
	 */
	@Override
	public String getPhoneToUse() {

            // Yields the empty string while the placeholder entry is selected, e.g. right after
            // the phone id list has been reloaded.
            return selectedPhoneId.getPhoneId();
	}

	public void setUciServiceRequests(UciServiceRequests uciServiceRequests)
			throws UciException {

            phoneRequests = uciServiceRequests
                                                .getRequests(UciPhoneRequests.class);

            // With this subscription, UCI calls phonesChangedEvent, primaryPhoneChangedEvent,
            // newSoftPhoneRegisteredEvent and fmcPhonesChangedEvent on this object.
            uciServiceRequests.subscribeEvents(this, UciPhoneEvents.class);
            uciServiceRequests.subscribeEvents(this,
                                    UciFmcPhoneEvents.class);
	}

	/*--------------------------------------------------------------------------
	 * !!!! PhoneService !!!!
	 -------------------------------------------------------------------------*/

	private void doGetPhoneIds() {

            // The request methods below catch UciException, print its stack trace and leave the
            // properties as they were.
            try {

                // get phoneIds of this station...
                final List<String> listPhoneIds = phoneRequests.getPhoneIds();

                // ... and update table-model with retrieved data
                updatePhoneIds(listPhoneIds);

            } catch (UciException e) {

                e.printStackTrace();
            }
	}

	private void doGetAvailableDisplayNumbers() {

		try {

			final List<PhoneNumber> displayNumbers = phoneRequests
					.getAvailableDisplayNumbers();

			// Rebuilds the number list with the withheld placeholder first, but leaves
			// selectedDisplayNumber and displayNumber unchanged.
			updateDisplayNumbers(displayNumbers);
		} catch (UciException e) {

			e.printStackTrace();
		}
	}

	private void doTransferSelectedPhoneId() {

		// doesn't send a request to scc,
		// used to transfer the value of the selected combobox entry into a
		// PropertyChangeEvent
		// so it can be used as a parameter in other methods.

		setPrimaryPhoneId(selectedPhoneId.getPhoneId());
	}

	private void doTransferSelectedDisplayNumber() {

		// see doTransferSelectedPhoneId()

		setDisplayNumber(selectedDisplayNumber);
	}
	
	private void doGetPrimaryPhoneId() {

		try {

			// Shadows the field; setPrimaryPhoneId then stores the server's value and fires the
			// change, while selectedPhoneId stays as it was.
			final String primaryPhoneId = phoneRequests.getPrimaryPhoneId();

			setPrimaryPhoneId(primaryPhoneId);

		} catch (UciException e) {

			e.printStackTrace();
		}
	}

	private void doSetPrimaryPhoneId() {

		try {

			// primaryPhoneId holds whatever the last transfer or get action stored.
			if (!"".equals(primaryPhoneId)) { // only send a request if the
												// selected phoneId is not the
												// placeholder entry
			
				phoneRequests.setPrimaryPhoneId(primaryPhoneId);
			}

		} catch (UciException e) {

			e.printStackTrace();
		}
	}

	private void doRegisterSipPhone(SoftPhoneSetting setting,
			PushNotificationSetting pushNotificationSetting) {

		try {

			SoftPhoneConfig config = phoneRequests
					.registerSipPhoneWithPushNotifications(setting,
							pushNotificationSetting);

			// Reports the SIP user id, password and realm from the returned configuration in one
			// info dialog.
			generalViewTasks.displayInfo("SoftPhoneConfig",
					"SipAccount: " + config.getSipUserId() + ",\n Passwort: "
							+ config.getSipPassword() + ",\n Realm: "
							+ config.getRealm());

			// This is a second request; if it fails, the first dialog has already been shown and
			// only the stack trace is printed.
			generalViewTasks.displayInfo("Additional IPs",
					Arrays.toString(phoneRequests.getAvailableServerAddresses()
							.toArray()));

		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	private void isSoftPhoneInUse(SoftPhoneSetting setting, String client) {

		try {

			boolean isInUse = phoneRequests.isSipPhoneInUse(setting);

			// For true the inserted word is empty, so the message reads "SoftPhone WinClient is
			// in use"; for false it reads "SoftPhone WinClient is not in use".
			String isInUseString = isInUse ? "" : "not";

			generalViewTasks.displayInfo("isSoftPhoneInUse", "SoftPhone "
					+ client + " is " + isInUseString + " in use");

		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	private void doGetDisplayNumberId() {

		try {

			final String numberId = phoneRequests.getDisplayNumberId();

			// find entry in the combo-box update list with numberId and select
			// it..
			final PhoneNumberViewModel phoneNumberViewModel = getPhoneNumberViewModelForNumberId(numberId);

			// Sets displayNumber without touching selectedDisplayNumber; the value is null when no
			// number list has ever been loaded.
			setDisplayNumber(phoneNumberViewModel);

		} catch (UciException e) {

			e.printStackTrace();
		}
	}

	private PhoneNumberViewModel getPhoneNumberViewModelForNumberId(
			String numberId) {

		// Refreshes displayNumbers with a request of its own before searching, which also fires a
		// displayNumbers change.
		doGetAvailableDisplayNumbers();

		// After any successful load the list holds at least the placeholder, so null comes back
		// only while displayNumbers is still unset because every load has failed.
		if (displayNumbers == null || displayNumbers.isEmpty())
			return null;

		// The placeholder carries a null number and is skipped, so only real numbers can match;
		// with no match, a fresh placeholder is returned, which is not the instance held in the
		// list.
		for (PhoneNumberViewModel pnvm : displayNumbers) {
			final PhoneNumber pn = pnvm.getPhoneNumber(); // Careful: Could be
															// null!

			if (pn != null && pn.getId().equals(numberId))
				return pnvm;
		}

		// Not sure if we should use here the `NumberViewModel` with a null
		// PhoneNumber or actually `null`.
		// Here we use: NumberViewModel with null ;)
		return new PhoneNumberViewModel();
	}

	private void doSetDisplayNumberId() {
		try {
			// A null displayNumber and the placeholder both lead to the empty id being sent.
			final PhoneNumber number = (displayNumber != null) ? displayNumber
					.getPhoneNumber() : null;

			if (number != null) {

				phoneRequests.setDisplayNumberId(number.getId());
			}
			else { // must have chosen the null-dummy.. interpret this as the
					// empty number.
				
				phoneRequests.setDisplayNumberId("");
			}

		} catch (UciException e) {
			
			e.printStackTrace();
		}
	}

	private void doGetCallWaitingIndication() {

		try {

			final boolean callWaitingIndication = phoneRequests
					.getCallWaitingIndication();

			// Stored through the setter, which fires only if the value differs from the current
			// one.
			setCallWaitingIndication(callWaitingIndication);

		} catch (UciException e) {

			e.printStackTrace();
		}
	}

	private void doSetCallWaitingIndication() {

		try {

			// Sends the stored flag, whether it was last written by the view or by
			// doGetCallWaitingIndication.
			phoneRequests.setCallWaitingIndication(callWaitingIndication);

		} catch (UciException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Each listener is created once per instance, so its getter returns the same object every time
	 * and a view can remove it again.
	 */
	private final ActionListener getPhoneIdsActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doGetPhoneIds();
		}
	};

	private final ActionListener transferSelectedPhoneIdActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doTransferSelectedPhoneId();
		}
	};

	private final ActionListener getPrimaryPhoneIdActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doGetPrimaryPhoneId();
		}
	};

	private final ActionListener registerWinSoftPhoneActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			// Each click builds a new push setting whose token ends in the current time in
			// milliseconds, so repeated registrations send different tokens.
			doRegisterSipPhone(
					SOFTPHONESETTING_WINCLIENT,
					new PushNotificationSetting("dummyService", "dummyToken_"+System.currentTimeMillis()));
		}
	};

	private final ActionListener registerMacSoftPhoneActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doRegisterSipPhone(SOFTPHONESETTING_MACCLIENT,
					new PushNotificationSetting("dummyService", "dummyToken_"+System.currentTimeMillis()));
		}
	};

	private final ActionListener isWinSoftPhoneInUseActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			// The client label appears only in the dialog text.
			isSoftPhoneInUse(SOFTPHONESETTING_WINCLIENT, "WinClient");
		}
	};

	private final ActionListener isWacSoftPhoneInUseActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			isSoftPhoneInUse(SOFTPHONESETTING_MACCLIENT, "MacClient");
		}
	};

	private final ActionListener setPrimaryPhoneIdPhoneIdActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doSetPrimaryPhoneId();
		}
	};

	private final ActionListener getDisplayNumberIdActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doGetDisplayNumberId();
		}
	};

	private final ActionListener setDisplayNumberIdActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doSetDisplayNumberId();
		}
	};

	private final ActionListener getCallWaitingIndicationActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doGetCallWaitingIndication();
		}
	};

	private final ActionListener setCallWaitingIndicationActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doSetCallWaitingIndication();
		}
	};

	private final ActionListener getGetAvailableDisplayNumbersActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doGetAvailableDisplayNumbers();
		}
	};

	private final ActionListener transferSelectedDisplayNumberActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			doTransferSelectedDisplayNumber();
		}
	};

	/**
	 * Shown by PhoneIdViewModel.toString for the empty id that stands for no phone.
	 */
	private static final String PRIMARY_PHONE_PLACEHOLDER = "|-- Primary Phone --|";
	/**
	 * Shown by PhoneNumberViewModel.toString for the entry whose number is null.
	 */
	private static final String NUMBER_WITHHELD_PLACEHOLDER = "|-- No. Withheld --|";

	/*-------------------------------------------------------------------------
	 * DataModels
	 *-------------------------------------------------------------------------*/

	private List<PhoneIdViewModel> phoneIds;
	/**
	 * Phone id the set-primary action sends; written by the transfer and get actions.
	 */
	private String primaryPhoneId;
	/**
	 * Current choice written by the view; updatePhoneIds resets it to the placeholder.
	 */
	private PhoneIdViewModel selectedPhoneId;
	/**
	 * Null until the first successful load; after each successful load the withheld placeholder is
	 * element zero.
	 */
	private List<PhoneNumberViewModel> displayNumbers;
	/**
	 * The view's choice; only the transfer action copies it into displayNumber.
	 */
	private PhoneNumberViewModel selectedDisplayNumber;
	/**
	 * Number the set-display action sends; written by the transfer action and by
	 * doGetDisplayNumberId.
	 */
	private PhoneNumberViewModel displayNumber;
	private boolean callWaitingIndication;

	/*--------------------------------------------------------------------------
	 * Observer pattern: registration etc.
	 -------------------------------------------------------------------------*/
	private final PropertyChangeSupport changeSupport;

	/**
	 * Listeners receive events for all PROPERTY_* names; PropertyChangeSupport skips an event when
	 * the old and new values are equal and non-null.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}

	/**
	 * Property names sent with each change event so listeners can tell which value changed.
	 */
	public static final String PROPERTY_SELECTED_PHONE_ID = "selectedPhoneId";
	public static final String PROPERTY_PHONE_IDS = "phoneIds";
	public static final String PROPERTY_DISPLAY_NUMBERS = "displayNumbers";
	public static final String PROPERTY_SELECTED_DISPLAY_NUMBER = "selectedDisplayNumber";
	public static final String PROPERTY_PRIMARY_PHONE_ID = "primaryPhoneId";
	public static final String PROPERTY_CALL_WAITING_INDICATION = "callWaitingIndication";
	public static final String PROPERTY_DISPLAY_NUMBER = "displayNumber";

	/*---------------------------------------------------------------------------
	 * Generic UI-Entity Model Class for visual representation of diverse data
	 ---------------------------------------------------------------------------*/

	public static class PhoneIdViewModel {

		/**
		 * The empty string marks the placeholder entry.
		 */
		private final String phoneId;

		public PhoneIdViewModel(String phoneId) {
			super();
			this.phoneId = phoneId;
		}

		public PhoneIdViewModel() {
			super();
			this.phoneId = "";
		}

		@Override
		public String toString() {
			// E.g. new PhoneIdViewModel("") displays as "|-- Primary Phone --|", and any other id
			// displays as itself.
			if ("".equals(phoneId))
				return PRIMARY_PHONE_PLACEHOLDER;
			return phoneId;
		}

                public String getPhoneId() {
                    return this.phoneId;
                }

	}

	public static class PhoneNumberViewModel {

		/**
		 * Null marks the withheld placeholder; equals is not overridden, so two wrappers count as
		 * equal only when they are the same object.
		 */
		private final PhoneNumber phoneNumber;

		public PhoneNumberViewModel(PhoneNumber phoneNumber) {
			super();
			this.phoneNumber = phoneNumber;
		}

		public PhoneNumberViewModel() {
			super();
			this.phoneNumber = null;
		}

		@Override
		public String toString() {
			if (phoneNumber == null)
				return NUMBER_WITHHELD_PLACEHOLDER;
			// Real entries display the text from PhoneNumber.getNumber.
			return phoneNumber.getNumber();
		}

                public PhoneNumber getPhoneNumber() {
                    return phoneNumber;}

	}

	/*--------------------------------------------------------------------------
	 * Getters and setters
	 -------------------------------------------------------------------------*/

	public PhoneIdViewModel getSelectedPhoneId() {

		return selectedPhoneId;
	}

	/**
	 * Called by the view and by updatePhoneIds; the null check covers the call made from the
	 * constructor before changeSupport exists.
	 */
	public void setSelectedPhoneId(PhoneIdViewModel selectedPhoneId) {

		// hold old in background
		final PhoneIdViewModel old = this.selectedPhoneId;
		// make changes internally
		this.selectedPhoneId = selectedPhoneId;
		// communicate property change event to listeners

		if (changeSupport != null) {

			changeSupport.firePropertyChange(PROPERTY_SELECTED_PHONE_ID, old,
					selectedPhoneId);
		}
	}

	public List<PhoneIdViewModel> getPhoneIds() {
		return phoneIds;
	}

	/**
	 * Builds a new list instead of editing the old one, so listeners get distinct old and new
	 * values; e.g. ["p1", "p2"] becomes [placeholder, p1, p2], and the selection moves to that
	 * placeholder, so getPhoneToUse returns "".
	 */
	public void updatePhoneIds(List<String> phoneIds) {

		// hold old in background
			final List<PhoneIdViewModel> old = this.phoneIds;
		// make changes internally
		this.phoneIds = new LinkedList<PhoneIdViewModel>();

		final PhoneIdViewModel nullValue = new PhoneIdViewModel();
		this.phoneIds.add(nullValue); // add null-value.. used to select no
										// phoneId

		for (String p : phoneIds)
			this.phoneIds.add(new PhoneIdViewModel(p));
		// communicate property change event to listeners

		if (changeSupport != null) {

			// Fired before the selection change below, so listeners already hold the new list when
			// the placeholder gets selected.
			changeSupport.firePropertyChange(PROPERTY_PHONE_IDS, old, this.phoneIds);
		}

		// The previous selection object is not in the rebuilt list, so it cannot be kept.
		setSelectedPhoneId(nullValue); // set to null-value to avoid having a
										// PhoneId as selected item which is not
										// anymore in the list
	}

	public ActionListener getGetPhoneIdsActionListener() {
		return getPhoneIdsActionListener;
	}

	public List<PhoneNumberViewModel> getDisplayNumbers() {
		return displayNumbers;
	}

	/**
	 * Works like updatePhoneIds, e.g. two numbers give three entries with the withheld placeholder
	 * first, but no selection is reset here.
	 */
	public void updateDisplayNumbers(List<PhoneNumber> displayNumbers) {

		// hold old in background
		final List<PhoneNumberViewModel> old = this.displayNumbers;

		// make changes internally
		this.displayNumbers = new LinkedList<PhoneNumberViewModel>();

		final PhoneNumberViewModel nullValue = new PhoneNumberViewModel();
		this.displayNumbers.add(nullValue); // add null-value.. used to select
											// no phoneId

		for (PhoneNumber p : displayNumbers)
			this.displayNumbers.add(new PhoneNumberViewModel(p));
		// communicate property change event to listeners

		if (changeSupport != null) {

			changeSupport.firePropertyChange(PROPERTY_DISPLAY_NUMBERS, old, this.displayNumbers);
		}
	}

	public PhoneNumberViewModel getSelectedDisplayNumber() {
		return selectedDisplayNumber;
	}

	/**
	 * Only records the view's choice; nothing is sent until the transfer and set actions run.
	 */
	public void setSelectedDisplayNumber(
			PhoneNumberViewModel selectedDisplayNumber) {

		// hold old in background
		final PhoneNumberViewModel old = this.selectedDisplayNumber;
		// make changes internally
		this.selectedDisplayNumber = selectedDisplayNumber;
		// communicate property change event to listeners

		if (changeSupport != null) {

			changeSupport.firePropertyChange(PROPERTY_SELECTED_DISPLAY_NUMBER, old, selectedDisplayNumber);
		}
	}

	/*--------------------------------------------------------------------------
	 * UCI Events
	 -------------------------------------------------------------------------*/

	@Override
	public void fmcPhonesChangedEvent(List<FmcPhone> phones) {

            // PHONEAPP: Implement UCI Event
	}

	@Override
	public void newSoftPhoneRegisteredEvent(
			SoftPhoneRegistrationInfo softPhoneRegistrationInfo) {

            // Reports the SIP user id of the newly registered client in an info dialog.
            generalViewTasks.displayInfo("newSoftPhoneRegisteredEvent", "Another SoftClient has just been registered for SipAccount "+softPhoneRegistrationInfo.getSipUserId());
	}

	@Override
	public void phonesChangedEvent(List<String> phones) {

            // A pushed list is handled like a fetched one, so it also resets the selected phone id
            // to the placeholder.
            updatePhoneIds(phones);
	}

	@Override
	public void primaryPhoneChangedEvent(String phone) {

            // Only prints; primaryPhoneId keeps its value until the get action fetches it again.
            System.out.println("Primary phone is now: "+phone);
	}

	public String getPrimaryPhoneId() {
		return primaryPhoneId;
	}

	/**
	 * Fires only if the value differs, so transferring the same id twice sends one event.
	 */
	public void setPrimaryPhoneId(String primaryPhoneId) {
		
		// hold old in background
		final String old = this.primaryPhoneId;
		// make changes internally
		this.primaryPhoneId = primaryPhoneId;
		// communicate property change event to listeners
		
		changeSupport.firePropertyChange(PROPERTY_PRIMARY_PHONE_ID, old, primaryPhoneId);
	}

	public ActionListener getTransferSelectedPhoneIdActionListener() {
		return transferSelectedPhoneIdActionListener;
	}
	

	public ActionListener getGetPrimaryPhoneIdActionListener() {
		return getPrimaryPhoneIdActionListener;
	}
	

	public ActionListener getSetPrimaryPhoneIdPhoneIdActionListener() {
		return setPrimaryPhoneIdPhoneIdActionListener;
	}

	public boolean isCallWaitingIndication() {
		return callWaitingIndication;
	}

	public void setCallWaitingIndication(boolean callWaitingIndication) {

		final boolean old = this.callWaitingIndication;
		this.callWaitingIndication = callWaitingIndication;
		// E.g. setting true while the flag is already true fires nothing.
		changeSupport.firePropertyChange(PROPERTY_CALL_WAITING_INDICATION, old,
				callWaitingIndication);
	}

	public ActionListener getGetCallWaitingIndicationActionListener() {
		return getCallWaitingIndicationActionListener;
	}

	public ActionListener getSetCallWaitingIndicationActionListener() {
		return setCallWaitingIndicationActionListener;
	}

	public ActionListener getGetGetAvailableDisplayNumbersActionListener() {
		return getGetAvailableDisplayNumbersActionListener;
	}

	public PhoneNumberViewModel getDisplayNumber() {
		return displayNumber;
	}

	/**
	 * Written by both the transfer action and doGetDisplayNumberId; the old and new wrappers are
	 * compared by identity.
	 */
	public void setDisplayNumber(PhoneNumberViewModel displayNumber) {
		
		// hold old in background
		final PhoneNumberViewModel old = this.displayNumber;
		// make changes internally
		this.displayNumber = displayNumber;
		// communicate property change event to listeners
				
		changeSupport.firePropertyChange(PROPERTY_DISPLAY_NUMBER, old, displayNumber);
	}

	public ActionListener getTransferSelectedDisplayNumberActionListener() {
		return transferSelectedDisplayNumberActionListener;
	}

	public ActionListener getSetDisplayNumberIdActionListener() {
		return setDisplayNumberIdActionListener;
	}

	public ActionListener getGetDisplayNumberIdActionListener() {
		return getDisplayNumberIdActionListener;
	}

	public ActionListener getRegisterMacSoftPhoneActionListener() {
		return registerMacSoftPhoneActionListener;
	}

	public ActionListener getRegisterWinSoftPhoneActionListener() {
		return registerWinSoftPhoneActionListener;
	}

	/**
	 * Returns the check for the Windows client setting; the getter below returns the check for the
	 * Mac client setting.
	 */
	public ActionListener getIsWinSoftPhoneInUse() {
		return isWinSoftPhoneInUseActionListener;
	}

	public ActionListener getIsWacSoftPhoneInUse() {
		return isWacSoftPhoneInUseActionListener;
	}

}
