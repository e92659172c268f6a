/*
 * Starts one HTTP XML-RPC server on a free loopback port for the whole class and drives file
 * transfers through it. FileService is marked for automatic file transfer, so tests can check that
 * File parameters and results arrive as separate copies. Other tests register download and upload
 * services, a corrupting download wrapper and the legacy adapter on the shared registry, and use
 * them through agents or proxies. Recorder collects transfer events so tests can check progress,
 * completion and failure codes. Each test writes its files into a fresh temporary directory, while
 * the registry, client and FileServiceImpl are shared, so tests reset the fields they read.
 */
package de.bravaria.com.rpc.services.filetransfer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.com.rpc.client.RpcRequestCaller;
import de.bravaria.com.rpc.server.AutomaticFileTransfer;
import de.bravaria.com.rpc.server.RpcObject;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer.HashMethod;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer.State;
import de.bravaria.com.rpc.services.filetransfer.common.CompleteDownloadResult;
import de.bravaria.com.rpc.services.filetransfer.common.ContinueDownloadResult;
import de.bravaria.com.rpc.services.filetransfer.common.InitializeDownloadResult;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFileDownload;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFiletransferLegacy;
import de.bravaria.com.rpc.services.filetransfer.service.RpcFileDownloadImpl;
import de.bravaria.com.rpc.services.filetransfer.service.RpcFileRegistry;
import de.bravaria.com.rpc.services.filetransfer.service.RpcFileUploadImpl;
import de.bravaria.com.rpc.services.filetransfer.service.RpcFiletransferLegacyAdapter;
import de.bravaria.com.rpc.xmlrpc.http.HttpXmlRpcClient;
import de.bravaria.com.rpc.xmlrpc.http.URL;
import de.bravaria.com.rpc.xmlrpc.jetty.HttpXmlRpcServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File transfers over HTTP XML-RPC on loopback: automatic transfer of File parameters and results, the agents
 * against their services, and the legacy upload adapter.
 */
public class FileTransferTest {

    /**
     * The first two tests rely on this flag: a File parameter or result reaches the other side at
     * a different path with the same bytes.
     */
    @RpcValueTranslation(automaticFileTransfer = true)
    public interface FileService {
        String store(File file);

        File load();
    }

    public static class FileServiceImpl implements FileService {
        /**
         * store runs on the server side while the test reads stored, and the test sets toLoad for
         * load to return; volatile makes these writes visible across threads.
         */
        volatile byte[] stored;
        volatile File toLoad;

        @Override
        public String store(File file) {
            stored = read(file);
            // The server-side path is returned so the test can show it differs from the client's
            // path.
            return file.getAbsolutePath();
        }

        @Override
        public File load() {
            return toLoad;
        }
    }

    /** Records the events of file transfers. */
    static class Recorder implements FileTransferEventListener {
        /**
         * Each list keeps its events in arrival order for the assertions.
         */
        final List<Double> progress = new CopyOnWriteArrayList<>();
        final List<FileTransfer> completed = new CopyOnWriteArrayList<>();
        final List<FileTransferFailedEvent> failed = new CopyOnWriteArrayList<>();

        public void fileTransferInitialized(FileTransfer fileTransfer) {
        }

        public void fileTransferProgress(FileTransfer fileTransfer) {
            // Records the progress value at each event; for the 200000-byte test files four values
            // are expected, the last one 1.0.
            progress.add(fileTransfer.getProgress());
        }

        public void fileTransferFailed(FileTransferFailedEvent event) {
            failed.add(event);
        }

        public void fileTransferCompleted(FileTransfer fileTransfer) {
            completed.add(fileTransfer);
        }
    }

    private static HttpXmlRpcServer server;
    private static final RpcObjectRegistry registry = new RpcObjectRegistry();
    private static final HttpXmlRpcClient client = new HttpXmlRpcClient();
    private static final FileServiceImpl service = new FileServiceImpl();
    private static URL url;

    @TempDir
    File dir;

