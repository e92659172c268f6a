/*
 * Tests run FunctionKeyViewModel on a session whose world file gives user1 the busy-lamp field key
 * in row 0 and the quick dial key in row 1. A second account, connected through its own proxy,
 * places calls and sets an avatar that the watched key must reflect. Presses on the session's view
 * model go through swing, so they run on the event thread and finish before the test reads
 * results. The last two tests call the view model and FunctionKeyTableModel directly, without
 * requests.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.messages.requests.UciCallRequests;
import de.bravaria.integration.uci.java.v30.messages.requests.UciUserStateRequests;
import de.bravaria.integration.uci.java.v30.types.FunctionKey;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.values.FunctionKeyState;
import de.bravaria.integration.uci.java.v30.values.FunctionKeyType;
import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciProxyFactory;
import de.bravaria.integration.uci.v30.client.transport.direct.DirectUcpTransportFactory;

/**
 * The function key job (FunctionKey tab) through the function key view model against the
 * stand-in, with the keys of the world file (User One: busy-lamp field of User Two, quick dial of
 * the Hotline 500; User Two: busy-lamp field of User One); then the rules of the view model and
 * its table model.
 */
public class FunctionKeyViewModelTest {

    /**
     * Each press builds a fresh ACTION_PERFORMED event with the listener as source and a null
     * command.
     */
    private static void press(ActionListener listener) {
        listener.actionPerformed(new ActionEvent(listener, ActionEvent.ACTION_PERFORMED, null));
    }

