package www.esound.feimaoguanjia.util;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import www.esound.feimaoguanjia.common.log.Logger;

/**
 * 简单的线程池封装
 */

public class ThreadPoolManager {

	/**
	 * Static, so every instance shares one pool of four threads.
	 */
	private static ExecutorService executor;

	public ThreadPoolManager() {

		// A new pool is built only when none exists or the last one was shut down, so constructing
		// again after shutdownPool restores service.
		if (executor == null) {

			executor = Executors.newFixedThreadPool(4);

		} else if (executor.isShutdown()) {

			executor = Executors.newFixedThreadPool(4);

		}

	}

	/**
	 * 执行任务
	 */
	public void execute(Runnable command) {

		executor.execute(command);

		// Logs the submitting thread, not the worker that will run command.
		Logger.error("ThreadPoolManager", "当前线程名：" + Thread.currentThread().getName() + "，线程ID:" + Thread.currentThread().getId());

	}

	/**
	 * 关闭线程池
	 */
	public List<Runnable> shutdownPool() {

		// shutdownNow interrupts running tasks and returns those still queued; later execute calls
		// are rejected until a new instance is constructed.
		List<Runnable> aliveThreadList = executor.shutdownNow();

		Logger.error("ThreadPoolManager", "剩余未执行的线程数：" + aliveThreadList.size());

		return aliveThreadList;
	}

}
