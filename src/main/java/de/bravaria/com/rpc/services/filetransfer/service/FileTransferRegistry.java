package de.bravaria.com.rpc.services.filetransfer.service;

import de.bravaria.com.rpc.services.filetransfer.FileTransfer;
import de.bravaria.com.rpc.services.filetransfer.common.FileTransferBase;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A registry for file transfers.
 * 
 * File transfers are registered with this registry and removed once completed.
 * Timer tasks clean up transfers that make no progress.
 */
public class FileTransferRegistry<FileTransferType extends FileTransferBase> {
    // Timeout timer.
    private Timer timeoutTimer;
    // Object to synchronize timer start and stop.
    private final Object syncTimeoutTimer = new Object();

    /**
     * Creates this registry's timer once. The daemon thread does not keep the JVM alive. The hourly
     * task (3600000 ms) purges cancelled timeout tasks from the timer queue.
     */
    private void createTimeoutTimer() {
        synchronized (syncTimeoutTimer) {
            if (timeoutTimer == null) {
                timeoutTimer = new Timer("XML-RPC File transfer timeout", true);
                // Cleanup queued timer tasks every hour.
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Only purges; the timer is never destroyed from here.
                        synchronized (syncTimeoutTimer) {
                            if (timeoutTimer != null) {
                                timeoutTimer.purge();
                            }
                        }
                    }
                }, 3600000, 3600000);
            }
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is reset to null and the next
     * registration builds a fresh timer. Cancelling also drops every pending timeout task.
     */
    private void destroyTimeoutTimer() {
        synchronized (syncTimeoutTimer) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
                timeoutTimer = null;
            }
        }
    }

    /**
     * The timer lives while this instance's map holds transfers.
     */
    private void createOrDestroyTimeoutTimer() {
        synchronized (syncTimeoutTimer) {
            if (registeredFileTransfers.isEmpty()) {
                destroyTimeoutTimer();
            }
            else {
                createTimeoutTimer();
            }
        }

    }

    /**
     * ConcurrentHashMap rejects null keys, so every transfer must have a non-null id. Registering
     * the same id again replaces the earlier entry.
     */
    private final Map<String, FileTransferType> registeredFileTransfers = new ConcurrentHashMap<String, FileTransferType>();

    /**
     * Register the file transfer with the given timeout.
     * 
     * @param fileTransfer
     *            - The file transfer to register
     * @param timeout
     *            - The timeout in milliseconds after the file transfer will be removed
     *            because of missing transmitted data
     */
    public void registerFileTransfer(FileTransferType fileTransfer, long timeout) {
        registeredFileTransfers.put(fileTransfer.getId(), fileTransfer);
        // The put must come first so the map is non-empty and the timer exists. Otherwise
        // createNewTimoutTask finds no timer and schedules nothing.
        createOrDestroyTimeoutTimer();
        createNewTimoutTask(fileTransfer, timeout);
    }

    /**
     * Unregister the file transfer.
     * 
     * @param fileTransfer
     *            The file transfer to unregister.
     */
    public void unregisterFileTransfer(FileTransferType fileTransfer) {
        registeredFileTransfers.remove(fileTransfer.getId());
        // Once the last transfer is removed, the timer is cancelled along with any pending timeout
        // tasks.
        createOrDestroyTimeoutTimer();
    }

    /**
     * Get the file transfer with the given transfer id.
     * 
     * @param fileTransferId
     *            The file transfer id to get.
     * 
     * @return The file transfer with the given id or <code>null</code> if not found.
     */
    public FileTransferType getFileTransfer(String fileTransferId) {
        return registeredFileTransfers.get(fileTransferId);
    }


    /**
     * The check runs first after timeout ms and then every timeout ms. Timer.schedule rejects a
     * zero or negative timeout with IllegalArgumentException.
     */
    private void createNewTimoutTask(FileTransferType fileTransfer, long timeout) {
        TimeoutTask timeoutTask = new TimeoutTask(fileTransfer);
        synchronized (syncTimeoutTimer) {
            if (timeoutTimer != null) {
                timeoutTimer.schedule(timeoutTask, timeout, timeout);
            }
        }
    }

    /**
     * Timer tasks waits for progress in file transfer.
     * 
     * If no progress is detected, the task marks the file transfer as timed out and
     * removes it.
     */
    class TimeoutTask extends TimerTask {
        private final FileTransferType fileTransfer;
        private long sendBytes;

        /**
         * Instantiates a new timeout task.
         * 
         * @param fileTransfer
         *            the file transfer to wait for
         */
        public TimeoutTask(FileTransferType fileTransfer) {
            this.fileTransfer = fileTransfer;
            // This is the baseline byte count for the first check.
            sendBytes = fileTransfer.getTransferredBytes();
        }

        /**
         * Checks the file transfer for progress and changes transfer state, if no
         * progress is detected.
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            // Locks the transfer, so the state check, timeout() and unregistering all act on one
            // view against other code that locks the same object.
            synchronized (fileTransfer) {
                // Any state other than IN_PROGRESS ends the task without calling timeout().
                if (fileTransfer.getState() != FileTransfer.State.IN_PROGRESS) {
                    cancel();
                    unregisterFileTransfer(fileTransfer);
                }
                else {
                    long newSendBytes = fileTransfer.getTransferredBytes();
                    // At least one byte must arrive per period. With timeout 30000, a count of
                    // 4096 at two checks 30 s apart times the transfer out.
                    if (newSendBytes == sendBytes) {
                        fileTransfer.timeout();
                        cancel();
                        unregisterFileTransfer(fileTransfer);
                    }
                    else {
                        sendBytes = newSendBytes;
                    }
                }
            }
        }
    }

}
