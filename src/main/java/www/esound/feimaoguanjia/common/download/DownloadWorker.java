/*
 * Runs one HTTP GET on an executor thread, streams the body into the request's local path and
 * reports through the callback. Error codes are the HTTP status for non-200 replies, 102 for
 * FileNotFoundException, 103 for a malformed URL, 104 for other I/O failures, 105 for protocol
 * errors and 106 for a short or canceled transfer. The stream, file and connection are closed in
 * finally in every case.
 */
package www.esound.feimaoguanjia.common.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 实际执行下载工作的线程，同时负责回调下载状态给监听器。
 */
class DownloadWorker implements Runnable {

	private DownloadRequest request;

	private DownloadCallback listener;

	public DownloadWorker(DownloadRequest req, DownloadCallback listener) {

		this.request = req;
		this.listener = listener;
	}

	@Override
	public void run() {
		// A null request returns without any callback.
		if (request != null) {
			download(request);
		}
	}

	private void download(DownloadRequest request) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(request.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			// Ten-second connect and read timeouts. A timeout is an IOException and ends as code
			// 104.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");

			int statusCode = conn.getResponseCode();

			// 非 200 的响应以其状态码作为错误码回调
			if (statusCode == HttpURLConnection.HTTP_OK) {

				is = new BufferedInputStream(conn.getInputStream());
				// getContentLength() returns -1 when the length is unknown. Progress then stays
				// negative, and the end check treats a read to the end as complete.
				request.setTotalLength(conn.getContentLength());

				fos = new FileOutputStream(request.getLocalPath());

				byte[] buf = new byte[10240];
				int len = 0;
				int currentLength = 0;
				float Currentprogress = 0f;
				// Cancel is checked after each read, so the loop stops at the next buffer and the
				// chunk just read is not written.
				while ((len = is.read(buf)) != -1 && !request.isCanceled()) {
					fos.write(buf, 0, len);
					currentLength += len;
					request.setDownloadedLength(currentLength);
					// 计算下载进度
					float progress = currentLength * 1f / request.getTotalLength();
					// 因为是每读一次流都会执行该代码，会频繁的回调使用者的进度回调函数，占用计算力量，所以简化一下
					if (shouldNotify(Currentprogress, progress)) {
						// 将进度提交给监听器
						listener.onStateChanged(request, false, false, false,
								progress, -1);
					}
					// Kept per read so shouldNotify compares against the previous buffer's value.
					Currentprogress = progress;
				}

				// A short read or a cancel mid-download ends here with code 106 and the partial
				// file is deleted. Delivery turns a cancel into onCancel.
				if (request.getTotalLength() == currentLength
						|| (request.getTotalLength() < 0 && !request.isCanceled())) {
					// isFinish is set, and delivery turns it into onComplete and finish.
					listener.onStateChanged(request, false, true, false, 0f,
							-1);
				} else {
					// 下载出错
					new File(request.getLocalPath()).delete();
					listener.onStateChanged(request, false, false, true, 0f,
							106);
				}
			} else {
				listener.onStateChanged(request, false, false, true, 0f, statusCode);
			}

		} catch (MalformedURLException e) {
			// URL 不合法
			e.printStackTrace();
			listener.onStateChanged(request, false, false, true, 0f, 103);
		} catch (FileNotFoundException e) {
			// 未找到本地文件
			e.printStackTrace();
			listener.onStateChanged(request, false, false, true, 0f, 102);
		} catch (ProtocolException e) {
			listener.onStateChanged(request, false, false, true, 0f, 105);
			e.printStackTrace();
		} catch (IOException e) {
			// 读写流出现异常
			new File(request.getLocalPath()).delete();
			listener.onStateChanged(request, false, false, true, 0f, 104);
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e2) {
				e2.printStackTrace();

			}
		}
	}

	private boolean shouldNotify(float progressAt, float progressNew) {
		// Compares whole percents, so 0.129 to 0.131 crosses 12 to 13 and notifies, while 0.131 to
		// 0.139 does not. With an unknown length the progress is negative and only falls, so no
		// progress is sent.
		return (int) (progressNew * 100) > (int) (progressAt * 100);
	}

}
