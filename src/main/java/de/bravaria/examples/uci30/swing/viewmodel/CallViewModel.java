package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.examples.uci30.swing.model.Config;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciCallEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCallRequests;
import de.bravaria.integration.uci.java.v30.types.AcceptCallRequest;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.CallIdChanges;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.Mailbox;
import de.bravaria.integration.uci.java.v30.types.MessageWaitingIndicationInfo;
import de.bravaria.integration.uci.java.v30.values.CallState;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;

/**
 * View model for the Swing call view. It receives call, call id and message waiting events through
 * UciCallEvents, keeps the call table and the details of the selected call, and exposes enable
 * flags and ActionListeners to the view, reporting every change through PropertyChangeSupport. A
 * failed UCI request is printed and otherwise ignored, and the state stays as it was.
 */
public class CallViewModel implements UciCallEvents {

	private UciCallRequests callRequests;

	/**
	 * Read at each action, so a change of phone takes effect on the next request.
	 */
	private PhoneToUseProvider phoneToUseProvider;

	/**
	 * Kept in step with the call table on state events, removals and full reloads.
	 */
	private ConferenceCallViewModel conferenceCallViewModel;

	/**
	 * Creates a new ViewModel for calls.
	 */
	public CallViewModel(PhoneToUseProvider phoneToUseProvider, ConferenceCallViewModel conferenceCallViewModel) {
		// Field initializers run before this body, changeSupport among them, so this call already
		// fires its events. With an empty list it leaves mailboxRestrictionValues holding only the
		// null entry and selects no mailbox. The list given here is immutable, so later changes
		// must pass a new list to setMailboxValues.
		this.setMailboxValues(Collections.emptyList());
		// Assigned directly, without an event; the call above has already left it null.
		this.selectedMailbox = null;
		this.phoneToUseProvider = phoneToUseProvider;
		this.conferenceCallViewModel = conferenceCallViewModel;
	}

