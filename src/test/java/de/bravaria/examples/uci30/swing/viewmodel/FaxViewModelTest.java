/*
 * Sends faxes through the fax view model against a StandInSession and checks the order of fax
 * states, the transfer progress, the called number, the fax ids and the file transfer status it
 * reports. writePdf builds a document with a chosen page count, send fills the view model's fields
 * and fires its send action, and record captures every new value of one property in order.
 * FaxListViewModelTest reuses writePdf and send.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravaria.integration.uci.java.v30.values.FaxState;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The send-a-fax job through the fax view model against the stand-in, and the view model's rules
 * for the fax states, progress, fax ids and abort.
 */
public class FaxViewModelTest {

    @TempDir
    File dir;

    /**
     * Writes a minimal valid PDF with the given number of pages.
     */
    static File writePdf(File dir, int pages) throws Exception {
        // Object 1 is the catalog, object 2 the page tree and objects 3 onward the pages, so page
        // i is referenced as 3 + i; for two pages the kids read "3 0 R 4 0 R " and there are four
        // objects.
        List<String> objects = new ArrayList<String>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>");
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        // The cross-reference table has one entry more than there are objects, for the free entry
        // of object 0 that it starts with.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // Each entry holds the byte offset where its object starts, taken from pdf.size()
            // before the object is written; the ten-digit padding makes every entry exactly twenty
            // bytes including the trailing space and newline.
            xref.append(String.format("%010d 00000 n \n", pdf.size()));
            pdf.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(StandardCharsets.US_ASCII));
        }
        // startxref has to point at the xref keyword, which is written right after the last
        // object.
        int xrefOffset = pdf.size();
        pdf.write((xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefOffset + "\n%%EOF\n")
                .getBytes(StandardCharsets.US_ASCII));
        // The name depends only on the page count, so two calls with the same count in one
        // directory write to the same file.
        File file = new File(dir, pages + "-pages.pdf");
        Files.write(file.toPath(), pdf.toByteArray());
        return file;
    }

    /**
     * All three fields are set before the send action fires, which reads them from the view model.
     */
    static void send(FaxViewModel fax, String faxNumber, String faxId, File pdf) {
        fax.setFaxNumber(faxNumber);
        fax.setNewFaxId(faxId);
        fax.setPdfFileName(pdf.getPath());
        fax.getSendFaxActionListener().actionPerformed(new ActionEvent(fax, ActionEvent.ACTION_PERFORMED, "sendFax"));
    }

    /**
     * Keeps the new values of the one named property in the order they arrive, nulls included.
     */
    private static List<Object> record(FaxViewModel fax, String property) {
        List<Object> values = new CopyOnWriteArrayList<Object>();
        fax.addPropertyChangeListener(e -> {
            if (property.equals(e.getPropertyName())) {
                values.add(e.getNewValue());
            }
        });
        return values;
    }

    @Test
    public void sentPdfShowsSentWithItsPageCount() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FaxViewModel fax = session.demo.getFaxViewModel();
            // Recording starts before the send, so the first state change is not missed.
            List<Object> states = record(fax, FaxViewModel.PROPERTY_FAX_STATE);
            List<Object> progress = record(fax, FaxViewModel.PROPERTY_FAX_TRANSFER_PROGRESS);

            send(fax, "0301234109", "f1", writePdf(dir, 2));
            session.await(() -> fax.getFaxState() == FaxState.SENT);

            // Progress is reported per page: with two pages, page 1 gives 50 and page 2 gives 100,
            // and the status reads "2 / 2".
            assertEquals(Arrays.asList(FaxState.WAITING, FaxState.PROCEEDING, FaxState.SENDING, FaxState.SENT), states);
            assertEquals(Arrays.asList(50, 100), progress);
            assertEquals("2 / 2", fax.getFaxTransferStatus());
            assertEquals("0301234109", fax.getCalledNumber());
            assertTrue(fax.getFileTransferStatus().endsWith("transfer finished"));
            assertFalse(fax.getFaxIds().contains("f1"));
        }
    }

    @Test
    public void faxNotSentClearsItsDisplay() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FaxViewModel fax = session.demo.getFaxViewModel();
            List<Object> states = record(fax, FaxViewModel.PROPERTY_FAX_STATE);

            // 102 is a phone of User Two, not a fax
            send(fax, "102", "f2", writePdf(dir, 1));
            // Waits for NOFAX rather than for a final value, because the state is reset to null
            // right after it, as the recorded list shows.
            session.await(() -> states.contains(FaxState.NOFAX));

            assertEquals(Arrays.asList(FaxState.WAITING, FaxState.NOFAX, null), states);
            assertEquals("", fax.getCalledNumber());
            assertEquals("", fax.getSelectedFaxId());
            assertTrue(fax.getFaxIds().isEmpty());
        }
    }

    @Test
    public void getFaxIdsAddsTheFaxesBeingSent() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FaxViewModel fax = session.demo.getFaxViewModel();
            // The fax ids are asked for while this five-page fax is still in the SENDING state.
            send(fax, "0301234109", "f3", writePdf(dir, 5));
            session.await(() -> fax.getFaxState() == FaxState.SENDING);

            List<List<String>> listed = new ArrayList<List<String>>();
            // Clearing, fetching and copying run in one Swing task, so nothing else on the Swing
            // thread can change the list between these steps.
            SwingUtilities.invokeAndWait(() -> {
                fax.setFaxIds(new ArrayList<String>());
                fax.getGetFaxIdsActionListener().actionPerformed(new ActionEvent(fax, ActionEvent.ACTION_PERFORMED, "getFaxIds"));
                listed.add(new ArrayList<String>(fax.getFaxIds()));
            });
            assertEquals(Arrays.asList("f3"), listed.get(0));
        }
    }

    @Test
    public void abortStopsTheUploadBeforeTheFaxIsSent() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FaxViewModel fax = session.demo.getFaxViewModel();
            // The abort is triggered from inside the listener as soon as the status reports the
            // upload in progress, so it lands during the transfer.
            fax.addPropertyChangeListener(e -> {
                if (FaxViewModel.PROPERTY_FILE_TRANSFER_STATUS.equals(e.getPropertyName()) && ((String) e.getNewValue()).endsWith("in progress")) {
                    fax.getAbortFiletransferActionListener().actionPerformed(new ActionEvent(fax, ActionEvent.ACTION_PERFORMED, "abort"));
                }
            });
            send(fax, "0301234109", "f4", writePdf(dir, 1));
            session.await(fax::isFileTransferAbortRequested);
            // The fixed pause leaves time for any state the aborted fax might still report, so the
            // checks below would see it.
            Thread.sleep(1500);
            session.await(() -> true);

            assertNull(fax.getFaxState());
            assertFalse(fax.getFileTransferStatus().endsWith("transfer finished"));
        }
    }
}
