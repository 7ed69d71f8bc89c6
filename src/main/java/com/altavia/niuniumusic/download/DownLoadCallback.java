package com.altavia.niuniumusic.download;

/**
 * 下载回调。DownloadManager 在主线程调用这些方法，type 为 "1" 歌曲、"2" 视频。
 */
public class DownLoadCallback {

	/**
	 * 任务开始运行
	 */
	public void onStart() {
	}

	/**
	 * 任务加入队列；isInterrupt 为 true 表示任务以前中断过，这次是续传
	 */
	public void onAdd(String url, Boolean isInterrupt) {
	}

	/**
	 * 下载进度，speed 单位 KB/s
	 */
	public void onLoading(String url, String name, long totalSize,
			long currentSize, long speed, String type) {
	}

	/**
	 * 文件已完整写到下载目录
	 */
	public void onSuccess(String url, String type) {
	}

	public void onFailure(String url, String strMsg) {
	}

	/**
	 * 任务结束（成功、失败、暂停或删除）
	 */
	public void onFinish(String url) {
	}

	/**
	 * 队列里没有任务了
	 */
	public void onStop() {
	}
}
