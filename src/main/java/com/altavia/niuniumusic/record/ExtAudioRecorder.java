/*
 * Records microphone audio to a file, either as AMR through MediaRecorder or as WAV through
 * AudioRecord plus a background thread that appends PCM chunks. Callers pick the format with
 * getInstanse, then call recordChat, then stop on the same object. getInstanse replaces the static
 * instance every time, so recordChat uses the most recently created recorder. In WAV mode the
 * reader thread releases the recorder and file once reads stop returning data.
 */
package com.altavia.niuniumusic.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音器：compressed 为 false 时用 AudioRecord 录 16 位单声道 PCM 存为 WAV，为 true 时用
 * MediaRecorder 录 AMR。WAV 文件头在每写一段数据后更新，文件随时可读；stop 结束录音并释放录音器和文件
 */
public class ExtAudioRecorder {

	private static final int SAMPLE_RATE = 8000;
	private static ExtAudioRecorder instance;

	private boolean compressed;
	private AudioRecord audioRecord;
	private MediaRecorder mediaRecorder;
	private RandomAccessFile wavFile;
	/**
	 * Bytes of PCM data written so far. It starts at 0 in each new instance and drives both the
	 * write offset and the sizes in the header.
	 */
	private int payloadSize;

	private ExtAudioRecorder(boolean compressed) {
		this.compressed = compressed;
	}

	public static ExtAudioRecorder getInstanse(boolean compressed) {
		instance = new ExtAudioRecorder(compressed);
		return instance;
	}

	/**
	 * 用最近一次 getInstanse 得到的录音器开始录到 dir + fileName
	 */
	public static void recordChat(String dir, String fileName) {
		try {
			instance.start(dir + fileName);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure, any recorder or open file created so far is released so that the
			// microphone is not left held.
			instance.release();
		}
	}

	/**
	 * 停止录音：AMR 立即释放；WAV 停止采集后由读线程写完并释放
	 */
	void stop() {
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			release();
		} else if (audioRecord != null) {
			// Stopping AudioRecord makes the reader thread's read return no more data, so its loop
			// ends and that thread calls release.
			audioRecord.stop();
		}
	}

	private void release() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		if (wavFile != null) {
			try {
				wavFile.close();
			} catch (IOException ignored) {
			}
			wavFile = null;
		}
	}

	private void start(String path) throws IOException {
		if (compressed) {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(path);
			mediaRecorder.prepare();
			mediaRecorder.start();
			return;
		}
		// The buffer is at least 4096 bytes, even when the device minimum is smaller.
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		wavFile = new RandomAccessFile(path, "rw");
		// Truncating clears any older file at the same path before the placeholder header is
		// written.
		wavFile.setLength(0);
		writeHeader();
		audioRecord.startRecording();
		new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				int len;
				try {
					// The loop stops on any read result of zero or less, which covers both the end
					// of data after stop and error codes.
					while ((len = audioRecord.read(buffer, 0, buffer.length)) > 0) {
						// writeHeader leaves the file pointer at byte 44, so each chunk seeks past
						// the data already written before appending.
						wavFile.seek(44 + payloadSize);
						wavFile.write(buffer, 0, len);
						payloadSize += len;
						// Rewriting the header after every chunk keeps its sizes in step with the
						// data on disk.
						writeHeader();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				release();
			}
		}.start();
	}

	/**
	 * 44 字节的 RIFF/WAVE 文件头
	 */
	private void writeHeader() throws IOException {
		wavFile.seek(0);
		wavFile.writeBytes("RIFF");
		// RandomAccessFile writes big-endian while WAV fields are little-endian, which is why
		// every field goes through reverseBytes. After one 4096-byte chunk the RIFF size is 36 +
		// 4096 = 4132 and the data size is 4096.
		wavFile.writeInt(Integer.reverseBytes(36 + payloadSize));
		wavFile.writeBytes("WAVEfmt ");
		wavFile.writeInt(Integer.reverseBytes(16));
		// Format 1 is PCM, followed by a channel count of 1.
		wavFile.writeShort(Short.reverseBytes((short) 1));
		wavFile.writeShort(Short.reverseBytes((short) 1));
		wavFile.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		// The byte rate is 8000 samples per second times 2 bytes, which is 16000, so 4096 bytes
		// hold 0.256 s. The block align is 2 bytes and each sample is 16 bits.
		wavFile.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
		wavFile.writeShort(Short.reverseBytes((short) 2));
		wavFile.writeShort(Short.reverseBytes((short) 16));
		wavFile.writeBytes("data");
		wavFile.writeInt(Integer.reverseBytes(payloadSize));
	}
}
