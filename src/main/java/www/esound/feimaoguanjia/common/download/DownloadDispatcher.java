/*
 * Background thread that blocks on the shared priority queue and hands each request to the
 * starter. Several dispatchers may share one queue. quit sets a flag and interrupts the thread so
 * a blocked take ends.
 */
package www.esound.feimaoguanjia.common.download;

import android.os.Process;

import java.util.concurrent.PriorityBlockingQueue;

public class DownloadDispatcher extends Thread {

	private DownloadStarter starter;

	private PriorityBlockingQueue<DownloadRequest> queue;

	private volatile boolean quit = false;

	private String threadName = "DownloadDispatch";

	private DownloadCallback callback;

	DownloadDispatcher(PriorityBlockingQueue<DownloadRequest> queue,
			DownloadStarter starter, DownloadCallback callback) {
		this.callback = callback;
		this.starter = starter;
		this.queue = queue;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		DownloadRequest request = null;
		
		while (true) {

			// 取出一个请求，如果没有就等待
			try {
				request = queue.take();
				
			} catch (InterruptedException e) {
				// An interrupt without quit set is ignored, and the thread goes back to waiting.
				if (quit) {
					return;
				}
				continue;
			}

			// 如果请求被取消了，就不负责执行
			if (request.isCanceled()) {
				// Reported as an error with code -1. MainThreadDelivery sees the cancel flag and
				// delivers onCancel instead.
				callback.onStateChanged(request, false, false, true, 0f, -1);
				continue;
			}

			// 执行下载
			starter.start(request, callback);

		}
	}

	void quit() {
		quit = true;
		interrupt();
	}

}
