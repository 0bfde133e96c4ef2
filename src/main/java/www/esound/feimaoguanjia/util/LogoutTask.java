/*
 * Logs a camera out of the native SDK and releases its handle, as a Runnable that can run off the
 * calling thread. The camera's handle is the shared state: a positive value means an open session,
 * and it is set to 0 after release, so a repeated run only logs an error.
 */
package www.esound.feimaoguanjia.util;

import com.ellara.sdk.ipc.EllaRaJNI;

import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.CameraDevice;

public class LogoutTask implements Runnable {

	private CameraDevice _camera;

	LogoutTask(CameraDevice camera) {
		this._camera = camera;
	}

	@Override
	public void run() {
		// Locking on the camera object serializes this with any other code that synchronizes on
		// the same camera.
		synchronized (this._camera) {

			logoutAndRelease();
			
		
		}
	}

	private void logoutAndRelease() {
		if (this._camera.getHandle() > 0) {

			Logger.info(null, "EllaRaJNI.Logout before mac=" + _camera.getMac() + ",mHandlerNO=" + _camera.getHandle() + ",thread=" + Thread.currentThread());

			EllaRaJNI.Logout(_camera.getHandle());

			Logger.info(null, "EllaRaJNI.Logout after mac=" + _camera.getMac() + ",thread=" + Thread.currentThread());

			Logger.info(null, "EllaRaJNI.Release before mac=" + _camera.getMac() + ",mHandlerNO=" + _camera.getHandle() + ",thread=" + Thread.currentThread());
			EllaRaJNI.Release(_camera.getHandle());
			Logger.info(null, "EllaRaJNI.Release after mac=" + _camera.getMac());
			// Reset only after both Logout and Release have returned.
			this._camera.setHandle(0);

		}

		else {

			Logger.error(null, "no need to loggout, because _camera.getHandlerNO()=" + _camera.getHandle() + " <0,mac=" + _camera.getMac());

		}

	}

}