    /**
     * invokeAndWait blocks until the runnable has finished on the event thread. It must not be
     * called from that thread itself.
     */
    private static void swing(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * The other account's own proxy; the caller disconnects it.
     */
    private static UciProxy other(StandInSession session, String loginId, String password) throws Exception {
        // The direct transport is created only after startDirect has been called on the session's
        // server. The returned proxy is already connected.
        session.standIn.startDirect();
        UciProxy other = UciProxyFactory.createWithTransportFactory(new DirectUcpTransportFactory("function-key-test")).createUciProxy(loginId, password);
        other.connect();
        return other;
    }

    /**
     * The test reads the table right after this returns without awaiting, so the load must have
     * filled the keys by the time the press ends.
     */
    private static FunctionKeyViewModel keysShown(StandInSession session) throws Exception {
        FunctionKeyViewModel keys = session.demo.getFunctionKeyViewModel();
        swing(() -> press(keys.getGetFunctionKeysActionListener()));
        return keys;
    }

    @Test
    public void pressingTheQuickDialKeyPlacesTheCall() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FunctionKeyViewModel keys = keysShown(session);
            // Column 1 holds the key's label; row 1 is the quick dial key of the Hotline 500.
            assertEquals("Hotline", keys.getFunctionKeyTableModel().getValueAt(1, 1));
            swing(() -> {
                // Selection and press share one runnable, so the press sees row 1 as selected.
                keys.setSelectedRow(1);
                press(keys.getPressFunctionKeyActionListener());
            });
            CallTableModel calls = (CallTableModel) session.demo.getCallViewModel().getCallTableModel();
            // The call row arrives through the call view model's event, hence the await; it is
            // placed from user1's number 101 to 500.
            session.await(() -> calls.getRowCount() == 1);
            assertEquals("500", calls.getCall(0).getCalledNumber());
            assertEquals("101", calls.getCall(0).getCallerNumber());
        }
    }

    @Test
    public void callOfTheWatchedAccountLightsItsBusyLampField() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FunctionKeyViewModel keys = keysShown(session);
            // Column 3 holds the key state. It must be IDLE before user2's call so that the later
            // BUSY comes from that call.
            assertEquals(FunctionKeyState.IDLE, keys.getFunctionKeyTableModel().getValueAt(0, 3));
            UciProxy other = other(session, "user2", "secret2");
            // user2 calls from its own phone, and user1's busy-lamp field for User Two should turn
            // BUSY once the state event arrives.
            other.getRequests(UciCallRequests.class).placeCallWithPhone("phone-102", "0301234567", null);
            other.disconnect();
            session.await(() -> keys.getFunctionKeyTableModel().getValueAt(0, 3) == FunctionKeyState.BUSY);
        }
    }

    @Test
    public void callContactRedirectAndImageInformationOfTheWatchedAccount() throws Exception {
        // Logged in as user2, row 0 is the busy-lamp field of User One, the account the other
        // proxy drives.
        try (StandInSession session = StandInSession.login("user2", "secret2", true)) {
            FunctionKeyViewModel keys = keysShown(session);
            UciProxy other = other(session, "user1", "secret1");
            // User One calling 102 gives the watched account an active call for the call
            // information press.
            other.getRequests(UciCallRequests.class).placeCallWithPhone("phone-101", "102", null);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 20 by 10 RGB image is encoded as PNG in memory and set as User One's avatar.
            ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
            Image avatar = new Image();
            avatar.setMimeType("image/png");
            avatar.setData(png.toByteArray());
            other.getRequests(UciUserStateRequests.class).setAvatarImage(avatar);
            other.disconnect();
            // The four presses run in order on the event thread with row 0 selected.
            swing(() -> {
                keys.setSelectedRow(0);
                press(keys.getGetCallInfoForKeysActionListener());
                press(keys.getGetContactInfoForKeysActionListener());
                press(keys.getGetRedirectSettingsForKeysActionListener());
                press(keys.getGetImageForKeysActionListener());
            });
            // The image press fills getImage, which the test expects 58 wide for the 20-pixel
            // upload. The other three presses leave their text in session.infos in press order:
            // call at 0, contact at 1 (only the first 32 characters compared) and redirect at 2.
            assertEquals(58, keys.getImage().getIconWidth());
            assertEquals("User Two (102) ACTIVE 0 sec\n", session.infos.get(0));
            assertEquals("FirstName: User\nFamilyName: One\n", session.infos.get(1).substring(0, 32));
            assertEquals("Busy: \n+49 30 1234-101 -> User One\n", session.infos.get(2));
        }
    }

    @Test
    public void searchByTermFindsTheAccountUntilTheSearchIsTerminated() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FunctionKeyViewModel keys = session.demo.getFunctionKeyViewModel();
            swing(() -> {
                keys.setSearchTerm("two");
                press(keys.getSearchFunctionKeysListener());
                // the search id list tells its selection as the panel's list does
                keys.getSearchResultListSelectionListener().valueChanged(null);
            });
            // Each search shows as "term [search id]", so the term "two" with id search-1 reads
            // "two [search-1]".
            assertEquals(List.of("two [search-1]"), keys.getSearchResultList());
            assertEquals(0, keys.getSelectedSearchResultRow());
            assertEquals(1, keys.getSearchResultTableModel().getRowCount());
            assertEquals("User Two", keys.getSearchResultTableModel().getValueAt(0, 1));

            // Terminating clears the id list and the selection to -1, but not necessarily before
            // the press returns, hence the await.
            swing(() -> press(keys.getTerminateSearchRequestListener()));
            session.await(() -> keys.getSearchResultList().isEmpty() && keys.getSelectedSearchResultRow() == -1);
        }
    }

    /**
     * Only id, type and state are set; the table tests find rows by id.
     */
    private static FunctionKey key(String id, FunctionKeyType type, FunctionKeyState state) {
        FunctionKey key = new FunctionKey();
        key.setId(id);
        key.setType(type);
        key.setState(state);
        return key;
    }

    @Test
    public void keysOfOtherTypesShowNoInformationWithoutAsking() {
        List<String> infos = new ArrayList<String>();
        // The view tasks record only the title of each displayed info. No requests are set, so a
        // press that asked the server would fail.
        FunctionKeyViewModel keys = new FunctionKeyViewModel(() -> "", new GeneralViewTasks() {
            @Override
            public File selectFile(FileFilter fileFilter) {
                return null;
            }

            @Override
            public void displayInfo(String title, String message) {
                infos.add(title);
            }
        });
        // A DO_NOT_DISTURB key is neither a busy-lamp field nor a quick dial key.
        keys.getFunctionKeyTableModel().setFunctionKeys(List.of(key("dnd", FunctionKeyType.DO_NOT_DISTURB, FunctionKeyState.IDLE)));
        keys.setSelectedRow(0);
        // no requests are set: a request would fail
        press(keys.getGetCallInfoForKeysActionListener());
        press(keys.getGetImageForKeysActionListener());
        // Each press ends in a "not available" message without any request.
        assertEquals(List.of("Call Information not available", "Image not available"), infos);
    }

    @Test
    public void stateEventChangesOnlyTheRowOfItsKeyWhenTheStateDiffers() {
        // The table model is used alone, with key a in row 0 and key b in row 1.
        FunctionKeyTableModel table = new FunctionKeyTableModel();
        table.setFunctionKeys(List.of(key("a", FunctionKeyType.QUICK_DIAL, FunctionKeyState.IDLE), key("b", FunctionKeyType.BUSY_LAMP_FIELD, FunctionKeyState.IDLE)));
        List<Integer> changedRows = new ArrayList<Integer>();
        // Only the first row of each change event is recorded.
        table.addTableModelListener(event -> changedRows.add(event.getFirstRow()));
        // The same IDLE state for b must fire no event. The RINGING state that follows fires one
        // event for row 1, found by id b, and row 0 stays IDLE.
        table.setFunctionKeyState(key("b", FunctionKeyType.BUSY_LAMP_FIELD, FunctionKeyState.IDLE));
        table.setFunctionKeyState(key("b", FunctionKeyType.BUSY_LAMP_FIELD, FunctionKeyState.RINGING));
        assertEquals(List.of(1), changedRows);
        assertEquals(FunctionKeyState.RINGING, table.getValueAt(1, 3));
        assertEquals(FunctionKeyState.IDLE, table.getValueAt(0, 3));
    }
}
