/*
 * Callbacks a caller subclasses to follow one download, reached through DownloadRequest's notify
 * methods.
 */
package www.esound.feimaoguanjia.common.download;

/**
 * 用来封装下载过程中的各个状态的数据。
 * 
 * 需要使用者继承此类，复写各个状态事件操作
 */
public abstract class DownloadObserver {

	/**
	 * download start callback
	 */

	public abstract void onStart();

	public abstract void onProgress(float progress);

	public abstract void onError(int errorCode);

	public abstract void onComplete();
	
	public abstract void onCancel();

}
