/*
 * Reposts each state change from background threads onto the handler's thread as a DeliveryTask,
 * which turns the flags into one observer call. A canceled request gets onCancel once and is
 * finished, and later events for it are dropped. Otherwise progress comes first, then start,
 * complete and error, and the last two also finish the request.
 */
package www.esound.feimaoguanjia.common.download;

import android.os.Handler;

import java.util.concurrent.Executor;

class MainThreadDelivery implements DownloadCallback {
	private final Executor executor;

	MainThreadDelivery(final Handler handler) {
		executor = new Executor() {

			@Override
			public void execute(Runnable command) {
				// handler.post only queues the task, so callbacks run later on the handler's
				// thread, in posting order.
				handler.post(command);
			}

		};
	}

	@Override
	public void onStateChanged(DownloadRequest request, final boolean isStart,
			final boolean isFinish, final boolean isError,
			final float progress, final int errorCode) {
		executor.execute(new DeliveryTask(request, isStart, isFinish, isError,
				progress, errorCode));

	}

	private class DeliveryTask implements Runnable {
		private final DownloadRequest request;
		private final boolean started;
		private final boolean completed;
		private final boolean failed;
		private final float progress;
		private final int errorCode;


		DeliveryTask(DownloadRequest request, final boolean isStart,
				final boolean isFinish, final boolean isError,
				final float progress, final int errorCode) {
			this.request = request;
			this.started = isStart;
			this.completed = isFinish;
			this.failed = isError;
			this.progress = progress;
			this.errorCode = errorCode;
		}

		@Override
		public void run() {
			// If this request has canceled, finish it and don't deliver.
			if (request.isCanceled()) {
				// If we have not yet notified caller of cancellation, do so now
				// and remember that we have done so.
				if (!request.cancelNotified) {
					request.cancelNotified = true;
					request.notifyCancel();
					request.finish();
				}

				return;
			}

			// Progress events arrive with every flag false. A zero or negative value, as with an
			// unknown length, matches no branch and delivers nothing. A start event carries 0 and
			// so reaches the started branch.
			if (progress > 0 && progress <= 100)
				request.notifyProgress(progress);
			else if (started) {
				request.notifyStart();
			} else if (completed) {
				request.notifyComplete();
				request.finish();
			} else if (failed) {
				request.notifyError(errorCode);
				request.finish();
			}
		}

	}

}
