// Stand-in part of xUtils 3: a load run on a worker thread whose outcome reaches the app's callback on the main thread.
package org.xutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ThreadFactory;

abstract class Task<T> implements Runnable, Callback.Cancelable {
	private final Callback.CommonCallback<T> callback;
	/** Set once the callback has had its outcome; read and written on the main thread only. */
	private boolean done;

	Task(Callback.CommonCallback<T> callback) {
		this.callback = callback;
	}

	/** Runs on the worker thread. */
	abstract T load() throws Throwable;

	/** Main thread, before onSuccess. */
	void onLoaded(T result) {
	}

	/** Main thread, before onError. */
	void onFailed(Throwable ex) {
	}

	@Override
	public void run() {
		T result = null;
		Throwable error = null;
		try {
			result = load();
		} catch (Throwable ex) {
			error = ex;
		}
		final T loaded = result;
		final Throwable failure = error;
		post(new Runnable() {
			@Override
			public void run() {
				if (done) {
					return;
				}
				done = true;
				try {
					if (failure == null) {
						onLoaded(loaded);
						if (callback != null) {
							try {
								callback.onSuccess(loaded);
							} catch (Throwable ex) {
								error(ex, true);
							}
						}
					} else {
						onFailed(failure);
						error(failure, false);
					}
				} finally {
					finished();
				}
			}
		});
	}

	@Override
	public void cancel() {
		post(new Runnable() {
			@Override
			public void run() {
				if (done) {
					return;
				}
				done = true;
				if (callback != null) {
					try {
						callback.onCancelled(new Callback.CancelledException("cancelled"));
					} catch (Throwable ex) {
						Log.e("xutils", "onCancelled failed", ex);
					}
				}
				finished();
			}
		});
	}

	private void error(Throwable ex, boolean isOnCallback) {
		if (callback != null) {
			try {
				callback.onError(ex, isOnCallback);
			} catch (Throwable e) {
				Log.e("xutils", "onError failed", e);
			}
		}
	}

	private void finished() {
		if (callback != null) {
			try {
				callback.onFinished();
			} catch (Throwable ex) {
				Log.e("xutils", "onFinished failed", ex);
			}
		}
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	static ThreadFactory daemonThreads(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, name);
				thread.setDaemon(true);
				return thread;
			}
		};
	}
}
