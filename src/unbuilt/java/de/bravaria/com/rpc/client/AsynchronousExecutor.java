package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcThreadFactory;
import de.bravaria.com.rpc.common.RpcTransportToken;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A special class for executing asynchronous operations. Each
 * {@link RpcTransportToken} gets its own single-threaded executor with a
 * bounded queue, so asynchronous calls for one transport token are executed
 * one after another.
 * 
 * @see #execute(Runnable, RpcTransportToken)
 */
public class AsynchronousExecutor {

	/**
	 * Executors are keyed by transport token and never removed here. Only getExecutor reads or
	 * writes this HashMap, and it holds the instance lock while doing so.
	 */
	private Map<RpcTransportToken, Executor> executors = new HashMap<RpcTransportToken, Executor>();

	/**
	 * Fetches an {@link Executor} that can be used to process asynchronous
	 * requests for the given {@link RpcTransportToken} instance. The executor
	 * is created on first use.
	 * 
	 * @param transportToken
	 *            Identifies the {@link Executor} instance to return.
	 */
	private synchronized Executor getExecutor(RpcTransportToken transportToken) {
		Executor executor = this.executors.get(transportToken);
		if (executor == null) {
			executor = createExecutor(transportToken.getIdentifierString());
			this.executors.put(transportToken, executor);
		}
		return executor;
	}

	/**
	 * Creates an executor with a single thread and a queue of at most 100
	 * waiting tasks.
	 * 
	 * @param name
	 *            Is used in the names of the executor's threads.
	 */
	private static Executor createExecutor(String name) {
		// Core size 0 and at most 1 thread means tasks for one token run strictly in submission
		// order. The idle thread ends after 30 seconds. Once 100 tasks are waiting, the next
		// execute is rejected.
		return new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(100),
				new RpcThreadFactory("AsynchronousExecutor[" + name + "]"));
	}

	/**
	 * Executes an asynchronous request. The call will return immediately and be
	 * executed in a different thread.
	 * 
	 * @throws RpcException
	 *             If too many calls are already waiting for execution.
	 */
	public void execute(Runnable runnable, RpcTransportToken transportToken) throws RpcException {
		try {
			getExecutor(transportToken).execute(runnable);
		} catch (RejectedExecutionException e) {
			// A rejection from a full queue becomes RpcException -17, with the submitting thread's
			// name in the message.
			throw new RpcException(-17,
					"[" + Thread.currentThread().getName()
							+ "] Too many asynchronous calls awaiting execution for this RPC client.",
					e);
		}
	}
}
