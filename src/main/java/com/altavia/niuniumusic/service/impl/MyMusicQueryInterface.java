/*
 * Stores music service lists as UTF-8 XML files on external storage, and also offers two getters
 * that return empty response objects. Each of the four writers takes a list and a path relative to
 * the external storage root. It does nothing unless storage is mounted, creates missing parent
 * directories, replaces any existing file, and writes a root element with one child per list item
 * and one element per field. Serializing or closing errors are logged with the full path, and the
 * stream is closed quietly.
 */
package com.altavia.niuniumusic.service.impl;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.SingerInfo;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.utils.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class MyMusicQueryInterface {

	/**
	 * Returns a new, empty ChartListRsp; the context is not read and no request is made.
	 */
	public static ChartListRsp getChartInfo(Context mContext) {
		ChartListRsp chartListRsp = new ChartListRsp();
		return chartListRsp;
	}

	/**
	 * Like getChartInfo, this returns an empty MusicListRsp whatever chart code is given.
	 */
	public static MusicListRsp getMusicsByChartId(Context mContext, String chartCode) {
		MusicListRsp musicListRsp = new MusicListRsp();
		return musicListRsp;
	}
	/**
	 * Writes chart codes and names under a chartInfos root, with one chartInfo element per item,
	 * in list order.
	 */
	public static void setChartInfo(List<ChartInfo> chartInfos, String relativePath) {
		// When external storage is not mounted, the method returns without writing and without
		// raising any error.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			// For example, relativePath "a/b/charts.xml" gives "<storage root>/a/b/charts.xml".
			String path = sdcardDir.getPath() + File.separatorChar + relativePath;	
			File newxmlfile = new File(path);
			// mkdirs creates every missing ancestor, so "<storage root>/a/b" is made even when "a"
			// is absent. The parent is never null, because the path always starts with the storage
			// directory.
			if(!newxmlfile.getParentFile().exists()){
				newxmlfile.getParentFile().mkdirs();
			}
			// createNewFile only creates an absent file. An existing file is left as it is here
			// and then truncated by the FileOutputStream opened below, so each call replaces the
			// previous content.
			try {
				newxmlfile.createNewFile();
			} catch (IOException e) {
			}

			FileOutputStream fileos = null;
			try {
				fileos = new FileOutputStream(newxmlfile);
			} catch (FileNotFoundException e) {
			}

			// setOutput must come before startDocument, because the declaration and every later
			// tag and text are written through this stream in UTF-8.
			XmlSerializer serializer = Xml.newSerializer();

			try {
				serializer.setOutput(fileos, "UTF-8");
				// Writes the XML declaration with the standalone flag set, then requests indented
				// output before the root tag is started.
				serializer.startDocument(null, true);
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

				serializer.startTag(null, "chartInfos");

				// An empty list produces only an empty chartInfos root. A null list throws inside
				// this try and ends in the catch below, after the root tag has already been
				// started.
				for (ChartInfo chartInfo : chartInfos) {

					serializer.startTag(null, "chartInfo");

					serializer.startTag(null, "chartCode");
					// String.valueOf turns a null object into the text "null", so a missing code
					// or name is stored as that word. The singer writer instead leaves such
					// elements empty.
					serializer.text(String.valueOf(chartInfo.getChartCode()));
					serializer.endTag(null, "chartCode");

					serializer.startTag(null, "chartName");
					serializer.text(String.valueOf(chartInfo.getChartName()));
					serializer.endTag(null, "chartName");

					serializer.endTag(null, "chartInfo");
				}

				serializer.endTag(null, "chartInfos");

				serializer.endDocument();
				// flush pushes the serializer's buffered text into the stream before close.
				// Closing here happens only on success; otherwise the catch closes the stream.
				serializer.flush();
				fileos.close();

			} catch (Exception e) {
				// Any exception from serializing, flushing or closing lands here. It is logged
				// with the absolute path, and the stream is then closed without throwing further.
				Log.e(MyMusicQueryInterface.class.getSimpleName(), "Failed to write " + path, e);
				FileHelper.closeQuietly(fileos);
			}
		} 
	}

	/**
	 * Writes singer records under a SingerInfos root, with one SingerInfo element per item, each
	 * holding 13 fields in the fixed order below. These element names are capitalized, unlike the
	 * roots of the other writers.
	 */
	public static void setSingersByChartId(List<SingerInfo> singerInfos, String relativePath) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + File.separatorChar + relativePath;	
			File newxmlfile = new File(path);
			if(!newxmlfile.getParentFile().exists()){
				newxmlfile.getParentFile().mkdirs();
			}
			try {
				newxmlfile.createNewFile();
			} catch (IOException e) {
			}

			FileOutputStream fileos = null;
			try {
				fileos = new FileOutputStream(newxmlfile);
			} catch (FileNotFoundException e) {
			}

			XmlSerializer serializer = Xml.newSerializer();

			try {
				serializer.setOutput(fileos, "UTF-8");
				serializer.startDocument(null, true);
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

				serializer.startTag(null, "SingerInfos");

				// Items are written in list order; an empty list leaves an empty SingerInfos root.
				for (SingerInfo singerInfo : singerInfos) {

					serializer.startTag(null, "SingerInfo");

					serializer.startTag(null, "singerId");
					// Each field is checked for null before text is written, so a null value
					// becomes an empty singerId element instead of the word null.
					if (singerInfo.getSingerId() != null)
						serializer.text((String.valueOf(singerInfo.getSingerId())));
					serializer.endTag(null, "singerId");

					serializer.startTag(null, "name");
					if (singerInfo.getName() != null)
						serializer.text(String.valueOf(singerInfo.getName()));
					serializer.endTag(null, "name");

					serializer.startTag(null, "englishName");
					if (singerInfo.getEnglishName() != null)
						serializer.text(String.valueOf(singerInfo.getEnglishName()));
					serializer.endTag(null, "englishName");

					serializer.startTag(null, "country");
					if (singerInfo.getCountry() != null)
						serializer.text(String.valueOf(singerInfo.getCountry()));
					serializer.endTag(null, "country");

					serializer.startTag(null, "sex");
					if (singerInfo.getSex() != null)
						serializer.text(String.valueOf(singerInfo.getSex()));
					serializer.endTag(null, "sex");

					serializer.startTag(null, "bloodType");
					if (singerInfo.getBloodType() != null)
						serializer.text(String.valueOf(singerInfo.getBloodType()));
					serializer.endTag(null, "bloodType");

					serializer.startTag(null, "astro");
					if (singerInfo.getAstro() != null)
						serializer.text(String.valueOf(singerInfo.getAstro()));
					serializer.endTag(null, "astro");
					
					serializer.startTag(null, "birthday");
					if (singerInfo.getBirthday() != null)
						serializer.text(String.valueOf(singerInfo.getBirthday()));
					serializer.endTag(null, "birthday");

					serializer.startTag(null, "birthCity");
					if (singerInfo.getBirthCity() != null)
						serializer.text(String.valueOf(singerInfo.getBirthCity()));
					serializer.endTag(null, "birthCity");

					serializer.startTag(null, "imgUrl");
					if (singerInfo.getImgUrl() != null)
						serializer.text(String.valueOf(singerInfo.getImgUrl()));
					serializer.endTag(null, "imgUrl");

					serializer.startTag(null, "nickName");
					if (singerInfo.getNickName() != null)
						serializer.text(String.valueOf(singerInfo.getNickName()));
					serializer.endTag(null, "nickName");

					serializer.startTag(null, "height");
					if (singerInfo.getHeight() != null)
						serializer.text(String.valueOf(singerInfo.getHeight()));
					serializer.endTag(null, "height");

					serializer.startTag(null, "startPlace");
					if (singerInfo.getStartPlace() != null)
						serializer.text(String.valueOf(singerInfo.getStartPlace()));
					serializer.endTag(null, "startPlace");

					serializer.endTag(null, "SingerInfo");
				}

				serializer.endTag(null, "SingerInfos");

				serializer.endDocument();
				serializer.flush();
				// The stream is closed only after endDocument and flush, so the file holds the
				// complete tree by the time this line runs.
				fileos.close();

			} catch (Exception e) {
				Log.e(MyMusicQueryInterface.class.getSimpleName(), "Failed to write " + path, e);
				FileHelper.closeQuietly(fileos);
			}
		}
	}

	/**
	 * Writes MusicInfo items under a musicInfos root, with one musicInfo element per item, each
	 * holding 16 fields. No field is checked for null, so a null object from a getter is written
	 * as the text null.
	 */
	public static void setMusicsByChartId(List<MusicInfo> musicInfos, String relativePath) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + File.separatorChar + relativePath;	
			File newxmlfile = new File(path);
			if(!newxmlfile.getParentFile().exists()){
				newxmlfile.getParentFile().mkdirs();
			}
			try {
				newxmlfile.createNewFile();
			} catch (IOException e) {
			}

			FileOutputStream fileos = null;
			try {
				fileos = new FileOutputStream(newxmlfile);
			} catch (FileNotFoundException e) {
			}

			XmlSerializer serializer = Xml.newSerializer();

			try {
				serializer.setOutput(fileos, "UTF-8");
				serializer.startDocument(null, true);
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

				serializer.startTag(null, "musicInfos");

				for (MusicInfo musicInfo : musicInfos) {

					serializer.startTag(null, "musicInfo");

					serializer.startTag(null, "musicId");
					serializer.text(String.valueOf(musicInfo.getMusicId()));
					serializer.endTag(null, "musicId");

					serializer.startTag(null, "count");
					serializer.text(String.valueOf(musicInfo.getCount()));
					serializer.endTag(null, "count");

					serializer.startTag(null, "crbtValidity");
					serializer.text(String.valueOf(musicInfo.getCrbtValidity()));
					serializer.endTag(null, "crbtValidity");

					serializer.startTag(null, "price");
					serializer.text(String.valueOf(musicInfo.getPrice()));
					serializer.endTag(null, "price");

					serializer.startTag(null, "songName");
					serializer.text(String.valueOf(musicInfo.getSongName()));
					serializer.endTag(null, "songName");

					serializer.startTag(null, "singerName");
					serializer.text(String.valueOf(musicInfo.getSingerName()));
					serializer.endTag(null, "singerName");

					serializer.startTag(null, "singerId");
					serializer.text(String.valueOf(musicInfo.getSingerId()));
					serializer.endTag(null, "singerId");

					serializer.startTag(null, "ringValidity");
					serializer.text(String.valueOf(musicInfo.getRingValidity()));
					serializer.endTag(null, "ringValidity");

					serializer.startTag(null, "songValidity");
					serializer.text(String.valueOf(musicInfo.getSongValidity()));
					serializer.endTag(null, "songValidity");

					serializer.startTag(null, "albumPicDir");
					serializer.text(String.valueOf(musicInfo.getAlbumPicDir()));
					serializer.endTag(null, "albumPicDir");

					serializer.startTag(null, "singerPicDir");
					serializer.text(String.valueOf(musicInfo.getSingerPicDir()));
					serializer.endTag(null, "singerPicDir");

					serializer.startTag(null, "crbtListenDir");
					serializer.text(String.valueOf(musicInfo.getCrbtListenDir()));
					serializer.endTag(null, "crbtListenDir");

					serializer.startTag(null, "ringListenDir");
					serializer.text(String.valueOf(musicInfo.getRingListenDir()));
					serializer.endTag(null, "ringListenDir");

					serializer.startTag(null, "songListenDir");
					serializer.text(String.valueOf(musicInfo.getSongListenDir()));
					serializer.endTag(null, "songListenDir");

					serializer.startTag(null, "lrcDir");
					serializer.text(String.valueOf(musicInfo.getLrcDir()));
					serializer.endTag(null, "lrcDir");

					serializer.startTag(null, "hasDolby");
					// The element names and their order match setMusics exactly, so both writers
					// produce the same layout.
					serializer.text(String.valueOf(musicInfo.getHasDolby()));
					serializer.endTag(null, "hasDolby");

					serializer.endTag(null, "musicInfo");
				}

				serializer.endTag(null, "musicInfos");

				serializer.endDocument();
				serializer.flush();
				fileos.close();

			} catch (Exception e) {
				Log.e(MyMusicQueryInterface.class.getSimpleName(), "Failed to write " + path, e);
				FileHelper.closeQuietly(fileos);
			}
		} 
	}

	/**
	 * Writes the app's own Music beans in the same musicInfos/musicInfo layout and field order as
	 * setMusicsByChartId, so a file from either method has one format.
	 */
	public static void setMusics(List<Music> musicInfos, String relativePath) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + File.separatorChar + relativePath;	
			File newxmlfile = new File(path);
			if(!newxmlfile.getParentFile().exists()){
				newxmlfile.getParentFile().mkdirs();
			}
			try {
				newxmlfile.createNewFile();
			} catch (IOException e) {
			}

			FileOutputStream fileos = null;
			try {
				fileos = new FileOutputStream(newxmlfile);
			} catch (FileNotFoundException e) {
			}

			XmlSerializer serializer = Xml.newSerializer();

			try {
				serializer.setOutput(fileos, "UTF-8");
				serializer.startDocument(null, true);
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

				// The root keeps the name musicInfos even though the items here are Music beans.
				serializer.startTag(null, "musicInfos");

				for (Music musicInfo : musicInfos) {

					serializer.startTag(null, "musicInfo");

					serializer.startTag(null, "musicId");
					serializer.text(String.valueOf(musicInfo.getMusicId()));
					serializer.endTag(null, "musicId");

					serializer.startTag(null, "count");
					serializer.text(String.valueOf(musicInfo.getCount()));
					serializer.endTag(null, "count");

					serializer.startTag(null, "crbtValidity");
					serializer.text(String.valueOf(musicInfo.getCrbtValidity()));
					serializer.endTag(null, "crbtValidity");

					serializer.startTag(null, "price");
					serializer.text(String.valueOf(musicInfo.getPrice()));
					serializer.endTag(null, "price");

					serializer.startTag(null, "songName");
					serializer.text(String.valueOf(musicInfo.getSongName()));
					serializer.endTag(null, "songName");

					serializer.startTag(null, "singerName");
					serializer.text(String.valueOf(musicInfo.getSingerName()));
					serializer.endTag(null, "singerName");

					serializer.startTag(null, "singerId");
					serializer.text(String.valueOf(musicInfo.getSingerId()));
					serializer.endTag(null, "singerId");

					serializer.startTag(null, "ringValidity");
					serializer.text(String.valueOf(musicInfo.getRingValidity()));
					serializer.endTag(null, "ringValidity");

					serializer.startTag(null, "songValidity");
					serializer.text(String.valueOf(musicInfo.getSongValidity()));
					serializer.endTag(null, "songValidity");

					serializer.startTag(null, "albumPicDir");
					serializer.text(String.valueOf(musicInfo.getAlbumPicDir()));
					serializer.endTag(null, "albumPicDir");

					serializer.startTag(null, "singerPicDir");
					serializer.text(String.valueOf(musicInfo.getSingerPicDir()));
					serializer.endTag(null, "singerPicDir");

					serializer.startTag(null, "crbtListenDir");
					serializer.text(String.valueOf(musicInfo.getCrbtListenDir()));
					serializer.endTag(null, "crbtListenDir");

					serializer.startTag(null, "ringListenDir");
					serializer.text(String.valueOf(musicInfo.getRingListenDir()));
					serializer.endTag(null, "ringListenDir");

					serializer.startTag(null, "songListenDir");
					serializer.text(String.valueOf(musicInfo.getSongListenDir()));
					serializer.endTag(null, "songListenDir");

					serializer.startTag(null, "lrcDir");
					serializer.text(String.valueOf(musicInfo.getLrcDir()));
					serializer.endTag(null, "lrcDir");

					serializer.startTag(null, "hasDolby");
					serializer.text(String.valueOf(musicInfo.getHasDolby()));
					serializer.endTag(null, "hasDolby");

					serializer.endTag(null, "musicInfo");
				}

				serializer.endTag(null, "musicInfos");

				serializer.endDocument();
				serializer.flush();
				fileos.close();

			} catch (Exception e) {
				// Failures are logged and the stream is closed; the void return gives the caller
				// no result to check.
				Log.e(MyMusicQueryInterface.class.getSimpleName(), "Failed to write " + path, e);
				FileHelper.closeQuietly(fileos);
			}
		} 
	}
}
