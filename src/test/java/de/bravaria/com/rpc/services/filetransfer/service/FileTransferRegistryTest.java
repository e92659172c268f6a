/*
 * Checks that an upload which makes no progress times out on its own while a second, separate
 * RpcFileUploadImpl is emptied by cancelling its only transfer. Both are built with the same
 * constructor value. After a 500 ms sleep the stalled upload must report TIMEOUT, and its listener
 * must have received a failure event.
 */
package de.bravaria.com.rpc.services.filetransfer.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.bravaria.com.rpc.services.filetransfer.FileInfo;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;
import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;
import de.bravaria.com.rpc.services.filetransfer.FileTransferFailedEvent;
import de.bravaria.com.rpc.services.filetransfer.common.FileBlock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

public class FileTransferRegistryTest {

    @Test
    void uploadWithoutProgressTimesOutWhileAnotherRegistryEmpties() throws Exception {
        RpcFileUploadImpl other = new RpcFileUploadImpl(100);
        RpcFileUploadImpl upload = new RpcFileUploadImpl(100);
        List<FileTransferFailedEvent> failures = new CopyOnWriteArrayList<>();
        upload.addEventListener(new FileTransferEventListener() {
            public void fileTransferInitialized(FileTransfer fileTransfer) {
            }

            public void fileTransferProgress(FileTransfer fileTransfer) {
            }

            public void fileTransferFailed(FileTransferFailedEvent event) {
                failures.add(event);
            }

            public void fileTransferCompleted(FileTransfer fileTransfer) {
            }
        });
        String otherId = other.initializeUpload(new FileInfo("", "other.bin", null, 10), null).getFileTransferId();
        String id = upload.initializeUpload(new FileInfo("", "stalled.bin", null, 10), null).getFileTransferId();

        // Cancelling leaves the other instance with no transfers; the stalled upload in upload
        // must still time out.
        other.cancelUpload(otherId);
        Thread.sleep(500);

        // Sending a one-byte block with a 16-byte digest to the timed-out transfer gets TIMEOUT
        // back in the result.
        assertEquals(FileTransfer.State.TIMEOUT, upload.continueUpload(id, new FileBlock(new byte[1], new byte[16])).getFileTransferState());
        // The listener on upload received a failure event with code 6 for this timeout.
        assertEquals(6, failures.get(0).getCode());
    }
}
