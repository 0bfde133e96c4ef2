/*
 * One download job, holding URL, local path, priority, tag, cancel flag and an optional observer.
 * Requests order in the queue by ascending priority value, and two requests are equal when their
 * URLs are equal. The notify methods forward to the observer only while it is attached. finish
 * detaches it and removes the request from its owning queue, so no callback reaches the observer
 * after finish.
 */
package www.esound.feimaoguanjia.common.download;

/**
 * 用于添加到下载器队列的类，可以用来订阅下载状态。
 */
public class DownloadRequest<T> implements Comparable {
	/**
	 * Set on the delivery thread so onCancel fires at most once.
	 */
	public boolean cancelNotified;

	@Override
	public int compareTo(Object another) {
		// A lower priority value sorts first. Every request defaults to 1, so priority alone gives
		// no order among them.
		return comparePriority((DownloadRequest) another);
	}

	// 请求优先级
	private int priority = 1;

	private int chunkSize = 1024 * 512;

	private DownloadObserver observer;

	/**
	 * totalLength holds the response's content length, or -1 when unknown. downloadedLength is
	 * updated after each buffer is written.
	 */
	private int totalLength;
	private int downloadedLength;

	// 标识该请求是否被取消
	private volatile boolean canceled;

	// 请求的 URL
	private String url;

	// 本地缓存路径
	private String localPath;

	private DownloadQueue queue;

	// 请求的 tag，用于同时取消多个请求
	private Object tag;

	public DownloadRequest(String url, String localPath,
			DownloadObserver observer) {
		this.url = url;
		this.localPath = localPath;
		this.observer = observer;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof DownloadRequest) {
			DownloadRequest item = (DownloadRequest) o;
			// Only URLs are compared, and a request with a null URL equals nothing.
			if (item.url != null) {
				return item.url.equals(url);
			}
			else
				return false;
		} else
			return false;
	}

	public void notifyStart() {
		if (observer != null) {
			observer.onStart();
		}
	}

	public void notifyProgress(float progress) {
		if (observer != null) {
			observer.onProgress(progress);
		}
	}

	public void notifyComplete() {
		if (observer != null) {
			observer.onComplete();
		}
	}

	public void notifyError(int errorCode) {
		if (observer != null) {
			observer.onError(errorCode);
		}
	}

	public void notifyCancel() {
		if (observer != null) {
			observer.onCancel();
		}
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * 完成之后，清理掉监听器
	 */
	void finish() {
		// The observer is cleared first, so tasks delivered later for this request produce no
		// callbacks.
		detachObserver();
		if (queue != null) {
			queue.remove(this);
		}
	}

	/**
	 * 取消监听器
	 */
	protected void detachObserver() {
		observer = null;
	}

	public int comparePriority(DownloadRequest other) {
		// Plain subtraction: priorities 1 and 3 give -2, placing this request ahead.
		return this.getPriority() - other.getPriority();
	}

	/**
	 * Returns the tag of this request.
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * Associates this request with the given tag.
	 * 
	 * @see DownloadQueue#cancelAll(Object)
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Mark this request as canceled.
	 */
	public void cancel() {
		canceled = true;
	}

	/**
	 * Returns true if this request has been canceled.
	 */
	public boolean isCanceled() {
		return canceled;
	}

	public String getUrl() {
		return url;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public void setDownloadedLength(int downloadedLength) {
		this.downloadedLength = downloadedLength;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setQueue(DownloadQueue queue) {
		this.queue = queue;
	}

}
