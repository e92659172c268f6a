/*
 * Tests UserStateViewModel against the server of a logged-in StandInSession. It covers user state,
 * avatar, account data, user search and lookups by account id. Each check either clears the input
 * and reads the server's value back, or reads the messages collected in session.infos. Two tests
 * add a second client over the direct transport, logged in as user2, to place a call or to
 * subscribe to user1's state. Values that arrive by event are awaited, while direct answers are
 * asserted at once.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.bravaria.integration.uci.java.v30.messages.events.UciUserStateEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCallRequests;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciProxyFactory;
import de.bravaria.integration.uci.v30.client.transport.direct.DirectUcpTransportFactory;

/**
 * The user state and account jobs through the user state view model against the stand-in, and
 * the view model's rules for other accounts' states, the account id input and the user data
 * tooltip.
 */
public class UserStateViewModelTest {

    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    @Test
    public void doNotDisturbAndChatMessageComeBackFromTheServer() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            UserStateViewModel viewModel = session.demo.getUserStateViewModel();
            viewModel.setDoNotDisturbSetting(true);
            viewModel.getSetDoNotDisturbSettingActionListener().actionPerformed(CLICK);
            viewModel.setChatPresenceMessage("In a meeting");
            viewModel.getSetChatPresenceMessageActionListener().actionPerformed(CLICK);
            // forget the input, then read the state back
            viewModel.setDoNotDisturbSetting(false);
            viewModel.setChatPresenceMessage("");
            viewModel.getGetUserStateActionListener().actionPerformed(CLICK);
            // The state comes back as an event, so both fields are awaited; neither can match
            // until the server's answer has replaced the cleared input.
            session.await(() -> viewModel.getDoNotDisturbSetting() && "In a meeting".equals(viewModel.getChatPresenceMessage()));
        }
    }

    @Test
    public void avatarImageShowsItsHashAndComesBack(@TempDir File folder) throws Exception {
        File png = new File(folder, "avatar.png");
        // A 20 by 10 PNG written into a temporary folder; the avatar icon read back later is
        // expected to be 64 wide instead.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        try (StandInSession session = StandInSession.login()) {
            UserStateViewModel viewModel = session.demo.getUserStateViewModel();
            // The session's selectFile hands back this file in place of a file chooser.
            session.fileToSelect = png;
            viewModel.getSetAvatarImageActionListener().actionPerformed(CLICK);
            // The hash arrives after the upload, so it is awaited, and an empty hash counts as not
            // yet arrived.
            session.await(() -> viewModel.getAvatarHash() != null && !viewModel.getAvatarHash().isEmpty());
            viewModel.setLoginInput("user1");
            viewModel.getGetAvatarHashByLoginActionListener().actionPerformed(CLICK);
            // The lookup by login user1 produces exactly one info, which equals the hash the view
            // model got after the upload.
            assertEquals(List.of(viewModel.getAvatarHash()), session.infos);
            viewModel.getGetAvatarImageActionListener().actionPerformed(CLICK);
            assertEquals(64, viewModel.getAvatar().getIconWidth());
        }
    }

    @Test
    public void userNameAndPasswordChangeFlagOfTheAccount() throws Exception {
        // Logs in as user2, whose password change flag is expected to be set.
        try (StandInSession session = StandInSession.login("user2", "secret2", true)) {
            UserStateViewModel viewModel = session.demo.getUserStateViewModel();
            viewModel.getUserNameActionListener().actionPerformed(CLICK);
            viewModel.getGetPasswordChangeRequiredActionListener().actionPerformed(CLICK);
            assertEquals("User Two", viewModel.getUserName());
            // The flag is shown as the info text true, the only info of this session.
            assertEquals(List.of("true"), session.infos);
        }
    }

    @Test
    public void searchByEmailListsTheUserAndTheTooltipMarksPrimaryNumbers() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            UserStateViewModel viewModel = session.demo.getUserStateViewModel();
            viewModel.setSearchTerm("user2@");
            // Search by e-mail only; the term user2@ matches one user.
            viewModel.setSearchByName(false);
            viewModel.setSearchByEmail(true);
            viewModel.getSearchUserDataActionListener().actionPerformed(CLICK);
            SimpleBeanTableModel<?> table = viewModel.getUserDataTableModel();
            assertEquals(1, table.getRowCount());
            // Column 0 holds the account id, and column 4 holds the count of numbers followed by a
            // marker that the tooltip expands.
            assertEquals(2, table.getValueAt(0, 0));
            assertEquals("2  (ℹ)", table.getValueAt(0, 4));
            String tooltip = viewModel.getUserDataTooltipProvider().getToolTipForCell(null, null, false, false, 0, 4);
            // The tooltip has the name, then one CRLF-separated line per number with int or ext,
            // fax where set and a bracketed id.
            assertEquals("User Two\r\n2 Numbers: \r\n* 102 (int) [21]\r\n* 0301234109 (ext) (fax) [22]", tooltip);
        }
    }

    @Test
    public void callInfoAndEnabledRedirectsOfAnAccount() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            UserStateViewModel viewModel = session.demo.getUserStateViewModel();
            // Account 2 has no active call yet, so the first query gives the no active calls
            // message.
            viewModel.setAccountId("2");
            viewModel.getGetCallInfoByAccountIdActionListener().actionPerformed(CLICK);
            session.standIn.startDirect();
            UciProxy other = UciProxyFactory.createWithTransportFactory(new DirectUcpTransportFactory("user-state-test")).createUciProxy("user2", "secret2");
            other.connect();
            try {
                // user2 calls 101 from phone-102; the second query then reports one call, naming
                // the other party 101, its user and the seconds elapsed.
                other.getRequests(UciCallRequests.class).placeCallWithPhone("phone-102", "101", null);
            }
            finally {
                other.disconnect();
            }
            viewModel.getGetCallInfoByAccountIdActionListener().actionPerformed(CLICK);
            viewModel.setAccountId("1");
            viewModel.getGetRedirectSettingsByAccountIdActionListener().actionPerformed(CLICK);
            // Three infos, one per press, in the order of the presses.
            assertEquals(3, session.infos.size());
            assertEquals("No active calls or no permission to see them.", session.infos.get(0));
            assertTrue(session.infos.get(1).matches("Active calls:\nActive call from 101 \\(User One\\) since \\d+ seconds\\."), session.infos.get(1));
            // a voicemail destination shows the mailbox's name
            assertEquals("Active redirect settings:\nBUSY => VOICEMAIL: User One (mb1)", session.infos.get(2));
        }
    }

    /**
     * The other account is a second client (over the direct transport) with its own user state
     * view model: it subscribes the demo's account by id, the demo's do-not-disturb change reaches
     * that client, and its view model keeps showing only its own state.
     */
    @Test
    public void statesByAccountIdDeliverAnotherAccountsChangeAfterSubscribe() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            session.standIn.startDirect();
            UciProxy other = UciProxyFactory.createWithTransportFactory(new DirectUcpTransportFactory("user-state-test")).createUciProxy("user2", "secret2");
            other.connect();
            try {
                // this view model shows no infos
                UserStateViewModel otherViewModel = new UserStateViewModel(null);
                // Its requests go out over the second client's connection, not over the session's.
                otherViewModel.setUciServiceRequests(other);
                BlockingQueue<UserState> received = new LinkedBlockingQueue<>();
                // A separate subscriber on the second client puts each user state event into a
                // blocking queue, so the test thread can wait for one without Swing.
                other.subscribeEvents(new UciUserStateEvents() {
                    @Override
                    public void userStateChanged(UserState userState) {
                        received.add(userState);
                    }

                    @Override
                    public void accountRemoved(int accountId) {
                    }
                }, UciUserStateEvents.class);
                // blank entries of the input are skipped
                otherViewModel.setAccountIds(" 1, ,");
                otherViewModel.setSubscribeUserStateByAccountId(true);
                // With the subscribe flag set, the get by account id also subscribes this client
                // to account 1, as the id list read back below shows.
                otherViewModel.getGetUserStateByAccountIdActionListener().actionPerformed(CLICK);
                // The input is cleared, so any 1 read back must come from the server's list of
                // subscribed ids.
                otherViewModel.setAccountIds("");
                otherViewModel.getGetSubscribedAccountIdsActionListener().actionPerformed(CLICK);
                assertEquals("1", otherViewModel.getAccountIds());

                UserStateViewModel viewModel = session.demo.getUserStateViewModel();
                viewModel.setDoNotDisturbSetting(true);
                viewModel.getSetDoNotDisturbSettingActionListener().actionPerformed(CLICK);
                // Waits up to ten seconds for the event caused by user1's do-not-disturb change.
                UserState event = received.poll(10, TimeUnit.SECONDS);
                assertNotNull(event, "the other account's change was not delivered");
                assertEquals(1, event.getAccountId());
                assertTrue(event.isDoNotDisturbSetting());
                // An always-true condition only flushes the Swing queue once, so any event work
                // queued there runs before the next check.
                session.await(() -> true);
                // user2's own view model still shows do-not-disturb off, even though user1's state
                // reached this client.
                assertFalse(otherViewModel.getDoNotDisturbSetting());

                otherViewModel.setAccountIds("1");
                otherViewModel.getUnsubscribeUserStateByAccountIdActionListener().actionPerformed(CLICK);
                otherViewModel.getGetSubscribedAccountIdsActionListener().actionPerformed(CLICK);
                // After unsubscribing account 1, the subscribed list read back is empty.
                assertEquals("", otherViewModel.getAccountIds());
            }
            finally {
                other.disconnect();
            }
        }
    }
}
