/*
 * Tests PhoneViewModel two ways. The session tests press its action listeners in the order the
 * Phones tab would, against the server of a logged-in StandInSession. The last test builds the
 * view model with null and exercises only its phone list handling. Values are written by select,
 * transfer and set; then the selections are reset and the values are read back, so the asserts see
 * what the server stored. The soft phone checks read the messages collected in session.infos.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The phones job (Phones tab) through the phone view model against the stand-in, and the rules of
 * its phone list.
 */
public class PhoneViewModelTest {

    /**
     * Delivers a press with the listener itself as source and no command string.
     */
    private static void press(ActionListener listener) {
        listener.actionPerformed(new ActionEvent(listener, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    public void primaryPhoneDisplayNumberAndCallWaitingAreSetAndReadBack() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            PhoneViewModel phones = session.demo.getPhoneViewModel();
            press(phones.getGetPhoneIdsActionListener());
            // Index 0 holds the placeholder, so index 2 is the second id the server listed; it is
            // expected to come back as phone-111.
            phones.setSelectedPhoneId(phones.getPhoneIds().get(2));
            // Each value goes select, transfer, then set, and the display number below follows the
            // same order.
            press(phones.getTransferSelectedPhoneIdActionListener());
            press(phones.getSetPrimaryPhoneIdPhoneIdActionListener());
            press(phones.getGetGetAvailableDisplayNumbersActionListener());
            phones.setSelectedDisplayNumber(phones.getDisplayNumbers().get(2));
            press(phones.getTransferSelectedDisplayNumberActionListener());
            press(phones.getSetDisplayNumberIdActionListener());
            // Call waiting is switched off so the read-back can be told apart from the true that
            // is set just before the get press below.
            phones.setCallWaitingIndication(false);
            press(phones.getSetCallWaitingIndicationActionListener());

            // the placeholders are chosen again, so only the server's values can come back
            phones.setSelectedPhoneId(phones.getPhoneIds().get(0));
            press(phones.getTransferSelectedPhoneIdActionListener());
            phones.setSelectedDisplayNumber(phones.getDisplayNumbers().get(0));
            press(phones.getTransferSelectedDisplayNumberActionListener());
            phones.setCallWaitingIndication(true);
            press(phones.getGetPrimaryPhoneIdActionListener());
            press(phones.getGetDisplayNumberIdActionListener());
            press(phones.getGetCallWaitingIndicationActionListener());

            // Each expected value matches what was set from index 2 or as false above, not the
            // placeholder or true chosen afterwards.
            assertEquals("phone-111", phones.getPrimaryPhoneId());
            assertEquals("+49 30 1234-200", phones.getDisplayNumber().toString());
            assertFalse(phones.isCallWaitingIndication());
        }
    }

    @Test
    public void registeredSoftPhoneIsInUse() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            PhoneViewModel phones = session.demo.getPhoneViewModel();
            // WinSoftPhone is registered before the two in-use queries, so one query can report
            // its client in use and the other not.
            press(phones.getRegisterWinSoftPhoneActionListener());
            press(phones.getIsWinSoftPhoneInUse());
            press(phones.getIsWacSoftPhoneInUse());
            // The answers reach infos asynchronously; this waits up to ten seconds, flushing the
            // Swing queue each round, until a message starting with Another SoftClient appears.
            session.await(() -> session.infos.stream().anyMatch(info -> info.startsWith("Another SoftClient")));

            assertTrue(session.infos.stream().anyMatch(info -> info.startsWith("SipAccount: user1-163c00a2,")), session.infos.toString());
            assertTrue(session.infos.contains("[127.0.0.1, 127.0.0.2]"));
            // The double space in the message is part of the expected text and is matched exactly.
            assertTrue(session.infos.contains("SoftPhone WinClient is  in use"));
            assertTrue(session.infos.contains("SoftPhone MacClient is not in use"));
        }
    }

    @Test
    public void newPhoneListSelectsThePlaceholderSoThePrimaryPhoneIsUsed() {
        // Built with null and no session, so only the phone list logic runs.
        PhoneViewModel phones = new PhoneViewModel(null);
        phones.updatePhoneIds(Arrays.asList("phone-101"));
        // The list is the placeholder plus one id, so index 1 selects phone-101 before the list
        // changes.
        phones.setSelectedPhoneId(phones.getPhoneIds().get(1));

        phones.phonesChangedEvent(Arrays.asList("phone-101", "phone-111"));

        // Placeholder plus two ids gives three entries, and the empty phone to use shows the
        // selection went back to the placeholder instead of staying on phone-101.
        assertEquals(3, phones.getPhoneIds().size());
        assertEquals("", phones.getPhoneToUse());
    }
}
