/*
 * Exercises the fax list view model against a StandInSession and checks what listing, fetching the
 * fax file, delete, move and the group filter leave in the table. Every action goes through click
 * on the Swing thread, and since invokeAndWait returns only after the listener has run, results
 * are asserted straight after; changes that arrive as server events are polled with await instead.
 * Rows are chosen by adding indexes to getSelectedRows, and cells are read through the
 * CALLED_NUMBER and FOLDER column indexes.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jgoodies.binding.beans.BeanAdapter;

import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryFolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.TableModel;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The fax list job through the fax list view model against the stand-in (the world gives user1 a
 * NEW fax and an OLD group fax of "sales"), and the view model's rules for selection, list events
 * and the group filter.
 */
public class FaxListViewModelTest {

    /**
     * Column of the fax list table that holds the number the fax went to.
     */
    private static final int CALLED_NUMBER = 3;

    /**
     * Column that holds the entry's FaxListEntryFolder.
     */
    private static final int FOLDER = 4;

    /**
     * JUnit gives each test a fresh temporary directory, where the PDFs to send are written.
     */
    @TempDir
    File dir;

    /**
     * On the Swing thread, as the panel's button does.
     */
    private static void click(ActionListener action) throws Exception {
        // invokeAndWait blocks until the listener returns, so whatever it set synchronously can be
        // asserted right after; it cannot be called from the Swing thread itself.
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, "click")));
    }

    @Test
    public void sentFaxAppearsInTheSentFolder() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FaxListViewModel faxList = session.demo.getFaxListViewModel();
            TableModel table = faxList.getFaxListTableModel();
            // With the folder restricted to SENT the first listing is empty, because nothing has
            // been sent in this session yet.
            faxList.setFolderRestriction(FaxListEntryFolder.SENT);
            click(faxList.getGetFaxListActionListener());
            assertEquals(0, table.getRowCount());

            // Sends a two-page PDF through the fax view model, using the helpers of
            // FaxViewModelTest.
            FaxViewModelTest.send(session.demo.getFaxViewModel(), "0891234567", "f1", FaxViewModelTest.writePdf(dir, 2));
            // The sent fax reaches the table through an event before any new listing; the listing
            // that follows must still show one row, not a duplicate.
            session.await(() -> table.getRowCount() == 1);
            click(faxList.getGetFaxListActionListener());

            assertEquals(1, table.getRowCount());
            assertEquals("0891234567", table.getValueAt(0, CALLED_NUMBER));
            assertEquals(FaxListEntryFolder.SENT, table.getValueAt(0, FOLDER));
        }
    }

    @Test
    public void faxFileByUrlAndAsFile() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FaxListViewModel faxList = session.demo.getFaxListViewModel();
            List<Object> browseAllowed = new CopyOnWriteArrayList<Object>();
            // With observeChanges set to true the adapter listens to the view model's property
            // changes, so every new value of browseUrlIsAllowed is recorded in order.
            new BeanAdapter<FaxListViewModel>(faxList, true).getValueModel("browseUrlIsAllowed")
                    .addValueChangeListener(e -> browseAllowed.add(e.getNewValue()));
            click(faxList.getGetFaxListActionListener());
            // Selects the first entry, whose file is compared with the stub PDF below.
            faxList.getSelectedRows().add(0);

            click(faxList.getGetFaxFileUrlActionListener());
            click(faxList.getGetFaxFileActionListener());

            // The stub file is read relative to the working directory, from the project's stubs
            // folder.
            byte[] document = Files.readAllBytes(new File("stubs/fax/received-1.pdf").toPath());
            // browseUrlIsAllowed changed exactly once, to true.
            assertEquals(Arrays.asList(true), browseAllowed);
            try (InputStream in = new URL(faxList.getFaxFileUrl()).openStream()) {
                assertArrayEquals(document, in.readAllBytes());
            }
            assertArrayEquals(document, Files.readAllBytes(new File(faxList.getFaxFile()).toPath()));
        }
    }

    @Test
    public void singleEntryActionsNeedExactlyOneSelectedRow() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FaxListViewModel faxList = session.demo.getFaxListViewModel();
            TableModel table = faxList.getFaxListTableModel();
            click(faxList.getGetFaxListActionListener());
            // Two rows are selected: the single-entry delete leaves both rows, while the
            // multi-entry delete removes both.
            faxList.getSelectedRows().addAll(Arrays.asList(0, 1));

            click(faxList.getDeleteFaxListEntryActionListener());
            assertEquals(2, table.getRowCount());
            click(faxList.getDeleteFaxListEntriesActionListener());
            assertEquals(0, table.getRowCount());

            // Listing again shows the deletion reached the server, not only the table.
            click(faxList.getGetFaxListActionListener());
            assertEquals(0, table.getRowCount());
        }
    }

    @Test
    public void movedEntryChangesItsFolderUnlessItLeavesTheListedFolder() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FaxListViewModel faxList = session.demo.getFaxListViewModel();
            TableModel table = faxList.getFaxListTableModel();
            click(faxList.getGetFaxListActionListener());
            faxList.getSelectedRows().add(0);
            // In an unrestricted listing a moved entry keeps its row and only its folder cell
            // changes.
            faxList.setDestinationFolder(FaxListEntryFolder.OLD);

            click(faxList.getMoveFaxListEntryActionListener());
            session.await(() -> table.getValueAt(0, FOLDER) == FaxListEntryFolder.OLD);
            assertEquals(2, table.getRowCount());

            // Worked case: after the first move both entries are OLD, so the OLD listing shows two
            // rows; moving one to NEW takes it out of the listed folder and leaves one row.
            faxList.setFolderRestriction(FaxListEntryFolder.OLD);
            click(faxList.getGetFaxListActionListener());
            faxList.setDestinationFolder(FaxListEntryFolder.NEW);
            click(faxList.getMoveFaxListEntryActionListener());
            assertEquals(1, table.getRowCount());
        }
    }

    @Test
    public void groupChoiceListsTheFaxesOfThatGroup() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FaxListViewModel faxList = session.demo.getFaxListViewModel();
            TableModel table = faxList.getFaxListTableModel();
            click(session.demo.getGroupViewModel().getGetGroupSettingsActionListener());
            session.await(() -> faxList.getGroupRestrictionValues().size() > 2);
            // The choice list holds values other than GroupSetting objects, so the filter checks
            // the type before comparing the id.
            Object sales = faxList.getGroupRestrictionValues().stream()
                    .filter(value -> value instanceof GroupSetting && ((GroupSetting) value).getId().equals("sales")).findFirst().get();

            // Restricting to the sales group lists only that group's fax, identified below by its
            // called number.
            faxList.setGroupRestriction(sales);
            click(faxList.getGetFaxListActionListener());

            assertEquals(1, table.getRowCount());
            assertEquals("+49 30 1234-200", table.getValueAt(0, CALLED_NUMBER));
        }
    }
}
