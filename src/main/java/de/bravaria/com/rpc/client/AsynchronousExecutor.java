/*
 * Runs asynchronous RPC tasks one at a time per transport token, each token getting its own
 * single-worker pool whose bounded queue starts at 100 slots. execute takes a lock shared by all
 * tokens with the same identifier string, fetches or lazily creates the pool and submits the task.
 * When the queue is full it swaps in a pool with 100 more slots and moves the waiting tasks
 * across, up to a registered size of 1000; a rejection at that size discards the queue, resets it
 * to 100 and throws RpcException. A pool that grew and is now idle is swapped back to 100 slots on
 * the next call. executors and executorSizes are kept in step by exchangeExecutor.
 */
package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcThreadFactory;
import de.bravaria.com.rpc.common.RpcTransportToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AsynchronousExecutor {

    private final Logger log = LogManager.getLogger(this.getClass());

    /**
     * Lock objects are keyed by identifier string, not by token, and are never removed, so two
     * tokens with equal identifier strings serialize on the same lock.
     */
    private ConcurrentHashMap<String, Object> syncObjects = new ConcurrentHashMap<>();
    private ConcurrentHashMap<RpcTransportToken, Executor> executors = new ConcurrentHashMap<>();
    /**
     * Registered queue capacity per token; 100 is the base value, and anything above it means the
     * queue was grown after rejections.
     */
    private ConcurrentHashMap<RpcTransportToken, Integer> executorSizes = new ConcurrentHashMap<>();

    /**
     * The check-then-put here is not atomic by itself; it relies on execute calling it only while
     * holding the token's lock.
     */
    private Executor getExecutor(final RpcTransportToken transportToken) {
        Executor executor = executors.get(transportToken);
        if (executor == null) {
            executorSizes.put(transportToken, 100);
            executor = createExecutor(transportToken.getIdentifierString(), 100);
            executors.put(transportToken, executor);
        }
        return executor;
    }

    private Executor createExecutor(final String name, final int size) {
        // With core size 0 and maximum 1, at most one worker thread exists, so tasks run in
        // submission order, and the thread exits after 30 idle seconds. Once the worker is busy
        // and the queue holds `size` tasks, the default abort policy makes execute throw
        // RejectedExecutionException.
        return new ThreadPoolExecutor(
                0, // int corePoolSize,
                1, // int maximumPoolSize,
                30, //  long keepAliveTime,
                TimeUnit.SECONDS, // TimeUnit unit,
                new LinkedBlockingQueue<>(size), // BlockingQueue<Runnable> workQueue,
                new RpcThreadFactory("AsynchronousExecutor[" + name + "]") // ThreadFactory threadFactory,
        );
    }

    public void execute(final Runnable runnable, final RpcTransportToken transportToken) throws RpcException {

        Object syncObject = syncObjects.computeIfAbsent(transportToken.getIdentifierString(), s -> new Object());
        synchronized (syncObject) {
            ThreadPoolExecutor executor = (ThreadPoolExecutor) getExecutor(transportToken);
            try {

                // Example: the queue grew to 300 during a burst; on a later call with an empty
                // queue and no running task, the pool is swapped for a fresh one with 100 slots
                // before this task is submitted.
                if (queueMustBeReset(executor, transportToken)) {
                    executor = exchangeExecutor(transportToken, 100, false);
                    log.info("Client/Network reset to 100 TransportToken: " + transportToken.getIdentifierString() + " QueueSize: " + executor.getQueue().size());
                }

                executor.execute(runnable);
                if (log.isDebugEnabled()) {
                    log.debug("TransportToken: " + transportToken.getIdentifierString() + " QueueSize: " + executor.getQueue().size() + " ActiveCount: " + executor.getActiveCount() + " Registered size: " + executorSizes.get(transportToken));
                }
            } catch (RejectedExecutionException e) {
                // A missing entry is treated as the base size of 100.
                Integer size = executorSizes.get(transportToken);
                if (size == null) {
                    size = 100;
                }
                // Sizes go 100, 200, …, 1000; a rejection at 1000 drops every queued task,
                // registers 100 again and throws -17, and the rejected runnable itself is never
                // run.
                if (size >= 1000) {
                    log.warn("Client/Network maybe to slow TransportToken: " + transportToken.getIdentifierString() + " current elements " + executor.getQueue().size() + " client will be unregistered");
                    exchangeExecutor(transportToken, 100, true);
                    throw new RpcException(-17,
                            "[" + Thread.currentThread().getName() + "] Too many asynchronous calls awaiting execution for this RPC client. ( 1000 Tasks )", e);
                }

                // The new queue holds size + 100 slots, so the drained tasks (at most `size`), the
                // wait-for-old-pool task and this runnable all fit. Example: at 200 the new pool
                // gets 300 slots. This execute call also starts the new pool's worker.
                executor = exchangeExecutor(transportToken, size + 100, false);
                executor.execute(runnable);
                log.warn("Client/Network maybe to slow TransportToken: " + transportToken.getIdentifierString() + " new QueueSize: " + size + " current elements " + executor.getQueue().size());
            }
        }
    }

    private ThreadPoolExecutor exchangeExecutor(
            final RpcTransportToken transportToken,
            final int newSize,
            final boolean removeAllTasks
    ) {
        // The size is registered before the swap so later rejection and reset checks see the new
        // capacity.
        executorSizes.put(transportToken, newSize);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) executors.remove(transportToken);
        List<Runnable> runnables = shutdownExecutor(executor);
        final ThreadPoolExecutor oldExecutor = executor;
        executor = (ThreadPoolExecutor) createExecutor(transportToken.getIdentifierString(), newSize);
        executors.put(transportToken, executor);
        // A call still running on the old pool finishes before the new pool runs anything.
        if (!oldExecutor.isTerminated()) {
            executor.getQueue().add(() -> {
                try {
                    oldExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        // Tasks put straight into the queue bypass execute and start no worker; they only run once
        // a later execute call creates one. With removeAllTasks the drained tasks are simply
        // dropped.
        if (!removeAllTasks) {
            executor.getQueue().addAll(runnables);
        }
        return executor;
    }

    @SuppressWarnings("UnusedReturnValue")
    private List<Runnable> shutdownExecutor(final ThreadPoolExecutor executorService) {
        // shutdown stops new submissions but lets the running task continue.
        executorService.shutdown();

        List<Runnable> elements = new ArrayList<>();
        // The waiting tasks are taken out so the caller can re-queue them on the replacement pool.
        executorService.getQueue().drainTo(elements);

        try {
            // Gives a running call 250 ms to finish; a call still running after that is left to
            // finish on its own.
            executorService.awaitTermination(250, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // On interrupt, shutdownNow interrupts the running task and returns anything still
            // queued, and the interrupt flag is restored for the caller.
            elements.addAll(executorService.shutdownNow());
            Thread.currentThread().interrupt();
        }
        return elements;
    }


    private boolean queueMustBeReset(final ThreadPoolExecutor executor, final RpcTransportToken transportToken) {
        // Example: an empty queue, no active task and a registered size of 300 returns true; a
        // size of exactly 100, or no entry at all, returns false.
        return executor.getQueue().isEmpty() && executor.getActiveCount() == 0 && executorSizes.containsKey(transportToken) && !Objects.equals(executorSizes.get(transportToken), 100);
    }
}
