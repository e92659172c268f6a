package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;

import java.util.concurrent.CountDownLatch;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A base implementation for an {@link RpcServer} that is meant to be extended by
 * subclasses very easily. It already leaves the actual implementation to be
 * performed to the {@link #startupImpl()} and {@link #shutdownImpl()}
 * methods/hooks, making the default creation of address-payload mapping
 * functionality (read: {@link #setRegistry(RpcObjectRegistry)} and
 * authentication (read: {@link #enableAuthentication(RpcAuthTokenConverter)} )
 * redundant for many {@link RpcServer} implementations.
 */
public abstract class RpcServerBase<TransportToken extends RpcTransportToken>
        implements RpcServer<TransportToken> {

    private static final Log log = LogFactory.getLog(RpcServerBase.class);

    /**
     * Used to map the {@link RpcHeader} that identifies an RPC method call to
     * the actual invocation of the method on the service on which the methods
     * were implemented.
     */
    protected RpcObjectRegistry processorRegistry;

    /**
     * If this {@link RpcServer} shall authenticate incoming
     * {@link RpcMethodCall}s then this is the object used to convert potential
     * {@link RpcTransportToken}s coming from the single client into something
     * that can be verified, e.g. a realm or username+password combination
     * originating from a http login or a sequence of bytes of a certificate
     * exchanged when the respective {@link RpcServerTransport} was established
     * with a secured {@link RpcClientTransport} encrypted tcp/ip connection.
     */
    protected RpcAuthTokenConverter<? super TransportToken, ? extends RpcAuthToken> authTokenConverter;

    /**
     * Whether this server has been started and not yet shut down.
     */
    protected boolean running;

    @Override
    public RpcObjectRegistry getRegistry() {
        return this.processorRegistry;
    }

    @Override
    public void setRegistry(RpcObjectRegistry registry) {
        // No null check, so a null registry is stored as is.
        this.processorRegistry = registry;
    }

    /**
     * @return the used {@link #authTokenConverter} or <code>null</code> if
     *         authentication is disabled. See
     *         {@link #enableAuthentication(RpcAuthTokenConverter)} and
     *         {@link #disableAuthentication()}.
     */
    public RpcAuthTokenConverter<? super TransportToken, ? extends RpcAuthToken> getAuthTokenConverter() {
        return this.authTokenConverter;
    }

    @Override
    public void enableAuthentication(
            RpcAuthTokenConverter<? super TransportToken, ? extends RpcAuthToken> authTokenConverter) {
        this.authTokenConverter = authTokenConverter;
    }

    @Override
    public boolean isAuthenticationEnabled() {
        // Authentication is on exactly while a converter is set, so enableAuthentication(null)
        // disables it.
        return this.authTokenConverter != null;
    }

    @Override
    public void disableAuthentication() {
        this.authTokenConverter = null;
    }

    @Override
    public synchronized void startup() throws RpcException {
        // Idempotent under the object lock. running is set only after startupImpl returns, so if
        // it throws the server stays stopped and a later startup tries again.
        if (!running) {
            startupImpl();
            running = true;
        }
    }

    /**
     * Implements the startup of this server. See {@link #startup()}. You MUST
     * override this method in subclasses.
     * 
     * @throws RpcException
     */
    protected abstract void startupImpl() throws RpcException;

    @Override
    public synchronized void shutdown() throws RpcException {
        if (running) {
            log.debug("shutdown: Shutting down RPC server...");
            // If shutdownImpl throws, running stays true and shutdown can be called again.
            shutdownImpl();
            running = false;
            log.debug("shutdown: RPC server shut down.");
        } else {
            log.info("shutdown: RPC server is currently not running.");
        }
    }

    /**
     * Implements the shutdown of this server. See {@link #shutdown()}. You MUST
     * override this method in subclasses.
     * 
     * @throws RpcException
     */
    protected abstract void shutdownImpl() throws RpcException;

    @Override
    public synchronized boolean isRunning() {
        return this.running;
    }

    @Override
    public void runAndWait() throws RpcException, InterruptedException {
        // Starts before the hook is added. If startup throws, no hook is added and the method does
        // not wait.
        startup();

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The hook fires when the JVM begins shutting down, for example on System.exit or a
        // termination signal. Until then the await below blocks the calling thread.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    shutdown();
                } catch (RpcException e) {
                    log.warn("runAndWait: Could not shutdown() this"
                            + " RpcServer.", e);
                } finally {
                    countDownLatch.countDown();
                }
            }
        });

        countDownLatch.await();

        shutdown();
    }

    @Override
    public void runAndReturn() throws RpcException {
        startup();
        // Returns right after startup. The hook shuts the server down when the JVM exits and can
        // only log a failure, since no caller can receive the exception.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    shutdown();
                } catch (RpcException e) {
                    log.warn("runAndReturn: Could not shutdown() this"
                            + " RpcServer.", e);
                }
            }
        });
    }

}
