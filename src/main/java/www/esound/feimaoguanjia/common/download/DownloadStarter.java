/*
 * First step for each dequeued request. It reports start, then skips the network with error code
 * 101 when a non-empty file already exists at the local path. Otherwise it submits a
 * DownloadWorker to the executor.
 */
package www.esound.feimaoguanjia.common.download;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class DownloadStarter {
	private ExecutorService executor;

	private String name = "BasicDownloader";
	private int bufferSize = 1024 * 1024;

	public DownloadStarter(ExecutorService executor) {
		this.executor = executor;
	}

	public void start(DownloadRequest request, DownloadCallback listener) {

		listener.onStateChanged(request, true, false, false, 0f, -1);

		File file = new File(request.getLocalPath());

		if (file.exists() && file.length() > 0) {
			// 已经下载过了
			listener.onStateChanged(request, false, false, true, 0f, 101);
		} else {

			submitTask(request, listener);
		}

	}

	private void submitTask(DownloadRequest req, DownloadCallback listener) {
		executor.submit(new DownloadWorker(req, listener));

	}

}
