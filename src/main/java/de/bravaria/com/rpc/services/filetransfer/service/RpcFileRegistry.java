package de.bravaria.com.rpc.services.filetransfer.service;

import de.bravaria.com.rpc.common.events.EventsProviderSupport;
import de.bravaria.com.rpc.services.filetransfer.FileInfo;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;
import de.bravaria.com.rpc.services.filetransfer.common.OutgoingFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.Validate;

/**
 * A registry for file downloads.
 * 
 * Download files are registered with this registry. In addition, a timeout and an
 * allowable number of download can be set. If the timeout is reached or the allowed
 * number of download is exceeded, the file will be removed from the registry.
 */
public class RpcFileRegistry {

    /**
     * Shared default instance, used by RpcFileDownloadImpl when no registry has been set.
     */
    public static final RpcFileRegistry DEFAULT_REGISTY = new RpcFileRegistry();

    // Timeout timer.
    private Timer timeoutTimer;
    // Object to synchronize timer start and stop.
    private final Object syncTimeoutTimer = new Object();

    /**
     * Each instance has its own timer. It is separate from the timer in FileTransferRegistry, even
     * though both threads have the same name.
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
     * A cancelled Timer cannot be reused, so the field is reset to null and the next registration
     * creates a new one.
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
     * Callers hold the registeredFiles lock, because the HashMap is not thread-safe.
     */
    private void createOrDestroyTimeoutTimer() {
        if (registeredFiles.isEmpty()) {
            destroyTimeoutTimer();
        }
        else {
            createTimeoutTimer();
        }

    }

    /**
     * Plain HashMap. Every read and write is synchronized on this map.
     */
    private final Map<String, RegistryEntry> registeredFiles = new HashMap<String, RegistryEntry>();
    private final EventsProviderSupport<FileTimeoutListener> eventsSupport;

    public RpcFileRegistry() {
        eventsSupport = new EventsProviderSupport<FileTimeoutListener>(FileTimeoutListener.class);
    }

    /**
     * Register a file for download with a timeout.
     *
     * @param fileId - The file id
     * @param file - The download file
     * @param timeout - The timeout in milli seconds
     * @return The downloadable rpc file.
     */
    public RpcFile registerFileWithTimeout(String fileId, File file, Long timeout) {
        // No count means the file is not limited in downloads. It stays until the timeout fires or
        // it is unregistered.
        return registerFile(fileId, file, null, null, null, timeout, null);
    }

    /**
     * Register a file for a number of download.
     *
     * @param fileId - The file id
     * @param file - The download file
     * @param count - The number of downloads
     * @return The downloadable rpc file.
     */
    public RpcFile registerFileWithCount(String fileId, File file, Integer count) {
        // No timeout means no task is scheduled. The file stays until the count is used up or it
        // is unregistered.
        return registerFile(fileId, file, null, null, null, null, count);
    }

    /**
     * Register a file for download with a timeout and a number of downloads.
     *
     * @param fileId - The file id
     * @param file - The download file
     * @param timeout - The timeout in milli seconds
     * @param count - - The number of downloads
     * @return The downloadable rpc file.
     */
    public RpcFile registerFile(String fileId, File file, Long timeout, Integer count) {
        return registerFile(fileId, file, null, null, null, timeout, count);
    }

    /**
     * Register a file for download with a timeout and a number of downloads.
     *
     * @param fileId - The file id
     * @param file - The download file
     * @param fileName - The file name
     * @param description - The file description
     * @param mimeType - The mime type of the file
     * @param timeout - The timeout in milli seconds
     * @param count - - The number of downloads
     * @return The downloadable rpc file.
     */
    public RpcFile registerFile(String fileId, File file, String fileName, String description, String mimeType, Long timeout, Integer count) {
        // FileInfo takes the description before the file name, unlike this method's parameter
        // order.
        FileInfo fileInfo = new FileInfo(file, description, fileName, mimeType);
        RpcFile rpcFile = new RpcFile(fileId, file, fileInfo);

        registerRpcFile(rpcFile, timeout, count);

        return rpcFile;
    }

    /**
     * Register a file for download with a timeout and a number of downloads.
     *
     * @param rpcFile - The downloadable rpc file.
     * @param timeout - The timeout in milli seconds
     * @param count - - The number of downloads
     */
    public void registerRpcFile(RpcFile rpcFile, Long timeout, Integer count) {
        Validate.notNull(rpcFile, "rpcFile=null");
        // Validation happens before the lock, so an invalid file is never put into the map.
        OutgoingFile.validateFile(rpcFile.getFile());

        synchronized (registeredFiles) {
            // An existing id is replaced. A timeout task still pending for the old entry leaves
            // the new one in place, since tasks only remove the entry they were created for.
            registeredFiles.put(rpcFile.getId(), new RegistryEntry(rpcFile, count));
            createOrDestroyTimeoutTimer();
            // The put must come first so the timer exists when the task is scheduled.
            createNewTimoutTask(rpcFile.getId(), timeout);
        }
    }

