/*
 * Creates daemon threads in one named thread group, gives each the group's handler for uncaught
 * exceptions, and can dump the stack of every live thread in that group as text. When no handler
 * is passed, a default one logs the error and interrupts the thread.
 */
package de.bravaria.com.rpc.common;

import java.util.concurrent.ThreadFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ThreadFactory class for creating and grouping of the RPC-Threads.
 * 
 */
public class RpcThreadFactory implements ThreadFactory {
	private static final Log log = LogFactory.getLog(RpcThreadFactory.class);
	private final ThreadGroup group;
	private final Thread.UncaughtExceptionHandler exceptionHandler;

	public RpcThreadFactory(String threadGroupName, Thread.UncaughtExceptionHandler exceptionHandler) {
		group = new ThreadGroup(threadGroupName);
		if (exceptionHandler != null) {
			this.exceptionHandler = exceptionHandler;
		} else {
			this.exceptionHandler = new RpcUncaughtExceptionHandler();
		}
	}

	public RpcThreadFactory(String threadGroupName) {
		this(threadGroupName, null);
	}

	public CharSequence printStackTracesOfLiveThreads() {
		StringBuilder sb = new StringBuilder("'" + group.getName() + "'" + " Threads: " + group.activeCount() + "\n");
		// Two spare slots leave room for threads started between this count and enumerate; passing
		// false to enumerate lists only direct members of the group, not its subgroups.
		Thread[] threads = new Thread[group.activeCount() + 2];
		int count = group.enumerate(threads, false);
		while (count > 0) {
			Thread thread = threads[--count];
			printStackTrace(thread, sb);
		}
		return sb;
	}

	private void printStackTrace(Thread thread, StringBuilder sb) {
		if (thread == null) {
			return;
		}
		sb.append("====== " + thread.getName() + "======\n");
		for (StackTraceElement element : thread.getStackTrace()) {
			sb.append(element.toString());
			sb.append("\n");
		}
		sb.append("==============");
	}

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(group, runnable);
		// For group "ThreadGroup" and thread id 23, the name becomes "ThreadGroup-23".
		thread.setName(group.getName() + "-" + thread.getId());
		thread.setUncaughtExceptionHandler(exceptionHandler);
		// Daemon threads do not keep the JVM running once the last non-daemon thread has ended.
		thread.setDaemon(true);
		return thread;
	}

	private static class RpcUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			log.error("uncaughtException: Uncaught Exception in thread " + t.getName(), e);
			try {
				// Any exception from interrupt, such as a SecurityException, is swallowed so that
				// a failed interrupt does not escape the handler.
				t.interrupt();
			} catch (Exception interruptEx) {
			}
		}

	}

}