	public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
		// The request proxy is fetched before subscribing, so an event that arrives at once finds
		// callRequests set, even one that reaches doGetImageForHash through receiveCallState.
		// Until this method runs callRequests is null, and any action that gets past its guards
		// throws a NullPointerException.
		this.callRequests = uciServiceRequests.getRequests(UciCallRequests.class);
		uciServiceRequests.subscribeEventsAsync(this, UciCallEvents.class);
	}

	@Override
	synchronized public void receiveCallState(Call call) {
		if (call != null) {
			if (call.getState() == CallState.HANGUP) {
				this.removeCall(call.getId());
			} else {
				this.updateCall(call);
			}
		}
		// Called even when call is null, so the conference view model gets every event unfiltered.
		this.conferenceCallViewModel.receiveCallState(call);
	}

	@Override
	@RpcAsynchronous
	public void newMessageWaitingIndicationEvent(MessageWaitingIndicationInfo mwiInfo) {
		// A null indication is ignored, and the list stays as it was.
		if (mwiInfo != null) {
			this.updateMwiList(mwiInfo);
		}
	}

	/**
	 * Keeps only the latest indication: the list is cleared and refilled in place, so it never
	 * holds more than one entry.
	 */
	private void updateMwiList(MessageWaitingIndicationInfo mwiInfo) {
		this.mwiInfos.clear();

		// For mailbox name "Sales", id 7 and 3 new messages, the entry reads "Sales [id 7]: #3".
		this.mwiInfos.add(mwiInfo.getVoiceMailBoxName() + " [id " + mwiInfo.getVoiceMailBoxId() + "]: #"
				+ mwiInfo.getNewMessagesCount());

		// The old value is null because the list was changed in place. Passing the same list as
		// old and new would make PropertyChangeSupport drop the event as unchanged.
		changeSupport.firePropertyChange(PROPERTY_MWI_LIST, null, this.mwiInfos);
	}

	private void doGetImageFromDoorline() {
		// A null or empty URL leaves the current image. The download runs on the calling thread
		// and blocks until it finishes or fails.
		if (!StringUtils.isEmpty(this.doorlineCamUrl)) {
			BufferedImage image = null;
			try {
				// A malformed URL throws MalformedURLException, which is an IOException, so it
				// lands in the catch below like a failed download.
				URL url = new URL(this.doorlineCamUrl);
				// ImageIO.read returns null when no registered reader understands the data, and
				// then nothing changes.
				image = ImageIO.read(url);
				if (image != null) {
					// Both dimensions are fixed, so the aspect ratio is not kept: a 640x480 frame
					// becomes 130x130.
					Icon icon = new ImageIcon(image.getScaledInstance(130, 130, java.awt.Image.SCALE_SMOOTH));
					if (icon != null)
						this.setDoorline(icon);
				}
			} catch (IOException e) {
				// keep the current image
			}
		}
	}

	private void doOpenDoorline() {
		// The code is sent as DTMF on the selected call, and only when both the code and a
		// selected call id are present.
		if (!StringUtils.isEmpty(this.doorlineDtmfCode) && !StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.playDtmf(this.selectedCallId, this.doorlineDtmfCode);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doGetImageForHash() {
		// Needs a selected call as well as a hash. With either one empty, or when the request
		// fails or yields no icon, the current avatar stays.
		if (!StringUtils.isEmpty(this.avatarHash) && !StringUtils.isEmpty(this.selectedCallId)) {
			try {
				Image image = this.callRequests.getImageOfHash(this.avatarHash);
				Icon icon = UserStateViewModel.scaleImageToIcon(image, 58);
				if (icon != null)
					this.setAvatar(icon);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doTransferToVoicemailBox() {
		// A null selectedMailbox, which the constructor leaves and an empty mailbox list keeps,
		// skips the transfer.
		if (!StringUtils.isEmpty(this.selectedCallId) && this.selectedMailbox != null) {
			try {
				this.callRequests.transferToVoicemailBox(this.selectedCallId, this.selectedMailbox.getId());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doPlaceCallWithPhone() {
		// Only the destination is checked. newCallId is passed as it is, even when empty, and the
		// phone is read from phoneToUseProvider at the moment of the action.
		if (!StringUtils.isEmpty(this.destinationNumber)) {
			try {
				this.callRequests.placeCallWithPhone(
						this.phoneToUseProvider.getPhoneToUse(),
						this.destinationNumber,
						this.newCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doDialVoicemailBox() {
		try {
			// No guard: this works without a selected call and dials from the phone
			// phoneToUseProvider gives.
			this.callRequests.callVoicemailBox(this.phoneToUseProvider.getPhoneToUse());
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}

	private void doPlayDtmf() {
		if (!StringUtils.isEmpty(this.dtmfDigits) && !StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.playDtmf(this.selectedCallId, this.dtmfDigits);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doPlaceCallWithNumber() {
		// Both numbers are required; newCallId goes along unchecked, as in doPlaceCallWithPhone.
		if (!StringUtils.isEmpty(this.destinationNumber) && !StringUtils.isEmpty(this.originatingNumber)) {
			try {
				this.callRequests.placeCallWithNumber(
						this.originatingNumber,
						this.destinationNumber,
						this.newCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doPlaceConsultationCallWithPhone() {
		// The selected call is the one the consultation call is placed from, passed first; without
		// a selection nothing is placed.
		if (!StringUtils.isEmpty(this.destinationNumber) && !StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.placeConsultationCallWithPhone(
						this.selectedCallId,
						this.phoneToUseProvider.getPhoneToUse(),
						this.destinationNumber,
						this.newCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doTransferConsultationCall() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.transferConsultationCall(this.selectedCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doTransferToConferenceConsultationCall() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.transferToConferenceConsultationCall(this.selectedCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doGetCallState() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				Call call = this.callRequests.getCallState(this.selectedCallId);
				// Routed through receiveCallState, so a HANGUP answer removes the row and clears
				// the selection just as an event would.
				this.receiveCallState(call);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doGetCurrentMessageWaitingState() {
		try {
			// This only sends the request; mwiInfos changes only when
			// newMessageWaitingIndicationEvent arrives.
			this.callRequests.getCurrentMessageWaitingState();
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}

	private void doHangupCall() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				// The row is not removed here; that happens when the HANGUP state arrives in
				// receiveCallState.
				this.callRequests.hangupCall(this.selectedCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doHoldCall() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.hold(this.selectedCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doGrabCallFromVoicemailBox() {
		try {
			if (!StringUtils.isEmpty(this.selectedCallId)) {
				this.callRequests.grabVoicemailBoxCallerWithPhone(
						this.selectedCallId,
						this.phoneToUseProvider.getPhoneToUse());
			}
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}

	private void doForwardCall() {
		if (!StringUtils.isEmpty(this.selectedCallId) && !StringUtils.isEmpty(this.destinationNumber)) {
			try {
				this.callRequests.forward(this.selectedCallId, this.destinationNumber);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doMonitorCall() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.monitor(this.selectedCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doTransferCall() {
		// Needs exactly two selected rows. One must be CONNECTED or CONSULT and the other PARKED,
		// in either selection order; any other pair does nothing. Rows are looked up in
		// callTableModel directly, so selectedRows must hold model indices and each must map to a
		// call.
		if (this.selectedRows.size() == 2) {
			Call call_alpha = this.callTableModel.getCall(this.selectedRows.get(0));
			Call call_beta = this.callTableModel.getCall(this.selectedRows.get(1));

			if ((call_alpha.getState() == CallState.CONNECTED || call_alpha.getState() == CallState.CONSULT) &&
					call_beta.getState() == CallState.PARKED) {
				try {
					// The active call, connected or consult, always goes first and the parked call
					// second.
					this.callRequests.transfer(call_alpha.getId(), call_beta.getId());
				} catch (UciException ex) {
					ex.printStackTrace();
				}
			} else {
				if (call_alpha.getState() == CallState.PARKED &&
						(call_beta.getState() == CallState.CONNECTED || call_beta.getState() == CallState.CONSULT)) {
					try {
						// The same pair in the reverse selection order, so the arguments are
						// swapped to keep the active call first.
						this.callRequests.transfer(call_beta.getId(), call_alpha.getId());
					} catch (UciException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	private void doSwitchPhone() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.switchPhone(this.selectedCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doConferenceCall() {
		// No size check: every selected row is sent in selection order, and with no selection the
		// list is empty. As in doTransferCall, the rows must be model indices.
		ArrayList<String> callIds = new ArrayList<String>();
		for (int selectedCall : this.selectedRows) {
			String callId = this.callTableModel.getCall(selectedCall).getId();
			callIds.add(callId);
		}

		try {
			this.callRequests.conference(callIds, this.phoneToUseProvider.getPhoneToUse());
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}

	private void doResumeCall() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.resume(this.selectedCallId,
						this.phoneToUseProvider.getPhoneToUse());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doAcceptCall() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				this.callRequests.accept(this.selectedCallId,
						this.phoneToUseProvider.getPhoneToUse());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doAcceptCallElsewhere() {
		if (!StringUtils.isEmpty(this.selectedCallId)) {
			try {
				// The second argument is fixed text.
				this.callRequests.acceptCallElsewhere(this.selectedCallId,
					"from uci demo client");
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doGetCallIds() {
		try {
			// Everything is cleared before the server is asked, so both tables are rebuilt from
			// the id list alone. If a request fails partway, the tables keep only the calls loaded
			// before the failure.
			this.callTableModel.removeAllCalls();
			this.conferenceCallViewModel.removeAllCalls();
			// With the selection cleared here, selectedCallId is empty during the loop, so no
			// state received there refreshes the details pane; the call has to be selected again.
			this.clearSelectedCallProperties();

			List<String> callIds = this.callRequests.getCallIds();

			// update call table with the new calls
			for (String callId : callIds) {
				Call call = this.callRequests.getCallState(callId);
				this.receiveCallState(call);
			}

			// remove selected call properties if selected call is not present anymore
			if (!StringUtils.isEmpty(selectedCallId) && !callIds.contains(selectedCallId)) {
				this.clearSelectedCallProperties();
			}
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}

	private void doParkAndOrbit() {
		try {
			// With no selection an empty call id is sent, and the third argument is always empty.
			// parkAndOrbitNumber has no default and is passed as it is, so it is null until set.
			if (StringUtils.isEmpty(this.selectedCallId)) {
				this.callRequests.parkAndOrbit("", this.parkAndOrbitNumber, "");
			} else {
				this.callRequests.parkAndOrbit(this.selectedCallId, this.parkAndOrbitNumber, "");
			}
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}

	private void removeCall(String callId) {
		// The selection is cleared before the rows go, so the details pane never keeps showing a
		// call that has hung up.
		if (StringUtils.equals(this.selectedCallId, callId)) {
			this.clearSelectedCallProperties();
		}

		this.callTableModel.removeCall(callId);
		this.conferenceCallViewModel.removeCall(callId);
	}

	private void updateCall(Call call) {
		String callId = call.getId();

		// The table is updated for every call; the details pane and the image fetches only for the
		// selected one.
		this.callTableModel.updateCall(call);

		if (StringUtils.equals(this.selectedCallId, callId)) {
			this.setSelectedCallProperties(call);
		}
	}

	/**
	 * Order matters. The call id and avatar hash must be set before doGetImageForHash, and the cam
	 * URL before doGetImageFromDoorline, because both read those fields and do nothing when they
	 * are empty. Each state event for the selected call repeats both fetches.
	 */
	private void setSelectedCallProperties(Call call) {
		this.callDetailsTableModel.updateCallDetails(call);
		if (!StringUtils.equals(this.selectedCallId, call.getId())) {
			this.setAvatar(null);
			this.setDoorline(null);
		}
		this.setSelectedCallId(call.getId());
		this.setAvatarHash(call.getAvatarHash());

		this.doGetImageForHash();

		this.setDoorlineCamUrl(call.getDoorlineCamUrl());
		this.doGetImageFromDoorline();

		this.setDoorlineDtmf(call.getDoorlineDtmfCode());
	}

	private void clearSelectedCallProperties() {
		// Strings are reset to "" rather than null. The StringUtils.isEmpty guards treat both the
		// same, so either one means nothing is selected.
		this.setSelectedCallId("");
		this.setAvatarHash("");
		this.setAvatar(null);
		this.setDoorlineCamUrl("");
		this.setDoorline(null);
		this.setDoorlineDtmf("");
		this.callDetailsTableModel.clearCallDetails();
	}

	private void doDisplaySelectedCall() {
		// Details are shown only for exactly one selected row; zero or several rows clear them. A
		// row that yields no call leaves the previous details in place.
		if (this.selectedRows.size() == 1) {
			Call call = this.callTableModel.getCall(this.selectedRows.get(0));
			if (call != null) {
				setSelectedCallProperties(call);
			}
		} else {
			clearSelectedCallProperties();
		}
	}

	private void doCheckSelectedCalls() {
		// One branch for each selection size: none, one, two, and three or more. Transfer is
		// enabled only with exactly two rows, park and orbit in every case but two, and the single
		// call actions only with one. The place call and call voicemail box flags are never set
		// here.
		if (this.selectedRows.isEmpty()) {
			this.setGetCallStateIsAllowed(false);
			this.setHangupCallIsAllowed(false);
			this.setHoldIsAllowed(false);
			this.setResumeIsAllowed(false);
			this.setAcceptIsAllowed(false);
			this.setForwardIsAllowed(false);
			this.setTransferIsAllowed(false);
			this.setSwitchPhoneIsAllowed(false);
			this.setMonitorIsAllowed(false);
			// Stays enabled with nothing selected, since doParkAndOrbit then sends an empty call
			// id.
			this.setParkAndOrbitIsAllowed(true);
			this.setConsultCallIsAllowed(false);
			this.setTransferConsultCallIsAllowed(false);
			this.setTransferToConferenceConsultationCallIsAllowed(false);
			this.setGrabVoicemailBoxCallerWithPhoneIsAllowed(false);
			this.setTransferToVoicemailBoxIsAllowed(false);
			this.setPlayDtmfIsAllowed(false);
			this.setOpenDoorIsAllowed(false);
			this.setGetDoorlineImageIsAllowed(false);
			this.setGetAvatarIsAllowed(false);
		} else if (this.selectedRows.size() == 1) {
			this.setGetCallStateIsAllowed(true);
			this.setHangupCallIsAllowed(true);
			this.setHoldIsAllowed(true);
			this.setResumeIsAllowed(true);
			this.setAcceptIsAllowed(true);
			this.setForwardIsAllowed(true);
			this.setTransferIsAllowed(false);
			this.setSwitchPhoneIsAllowed(true);
			this.setMonitorIsAllowed(true);
			this.setParkAndOrbitIsAllowed(true);
			this.setConsultCallIsAllowed(true);
			this.setTransferConsultCallIsAllowed(true);
			this.setTransferToConferenceConsultationCallIsAllowed(true);
			this.setGrabVoicemailBoxCallerWithPhoneIsAllowed(true);
			this.setTransferToVoicemailBoxIsAllowed(true);
			this.setPlayDtmfIsAllowed(true);
			this.setOpenDoorIsAllowed(true);
			this.setGetDoorlineImageIsAllowed(true);
			this.setGetAvatarIsAllowed(true);
		} else if (this.selectedRows.size() == 2) {
			this.setGetCallStateIsAllowed(false);
			this.setHangupCallIsAllowed(false);
			this.setHoldIsAllowed(false);
			this.setResumeIsAllowed(false);
			this.setAcceptIsAllowed(false);
			this.setForwardIsAllowed(false);
			// Only with two rows, matching the size check in doTransferCall.
			this.setTransferIsAllowed(true);
			this.setSwitchPhoneIsAllowed(false);
			this.setMonitorIsAllowed(false);
			this.setParkAndOrbitIsAllowed(false);
			this.setConsultCallIsAllowed(false);
			this.setTransferConsultCallIsAllowed(false);
			this.setTransferToConferenceConsultationCallIsAllowed(false);
			this.setGrabVoicemailBoxCallerWithPhoneIsAllowed(false);
			this.setTransferToVoicemailBoxIsAllowed(false);
			this.setPlayDtmfIsAllowed(false);
			this.setOpenDoorIsAllowed(false);
			this.setGetDoorlineImageIsAllowed(false);
			this.setGetAvatarIsAllowed(false);
		} else {
			this.setGetCallStateIsAllowed(false);
			this.setHangupCallIsAllowed(false);
			this.setHoldIsAllowed(false);
			this.setResumeIsAllowed(false);
			this.setAcceptIsAllowed(false);
			this.setForwardIsAllowed(false);
			this.setTransferIsAllowed(false);
			this.setSwitchPhoneIsAllowed(false);
			this.setMonitorIsAllowed(false);
			this.setParkAndOrbitIsAllowed(true);
			this.setConsultCallIsAllowed(false);
			this.setGrabVoicemailBoxCallerWithPhoneIsAllowed(false);
			this.setTransferToVoicemailBoxIsAllowed(false);
			this.setPlayDtmfIsAllowed(false);
			this.setOpenDoorIsAllowed(false);
			this.setGetDoorlineImageIsAllowed(false);
			this.setGetAvatarIsAllowed(false);

			this.setTransferConsultCallIsAllowed(false);
			this.setTransferToConferenceConsultationCallIsAllowed(false);
		}
	}

	private final ListSelectionListener selectedCallsListSelectionListener = new ListSelectionListener() {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Both steps read selectedRows rather than the event, so that list must already hold
			// the new selection. The listener also runs for events that are still adjusting.
			CallViewModel.this.doDisplaySelectedCall();
			CallViewModel.this.doCheckSelectedCalls();
		}
	};

	// action listeners

	/**
	 * ActionListener to request the current message waiting state.
	 */
	private final ActionListener getMessagWaitingIndicationActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doGetCurrentMessageWaitingState();
		}
	};

	/**
	 * ActionListener for the call action <strong>"transferToVoicemailBox"</strong>.
	 */
	private final ActionListener transferToVoicemailBoxActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doTransferToVoicemailBox();
		}
	};

	/**
	 * ActionListener for the call action <strong>"callVoicemailBox"</strong>.
	 */
	private final ActionListener dialVoicemailBoxActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doDialVoicemailBox();
		}
	};

	/**
	 * ActionListener for the call action <strong>"transferConsultationCall"</strong>.
	 */
	private final ActionListener transferConsultationCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doTransferConsultationCall();
		}
	};

	/**
	 * ActionListener for the call action <strong>"transferToConferenceConsultationCall"</strong>.
	 */
	private final ActionListener transferToConferenceConsultationCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doTransferToConferenceConsultationCall();
		}
	};

	/**
	 * ActionListener to place a consultation call with a phone
	 */
	private final ActionListener getPlaceConsultationCallWithPhoneActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doPlaceConsultationCallWithPhone();
		}
	};

	/**
	 * ActionListener to place a call.
	 */
	private final ActionListener getPlaceCallWithPhoneActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doPlaceCallWithPhone();
		}
	};

	/**
	 * ActionListener to place a call with the specified number.
	 */
	private final ActionListener getPlaceCallWithNumberActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doPlaceCallWithNumber();
		}
	};

	/**
	 * ActionListener to get the current call state of the selected call.
	 */
	private ActionListener getCallStateActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doGetCallState();
		}

	};

	/**
	 * ActionListener to hangup the selected call.
	 */
	private ActionListener hangupCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doHangupCall();
		}
	};

	/**
	 * ActionListener to hold the selected call.
	 */
	private ActionListener holdCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doHoldCall();
		}
	};

	/**
	 * ActionListener to accept the selected call.
	 */
	private ActionListener acceptCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doAcceptCall();
		}
	};

	/**
	 * ActionListener to accept the selected call elsewhere.
	 */
	private ActionListener acceptCallElsewhereActionListener = e -> doAcceptCallElsewhere();

	/**
	 * ActionListener to open the doorline from selected call.
	 */
	private ActionListener openDoorLineActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doOpenDoorline();
		}
	};

	/**
	 * ActionListener to get the doorline image from selected call.
	 */
	private ActionListener imageFromDoorlineActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doGetImageFromDoorline();
		}
	};

	/**
	 * ActionListener to play dtmf for selected call.
	 */
	private ActionListener playDtmfActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doPlayDtmf();
		}
	};

	/**
	 * ActionListener to get the avatar image from selected call.
	 */
	private ActionListener imageForHashListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doGetImageForHash();
		}
	};

	/**
	 * ActionListener to conference selected calls.
	 */
	private ActionListener conferenceCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doConferenceCall();
		}
	};

	/**
	 * ActionListener to forward the selected call.
	 */
	private ActionListener forwardCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doForwardCall();
		}
	};

	/**
	 * ActionListener to park and orbit the selected call.
	 */
	private ActionListener parkAndOrbitActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doParkAndOrbit();
		}
	};

	/**
	 * ActionListener to tranfer the selected calls.
	 */
	private ActionListener transferCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doTransferCall();
		}
	};

	/**
	 * ActionListener to switch the phone of the selected call.
	 */
	private ActionListener switchPhoneButtonActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doSwitchPhone();
		}
	};

	/**
	 * ActionListener to resume the selected call.
	 */
	private ActionListener resumeCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doResumeCall();
		}
	};

	/**
	 * ActionListener to monitor the selected call.
	 */
	private ActionListener monitorCallActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doMonitorCall();
		}
	};

	/**
	 * ActionListener to refresh the CallIds.
	 */
	private ActionListener getCallIdsActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doGetCallIds();
		}
	};

	private final ActionListener grabCallFromVoicemailBoxActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			CallViewModel.this.doGrabCallFromVoicemailBox();
		}
	};

	/**
	 * The table model that contains all the calls.
	 */
	private final CallTableModel callTableModel = new CallTableModel();

	/**
	 * The table model that contains all details from a call.
	 */
	private final CallDetailsTableModel callDetailsTableModel = new CallDetailsTableModel();

	/**
	 * The selected rows.
	 */
	private List<Integer> selectedRows = new ArrayList<Integer>();

	/**
	 * The list with all message waiting infos
	 */
	private List<String> mwiInfos = new ArrayList<String>();

	/**
	 * The selected message waiting state.
	 */
	private String selectedMwiInfo = "";

	/**
	 * The number to call.
	 */
	private String destinationNumber = Config.getValue("destinationNumber");

	/**
	 * The number to call from.
	 */
	private String originatingNumber = Config.getValue("originatingNumber");

	/**
	 * The id of the selected call.
	 */
	private String selectedCallId = "";

	/**
	 * The id a new call.
	 */
	private String newCallId = Config.getValue("callId");

	/**
	 * The phone number to park and orbit to.
	 */
	private String parkAndOrbitNumber;

	/**
	 * The digits for dtmf to play.
	 */
	private String dtmfDigits;

	/**
	 * The avatar hash from the selected call
	 */
	private String avatarHash;

	/**
	 * Null when no avatar is shown. It is replaced only by a successful fetch and cleared together
	 * with the selection.
	 */
	private Icon avatar;

	/**
	 * The doorlineCamUrl from the selected call.
	 */
	private String doorlineCamUrl;

	/**
	 * The dtmf code for opending the doorline.
	 */
	private String doorlineDtmfCode;

	/**
	 * The image from the doorline.
	 */
	private Icon doorline;

	/**
	 * Flag, if you can get the call state
	 */
	private boolean getCallStateIsAllowed = false;

	/**
	 * Flag, if you can place a call with a phone.
	 */
	private boolean placeCallWithPhoneIsAllowed = false;

	/**
	 * Flag, if you can place a call with a number.
	 */
	private boolean placeCallWithNumberIsAllowed = false;

	/**
	 * Flag, if you can hangup a call.
	 */
	private boolean hangupCallIsAllowed = false;

	/**
	 * Flag, if you can hold a call.
	 */
	private boolean holdIsAllowed = false;

	/**
	 * Flag, if you can resume holded call.
	 */
	private boolean resumeIsAllowed = false;

	/**
	 * Flag, if you can accept calls.
	 */
	private boolean acceptIsAllowed = false;

	/**
	 * Flag, if you can forward calls.
	 */
	private boolean forwardIsAllowed = false;

	/**
	 * Flag, if you can transfer calls.
	 */
	private boolean transferIsAllowed = false;

	/**
	 * Flag, if you can transfer consultcall to conference
	 */
	private boolean transferToConferenceConsultationCallIsAllowed = false;

	/**
	 * Flag, if you can switch the phone.
	 */
	private boolean switchPhoneIsAllowed = false;

	/**
	 * Flag, if you can monitor the calls.
	 */
	private boolean monitorIsAllowed = false;

	/**
	 * Flag, if you can park and orbit the calls.
	 */
	private boolean parkAndOrbitIsAllowed = false;


	/**
	 * Flag, if you can call the voicemail box.
	 */
	private boolean callVoicemailBoxIsAllowed = false;

	/**
	 * Flag, if you can consult call.
	 */
	private boolean consultCallIsAllowed = false;

	/**
	 * Flag, if you can transferConsultCall call.
	 */
	private boolean transferConsultCallIsAllowed = false;

	/**
	 * Flag, if you can grab call from voicemail box.
	 */
	private boolean grabVoicemailBoxCallerWithPhoneIsAllowed = false;

	/**
	 * Flag, if you can transfer to voicemailbox
	 */
	private boolean transferToVoicemailBoxIsAllowed = false;

	/**
	 * Flag, if you can play dtmf
	 */
	private boolean playDtmfIsAllowed = false;

	/**
	 * Flag, if you can open the door
	 */
	private boolean openDoorIsAllowed = false;

	/**
	 * Flag, if you can get the avatar image.
	 */
	private boolean getAvatarIsAllowed = false;

	/**
	 * Flag, it you can get the doorline cam image.
	 */
	private boolean getDoorlineImageIsAllowed = false;

	/**
	 * All setters fire through this, using the PROPERTY_* names. PropertyChangeSupport drops
	 * events whose old and new values are equal and non-null, so setting a flag to its current
	 * value notifies nobody.
	 */
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * Adds a listener for property changes.
	 *
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a listener for property changes.
	 *
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Get the calls table model.
	 *
	 * @return the callTableModel
	 */
	public TableModel getCallTableModel() {
		return callTableModel;
	}

	/**
	 * Get the call details table model.
	 *
	 * @return callDetailsTableModel
	 */
	public TableModel getCallDetailsTableModel() {
		return callDetailsTableModel;
	}

	/**
	 * Get the selected rows.
	 *
	 * @return the selectedRows
	 */
	public List<Integer> getSelectedRows() {
		// Returns the live list, and there is no setter: whoever tracks the table selection fills
		// this list in place.
		return selectedRows;
	}

	public static final String PROPERTY_MWI_LIST = "mwiInfos";

	/**
	 * Get all message waiting infos
	 *
	 * @return mwiInfos
	 */
	public List<String> getMwiInfos() {
		return mwiInfos;
	}

	/**
	 * Set all message waiting infos on the message waiting combo button
	 *
	 * @param mwiInfos
	 */
	public void setMwiInfos(List<String> mwiInfos) {
		// The list given here becomes the one updateMwiList clears and refills, so it must support
		// clear and add.
		List<String> old = this.mwiInfos;
		this.mwiInfos = mwiInfos;
		this.changeSupport.firePropertyChange(PROPERTY_MWI_LIST, old, mwiInfos);
	}

	/**
	 * The name of the property for getCallState.
	 */
	public static final String PROPERTY_GET_CALL_STATE_IS_ALLOWED = "getCallStateIsAllowed";

	/**
	 * Get if the user is permitted to get the call state.
	 *
	 * @return the getCallStateIsAllowed
	 */
	public boolean getGetCallStateIsAllowed() {
		return getCallStateIsAllowed;
	}

	/**
	 * Set if the user is permitted to get the call state.
	 *
	 * @param getCallStateIsAllowed
	 *            the getCallStateIsAllowed to set
	 */
	public void setGetCallStateIsAllowed(boolean getCallStateIsAllowed) {
		boolean old = this.getCallStateIsAllowed;
		this.getCallStateIsAllowed = getCallStateIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_GET_CALL_STATE_IS_ALLOWED,
				old,
				getCallStateIsAllowed);
	}

	/**
	 * The name of the property for placeCallWithPhone.
	 */
	public static final String PROPERTY_PLACE_CALL_WITH_PHONE_IS_ALLOWED = "placeCallWithPhoneIsAllowed";

	/**
	 * @return the placeCallWithPhoneIsAllowed
	 */
	public boolean getPlaceCallWithPhoneIsAllowed() {
		return placeCallWithPhoneIsAllowed;
	}

	/**
	 * @param placeCallWithPhoneIsAllowed
	 *            the placeCallWithPhoneIsAllowed to set
	 */
	public void setPlaceCallWithPhoneIsAllowed(boolean placeCallWithPhoneIsAllowed) {
		boolean old = this.placeCallWithPhoneIsAllowed;
		this.placeCallWithPhoneIsAllowed = placeCallWithPhoneIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_PLACE_CALL_WITH_PHONE_IS_ALLOWED,
				old,
				placeCallWithPhoneIsAllowed);
	}

	/**
	 * The name of the property for placeCallWithNumber.
	 */
	public static final String PROPERTY_PLACE_CALL_WITH_NUMBER_IS_ALLOWED = "placeCallWithNumberIsAllowed";

	/**
	 * @return the placeCallWithNumberIsAllowed
	 */
	public boolean getPlaceCallWithNumberIsAllowed() {
		return placeCallWithNumberIsAllowed;
	}

	/**
	 * @param placeCallWithNumberIsAllowed
	 *            the placeCallWithNumberIsAllowed to set
	 */
	public void setPlaceCallWithNumberIsAllowed(boolean placeCallWithNumberIsAllowed) {
		boolean old = this.placeCallWithNumberIsAllowed;
		this.placeCallWithNumberIsAllowed = placeCallWithNumberIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_PLACE_CALL_WITH_NUMBER_IS_ALLOWED,
				old,
				placeCallWithNumberIsAllowed);
	}

	/**
	 * The name of the property for hangupCall.
	 */
	public static final String PROPERTY_HANGUP_CALL_IS_ALLOWED = "hangupCallIsAllowed";

	/**
	 * @return the hangupCallIsAllowed
	 */
	public boolean getHangupCallIsAllowed() {
		return hangupCallIsAllowed;
	}

	/**
	 * @param hangupCallIsAllowed
	 *            the hangupCallIsAllowed to set
	 */
	public void setHangupCallIsAllowed(boolean hangupCallIsAllowed) {
		boolean old = this.hangupCallIsAllowed;
		this.hangupCallIsAllowed = hangupCallIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_HANGUP_CALL_IS_ALLOWED,
				old,
				hangupCallIsAllowed);
	}

	/**
	 * The name of the property for hold.
	 */
	public static final String PROPERTY_HOLD_IS_ALLOWED = "holdIsAllowed";

	/**
	 * @return the holdIsAllowed
	 */
	public boolean getHoldIsAllowed() {
		return holdIsAllowed;
	}

	/**
	 * @param holdIsAllowed
	 *            the holdIsAllowed to set
	 */
	public void setHoldIsAllowed(boolean holdIsAllowed) {
		boolean old = this.holdIsAllowed;
		this.holdIsAllowed = holdIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_HOLD_IS_ALLOWED,
				old,
				holdIsAllowed);
	}

	/**
	 * The name of the property for resume.
	 */
	public static final String PROPERTY_RESUME_IS_ALLOWED = "resumeIsAllowed";

	/**
	 * @return the resumeIsAllowed
	 */
	public boolean getResumeIsAllowed() {
		return resumeIsAllowed;
	}

	/**
	 * @param resumeIsAllowed
	 *            the resumeIsAllowed to set
	 */
	public void setResumeIsAllowed(boolean resumeIsAllowed) {
		boolean old = this.resumeIsAllowed;
		this.resumeIsAllowed = resumeIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_RESUME_IS_ALLOWED,
				old,
				resumeIsAllowed);
	}

	/**
	 * The name of the property for accept.
	 */
	public static final String PROPERTY_ACCEPT_IS_ALLOWED = "acceptIsAllowed";

	/**
	 * @return the acceptIsAllowed
	 */
	public boolean getAcceptIsAllowed() {
		return acceptIsAllowed;
	}

	/**
	 * @param acceptIsAllowed
	 *            the acceptIsAllowed to set
	 */
	public void setAcceptIsAllowed(boolean acceptIsAllowed) {
		boolean old = this.acceptIsAllowed;
		this.acceptIsAllowed = acceptIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_ACCEPT_IS_ALLOWED,
				old,
				acceptIsAllowed);
	}

	/**
	 * The name of the property for forward.
	 */
	public static final String PROPERTY_FORWARD_IS_ALLOWED = "forwardIsAllowed";

	/**
	 * @return the forwardIsAllowed
	 */
	public boolean getForwardIsAllowed() {
		return forwardIsAllowed;
	}

	/**
	 * @param forwardIsAllowed
	 *            the forwardIsAllowed to set
	 */
	public void setForwardIsAllowed(boolean forwardIsAllowed) {
		boolean old = this.forwardIsAllowed;
		this.forwardIsAllowed = forwardIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_FORWARD_IS_ALLOWED,
				old,
				forwardIsAllowed);
	}

	/**
	 * The name of the property for transfer.
	 */
	public static final String PROPERTY_TRANSFER_IS_ALLOWED = "transferIsAllowed";

	/**
	 * @return the transferIsAllowed
	 */
	public boolean getTransferIsAllowed() {
		return transferIsAllowed;
	}

	/**
	 * @param transferIsAllowed
	 *            the transferIsAllowed to set
	 */
	public void setTransferIsAllowed(boolean transferIsAllowed) {
		boolean old = this.transferIsAllowed;
		this.transferIsAllowed = transferIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_TRANSFER_IS_ALLOWED,
				old,
				transferIsAllowed);
	}

	/**
	 * The name of the property for transfer to conference consultation call.
	 */
	public static final String PROPERTY_TRANSFER_TO_CONFERENCE_CONSULTATION_CALL_IS_ALLOWED = "transferToConferenceConsultationCallIsAllowed";

	/**
	 * @return the transferToConferenceConsultationCallIsAllowed
	 */
	public boolean getTransferConsultCallToConferenceIsAllowed() {
		return transferToConferenceConsultationCallIsAllowed;
	}

	/**
	 * @param transferToConferenceConsultationCallIsAllowed
	 *            the transferToConferenceConsultationCallIsAllowed to set
	 */
	public void setTransferToConferenceConsultationCallIsAllowed(
			boolean transferToConferenceConsultationCallIsAllowed) {
		boolean old = this.transferToConferenceConsultationCallIsAllowed;
		this.transferToConferenceConsultationCallIsAllowed = transferToConferenceConsultationCallIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_TRANSFER_TO_CONFERENCE_CONSULTATION_CALL_IS_ALLOWED,
				old,
				transferToConferenceConsultationCallIsAllowed);
	}

	/**
	 * The name of the property for switchPhone.
	 */
	public static final String PROPERTY_SWITCH_PHONE_IS_ALLOWED = "switchPhoneIsAllowed";

	/**
	 * Get if the user is permitted to switch the phone.
	 *
	 * @return the switchPhoneIsAllowed
	 */
	public boolean getSwitchPhoneIsAllowed() {
		return switchPhoneIsAllowed;
	}

	/**
	 * Set if the user is permitted to switch the phone.
	 *
	 * @param switchPhoneIsAllowed
	 *            the switchPhoneIsAllowed to set
	 */
	public void setSwitchPhoneIsAllowed(boolean switchPhoneIsAllowed) {
		boolean old = this.switchPhoneIsAllowed;
		this.switchPhoneIsAllowed = switchPhoneIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_SWITCH_PHONE_IS_ALLOWED,
				old,
				switchPhoneIsAllowed);
	}

	/**
	 * The name of the property for monitor calls.
	 */
	public static final String PROPERTY_MONITOR_IS_ALLOWED = "monitorIsAllowed";

	/**
	 * Get if the user is permitted to monitor the calls.
	 *
	 * @return the monitorIsAllowed
	 */
	public boolean getMonitorIsAllowed() {
		return monitorIsAllowed;
	}

	/**
	 * Set if the user is permitted to monitor the calls.
	 *
	 * @param monitorIsAllowed
	 *            the monitorIsAllowed to set
	 */
	public void setMonitorIsAllowed(boolean monitorIsAllowed) {
		boolean old = this.monitorIsAllowed;
		this.monitorIsAllowed = monitorIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_MONITOR_IS_ALLOWED,
				old,
				monitorIsAllowed);
	}

	/**
	 * The name of the property for park and orbit.
	 */
	public static final String PROPERTY_PARK_AND_ORBIT_IS_ALLOWED = "parkAndOrbitIsAllowed";

	/**
	 * Get if the user is permitted to park and orbit the calls.
	 *
	 * @return the parkAndOrbitIsAllowed
	 */
	public boolean getParkAndOrbitIsAllowed() {
		return parkAndOrbitIsAllowed;
	}

	/**
	 * Set if the user is permitted to park and orbit the calls.
	 *
	 * @param parkAndOrbitIsAllowed
	 *            the parkAndOrbitIsAllowed to set
	 */
	public void setParkAndOrbitIsAllowed(boolean parkAndOrbitIsAllowed) {
		boolean old = this.parkAndOrbitIsAllowed;
		this.parkAndOrbitIsAllowed = parkAndOrbitIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_PARK_AND_ORBIT_IS_ALLOWED,
				old,
				parkAndOrbitIsAllowed);
	}

	/**
	 * The name of the property for call the voicemail box.
	 */
	public static final String CALL_VOICEMAIL_BOX_IS_ALLOWED = "callVoicemailBoxIsAllowed";

	/**
	 * Get if the user is permitted to call the voicemail box.
	 *
	 * @return the callVoicemailBoxIsAllowed
	 */
	public boolean getCallVoicemailBoxIsAllowed() {
		return callVoicemailBoxIsAllowed;
	}

	/**
	 * Set if the user is permitted to call the voicemail box.
	 *
	 * @param callVoicemailBoxIsAllowed
	 *            the callVoicemailBoxIsAllowed to set
	 */
	public void setCallVoicemailBoxIsAllowed(boolean callVoicemailBoxIsAllowed) {
		boolean old = this.callVoicemailBoxIsAllowed;
		this.callVoicemailBoxIsAllowed = callVoicemailBoxIsAllowed;
		this.changeSupport.firePropertyChange(
				CALL_VOICEMAIL_BOX_IS_ALLOWED,
				old,
				callVoicemailBoxIsAllowed);
	}

	/**
	 * The name of the property for consult call.
	 */
	public static final String CONSULT_CALL_IS_ALLOWED = "consultCallIsAllowed";

	/**
	 * Get if the user is permitted to consult a call.
	 *
	 * @return the consultCallIsAllowed
	 */
	public boolean getConsultCallIsAllowed() {
		return consultCallIsAllowed;
	}

	/**
	 * Set if the user is permitted to consult the call.
	 *
	 * @param consultCallIsAllowed
	 *            the consultCallIsAllowed to set
	 */
	public void setConsultCallIsAllowed(boolean consultCallIsAllowed) {
		boolean old = this.consultCallIsAllowed;
		this.consultCallIsAllowed = consultCallIsAllowed;
		this.changeSupport.firePropertyChange(
				CONSULT_CALL_IS_ALLOWED,
				old,
				consultCallIsAllowed);
	}

	/**
	 * The name of the property for transfer consult calls.
	 */
	public static final String TRANSFER_CONSULT_CALL_IS_ALLOWED = "transferConsultCallIsAllowed";

	/**
	 * Get if the user is permitted to transfer consult calls.
	 *
	 * @return the transferConsultCallIsAllowed
	 */
	public boolean getTransferConsultCallIsAllowed() {
		return transferConsultCallIsAllowed;
	}

	/**
	 * Set if the user is permitted to transfer the consult calls.
	 *
	 * @param transferConsultCallIsAllowed
	 *            the transferConsultCallIsAllowed to set
	 */
	public void setTransferConsultCallIsAllowed(boolean transferConsultCallIsAllowed) {
		boolean old = this.transferConsultCallIsAllowed;
		this.transferConsultCallIsAllowed = transferConsultCallIsAllowed;
		this.changeSupport.firePropertyChange(
				TRANSFER_CONSULT_CALL_IS_ALLOWED,
				old,
				transferConsultCallIsAllowed);
	}

	/**
	 * The name of the property for grab a call from voicemail box.
	 */
	public static final String GRAB_VOICEMAIL_BOX_CALLER_WITH_PHONE_IS_ALLOWED = "grabVoicemailBoxCallerWithPhoneIsAllowed";

	/**
	 * Get if the user is permitted to grab a call from voicemail box.
	 *
	 * @return the grabVoicemailBoxCallerWithPhoneIsAllowed
	 */
	public boolean getGrabVoicemailBoxCallerWithPhoneIsAllowed() {
		return grabVoicemailBoxCallerWithPhoneIsAllowed;
	}

	/**
	 * Set if the user is permitted to grab a call from voicemail box.
	 *
	 * @param grabVoicemailBoxCallerWithPhoneIsAllowed
	 *            the grabVoicemailBoxCallerWithPhoneIsAllowed to set
	 */
	public void setGrabVoicemailBoxCallerWithPhoneIsAllowed(
			boolean grabVoicemailBoxCallerWithPhoneIsAllowed) {
		boolean old = this.grabVoicemailBoxCallerWithPhoneIsAllowed;
		this.grabVoicemailBoxCallerWithPhoneIsAllowed = grabVoicemailBoxCallerWithPhoneIsAllowed;
		this.changeSupport.firePropertyChange(
				GRAB_VOICEMAIL_BOX_CALLER_WITH_PHONE_IS_ALLOWED,
				old,
				grabVoicemailBoxCallerWithPhoneIsAllowed);
	}

	/**
	 * The name of the property for get transferToVoicemailBox
	 */
	public static final String PROPERTY_TRANSFER_TO_VOICEMAIL_BOX_IS_ALLOWED = "transferToVoicemailBoxIsAllowed";

	/**
	 * Get if the user is permitted to transfer to voicemailbox.
	 *
	 * @return the transferToVoicemailBoxIsAllowed
	 */
	public boolean getTransferToVoicemailBoxIsAllowed() {
		return transferToVoicemailBoxIsAllowed;
	}

	/**
	 * Set if the user is permitted to transfer to voicemailbox.
	 *
	 * @param transferToVoicemailBoxIsAllowed
	 *            the transferToVoicemailBoxIsAllowed to set
	 */
	public void setTransferToVoicemailBoxIsAllowed(boolean transferToVoicemailBoxIsAllowed) {
		boolean old = this.transferToVoicemailBoxIsAllowed;
		this.transferToVoicemailBoxIsAllowed = transferToVoicemailBoxIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_TRANSFER_TO_VOICEMAIL_BOX_IS_ALLOWED,
				old,
				transferToVoicemailBoxIsAllowed);
	}

	/**
	 * The name of the property for play dtmf.
	 */
	public static final String PROPERTY_PLAY_DTMF_IS_ALLOWED = "playDtmfIsAllowed";

	/**
	 * Get if the user is permitted to play dtmf.
	 *
	 * @return the playDtmfIsAllowed
	 */
	public boolean getPlayDtmfIsAllowed() {
		return playDtmfIsAllowed;
	}

	/**
	 * Set if the user is permitted to play dtmf.
	 *
	 * @param playDtmfIsAllowed
	 *            the playDtmfIsAllowed to set
	 */
	public void setPlayDtmfIsAllowed(boolean playDtmfIsAllowed) {
		boolean old = this.playDtmfIsAllowed;
		this.playDtmfIsAllowed = playDtmfIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_PLAY_DTMF_IS_ALLOWED,
				old,
				playDtmfIsAllowed);
	}

	/**
	 * The name of the property for getting the doorline image.
	 */
	public static final String PROPERTY_GET_DOORLINE_IMAGE_IS_ALLOWED = "getDoorlineImageIsAllowed";

	/**
	 * Get if the user is permitted to get the image from the doorline.
	 *
	 * @return the getDoorlineImageIsAllowed
	 */
	public boolean getGetDoorlineImageIsAllowed() {
		return getDoorlineImageIsAllowed;
	}

	/**
	 * Set if the user is permitted to get the image from the doorline.
	 *
	 * @param getDoorlineImageIsAllowed
	 *            the getDoorlineImageIsAllowed to set
	 */
	public void setGetDoorlineImageIsAllowed(boolean getDoorlineImageIsAllowed) {
		boolean old = this.getDoorlineImageIsAllowed;
		this.getDoorlineImageIsAllowed = getDoorlineImageIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_GET_DOORLINE_IMAGE_IS_ALLOWED,
				old,
				getDoorlineImageIsAllowed);
	}

	/**
	 * The name of the property for getting the avatar.
	 */
	public static final String PROPERTY_GET_AVATAR_IS_ALLOWED = "getAvatarIsAllowed";

	/**
	 * Get if the user is permitted to get the avatar from the call.
	 *
	 * @return the getAvatarIsAllowed
	 */
	public boolean getGetAvatarIsAllowed() {
		return getAvatarIsAllowed;
	}

	/**
	 * Set if the user is permitted to get the avatar from the call.
	 *
	 * @param getAvatarIsAllowed
	 *            the getAvatarIsAllowed to set
	 */
	public void setGetAvatarIsAllowed(boolean getAvatarIsAllowed) {
		boolean old = this.getAvatarIsAllowed;
		this.getAvatarIsAllowed = getAvatarIsAllowed;
		this.changeSupport.firePropertyChange(
				PROPERTY_GET_AVATAR_IS_ALLOWED,
				old,
				getAvatarIsAllowed);
	}

	/**
	 * The name of the property for opening the doorline.
	 */
	public static final String PROPERTY_OPEN_DOOR_IS_ALLOWED = "openDoorIsAllowed";

	/**
	 * Get if the user is permitted to open the doorline.
	 *
	 * @return the openDoorIsAllowed
	 */
	public boolean getOpendoorIsAllowed() {
		return openDoorIsAllowed;
	}

	/**
	 * Set if the user is permitted to open the doorline.
	 *
	 * @param openDoorIsAllowed
	 *            the openDoorIsAllowed to set
	 */
	public void setOpenDoorIsAllowed(boolean openDoorIsAllowed) {
		boolean old = this.openDoorIsAllowed;
		this.openDoorIsAllowed = openDoorIsAllowed;
		this.changeSupport.firePropertyChange(PROPERTY_OPEN_DOOR_IS_ALLOWED, old, openDoorIsAllowed);
	}

	/**
	 * The name of the property for retrieving the selected message waiting infos.
	 */
	public static final String PROPERTY_SELECTED_MWI = "selectedMwiInfo";

	/**
	 * Get the selected message waiting infos.
	 *
	 * @return selectedMwiInfo
	 */
	public String getSelectedMwiInfo() {
		return selectedMwiInfo;
	}

	/**
	 * Set thenew message infos as selected
	 *
	 * @param selectedMwiInfo
	 *            the selectedMwiInfo to set
	 */
	public void setSelectedMwiInfo(String selectedMwiInfo) {
		String old = this.selectedMwiInfo;
		this.selectedMwiInfo = selectedMwiInfo;
		this.changeSupport.firePropertyChange(PROPERTY_SELECTED_MWI, old, selectedMwiInfo);
	}

	/**
	 * The name of the property for retrieving the doorline image.
	 */
	public static final String PROPERTY_DOORLINE = "doorline";

	/**
	 * The doorline image.
	 *
	 * @return the doorline image
	 */
	public Icon getDoorline() {
		return doorline;
	}

	/**
	 * Set the image from the doorline.
	 *
	 * @param doorline
	 *            the doorline image to set
	 */
	public void setDoorline(Icon doorline) {
		Icon old = this.doorline;
		this.doorline = doorline;
		this.changeSupport.firePropertyChange(PROPERTY_DOORLINE, old, doorline);
	}

	/**
	 * The name of the property for retrieving doorlineCamUrl.
	 */
	public static final String PROPERTY_DOORLINE_CAM_URL = "doorlineCamUrl";

	/**
	 * The doorline cam URL.
	 *
	 * @return the doorlineCamUrl
	 */
	public String getDoorlineCamUrl() {
		return doorlineCamUrl;
	}

	/**
	 * Set the doorline cam URL.
	 *
	 * @param doorlineCamUrl
	 *            the doorlineCamUrl to set
	 */
	public void setDoorlineCamUrl(String doorlineCamUrl) {
		String old = this.doorlineCamUrl;
		this.doorlineCamUrl = doorlineCamUrl;
		this.changeSupport.firePropertyChange(PROPERTY_DOORLINE_CAM_URL, old, doorlineCamUrl);
	}

	/**
	 * The name of the property for retrieving doorlineDtmfCode.
	 */
	public static final String PROPERTY_DOORLINE_DTMF_CODE = "doorlineDtmfCode";

	/**
	 * @return the doorlineDtmfCode
	 */
	public String getDoorlineDtmfCode() {
		return doorlineDtmfCode;
	}

	/**
	 * @param doorlineDtmfCode
	 *            the doorlineDtmfCode to set
	 */
	public void setDoorlineDtmf(String doorlineDtmfCode) {
		String old = this.doorlineDtmfCode;
		this.doorlineDtmfCode = doorlineDtmfCode;
		this.changeSupport.firePropertyChange(PROPERTY_DOORLINE_DTMF_CODE, old, doorlineDtmfCode);
	}

	/**
	 * The name of the property for retrieving the avatar.
	 */
	public static final String PROPERTY_AVATAR = "avatar";

	/**
	 * The avatar.
	 *
	 * @return the avatar
	 */
	public Icon getAvatar() {
		return avatar;
	}

	/**
	 * Set the image from the avatar hash.
	 *
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(Icon avatar) {
		Icon old = this.avatar;
		this.avatar = avatar;
		this.changeSupport.firePropertyChange(PROPERTY_AVATAR, old, avatar);
	}

	/**
	 * The name of the property for retrieving avatarHash.
	 */
	public static final String PROPERTY_AVATAR_HASH = "avatarHash";

	/**
	 * @return the avatarHash
	 */
	public String getAvatarHash() {
		return avatarHash;
	}

	/**
	 * @param avatarHash
	 *            the avatarHash to set
	 */
	public void setAvatarHash(String avatarHash) {
		String old = this.avatarHash;
		this.avatarHash = avatarHash;
		this.changeSupport.firePropertyChange(PROPERTY_AVATAR_HASH, old, avatarHash);
	}

	/**
	 * The name of the property for retrieving dtmfDigits.
	 */
	public static final String PROPERTY_DTMF_DIGITS = "dtmfDigits";

	/**
	 * @return the dtmfDigits
	 */
	public String getDtmfDigits() {
		return dtmfDigits;
	}

	/**
	 * @param dtmfDigits
	 *            the dtmfDigits to set
	 */
	public void setDtmfDigits(String dtmfDigits) {
		String old = this.dtmfDigits;
		this.dtmfDigits = dtmfDigits;
		this.changeSupport.firePropertyChange(PROPERTY_DTMF_DIGITS, old, dtmfDigits);
	}

	/**
	 * The name of the property for retrieving parkAndOrbit.
	 */
	public static final String PROPERTY_PARK_AND_ORBIT_NUMBER = "parkAndOrbitNumber";

	/**
	 * @return the park and orbit number
	 */
	public String getParkAndOrbitNumber() {
		return parkAndOrbitNumber;
	}

	/**
	 * @param parkAndOrbitNumber
	 *            the park and orbit number to set
	 */
	public void setParkAndOrbitNumber(String parkAndOrbitNumber) {
		String old = this.parkAndOrbitNumber;
		this.parkAndOrbitNumber = parkAndOrbitNumber;
		this.changeSupport.firePropertyChange(PROPERTY_PARK_AND_ORBIT_NUMBER, old, parkAndOrbitNumber);
	}

	/**
	 * The name of the property for number to call.
	 */
	public static final String PROPERTY_DESTINATION_NUMBER = "destinationNumber";

	/**
	 * @return the number to call
	 */
	public String getDestinationNumber() {
		return destinationNumber;
	}

	/**
	 * @param destinationNumber
	 *            the number to call to set
	 */
	public void setDestinationNumber(String destinationNumber) {
		String old = this.destinationNumber;
		this.destinationNumber = destinationNumber;
		this.changeSupport.firePropertyChange(PROPERTY_DESTINATION_NUMBER, old, destinationNumber);
	}

	/**
	 * The name of the property for number to call from.
	 */
	public static final String PROPERTY_ORIGINATING_NUMBER = "originatingNumber";

	/**
	 * @return the number to call from
	 */
	public String getOriginatingNumber() {
		return originatingNumber;
	}

	/**
	 * @param originatingNumber
	 *            the number to call from
	 */
	public void setOriginatingNumber(String originatingNumber) {
		String old = this.originatingNumber;
		this.originatingNumber = originatingNumber;
		this.changeSupport.firePropertyChange(PROPERTY_ORIGINATING_NUMBER, old, originatingNumber);
	}

	/**
	 * The name of the property for call ID of a new call to be started.
	 */
	public static final String PROPERTY_NEW_CALL_ID = "newCallId";

	/**
	 * @return the call ID of a new call to be started
	 */
	public String getNewCallId() {
		return newCallId;
	}

	/**
	 * @param callId
	 *            the call ID of a new call to be started
	 */
	public void setNewCallId(String callId) {
		String old = newCallId;
		this.newCallId = callId;
		this.changeSupport.firePropertyChange(PROPERTY_NEW_CALL_ID, old, callId);
	}

	/**
	 * The name of the property for the Id of the selected call.
	 */
	public static final String PROPERTY_SELECTED_CALL_ID = "selectedCallId";

	/**
	 * @return the id of the selected call
	 */
	public String getSelectedCallId() {
		return selectedCallId;
	}

	/**
	 * @param selectedCallId
	 *            the id of the selected call
	 */
	public void setSelectedCallId(String selectedCallId) {
		String old = this.selectedCallId;
		this.selectedCallId = selectedCallId;
		this.changeSupport.firePropertyChange(PROPERTY_SELECTED_CALL_ID, old, selectedCallId);
	}

	/**
	 * Get the action listener for transferToVoicemailBox
	 *
	 * @return transferToVoicemailBoxActionListener
	 */
	public ActionListener getTransferToVoicemailBoxActionListener() {
		return transferToVoicemailBoxActionListener;
	}

	/**
	 * Get the action listener for transferConsultationCall
	 *
	 * @return transferConsultationCallActionListener
	 */
	public ActionListener getTransferConsultationCallActionListenerActionListener() {
		return transferConsultationCallActionListener;
	}

	/**
	 * Get the action listener for transferToConferenceConsultationCall
	 *
	 * @return transferToConferenceConsultationCallActionListener
	 */
	public ActionListener getTransferToConferenceConsultationCallActionListenerActionListener() {
		return transferToConferenceConsultationCallActionListener;
	}

	/**
	 * Get the action listener for consulting a phone
	 *
	 * @return the getPlaceConsultationCallWithPhoneActionListener
	 */
	public ActionListener getPlaceConsultationCallWithPhoneActionListener() {
		return getPlaceConsultationCallWithPhoneActionListener;
	}

	/**
	 * Get the action listener for calling a phone
	 *
	 * @return the getPlaceCallWithPhoneActionListener
	 */
	public ActionListener getPlaceCallWithPhoneActionListener() {
		return getPlaceCallWithPhoneActionListener;
	}

	/**
	 * Get the action listener for calling a voicemail box.
	 *
	 * @return the dialVoicemailBoxActionListener
	 */
	public ActionListener getDialVoicemailBoxActionListener() {
		return dialVoicemailBoxActionListener;
	}

	/**
	 * Get the action listener for calling a number.
	 *
	 * @return the getPlaceCallWithNumberActionListener
	 */
	public ActionListener getPlaceCallWithNumberActionListener() {
		return getPlaceCallWithNumberActionListener;
	}

	/**
	 * Get the action listener for getting the call state.
	 *
	 * @return the getCallStateActionListener
	 */
	public ActionListener getGetCallStateActionListener() {
		return getCallStateActionListener;
	}

	/**
	 * Get the action listener for grab call from voicemail box.
	 *
	 * @return grabCallFromVoicemailBoxActionListener
	 */
	public ActionListener getGrabCallFromVoicemailBoxActionListener() {
		return grabCallFromVoicemailBoxActionListener;
	}

	/**
	 * Get the action listener for hangup a call.
	 *
	 * @return the hangupCallActionListener
	 */
	public ActionListener getHangupCallActionListener() {
		return hangupCallActionListener;
	}

	/**
	 * Get the action listener for hold a call.
	 *
	 * @return the holdCallActionListener
	 */
	public ActionListener getHoldCallActionListener() {
		return holdCallActionListener;
	}

	/**
	 * Get the action listener for opening the door line.
	 *
	 * @return the openDoorLineActionListener
	 */
	public ActionListener getOpenDoorLineActionListener() {
		return openDoorLineActionListener;
	}

	/**
	 * Get the action listener for getting the image for the hash.
	 *
	 * @return the imageForHashListener
	 */
	public ActionListener getImageForHashActionListener() {
		return imageForHashListener;
	}

	/**
	 * Get the action listener for getting the doorline image.
	 *
	 * @return the imageFromDoorlineActionListener
	 */
	public ActionListener getImageFromDoorlineActionListener() {
		return imageFromDoorlineActionListener;
	}

	/**
	 * Get the action listener for conferencing the selected calls.
	 *
	 * @return the conferenceCallActionListener
	 */
	public ActionListener getConferenceCallActionListener() {
		return conferenceCallActionListener;
	}

	/**
	 * Get the action listener for forward a call.
	 *
	 * @return the forwardCallActionListener
	 */
	public ActionListener getForwardCallActionListener() {
		return forwardCallActionListener;
	}

	/**
	 * Get the action listener for resuming a call.
	 *
	 * @return the resumeCallActionListener
	 */
	public ActionListener getResumeCallActionListener() {
		return resumeCallActionListener;
	}

	/**
	 * Get the action listener for accepting the selected call.
	 *
	 * @return the acceptCallActionListener
	 */
	public ActionListener getAcceptCallActionListener() {
		return acceptCallActionListener;
	}

	/**
	 * Get the action listener for accepting the selected call elsewhere
	 *
	 * @return the acceptCallElsewhereActionListener
	 */
	public ActionListener getAcceptCallElsewhereActionListener() {
		return acceptCallElsewhereActionListener;
	}

	/**
	 * Get the action listener for transfer a call.
	 *
	 * @return the transferCallActionListener
	 */
	public ActionListener getTransferCallActionListener() {
		return transferCallActionListener;
	}

	/**
	 * Get the action listener for switching a phone.
	 *
	 * @return the switchPhoneButtonActionListener
	 */
	public ActionListener getSwitchPhoneActionListener() {
		return switchPhoneButtonActionListener;
	}

	/**
	 * Get the action listener for getting the message waiting indication.
	 *
	 * @return the getMessagWaitingIndicationActionListener
	 */
	public ActionListener getGetMessagWaitingIndicationActionListener() {
		return getMessagWaitingIndicationActionListener;
	}

	/**
	 * Get the action listener for refreshing the calls.
	 *
	 * @return getCallIdsActionListener
	 */
	public ActionListener getGetCallIdsActionListener() {
		return getCallIdsActionListener;
	}

	/**
	 * Get the action listener for monitor the calls.
	 *
	 * @return the monitorCallActionListener
	 */
	public ActionListener getMonitorCallActionListener() {
		return monitorCallActionListener;
	}

	/**
	 * Get the action listener for park and orbit the calls.
	 *
	 * @return the parkAndOrbitActionListener
	 */
	public ActionListener getParkAndOrbitActionListener() {
		return parkAndOrbitActionListener;
	}

	/**
	 * Get the action listener to DTMF the selected call.
	 *
	 * @return the playDtmfActionListener
	 */
	public ActionListener getPlayDtmfActionListener() {
		return playDtmfActionListener;
	}

	/**
	 * Get the listener for selected calls.
	 *
	 * @return the selectedCallsListSelectionListener
	 */
	public ListSelectionListener getSelectedCallsListener() {
		return selectedCallsListSelectionListener;
	}

	/**
	 * The name of the property for mailbox values.
	 */
	public static final String PROPERTY_MAILBOX_VALUES = "mailboxValues";
	/**
	 * The name of the property for mailbox restriction values.
	 */
	public static final String PROPERTY_MAILBOX_RESTRICTION_VALUES = "mailboxRestrictionValues";

	private List<Mailbox> mailboxValues;

	/**
	 * Sets the available mailbox values to use.
	 *
	 * @param mailboxValues
	 *            the mailbox values to use.
	 */
	public void setMailboxValues(List<Mailbox> mailboxValues) {
		List<Mailbox> old = this.mailboxValues;
		this.mailboxValues = mailboxValues;
		if (changeSupport != null) {
			changeSupport.firePropertyChange(PROPERTY_MAILBOX_VALUES, old, mailboxValues);
		}
		// The restriction list is rebuilt before the selection is checked, so listeners of the
		// selected mailbox see both lists already current.
		updateMailboxRestrictionValues();
		updateSelectedMailbox();
	}

	/**
	 * Get the available mailbox values.
	 *
	 * @return The mailbox values.
	 */
	public List<Mailbox> getMailboxValues() {
		return mailboxValues;
	}

	private List<Mailbox> mailboxRestrictionValues;

	/**
	 * Get the available mail restriction values.
	 *
	 * @return The mailbox restriction values.
	 */
	public List<Mailbox> getMailboxRestrictionValues() {
		return mailboxRestrictionValues;
	}

	/**
	 * Updates the available mailbox restriction values.
	 */
	public void updateMailboxRestrictionValues() {
		List<Mailbox> old = mailboxRestrictionValues;
		// A fresh list is built each time, so old and new differ and the event always fires. A
		// null entry always leads the list: two mailboxes give three entries, and an empty or null
		// mailbox list gives one.
		mailboxRestrictionValues = new LinkedList<Mailbox>();
		mailboxRestrictionValues.add(null);
		if (mailboxValues != null) {
			mailboxRestrictionValues.addAll(mailboxValues);
		}
		if (changeSupport != null) {
			changeSupport.firePropertyChange(
					PROPERTY_MAILBOX_RESTRICTION_VALUES,
					old,
					mailboxRestrictionValues);
		}
	}

	/**
	 * Verifies if the selected mailbox is available and select a new mailbox if necessary.
	 */
	private void updateSelectedMailbox() {
		// Keeps the current selection while it is still in the list. Otherwise it falls back to
		// the first mailbox, or to null when the list is empty. A null list leaves the selection
		// untouched.
		if (mailboxValues != null && !mailboxValues.contains(selectedMailbox)) {
			if (mailboxValues.isEmpty()) {
				setSelectedMailbox(null);
			} else {
				setSelectedMailbox(mailboxValues.get(0));
			}
		}
	}

	/**
	 * The name of the property for selected mailbox.
	 */
	public static final String PROPERTY_SELECTED_MAILBOX = "selectedMailbox";

	private Mailbox selectedMailbox;

	/**
	 * Gets the selected mailbox.
	 *
	 * @return The selected mailbox.
	 */
	public Mailbox getSelectedMailbox() {
		return selectedMailbox;
	}

	/**
	 * Sets the selected mailbox.
	 *
	 * @param selectedMailbox
	 *            the selected mailbox to set.
	 */
	public void setSelectedMailbox(Mailbox selectedMailbox) {
		Mailbox old = this.selectedMailbox;
		this.selectedMailbox = selectedMailbox;
		if (changeSupport != null) {
			changeSupport.firePropertyChange(PROPERTY_SELECTED_MAILBOX, old, selectedMailbox);
		}
	}

	/**
	 * Required by UciCallEvents; accept requests have no effect in this client.
	 */
	@Override
	public void acceptCall(AcceptCallRequest event) {
		// do nothing
	}

	@Override
	public void callChangesIdEvent(CallIdChanges callIdChangesEvent) {
		// The call table and the selected call id are renamed; the conference view model keeps the
		// old id.
		String oldUuid = callIdChangesEvent.getOldId();
		String newUuid = callIdChangesEvent.getNewId();
		this.callTableModel.changeCallId(oldUuid, newUuid);
		if (StringUtils.equals(this.selectedCallId, oldUuid)) {
			this.setSelectedCallId(newUuid);
		}
	}
}
