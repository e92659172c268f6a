/*
 * Starts five group threads that block on a shared lock, prints their stack traces while they
 * wait, then releases them.
 */
package de.bravaria.com.rpc.common;

import org.junit.jupiter.api.Test;

public class RpcThreadFactoryTest {

	@Test
	public void printStackTracesOfLiveThreads() throws Exception {
		final Object lock = new Object();
		// A one-element array lets the anonymous runnables read a flag that the test sets later.
		final boolean[] released = new boolean[1];

		RpcThreadFactory threadGroup = new RpcThreadFactory("ThreadGroup");

		for (int i = 0; i < 5; i++) {
			threadGroup.newThread(new Runnable() {
				@Override
				public void run() {
					try {
						synchronized (lock) {
							while (!released[0]) {
								lock.wait();
							}
						}
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}

		// Gives the threads time to start and block in wait.
		Thread.sleep(100);

		CharSequence trace = threadGroup.printStackTracesOfLiveThreads();

		synchronized (lock) {
			released[0] = true;
			lock.notifyAll();
		}

		System.out.println(trace);
	}

}
