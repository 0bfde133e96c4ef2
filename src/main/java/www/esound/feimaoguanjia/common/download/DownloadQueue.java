/*
 * Owns a priority queue of requests and a fixed array of dispatcher threads that drain it. By
 * default, results are posted to the main thread through MainThreadDelivery. add registers a
 * request in the in-flight set, applies the tag, then enqueues it, and start spawns the
 * dispatchers. A request leaves the set through remove when DownloadRequest.finish runs. cancelAll
 * only flags matching requests, and the dispatcher or delivery acts on the flag later.
 */
package www.esound.feimaoguanjia.common.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import www.esound.feimaoguanjia.common.log.Logger;

public class DownloadQueue {
	/**
	 * 默认线程数目
	 */
	private static int defaultThreadCount = 1;
	/**
	 * Receives every state change from the dispatchers, the starter and the workers.
	 */
	private DownloadCallback delivery;
	/**
	 * 所有等待的请求
	 */
	private final PriorityBlockingQueue<DownloadRequest> queue;
	/**
	 * 下载器
	 */
	private DownloadStarter starter;
	/**
	 * 请求分发器
	 */
	private DownloadDispatcher[] dispatchers;
	// 用来保存正在被下载请求的集合。还没添加进 queue 之前需要先添加进来，然后执行完之后再 remove 掉
	private Set<DownloadRequest<?>> requests = new HashSet<DownloadRequest<?>>();
	private String queueName = "DownloadQueue";

	private DownloadQueue(DownloadStarter starter, int threadCount,
			DownloadCallback delivery) {
		queue = new PriorityBlockingQueue<DownloadRequest>();
		this.starter = starter;
		// Slots stay null until start fills them, and their count is fixed here.
		this.dispatchers = new DownloadDispatcher[threadCount];
		this.delivery = delivery;
	}

	private DownloadQueue(DownloadStarter starter, int threadCount) {
		// Posts callbacks to the main looper, so observers run on the UI thread.
		this(starter, threadCount, new MainThreadDelivery(new Handler(
				Looper.getMainLooper())));
	}

	/**
	 * 创建下载队列，默认开启一个线程
	 */
	public DownloadQueue(DownloadStarter starter) {
		this(starter, defaultThreadCount);
	}

	/**
	 * 启动下载器
	 */
	public void start() {
		// Quits dispatchers from any earlier start first. The queue is kept, so pending requests
		// are picked up by the new threads.
		stop();

		for (int i = 0; i < dispatchers.length; i++) {
			DownloadDispatcher downloadThread = new DownloadDispatcher(queue,
					starter, delivery);

			dispatchers[i] = downloadThread;
			Logger.debug(queueName, "DownloadThread:" + downloadThread
					+ " begin run!!!");
			downloadThread.start();
		}
	}

	/**
	 * 下载器停止服务，但是不会清除任务队列
	 */
	public void stop() {
		// Only stops taking new requests. Work already handed to the starter's executor keeps
		// running.
		for (DownloadDispatcher dispatcher : dispatchers) {
			if (dispatcher != null)
				dispatcher.quit();
		}
	}

	interface RequestFilter {
		boolean matches(DownloadRequest<?> request);
	}

	/**
	 * Cancels all requests in this queue for which the given filter applies.
	 * 
	 * @param filter
	 *            The filtering function to use
	 */
	private void cancelMatching(RequestFilter filter) {
		synchronized (requests) {
			for (DownloadRequest<?> request : requests) {
				if (filter.matches(request)) {
					request.cancel();
				}
			}
		}
	}

	/**
	 * 根据指定的tag来取消请求
	 * 
	 * @param tag
	 *            传入的tag
	 */
	public void cancelAll(final Object tag) {
		if (tag == null) {
			throw new IllegalArgumentException(
					"Cannot cancelAll with a null tag");
		}
		cancelMatching(new RequestFilter() {

			@Override
			public boolean matches(DownloadRequest<?> request) {
				
				// Matches by identity or equals. tag is non-null here, so a request without a tag
				// never matches.
				return request.getTag() == tag || tag.equals(request.getTag());
			}
		});

	}

	/**
	 * 添加新的请求到队列中
	 */
	public DownloadRequest add(DownloadRequest request, String tag) {
		// Tag the request as belonging to this queue and add it to the set of
		// current requests.
		request.setQueue(this);
		// Added to the in-flight set before it is queued, so cancelAll can flag it before a
		// dispatcher takes it.
		synchronized (requests) {
			requests.add(request);
		}

		// A null or empty tag leaves any tag already set on the request.
		if (tag != null && !TextUtils.isEmpty(tag)) {
			request.setTag(tag);
		}

		synchronized (queue) {
			queue.add(request);
			
			return request;
		}

	}

	/**
	 * 请求执行完之后从队列中移除
	 */
	<T> void remove(DownloadRequest<T> request) {
		synchronized (requests) {
			requests.remove(request);
		}
	}

}