    /**
     * Get the file with the given file id.
     * 
     * @param fileId
     *            The file id to get.
     * 
     * @return The <code>RpcFile</code> with the given id or <code>null</code> if not found.
     */
    public RpcFile getFile(String fileId) {
        synchronized (registeredFiles) {
            RegistryEntry entry = registeredFiles.get(fileId);
            if (entry == null) {
                return null;
            } else {
                // Every getFile uses one download. With count 2, the first call returns the file
                // and leaves 1. The second returns it and removes it. The third returns null. A
                // count of 0 or less is removed on the first call, which still returns the file.
                if (entry.isToBeRemoved()) {
                    registeredFiles.remove(fileId);
                }
                return entry.getRpcFile();
            }
        }
    }

    /**
     * Unregister the file.
     * 
     * @param fileId
     *            The file to unregister.
     * @return The removed file or <code>null</code> if not found.
     */
    public RpcFile unregisterFile(String fileId) {
        // No timeout event is sent for files removed here.
        synchronized (registeredFiles) {
            RegistryEntry entry = removeRegisteredFileAndCreateOrDestroyTimer(fileId);
            if (entry == null) {
                return null;
            } else {
                return entry.getRpcFile();
            }
        }
    }

    /**
     * Must be called with the timer already created. A task runs once, with no period. A negative
     * timeout makes Timer.schedule throw IllegalArgumentException after the entry was put.
     */
    private void createNewTimoutTask(String fileId, Long timeout) {
        if (timeout != null) {
            TimeoutTask timeoutTask = new TimeoutTask(fileId);
            if (timeoutTimer != null) {
                timeoutTimer.schedule(timeoutTask, timeout);
            }
        }
    }

    /**
     * Caller must hold the registeredFiles lock.
     */
    private RegistryEntry removeRegisteredFileAndCreateOrDestroyTimer(String fileId) {
        RegistryEntry ret = null;
        ret = registeredFiles.remove(fileId);
        createOrDestroyTimeoutTimer();
        return ret;
    }

    /**
     * Timer tasks removes a file from the registry after a timeout.
     */
    class TimeoutTask extends TimerTask {

        private final String fileId;
        // The entry registered when this task was created. Called with the registeredFiles lock held.
        private final RegistryEntry registeredEntry;

        /**
         * Instantiates a new timeout task.
         * 
         * @param fileId
         *            the id of the file to remove
         */
        public TimeoutTask(String fileId) {
            this.fileId = fileId;
            this.registeredEntry = registeredFiles.get(fileId);
        }

        /**
         * Removes a file from the registry after a timeout.
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            synchronized (registeredFiles) {
                RegistryEntry entry = registeredFiles.get(fileId) == registeredEntry
                        ? removeRegisteredFileAndCreateOrDestroyTimer(fileId) : null;
                // The event fires only if the entry is still registered. Files already removed by
                // count or unregisterFile produce no event.
                if (entry != null) {
                    eventsSupport.getEventsDistributor().fileRemvedByTimeout(entry.getRpcFile(), entry.getCount());
                }
            }
            cancel();
        }
    }
    
    private static class RegistryEntry {

        private final RpcFile rpcFile;
        /**
         * Null means unlimited downloads. Otherwise this is the number of downloads still allowed.
         */
        private Integer count;

        public RegistryEntry(RpcFile rpcFile, Integer count) {
            this.rpcFile = rpcFile;
            this.count = count;
        }

        public RpcFile getRpcFile() {
            return rpcFile;
        }

        public Integer getCount() {
            return count;
        }
        
        /**
         * Not a pure query: each call decrements the count, so call it exactly once per download.
         */
        public boolean isToBeRemoved() {
            if (count == null) {
                return false;
            }
            
            count--;
            return count <= 0;
        }
    }

    public void addFileTimeoutListener(FileTimeoutListener listener) {
        eventsSupport.subscribeEvents(listener);
    }

    public void removeFileTimeoutListener(FileTimeoutListener listener) {
        eventsSupport.unsubscribeEvents(listener);
    }

    /**
     * Called by a file registry if a registered file was removed from the registry by timeout.
     */
    public interface FileTimeoutListener {
        /**
         * count is the number of downloads left when the file was removed, or null if unlimited.
         */
        public void fileRemvedByTimeout(RpcFile rpcFile, Integer count);
    }
}