    @BeforeAll
    static void startServer() throws Exception {
        // Binding port 0 asks the operating system for a free port, which is read and released
        // again for the server to bind.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = HttpXmlRpcServer.createHttpServerWithHostName("127.0.0.1", port, "/xml-rpc");
        server.setRegistry(registry);
        // The registry object stays the one the server holds, so objects registered after startup,
        // here and in later tests, are served too.
        server.startup();
        url = new URL("http://127.0.0.1:" + port + "/xml-rpc");
        registry.registerRpcObject(service, FileService.class);
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Wraps IOException in an unchecked exception so read can be used in assertions and in the
     * served store method, which declares no checked exception.
     */
    static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A file of 200000 random bytes: four blocks. */
    private File createFile(String name) throws IOException {
        byte[] bytes = new byte[200000];
        // Seeding with the name's hash gives the same content each time for a given file name.
        new Random(name.hashCode()).nextBytes(bytes);
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private FileService proxy() throws Exception {
        return client.createRpcProxy(FileService.class, url);
    }

    @Test
    void fileParameterReachesServedObject() throws Exception {
        File file = createFile("upload.bin");

        String serverPath = proxy().store(file);

        // The served object received the exact bytes of the client's file.
        assertArrayEquals(read(file), service.stored);
        // A different path shows the server got its own copy rather than the client's file.
        assertNotEquals(file.getAbsolutePath(), serverPath);
    }

    @Test
    void fileResultBecomesLocalFile() throws Exception {
        service.toLoad = createFile("download.bin");

        File local = proxy().load();

        // The result is a new local file whose bytes match the served file.
        assertNotEquals(service.toLoad.getAbsolutePath(), local.getAbsolutePath());
        assertArrayEquals(read(service.toLoad), read(local));
        // The downloaded copy is removed by the test itself.
        local.delete();
    }

    @Test
    void requestCallerListenerHearsProgressAndCompletion() throws Exception {
        FileService proxy = proxy();
        Recorder recorder = new Recorder();
        // The listener is subscribed on the request caller behind this proxy, so it hears the
        // uploads made automatically for File parameters.
        RpcRequestCaller.getRequestCallerFromProxy(proxy).subscribeAutomaticFileUploadEvents(recorder);

        proxy.store(createFile("listened.bin"));

        // One progress event per block of the four-block file, the last one reporting 1.0 for
        // completion.
        assertEquals(4, recorder.progress.size());
        assertEquals(1.0, recorder.progress.get(3));
        assertEquals(1, recorder.completed.size());
    }

    @Test
    void cancelEndsTransferAndFailsCall() throws Exception {
        FileService proxy = proxy();
        // This override cancels the transfer at its first progress event and records no progress
        // values.
        Recorder recorder = new Recorder() {
            @Override
            public void fileTransferProgress(FileTransfer fileTransfer) {
                fileTransfer.cancel();
            }
        };
        RpcRequestCaller.getRequestCallerFromProxy(proxy).subscribeAutomaticFileUploadEvents(recorder);
        // The shared service may still hold bytes from an earlier test; resetting it lets the null
        // check below show that store never ran.
        service.stored = null;

        // The call itself fails once the upload of its File argument has been cancelled.
        assertThrows(RuntimeException.class, () -> proxy.store(createFile("cancelled.bin")));

        assertEquals(2, recorder.failed.get(0).getCode());
        assertEquals(State.CANCELLED, recorder.failed.get(0).getFileTransfer().getState());
        // store was never reached, since its argument was never delivered.
        assertNull(service.stored);
    }

    @Test
    void blockWithWrongDigestFailsTransfer() throws Exception {
        RpcFileRegistry files = new RpcFileRegistry();
        files.registerFileWithCount("corrupt", createFile("corrupt.bin"), 1);
        RpcFileDownloadImpl download = new RpcFileDownloadImpl(10000);
        download.setFileRegistry(files);
        // Wraps a real RpcFileDownloadImpl and alters every block it sends, so the data no longer
        // matches the digest sent with it.
        RpcFileDownload corrupting = new RpcFileDownload() {
            public InitializeDownloadResult initializeDownload(String fileId, HashMethod hashMethod) {
                return download.initializeDownload(fileId, hashMethod);
            }

            public ContinueDownloadResult continueDownload(String fileTransferId) {
                ContinueDownloadResult result = download.continueDownload(fileTransferId);
                // XOR with 1 flips only the lowest bit of the first byte, for example 0x41 becomes
                // 0x40.
                result.getFileBlock().getBlock()[0] ^= 1;
                return result;
            }

            public CompleteDownloadResult completeDownload(String fileTransferId) {
                return download.completeDownload(fileTransferId);
            }

            public void cancelDownload(String fileTransferId) {
                download.cancelDownload(fileTransferId);
            }
        };
        // Registered under the object name "corrupt", the same name the agent below is created
        // with, so the agent reaches this wrapper.
        registry.registerRpcObject(RpcObject.createRpcObjectWithInterfaceMethods(RpcFileDownload.class, corrupting, "corrupt", null));
        RpcFileDownloadAgent agent = client.createRpcAgent("corrupt", RpcFileDownloadAgent.class, url);

        // The agent detects the altered data and throws instead of returning a file.
        FileTransferFailedException e = assertThrows(FileTransferFailedException.class, () -> agent.downloadFile("corrupt"));

        // The exception carries code 4, and its transfer ends in state FAILED.
        assertEquals(4, e.getCode());
        assertEquals(State.FAILED, e.getFileTransfer().getState());
    }

    @Test
    void uploadAgentUploadsToService() throws Exception {
        // The service is named "upload", and the agent below addresses it by that name.
        RpcFileUploadService uploadService = new RpcFileUploadService("upload", null);
        Recorder recorder = new Recorder();
        uploadService.addEventListener(recorder);
        registry.registerRpcService(uploadService);
        RpcFileUploadAgent agent = client.createRpcAgent("upload", RpcFileUploadAgent.class, url);
        File file = createFile("agent-upload.bin");

        RpcFile sent = agent.uploadFile("description", file);

        // The completed event is read right after uploadFile returns, so the test relies on the
        // service having fired it by then.
        RpcFile received = recorder.completed.get(0).getRpcFile();
        // The id the agent reports matches the RpcFile the server completed, and description and
        // bytes arrived unchanged.
        assertEquals(sent.getId(), received.getId());
        assertEquals("description", received.getFileInfo().getDescription());
        assertArrayEquals(read(file), read(received.getFile()));
    }

    @Test
    void downloadAgentDownloadsRegisteredFile() throws Exception {
        RpcFileRegistry files = new RpcFileRegistry();
        File file = createFile("agent-download.bin");
        // The file is registered under the id "registered", which the agent asks for below.
        files.registerFileWithCount("registered", file, 1);
        RpcFileDownloadService downloadService = new RpcFileDownloadService("download", null);
        downloadService.setFileRegistry(files);
        registry.registerRpcService(downloadService);
        RpcFileDownloadAgent agent = client.createRpcAgent("download", RpcFileDownloadAgent.class, url);

        RpcFile received = agent.downloadFile("registered");

        // The client sees the name of the registered file on the server side.
        assertEquals("agent-download.bin", received.getFileInfo().getFileName());
        assertArrayEquals(read(file), read(received.getFile()));
    }

    @Test
    void legacyAdapterAcceptsUpload() throws Exception {
        RpcFileUploadImpl upload = new RpcFileUploadImpl(10000);
        Recorder recorder = new Recorder();
        upload.addEventListener(recorder);
        // Method by method, as FileService already holds the object name without prefix.
        RpcObject.createRpcObjectWithInterfaceMethods(RpcFiletransferLegacy.class, new RpcFiletransferLegacyAdapter(upload), null, null)
                .getRpcMethods().forEach(registry::registerRpcMethod);
        // This proxy reaches the adapter methods registered one by one just above.
        RpcFiletransferLegacy legacy = client.createRpcProxy(RpcFiletransferLegacy.class, url);
        // Six bytes, matching the length passed as the string "6" below.
        byte[] data = "legacy".getBytes();
        // The MD5 digest of the data is sent with the block and again at finish, matching the hash
        // method named "MD5".
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);

        String id = legacy.initializeTransfer("description", "legacy.txt", "text/plain", "6", "MD5");
        // The single block at index 0 holds the whole content; the test expects true from both
        // sendBlock and finishTransfer.
        assertTrue(legacy.sendBlock(id, 0, data, digest));
        assertTrue(legacy.finishTransfer(id, digest));

        assertArrayEquals(data, read(recorder.completed.get(0).getRpcFile().getFile()));
    }

    @Test
    void timedOutUploadFileIsKeptWhenOnlyDownloadsAreDeleted() throws Exception {
        // A separate FileServiceImpl under the name "kept", so changing its transfer settings
        // leaves the shared service untouched.
        RpcObject<FileService> rpcObject = RpcObject.createRpcObjectWithInterfaceMethods(FileService.class, new FileServiceImpl(), "kept", null);
        registry.registerRpcObject(rpcObject);
        // The store method of "kept" is found by its prefixed name, and its file translator is
        // cast to AutomaticFileTransfer to change its settings.
        AutomaticFileTransfer storeTransfer = (AutomaticFileTransfer) rpcObject.getRpcMethods().stream()
                .filter(method -> method.getName().equals("kept.store")).findFirst().get().getFileTranslator();
        storeTransfer.setUploadTimeout(100);
        // Upload files are kept and download files deleted, so when the upload times out its file
        // must stay on disk.
        storeTransfer.setDeleteUploadFiles(false);
        storeTransfer.setDeleteDownloadFiles(true);
        CountDownLatch removed = new CountDownLatch(1);
        storeTransfer.addFileTimeoutListener((rpcFile, count) -> removed.countDown());
        Recorder recorder = new Recorder();
        storeTransfer.addFileUploadEventListener(recorder);
        // The agent uploads straight into the upload namespace of kept.store without calling store
        // afterwards, and the test then waits for the timeout listener.
        RpcFileUploadAgent agent = client.createRpcAgent(AutomaticFileTransfer.getFileUploadNamespace("kept.store"), RpcFileUploadAgent.class, url);

        agent.uploadFile("kept", createFile("kept.bin"));

        // The timeout listener must fire within 5 seconds; the uploaded file still exists because
        // upload files are not deleted.
        assertTrue(removed.await(5, TimeUnit.SECONDS));
        File uploaded = recorder.completed.get(0).getRpcFile().getFile();
        assertTrue(uploaded.exists());
        // The kept file is removed by the test itself.
        uploaded.delete();
    }
}
