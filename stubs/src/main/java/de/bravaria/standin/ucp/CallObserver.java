package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.types.Call;

/**
 * STAND-IN for the UCP server: hears what happens to the calls of {@link CallsStandIn}, so that
 * other areas (call list, voicemail, monitor, conference, ...) can make their entries from it.
 * Register with {@link CallsStandIn#addCallObserver(CallObserver)}. The call given is a copy.
 */
interface CallObserver {

	/**
	 * A call was placed or changed (state, conference room, phone, ...).
	 */
	default void callChanged(StandInAccount owner, Call call) {
	}

	/**
	 * The call ended; its state is HANGUP and its duration set. A call that was monitored has
	 * recorded set (and its recordOwner).
	 */
	default void callEnded(StandInAccount owner, Call call) {
	}

	/**
	 * The call got a new id (oldId before).
	 */
	default void callIdChanged(StandInAccount owner, String oldId, Call call) {
	}

	/**
	 * The caller of the call was transferred to the mailbox (id of the world section
	 * "mailboxes") and speaks to it now.
	 */
	default void callToMailbox(StandInAccount owner, Call call, String mailboxId) {
	}
}
