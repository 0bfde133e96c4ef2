/*
 * Single state-change hook through which dispatchers, the starter and workers report downloads.
 */
package www.esound.feimaoguanjia.common.download;

public interface DownloadCallback {

	public void onStateChanged(DownloadRequest request, boolean isStart,
			boolean isFinish, boolean isError, float progress, int errorCode);


}
