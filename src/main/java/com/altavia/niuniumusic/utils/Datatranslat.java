/*
 * Converts music-service objects (MusicInfo, ToneInfo, SingerInfo) into the app's Music, MyTone
 * and Singer beans or into XML strings, and picks lyric and picture candidates out of Music lists.
 * Each list converter hands every item to a single-item converter and drops entries that lack
 * required fields. The XML writers drive an Android XmlSerializer into a StringWriter. The
 * matching methods build reduced copies through copeMusicLrc and copeMusicPic, and several of them
 * probe URLs with isConnect, which makes blocking HTTP requests, so their cost grows with the
 * length of the list.
 */
package com.altavia.niuniumusic.utils;

import android.util.Xml;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.SingerInfo;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MyTone;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.common.StringUtils;

import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class Datatranslat {

	/**
	 * Keeps the first Music for each name+artist pair, keyed on the two strings joined, and
	 * preserves order; for example [X/a, Y/b, X/a] becomes [X/a, Y/b].
	 */
	public static ArrayList<Music> removeDuplicateWithOrder(ArrayList<Music> arlList){         
        HashSet<String> h   =   new HashSet<String>();
        
        ArrayList<Music> newArlList = new ArrayList<Music>();
        
        for (Music music : arlList) {    
        	boolean isAdd = h.add(music.getName() + music.getArtist());  
        	
        	if (isAdd) {
        		newArlList.add(music);
			}
		 }                
         // The caller's list is cleared and refilled rather than replaced, so every holder of that
         // list sees the de-duplicated result and the return value is the same object.
         arlList.clear();      
         arlList.addAll(newArlList);        
         return arlList;   
    }
	
	/**
	 * A null input yields an empty list, and null elements are skipped because
	 * translatToneInfo2MyTone returns null for them.
	 */
	public static ArrayList<MyTone> translatToneInfoList2MyToneArrayList (List<ToneInfo> toneInfoList) {
		ArrayList<MyTone> myToneList = new ArrayList<MyTone>();
		
		if (toneInfoList != null) {
			for (ToneInfo toneInfo : toneInfoList) {
				MyTone myTone = translatToneInfo2MyTone(toneInfo);
				
				if (myTone != null) {
					myToneList.add(myTone);
				}
			}
		}
		
		return myToneList;
	}
	
	/**
	 * Passes ten ToneInfo fields by position into the MyTone constructor; returns null only for
	 * null input.
	 */
	public static MyTone translatToneInfo2MyTone(ToneInfo toneInfo) {
		MyTone myTone = null;
		
		if (toneInfo != null) {
			myTone = new MyTone(toneInfo.getToneID(), toneInfo.getToneName(), toneInfo.getToneNameLetter(), toneInfo.getSingerName(), toneInfo.getSingerNameLetter(), 
					toneInfo.getPrice(), toneInfo.getToneValidDay(), toneInfo.getInfo(), toneInfo.getTonePreListenAddress(), toneInfo.getToneType());
		}
		
		return myTone;
	}
	
	/**
	 * Keeps only entries whose music id, singer id, singer name, song listen URL and song name are
	 * all non-empty; the list itself must not be null since it is iterated directly.
	 */
	public static ArrayList<Music> translatMusicInfoList2MusicArrayList (List<MusicInfo> musicInfoList) {
		ArrayList<Music> musicList = new ArrayList<Music>();
		
		for (MusicInfo musicInfo : musicInfoList) {
			if (!StringUtils.isEmpty(musicInfo.getMusicId()) && !StringUtils.isEmpty(musicInfo.getSingerId()) &&
					!StringUtils.isEmpty(musicInfo.getSingerName()) && !StringUtils.isEmpty(musicInfo.getSongListenDir()) && !StringUtils.isEmpty(musicInfo.getSongName())) {
				Music music = translatMusicInfo2Music(musicInfo);
				musicList.add(music);
			} else {
				// A rejected entry logs only the first null field in this order; a field that is
				// empty but not null, or a missing song name, drops the entry without any log
				// line.
				if (musicInfo.getMusicId() == null) {
					DebugLog.systemOutPring(musicInfo.getSongName() + "musicInfo.getMusicId() == null");
				} else if (musicInfo.getSingerId() == null) {
					DebugLog.systemOutPring(musicInfo.getSongName() + "musicInfo.getSingerId() == null");
				} else if (musicInfo.getSongListenDir() == null) {
					DebugLog.systemOutPring(musicInfo.getSongName() + "musicInfo.getSongListenDir() == null");
				} else if (musicInfo.getSingerName() == null) {
					DebugLog.systemOutPring(musicInfo.getSongName() + "musicInfo.getSingerName() == null");
				}
			}
		}
		
		return musicList;
	}
	
	/**
	 * Unlike the Music conversion this checks only for null, so empty singer ids or names still
	 * produce a Singer; nothing is de-duplicated, so two songs by one singer give two Singer
	 * objects.
	 */
	public static ArrayList<Singer> translatMusicInfoList2SingerArrayList (List<MusicInfo> musicInfoList) {
		ArrayList<Singer> singerList = new ArrayList<Singer>();
		for (MusicInfo musicInfo : musicInfoList) {
			if (musicInfo.getSingerId() != null && musicInfo.getSingerName() != null) {
				Singer singer = translatMusicInfo2Singer(musicInfo);
				singerList.add(singer);
			} else {
				if (musicInfo.getSingerId() == null) {
					DebugLog.systemOutPring(musicInfo.getSongName() + "musicInfo.getSingerId() == null");
				} else if (musicInfo.getSingerName() == null) {
					DebugLog.systemOutPring(musicInfo.getSongName() + "musicInfo.getSingerName() == null");
				}
			}
		}
		return singerList;
	}
	
	public static Singer translatMusicInfo2Singer (MusicInfo musicInfo) {
		Singer singer = new Singer();
		singer.setName(musicInfo.getSingerName());
		// The singer id is stored as the Singer's initialid.
		singer.setInitialid(musicInfo.getSingerId());
		singer.setHeadpic(musicInfo.getSingerPicDir());
		return singer;
	}
	
	public static Music translatMusicInfo2Music (MusicInfo musicInfo) {
		// Song name and singer name are each passed twice, filling two constructor slots apiece.
		Music music = new Music(musicInfo.getSongName(), musicInfo.getSingerName(), musicInfo.getMusicId(), musicInfo.getCount(), 
				musicInfo.getCrbtValidity(), musicInfo.getPrice(), musicInfo.getSongName(), musicInfo.getSingerName(), musicInfo.getSingerId(), 
				musicInfo.getRingValidity(),  musicInfo.getSongValidity(), musicInfo.getAlbumPicDir(), musicInfo.getSingerPicDir(), 
				musicInfo.getCrbtListenDir(), musicInfo.getRingListenDir(), musicInfo.getSongListenDir(), musicInfo.getLrcDir(), musicInfo.getHasDolby());
		// The song listen URL doubles as the playback path, and the download state is set to the
		// fixed string "3".
		music.setMusicPath(musicInfo.getSongListenDir());
		music.setDownloadState("3");
		return music;
	}
	
	/**
	 * Produces an indented SingerInfos document with one SingerInfo element per entry; every entry
	 * gets all thirteen child tags, and a null field yields an empty element rather than a missing
	 * one; any exception is dropped silently and null is returned.
	 */
	public static String translateSingerInfo2Xml(List<SingerInfo> singerInfoList) {
		String result = null;
		
		StringWriter writer = new StringWriter();

		XmlSerializer serializer = Xml.newSerializer();

		try {
		    serializer.setOutput(writer);

		    serializer.startDocument("UTF-8", true);
		    // The xmlpull indent-output feature makes the serializer add line breaks and
		    // indentation between tags.
		    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		    
		    serializer.startTag(null, "SingerInfos");
		    
		    for (SingerInfo singerInfo : singerInfoList) {
		    	serializer.startTag(null, "SingerInfo");
		    	
		    	serializer.startTag(null, "singerId");
		    	if (singerInfo.getSingerId() != null) {
		    		serializer.text(String.valueOf(singerInfo.getSingerId()));
				}
		    	
			    serializer.endTag(null, "singerId");
			    
			    //歌手名字
			    serializer.startTag(null, "name");
			    if (singerInfo.getName() != null) {
			    	serializer.text(String.valueOf(singerInfo.getName()));
				}
			    serializer.endTag(null, "name");
			    
			    //歌手英文名字
			    serializer.startTag(null, "englishName");
			    if (singerInfo.getEnglishName() != null) {
			    	serializer.text(String.valueOf(singerInfo.getEnglishName()));
				}
			    serializer.endTag(null, "englishName");
			    
			    //歌手所在国家
			    serializer.startTag(null, "country");
			    if (singerInfo.getCountry() != null) {
			    	serializer.text(String.valueOf(singerInfo.getCountry()));
				}
			    serializer.endTag(null, "country");
			    
			    //歌手性别
			    serializer.startTag(null, "sex");
			    if (singerInfo.getSex() != null) {
			    	serializer.text(String.valueOf(singerInfo.getSex()));
				}
			    serializer.endTag(null, "sex");
			    
			    //歌手血型
			    serializer.startTag(null, "bloodType");
			    if (singerInfo.getBloodType() != null) {
			    	serializer.text(String.valueOf(singerInfo.getBloodType()));
				}
			    serializer.endTag(null, "bloodType");
			    
			    //歌手星座
			    serializer.startTag(null, "astro");
			    if (singerInfo.getAstro() != null) {
			    	serializer.text(String.valueOf(singerInfo.getAstro()));
				}
			    serializer.endTag(null, "astro");
			    
			    //歌手生日
			    serializer.startTag(null, "birthday");
			    if (singerInfo.getBirthday() != null) {
			    	serializer.text(String.valueOf(singerInfo.getBirthday()));
				}
			    serializer.endTag(null, "birthday");
			    
			    //歌手出生城市
			    serializer.startTag(null, "birthCity");
			    if (singerInfo.getBirthCity() != null) {
			    	serializer.text(String.valueOf(singerInfo.getBirthCity()));
				}
			    serializer.endTag(null, "birthCity");
			    
			    //歌手图片路径
			    serializer.startTag(null, "imgUrl");
			    if (singerInfo.getImgUrl() != null) {
			    	serializer.text(String.valueOf(singerInfo.getImgUrl()));
				}
			    serializer.endTag(null, "imgUrl");
			    
			    //歌手昵称
			    serializer.startTag(null, "nickName");
			    if (singerInfo.getNickName() != null) {
			    	serializer.text(String.valueOf(singerInfo.getNickName()));
				}
			    serializer.endTag(null, "nickName");
			    
			    //歌手身高
			    serializer.startTag(null, "height");
			    if (singerInfo.getHeight() != null) {
			    	serializer.text(String.valueOf(singerInfo.getHeight()));
				}
			    serializer.endTag(null, "height");
			    
			    //歌手出道地
			    serializer.startTag(null, "startPlace");
			    if (singerInfo.getStartPlace() != null) {
			    	serializer.text(String.valueOf(singerInfo.getStartPlace()));
				}
			    serializer.endTag(null, "startPlace");

			    
			    serializer.endTag(null, "SingerInfo");
		    }
		    
		    serializer.endTag(null, "SingerInfos");

		    serializer.endDocument();

		    /**
		     * write xml data into the StringWriter
		     */
		    serializer.flush();
		    /**
		     * finally we create string from our StringWriter
		     */
		    String temp = writer.toString() ;
		    
		    // result is assigned only after every write and the flush have succeeded, so a failure
		    // part-way never returns partial XML.
		    result = temp;

		  
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Writes a musicInfos document without indentation; entries pass the same five non-empty
	 * checks as translatMusicInfoList2MusicArrayList plus a rule that the singer id holds no
	 * comma, so an id like "12,34" is left out. Failures print a stack trace and return null.
	 */
	public static String translateMusicInfo2Xml(List<MusicInfo> musicInfoList) {
		String result = null;
		
		StringWriter writer = new StringWriter();

		XmlSerializer serializer = Xml.newSerializer();

		try {
		    serializer.setOutput(writer);

		    serializer.startDocument("UTF-8", true);

		    serializer.startTag(null, "musicInfos");
		    
		    for (MusicInfo musicInfo : musicInfoList) {
		    	
		    	if (!StringUtils.isEmpty(musicInfo.getMusicId()) && !StringUtils.isEmpty(musicInfo.getSingerId()) &&
						!StringUtils.isEmpty(musicInfo.getSingerName()) && !StringUtils.isEmpty(musicInfo.getSongListenDir()) && !StringUtils.isEmpty(musicInfo.getSongName())
						&& musicInfo.getSingerId().indexOf(",") == -1) {
		    		serializer.startTag(null, "musicInfo");
				    
				    serializer.startTag(null, "musicId");
				    // valueOf turns null or empty values into "", so optional fields such as
				    // lrcDir always appear, possibly as empty elements.
				    serializer.text(valueOf(musicInfo.getMusicId()));
				    serializer.endTag(null, "musicId");
				    
				    serializer.startTag(null, "count");
				    serializer.text(valueOf(musicInfo.getCount()));
				    serializer.endTag(null, "count");
				    
				    serializer.startTag(null, "crbtValidity");
				    serializer.text(valueOf(musicInfo.getCrbtValidity()));
				    serializer.endTag(null, "crbtValidity");
				    
				    serializer.startTag(null, "price");
				    serializer.text(valueOf(musicInfo.getPrice()));
				    serializer.endTag(null, "price");
				    
				    serializer.startTag(null, "songName");
				    serializer.text(valueOf(musicInfo.getSongName()));
				    serializer.endTag(null, "songName");
				    
				    serializer.startTag(null, "singerName");
				    serializer.text(valueOf(musicInfo.getSingerName()));
				    serializer.endTag(null, "singerName");
				    
				    serializer.startTag(null, "singerId");
				    serializer.text(valueOf(musicInfo.getSingerId()));
				    serializer.endTag(null, "singerId");
				    
				    serializer.startTag(null, "ringValidity");
				    serializer.text(valueOf(musicInfo.getRingValidity()));
				    serializer.endTag(null, "ringValidity");
				    
				    serializer.startTag(null, "songValidity");
				    serializer.text(valueOf(musicInfo.getSongValidity()));
				    serializer.endTag(null, "songValidity");
				    
				    serializer.startTag(null, "albumPicDir");
				    serializer.text(valueOf(musicInfo.getAlbumPicDir()));
				    serializer.endTag(null, "albumPicDir");
				    
				    serializer.startTag(null, "singerPicDir");
				    serializer.text(valueOf(musicInfo.getSingerPicDir()));
				    serializer.endTag(null, "singerPicDir");
				    
				    serializer.startTag(null, "crbtListenDir");
				    serializer.text(valueOf(musicInfo.getCrbtListenDir()));
				    serializer.endTag(null, "crbtListenDir");
				    
				    serializer.startTag(null, "ringListenDir");
				    serializer.text(valueOf(musicInfo.getRingListenDir()));
				    serializer.endTag(null, "ringListenDir");
				    
				    serializer.startTag(null, "songListenDir");
				    serializer.text(valueOf(musicInfo.getSongListenDir()));
				    serializer.endTag(null, "songListenDir");
				    
				    serializer.startTag(null, "lrcDir");
				    serializer.text(valueOf(musicInfo.getLrcDir()));
				    serializer.endTag(null, "lrcDir");
				    
				    serializer.startTag(null, "hasDolby");
				    serializer.text(valueOf(musicInfo.getHasDolby()));
				    serializer.endTag(null, "hasDolby");

		
				    serializer.endTag(null, "musicInfo");
		    	}
		    	    	
		    	
		    }
		    
		    serializer.endTag(null, "musicInfos");

		    serializer.endDocument();

		    /**
		     * write xml data into the StringWriter
		     */
		    serializer.flush();
		    /**
		     * finally we create string from our StringWriter
		     */
		    String temp = writer.toString() ;
		    
		    result = temp;

		  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Maps null and empty strings to "" and returns any other string unchanged, so serializer.text
	 * never receives null.
	 */
	private static String valueOf(String str) {
		String result = "";
		
		if (!StringUtils.isEmpty(str)) {
			result = str;
		}
		
		return result;
	}
		
	/**
	 * Ignores music, keyName and artist; returns lyric-only copies of every entry whose lyric URL
	 * is non-empty and answers HTTP 200, costing one or two blocking requests per such entry. Null
	 * or empty input gives an empty list.
	 */
	public static ArrayList<Music> matchingLrc(Music music, String keyName, String artist, ArrayList<Music> musicList) {
		ArrayList<Music> matchingMusicList = new ArrayList<Music>();
		
		if (musicList != null && musicList.size() > 0) {
				for (Music musicInf : musicList) {
					if (!StringUtils.isEmpty(musicInf.getLrcDir())) {
						
						if (isConnect(musicInf.getLrcDir())) {
							Music musicInfa = copeMusicLrc(musicInf);
							matchingMusicList.add(musicInfa);
						}
					}
				}
			
		}
		
		return matchingMusicList;
	}
	
	// 最多尝试两次连接，返回码为200时视为可用
	private static synchronized boolean isConnect(String url){
		HttpURLConnection connection = null;
		boolean flag = false;
		if(url != null && url.length() >0){
			// Only an exception triggers the second attempt; any response ends the loop. A first
			// try that throws and a second that returns 404 gives false. Being synchronized on the
			// class, concurrent callers check one URL at a time.
			for(int i=0;i<2;i++){
				try {
					URL urlStr = new URL(url);
					connection = (HttpURLConnection) urlStr.openConnection();
					
					if (connection.getResponseCode() == 200) {
						flag = true;
					}
					
					break;
				} catch (Exception e) {
					continue;
				} finally {
					// The finally block runs on both break and continue, so each attempt's
					// connection is disconnected.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}
		return flag;
	}
	
	
	//歌词匹配
	public static ArrayList<Music> matchingLrc(String keyName, String artist, ArrayList<Music> musicList) {
		// Always takes the first entry and removes it from the caller's list, so the input is
		// changed. It then scans the rest in order and stops at the first entry that fails to
		// match, so only a leading run of matches is collected.
		ArrayList<Music> matchingMusicList = new ArrayList<Music>();
		
		if (musicList != null && musicList.size() > 0) {
			//匹配
			Music music = musicList.get(0);
			Music musicInfa = copeMusicLrc(music);
			matchingMusicList.add(musicInfa);
			musicList.remove(0);
			
				for (Music musicInf : musicList) {
						// Without an artist, names that start or end with keyName match. For
						// keyName "Love" over [first, "Love", "Lovely", "Hello", "Love"] the
						// result is first, Love, Lovely; the scan stops at Hello, so the trailing
						// Love is never reached.
						if (StringUtils.isEmpty(artist)) {
							if (musicInf.getName().startsWith(keyName) || musicInf.getName().endsWith(keyName)) {
								Music musicInfa1 = copeMusicLrc(musicInf);
								matchingMusicList.add(musicInfa1);
							} else {
								break;
							}
						} else {
							// With an artist, an exact name-and-singer match is added, a same-name
							// entry by another singer is skipped, and any different name ends the
							// scan.
							if (keyName.equals(musicInf.getName()) && artist.equals(musicInf.getSingerName())) {
								Music musicInfa1 = copeMusicLrc(musicInf);
								matchingMusicList.add(musicInfa1);
							} else {
								if (keyName.equals(musicInf.getName())) {
									continue;
								} else {
									break;
								}
							}
						}
				}
			
		}
		return matchingMusicList;
	}
	
	
	//图片匹配
	public static Music matchingPic(String keyName, String artist, ArrayList<Music> musicList) {
		// artist is not used; returns a picture copy of the first entry whose name equals keyName
		// and whose singer picture URL is non-empty, or null when keyName is empty or nothing
		// matches. The picture URL is not probed here, but copeMusicPic still probes the lyric
		// URL.
		Music picMusic = null;
		
		if (musicList != null && musicList.size() > 0) {
			
			for (Music musicInf : musicList) {
				if (!StringUtils.isEmpty(keyName)) {
					if (musicInf.getName().equals(keyName)) {
						if (!StringUtils.isEmpty(musicInf.getSingerPicDir())) {
							picMusic = copeMusicPic(musicInf);
							break;
						}
					}
				}
			}
			
		}
		
		return picMusic;
	}
	
	//图片匹配
		public static Music matchingPic(String artist, ArrayList<Music> musicList) {
			// Returns a copy of the first entry whose singer picture and album picture URLs both
			// answer HTTP 200, or null if none does. An entry whose singer picture is reachable
			// but whose album picture is not is passed over. Each entry may cost two requests,
			// plus one more for the lyric inside copeMusicPic.
			Music picMusic = null;
			
			if (musicList != null && musicList.size() > 0) {
				
				for (Music musicInf : musicList) {
					if (!StringUtils.isEmpty(musicInf.getSingerPicDir()) && isConnect(musicInf.getSingerPicDir())) {
						if (!StringUtils.isEmpty(musicInf.getAlbumPicDir()) && isConnect(musicInf.getAlbumPicDir())) {
							picMusic = copeMusicPic(musicInf);
						} else {
							continue;
						}
						// Reached only after picMusic is set, so the loop ends at the first entry
						// with both pictures reachable.
						break;
					}
				}
				
			}
			
			return picMusic;
		}
	
	/**
	 * Builds a reduced Music with name, artist and both picture URLs; the lyric URL is copied only
	 * when it is non-empty and reachable, so this call itself may block on the network.
	 */
	private static Music copeMusicPic(Music musicInf) {
		Music copedMusic = new Music();
		
		copedMusic.setName(musicInf.getSongName());
		copedMusic.setArtist(musicInf.getSingerName());
		copedMusic.setAlbumPicDir(musicInf.getAlbumPicDir());
		copedMusic.setSingerPicDir(musicInf.getSingerPicDir());
		if (!StringUtils.isEmpty(musicInf.getLrcDir()) && Datatranslat.isConnect(musicInf.getLrcDir()))
		copedMusic.setLrcDir(musicInf.getLrcDir());
		
		return copedMusic;
	}
	
	/**
	 * Copies only song name, singer name and lyric URL, with no network check; the name comes from
	 * getSongName, while the matching code compares getName.
	 */
	private static Music copeMusicLrc(Music musicInf) {
		Music copedMusic = new Music();
		
		copedMusic.setName(musicInf.getSongName());
		copedMusic.setArtist(musicInf.getSingerName());
		copedMusic.setLrcDir(musicInf.getLrcDir());
		
		return copedMusic;
	}
	
}
