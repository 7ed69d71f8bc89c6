/*
 * Reads the fixed 128-byte ID3v1 block at the end of an MP3 file, checks its "TAG" marker and cuts
 * the title, artist, album and year fields out of it. Each field is decoded as GBK and stops at
 * the first zero byte. Files that are too short or have no marker keep all fields as empty
 * strings.
 */
package com.altavia.niuniumusic.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * 读取 MP3 文件末尾 128 字节的 ID3v1 标签：歌名、歌手、专辑、年份。没有标签时各项为空串
 */
public class MP3Info {

	private String title = "";
	private String artist = "";
	private String album = "";
	private String year = "";

	public MP3Info(File mp3File) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(mp3File, "r");
		try {
			if (raf.length() < 128) {
				return;
			}
			byte[] tag = new byte[128];
			// The ID3v1 block is always the last 128 bytes: 3 marker, 30 title, 30 artist, 30
			// album, 4 year, then comment and genre, which are not read.
			raf.seek(raf.length() - 128);
			raf.readFully(tag);
			if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
				return;
			}
			title = text(tag, 3, 30);
			artist = text(tag, 33, 30);
			album = text(tag, 63, 30);
			year = text(tag, 93, 4);
		} finally {
			// The file is closed on every path, including both early returns.
			raf.close();
		}
	}

	/**
	 * 标签中的文字多为 GBK 编码，以 0 结尾或补空格
	 */
	private static String text(byte[] tag, int offset, int length) throws UnsupportedEncodingException {
		int end = offset;
		// The search stops at the field's end when no zero byte is found, so a full 30-byte title
		// is kept whole.
		while (end < offset + length && tag[end] != 0) {
			end++;
		}
		return new String(tag, offset, end - offset, "GBK").trim();
	}
}
