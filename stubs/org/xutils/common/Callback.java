// Stand-in for xUtils 3 org.xutils.common.Callback: the callback types the app implements.
package org.xutils.common;

public interface Callback {

	public interface CommonCallback<ResultType> extends Callback {
		void onSuccess(ResultType result);

		/** isOnCallback: the error was thrown by onSuccess itself. */
		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		void onFinished();
	}

	public interface Cancelable {
		void cancel();
	}

	public static class CancelledException extends RuntimeException {
		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}
