/*
 * Central data facade over the app's local SQLite helpers: module layout, music library with
 * download rows and playlists, play history, albums, videos and specials. Each method builds a
 * fresh helper from the Context held by the singleton and delegates to it. Writes that change the
 * music library, the downloaded set or playlists post an android.os.Message on the default
 * EventBus, with what set to 1001, 1002 or 1003, so screens can reload. A library scan reads
 * MediaStore through getMusics, bulk-inserts the rows, then frashMusicTable prunes stale or
 * filtered rows and reports progress and completion through an OnScanMusicListener. Most methods
 * are synchronized on the one instance, so those calls run one at a time.
 */
package com.altavia.niuniumusic.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.Album;
import com.altavia.niuniumusic.bean.Audio;
import com.altavia.niuniumusic.bean.ModuleItem;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.utils.CharacterParser;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.MP3Info;
import com.altavia.niuniumusic.utils.PinyinComparator;
import com.altavia.niuniumusic.utils.PinyinComparatorDesc;
import com.altavia.niuniumusic.utils.ScanLocalMusic;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseManage {

	/**
	 * Music download states are stored as strings. getDownloadedCount filters by the finished
	 * value "2", and getDonloadedMusic passes the same "2" as a literal.
	 */
	public static final String DOWNLOAD_STATE_DOWNLOADLING = "1";
	public static final String DOWNLOAD_STATE_DOWNLOADLED = "2";

	/**
	 * Video download states, also stored as strings. pauseAllDownloadVideo and
	 * startAllDownloadVideo move rows between "1" and "2". deleteAllDownloadingVideo removes
	 * states "2", "1" and "4", so rows in "0" and "3" survive it.
	 */
	public static final String VIDEO_DOWNLOAD_STATE_EXIXTS = "0";
	public static final String VIDEO_DOWNLOAD_STATE_DOWNLOADLING_START = "1";
	public static final String VIDEO_DOWNLOAD_STATE_DOWNLOADLING_PAUSE = "2";
	public static final String VIDEO_DOWNLOAD_STATE_DOWNLOADLED = "3";
	public static final String VIDEO_DOWNLOAD_STATE_UNDOWNLOAD = "4";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DatabaseManage uniqueInstance = null;

	private Context mContext;
	
	/**
	 * Only the Context from the very first call is stored. Every later call returns the existing
	 * instance and ignores its argument.
	 */
	public static DatabaseManage getInstance(Context mContext) {
		if (uniqueInstance == null) {
			uniqueInstance = new DatabaseManage(mContext);
		}
		return uniqueInstance;
	}

	/**
	 * Shares uniqueInstance with the Context overload, so whichever overload runs first decides
	 * the stored Context.
	 */
	public static DatabaseManage getInstance(MusicApplication mContext) {
		if (uniqueInstance == null) {
			uniqueInstance = new DatabaseManage(mContext);
		}
		return uniqueInstance;
	}
	
	/**
	 * Defaults to false. The pruning loop in frashMusicTable runs only while this is true, so a
	 * caller must set it before scanning. Setting it false mid-scan ends the loop at its next
	 * check, and rows already marked for removal are still deleted.
	 */
	public boolean isScan;

	private DatabaseManage(Context mContext) {
		
		this.mContext = mContext;
	}

	/**
	 * Default module catalogue used for first-time seeding: ten user modules, each naming a
	 * fragment class by its fully qualified name, and an empty other list. saveUserModule changes
	 * these shared static items in place, rewriting each orderId to its list position.
	 */
	public static ArrayList<ModuleItem> defaultUserModules = new ArrayList<ModuleItem>();
	public static ArrayList<ModuleItem> defaultOtherModules = new ArrayList<ModuleItem>();
	static{
		// Insertion order here becomes the default display order. When seeded, the orderIds are
		// renumbered 0 to 9 by position.
		defaultUserModules.add(new ModuleItem(1,"\u672c\u5730\u6b4c\u66f2",1,1,"com.altavia.niuniumusic.fragment.local.music.LocalPagerFragment",2));
		defaultUserModules.add(new ModuleItem(2,"\u97f3\u4e50\u699c\u5355",2,1,"com.altavia.niuniumusic.fragment.internet.MusicChartFragment",2));
		defaultUserModules.add(new ModuleItem(3,"\u70ed\u95e8\u63a8\u8350",3,1,"com.altavia.niuniumusic.fragment.internet.RecommendFragment",2));
		defaultUserModules.add(new ModuleItem(4,"\u7f51\u7edc\u6b4c\u5355",4,1,"com.altavia.niuniumusic.fragment.internet.MusiclistLabelFragment",2));
		defaultUserModules.add(new ModuleItem(5,"\u6b4c\u624b\u5206\u7c7b",5,1,"com.altavia.niuniumusic.fragment.internet.SingerGroupFragment",2));
		defaultUserModules.add(new ModuleItem(6,"\u6211\u7684\u6b4c\u5355",6,1,"com.altavia.niuniumusic.fragment.local.MusicListFragment",2));
		defaultUserModules.add(new ModuleItem(7,"FM\u5e7f\u64ad  ",7,1,"com.altavia.niuniumusic.fragment.internet.FMFragment",2));
		defaultUserModules.add(new ModuleItem(8,"\u4e0b\u8f7d\u7ba1\u7406",8,1,"com.altavia.niuniumusic.fragment.local.DownlodaPaperFragment",2));
		defaultUserModules.add(new ModuleItem(9,"\u6211\u7684\u6700\u7231",9,1,"com.altavia.niuniumusic.fragment.local.CollectFragment",2));
		defaultUserModules.add(new ModuleItem(10,"\u6700\u8fd1\u64ad\u653e",10,1,"com.altavia.niuniumusic.fragment.local.HistoryPlayFragment",2));
	}

	/**
	 * Reads the selected (flag "1") module rows. The table is reseeded only when both the selected
	 * and unselected queries return non-null empty lists, so a null from either query skips
	 * seeding. Each row map must hold id, name, orderId, selected, class_name and class_type. The
	 * numeric ones go through Integer.valueOf, so a missing or non-numeric value throws
	 * NumberFormatException. Being synchronized keeps two first callers from seeding twice.
	 */
	public synchronized ArrayList<ModuleItem> getUerModulelist() {
		MoleDatabaseHelper helper = new MoleDatabaseHelper(mContext);

		List<Map<String,String>> modulelist = helper.getModulelistCache(new String[]{"1"});
		List<Map<String,String>> otherModulelist = helper.getModulelistCache(new String[]{"0"});
		if(modulelist!=null &&modulelist.isEmpty()&& otherModulelist!=null&&otherModulelist.isEmpty()){
			initDefaultModule();
		}
		
		// Queried again because seeding may just have written the rows that the first query did
		// not see.
		modulelist = helper.getModulelistCache(new String[]{"1"});

		ArrayList<ModuleItem> item = new ArrayList<ModuleItem>();
		// A null or empty result yields an empty list, never null.
		if(modulelist == null || modulelist.isEmpty()){
			return item;
		}else{
			int size = modulelist.size();
			item =	new ArrayList<ModuleItem>();
			for(int i=0;i<size;i++){
				ModuleItem items =new ModuleItem();
				items.setId(Integer.valueOf(modulelist.get(i).get("id")));
				items.setName(modulelist.get(i).get("name"));
				items.setOrderId(Integer.valueOf(modulelist.get(i).get("orderId")));
				items.setSelected(Integer.valueOf(modulelist.get(i).get("selected")));
				items.setClassName(modulelist.get(i).get("class_name"));
				items.setModuleType(Integer.valueOf(modulelist.get(i).get("class_type")));
				item.add(items);
			}
		}

		return item;
	}
	
	/**
	 * Same row-to-ModuleItem mapping as getUerModulelist, but for unselected (flag "0") rows. It
	 * never seeds defaults and is not synchronized.
	 */
	public ArrayList<ModuleItem> getOtherModuleList() {
		MoleDatabaseHelper helper = new MoleDatabaseHelper(mContext);
		List<Map<String,String>> modulelist = helper.getModulelistCache(new String[]{"0"});
		ArrayList<ModuleItem> item = new ArrayList<ModuleItem>();
		if(modulelist == null || modulelist.isEmpty()){
			return item;
		}else{
			int size = modulelist.size();
			item =	new ArrayList<ModuleItem>();
			for(int i=0;i<size;i++){
				ModuleItem items =new ModuleItem();
				items.setId(Integer.valueOf(modulelist.get(i).get("id")));
				items.setName(modulelist.get(i).get("name"));
				items.setOrderId(Integer.valueOf(modulelist.get(i).get("orderId")));
				items.setSelected(Integer.valueOf(modulelist.get(i).get("selected")));
				items.setClassName(modulelist.get(i).get("class_name"));
				items.setModuleType(Integer.valueOf(modulelist.get(i).get("class_type")));
				item.add(items);
			}
		}

		return item;
	}
	
	/**
	 * Changes the caller's items before storing them: orderId becomes the list position and
	 * selected becomes 1. For example, [A, B, C] is stored with orderIds 0, 1, 2. Rows are added
	 * through addCache, not updated.
	 */
	public void saveUserModule(List<ModuleItem> item) {
		MoleDatabaseHelper helper = new MoleDatabaseHelper(mContext);
		for(int i=0;i<item.size();i++){
			ModuleItem moduleItem = item.get(i);
			moduleItem.setOrderId(i);
			moduleItem.setSelected(1);
		}
		
		
		helper.addCache(item);
	}
	
	/**
	 * Same renumbering as saveUserModule, but marks every item unselected (0) before adding it.
	 */
	public void saveOtherModule(List<ModuleItem> item) {
		MoleDatabaseHelper helper = new MoleDatabaseHelper(mContext);
		for(int i=0;i<item.size();i++){
			ModuleItem moduleItem = item.get(i);
			moduleItem.setOrderId(i);
			moduleItem.setSelected(0);
		}
		
		
		helper.addCache(item);
	}

	/**
	 * Renumbers and marks items selected like saveUserModule, but writes them through updateAll
	 * instead of adding new rows.
	 */
	public void updateAllModule(List<ModuleItem> usermoduleItem) {
		MoleDatabaseHelper helper = new MoleDatabaseHelper(mContext);
		for(int i=0;i<usermoduleItem.size();i++){
			ModuleItem moduleItem = usermoduleItem.get(i);
			moduleItem.setOrderId(i);
			moduleItem.setSelected(1);
		}
		
		
		helper.updateAll(usermoduleItem);
	}

	public void updateModule(ModuleItem moduleItem) {
		MoleDatabaseHelper helper = new MoleDatabaseHelper(mContext);
		helper.update(moduleItem);
	}

	/**
	 * The table is cleared first so reseeding cannot duplicate rows. The user list is then saved
	 * before the other list.
	 */
	private void initDefaultModule(
			){
		deleteAllModule();
		saveUserModule(defaultUserModules);
    	saveOtherModule(defaultOtherModules);
	}

	public void deleteAllModule() {
		MoleDatabaseHelper helper = new MoleDatabaseHelper(mContext);
		helper.clearFeedTable();
	}

	/**
	 * Returns a playlist's songs ordered by type: 1 sorts by name, 2 by artist, 3 by album, and
	 * any other value by name. Type 4 keeps the stored order, reversed when order is "desc", and
	 * returns on the first loop pass. An empty list skips the loop and falls through to the sorts.
	 * order must not be null, because equals is called on it.
	 */
	public synchronized ArrayList<Music> getMusicListByPlaylistId(int type, String order, String playlistId) {
		DatabaseHelper helper = new DatabaseHelper(mContext);
		ArrayList<Music> AMusics = helper.getMusicListUPlaylistId(playlistId);
		
		CharacterParser characterParser = new CharacterParser();

		for (Music music : AMusics) {
			String data = "";
			switch (type) {
				case 1:
					// The initial of getSelling's output becomes the sort key. For example, an
					// output starting with "z" gives "z" here and "Z" after the uppercase pass
					// below.
					data = characterParser.getSelling(music.getName());
					break;
				case 2:
					data = characterParser.getSelling(music.getArtist());
					break;
				case 3:
					data = characterParser.getSelling(music.getAlbum());
					break;
				case 4:
					if(order.equals("desc")){
						Collections.reverse(AMusics);
					}
					return AMusics;
				default:
					data = characterParser.getSelling(music.getName());
					break;
			}
			String pinyin = data;
			String sortString ;
			// A null or empty spelling falls back to a space, which matches no class below and so
			// becomes "#".
			if(null!=pinyin&&pinyin.length()>=1){
				sortString= pinyin.substring(0, 1);
			}else{
				sortString= " ";
			}

			// Unlike getAllMusic, this version accepts a leading digit, so a title spelled "1..."
			// keeps "1" as its key instead of "#".
			if (sortString.matches("[A-Z]") || sortString.matches("[a-z]") || sortString.matches("[0-9]")) {
				music.setSortLetters(sortString);
			} else {
				music.setSortLetters("#");
				continue;
			}
		}
		
		PinyinComparatorDesc pinyinComparatorDesc = new PinyinComparatorDesc();
		Collections.sort(AMusics, pinyinComparatorDesc);
		
		// Uppercases the keys so lowercase and uppercase initials share one letter before the
		// final sort. Anything that is not A-Z or 0-9 is forced to "#".
		for (Music music : AMusics) {
			String sort = music.getSortLetters().toUpperCase();
			if (sort.matches("[A-Z]") || sort.matches("[0-9]")) {
				music.setSortLetters(sort);
			} else {
				music.setSortLetters("#");
				continue;
			}
		}
		
		PinyinComparator pinyinComparator = new PinyinComparator();
		// Any order other than "asc", including unknown strings, sorts descending.
		if (order.equals("asc")) {
			Collections.sort(AMusics, pinyinComparator);
		} else {
			Collections.sort(AMusics, pinyinComparatorDesc);
		}
		
		return AMusics;
	}

	/**
	 * Posts code 1001, meaning the whole library changed. Subscribers receive it by the Message
	 * event type.
	 */
	private void notifyChangeAllMusic() {
		Message msg = new Message();
		msg.what = 1001;
		EventBus.getDefault().post(msg);
	}

	/**
	 * Posts code 1002, meaning the downloaded set changed.
	 */
	private void notifyChangeDownloadedMusic() {
		Message msg = new Message();
		msg.what = 1002;
		EventBus.getDefault().post(msg);
	}

	/**
	 * Posts code 1003, meaning playlists or their contents changed.
	 */
	private void notifyChangeMusiclist() {
		Message msg = new Message();
		msg.what = 1003;
		EventBus.getDefault().post(msg);
	}

	public synchronized int getDownloadedCount() {
		DatabaseHelper db = new DatabaseHelper(mContext);
		int count = db.getDownloadCountByDownloadState(
				DOWNLOAD_STATE_DOWNLOADLED);
		return count;
	}

	public synchronized int getAllMusicCount() {
		DatabaseHelper db = new DatabaseHelper(mContext);
		int count = db.getAllMusicCount();
		return count;
	}

	/**
	 * Inserts one song into the library and always posts 1001 afterwards.
	 */
	public synchronized void insertCacheMusic2Local(Music m) {

		DatabaseHelper db = new DatabaseHelper(mContext);
		db.insert(m);
		notifyChangeAllMusic();
		
	}

	public synchronized void deleteDownloadInfo(String url) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		db.deleteDownloadInfo(url);
	}

	/**
	 * Finishes a download. First the downloading row for url is removed. If no library row has the
	 * song's path, the song is inserted. Otherwise the existing row's download state is updated
	 * through changeDownloadState, and the result is only logged. A null path counts as absent, so
	 * the song is inserted. Both 1001 and 1002 are posted in either case. The method itself is not
	 * synchronized, but each database step it calls on this object is.
	 */
	public void insertHistoryAndDelDownloadInfo(Music music, String url) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		db.deleteDownloadInfo(url);
		if(!existsMusicByMusicPath(music.getMusicPath())){
			db.insert(music);
		}else{
			DebugLog.systemOutPring("\u5728\u5e93\u91cc\u6709\u9700\u8981\u6539\u72b6\u6001");	
			int i = changeDownloadState(music);
			if(i>0){
					DebugLog.systemOutPring("\u66f4\u65b0\u6210\u529f");	
			}else{
					DebugLog.systemOutPring("\u66f4\u65b0\u5931\u8d25");	
			}
		}
		notifyChangeAllMusic();
		notifyChangeDownloadedMusic();
	}

	public synchronized void updateDownloadState(String url, String state) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		db.updateDownloadState(url, state);
	}

	public synchronized void updateDownloadState(String state) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		db.updateDownloadState(state);
	}

	public synchronized void deleteDownload() {
		DatabaseHelper db = new DatabaseHelper(mContext);
		db.deleteAllDownloadInfo();
	}

	/**
	 * Passes the downloaded byte count and total file size straight through for the row keyed by
	 * url.
	 */
	public synchronized void updateDownloadSize(String url, int mDownloadSize,
			int mFileSize) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		db.updateDownloadSize(url, mDownloadSize,mFileSize);
	}

	public synchronized List<Music> queryDownloadInfo() {
		DatabaseHelper db = new DatabaseHelper(mContext);
		return db.selectDownloadingMusicByUrl();
	}

	public synchronized Music queryDownloadInfo(String url) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		return db.selectDownloadingMusicByUrl(url);
	}

	/**
	 * Returns whatever value the helper's insertDownloadMusic gives back.
	 */
	public synchronized long addDownloadInfoToDownloadingTable(Music m) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		long result = db.insertDownloadMusic(m);
		return result;
	}

	public synchronized ArrayList<Music> getMusicListUPlaylistId(String id) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		return db.getMusicListUPlaylistId(id);
	}

	/**
	 * Returns true, and posts 1003, only when the helper reports at least one deleted row.
	 */
	public synchronized boolean deleteAudioFromTable(String playListId,
			String audioPath) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		boolean result = false;

		int temp = db.deleteAudioFromTable(playListId, audioPath);
		if (temp > 0) {
			result = true;
			notifyChangeMusiclist();
		}
		return result;
	}

	/**
	 * Same contract as the single-path overload, but removes a list of songs from one playlist.
	 */
	public synchronized boolean deleteAudioFromTable(String PlaylistId,
			ArrayList<Music> m) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		boolean result = false;

		int temp = db.deleteAudioFromTable(PlaylistId, m);
		if (temp > 0) {
			result = true;
			notifyChangeMusiclist();
		}
		return result;
	}

	/**
	 * Adds songs to a playlist. Songs whose download state is "3" get their musicPath rewritten to
	 * the download directory plus their local file name, and are also bulk-inserted into the
	 * library. Every song becomes an Audio link row with index 10000 and the current time. Because
	 * the path is rewritten first, the link row carries the download path. getDownloadState must
	 * not be null. 1003 is posted every time, and the helper's count is returned.
	 */
	public synchronized int insertMusic2TableBatch(ArrayList<Music> m,
			String playlistId) {
		ArrayList<Audio> audios = new ArrayList<Audio>();
		ArrayList<Music> net_m = new ArrayList<Music>();

		for (Music music : m) {
			if (music.getDownloadState().equals("3")) {
				String path2 = music.getName();
				int index = path2.lastIndexOf("/");
				String path = path2.substring(index + 1).replace("(", "")
						.replace(")", "");
				String audioPath = DownloadManager.initDownloadPath()
						+ DownloadManager.getLocalMusicFileName(music);
				music.setMusicPath(audioPath);
				net_m.add(music);
			}
			Audio audio = new Audio();
			audio.setName(music.getName());
			audio.setMusicPath(music.getMusicPath());
			audio.setPlaylistId(playlistId);
			audio.setAddDate(new Date());
			audio.setUpdateDate(new Date());
			audio.setIndex(10000);
			audios.add(audio);
		}
		
		// Library rows are written before the link rows. The batch insert is skipped when no song
		// had state "3".
		DatabaseHelper db = new DatabaseHelper(mContext);
		if (net_m.size() > 0)
			db.insertBatch(net_m);

		int temp = db.insertAudio2TableBatch(audios);
		notifyChangeMusiclist();
		return temp;
	}

	/**
	 * Rewrites a playlist's order from the list position, starting at 1. For example, [x, y, z]
	 * gets indexes 1, 2, 3. Add and update dates are reset to now. No change event is posted.
	 */
	public synchronized int updateAudioOrderTableBatch(ArrayList<Music> m,
			String playlistId) {
		
		ArrayList<Audio> updateAudios = new ArrayList<Audio>();
		
		int a = 1;
		
		for (Music music : m) {
			Audio audio = new Audio();
			audio.setName(music.getName());
			audio.setMusicPath(music.getMusicPath());
			audio.setPlaylistId(playlistId);
			audio.setAddDate(new Date());
			audio.setUpdateDate(new Date());
			audio.setIndex(a);
			
			updateAudios.add(audio);
			a++;
		}

		DatabaseHelper db = new DatabaseHelper(mContext);

		int temp = db.updateAudioOrderTableBatch(updateAudios);
		return temp;
	}

	/**
	 * Posts 1003 whether or not anything was removed. It returns true only when the helper reports
	 * more than zero rows.
	 */
	public synchronized boolean removePlaylist(String playListId) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		boolean result = false;

		int temp = db.removePlaylistUsePlaylistId(playListId);
		if (temp > 0) {
			result = true;
			notifyChangeMusiclist();
		}else{
			notifyChangeMusiclist();
		}
		
		return result;
	}

	/**
	 * Returns playlists whose type is "2".
	 */
	public synchronized ArrayList<Playlist> selectEditablePlaylist() {
		DatabaseHelper db = new DatabaseHelper(mContext);
		return db.selectPlaylistUType("2");
	}

	/**
	 * Inserts only when selectPlaylistUName finds no playlist with that name. Otherwise it returns
	 * -1 and posts nothing. On insert it returns the helper's result and posts 1003.
	 */
	public synchronized long insertPlaylist2Table(Playlist p) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		long result = -1;

		if (!db.selectPlaylistUName(p.getName())) {
			result = db.insertPlaylist2Table(p);
			notifyChangeMusiclist();
		}
		return result;
	}

	// Removes stored songs whose file is gone or that fail the size/path filters; returns minus the number removed.
	public synchronized int frashMusicTable(MusicApplication app,boolean isSizeFliter,long fliterSize,boolean bolPathFliter,String fliterPath,ScanLocalMusic.OnScanMusicListener onScanMusicListener) {

		// Checks each stored song in order: the file is missing, then the size filter, then the
		// path filter. The first check that fails marks the song and skips the rest, so each song
		// lowers result at most once. The size filter compares the stored duration with
		// fliterSize, and a duration of 0 always passes. The path filter keeps only paths that
		// start with fliterPath. For example, 10 rows with 2 missing files and 1 short track give
		// -3.
		DatabaseHelper db = new DatabaseHelper(mContext);
		int result = 0;

		ArrayList<Music> m = db.selectMusicLocalMusicPath();
		ArrayList<Music> m2 = new ArrayList<Music>();
		ArrayList<Music> m3 = new ArrayList<Music>();

		int sum = m.size();
		
		// Each pass also re-checks isScan. The progress callback gets a 0-based index and the
		// total.
		for(int i = 0;i<sum && isScan;i++){
				if(onScanMusicListener != null){
					onScanMusicListener.onScanProgress(i, sum, m.get(i).getMusicPath());
				}
				
				File f= new File(m.get(i).getMusicPath());
				if(!f.exists()){
					m2.add(m.get(i));
					result--;
					continue;
				}
				if(isSizeFliter){
					if(m.get(i).getDuration()!=0&&m.get(i).getDuration()<fliterSize){
						m2.add(m.get(i));
						result--;
						continue;
					}
				}
				if(bolPathFliter){
					if(!m.get(i).getMusicPath().startsWith(fliterPath)){
						m2.add(m.get(i));
						result--;
						continue;
					}
				}
		
		}

		// Deletion happens once, after the loop, so songs marked before an early stop are still
		// removed.
		db.delete(m2);
		matchMusicPL(m3);

		return result;

	}

	/**
	 * Sorts the whole library using the same type and order rules as getMusicListByPlaylistId. The
	 * difference is that the first pass here accepts only letters. A digit-led spelling such as
	 * "3..." therefore gets "#", and the uppercase pass leaves it as "#". order must not be null.
	 */
	public synchronized ArrayList<Music> getAllMusic(int type, String order) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		ArrayList<Music> AMusics = db.selectAll();
		
		CharacterParser characterParser = new CharacterParser();

		for (Music music : AMusics) {
			String data = "";
			
			switch (type) {
				case 1:
					data = characterParser.getSelling(music.getName());
					break;
				case 2:
					data = characterParser.getSelling(music.getArtist());
					break;
				case 3:
					data = characterParser.getSelling(music.getAlbum());
					break;
				// Type 4 keeps the stored order, reversing it for "desc", and returns on the first
				// iteration.
				case 4:
					if(order.equals("desc")){
						Collections.reverse(AMusics);
					}
					return AMusics;
				default:
					data = characterParser.getSelling(music.getName());
					break;
			}
			
			String pinyin = data;
			String sortString;
			if(null!=pinyin&&pinyin.length()>=1){
				sortString= pinyin.substring(0, 1);
			}else{
				sortString= " ";
			}
			
			if (sortString.matches("[A-Z]") || sortString.matches("[a-z]")) {
				music.setSortLetters(sortString);
			} else {
				music.setSortLetters("#");
				continue;
			}
		}
		
		PinyinComparatorDesc pinyinComparatorDesc = new PinyinComparatorDesc();
		Collections.sort(AMusics, pinyinComparatorDesc);
		
		for (Music music : AMusics) {
			String sort = music.getSortLetters().toUpperCase();
			if (sort.matches("[A-Z]") || sort.matches("[0-9]")) {
				music.setSortLetters(sort);
			} else {
				music.setSortLetters("#");
				continue;
			}
		}
		
		PinyinComparator pinyinComparator = new PinyinComparator();
		if (order.equals("asc")) {
			Collections.sort(AMusics, pinyinComparator);
		} else {
			Collections.sort(AMusics, pinyinComparatorDesc);
		}
		
		return AMusics;
	}

	/**
	 * The keyword is passed unchanged to the helper's search.
	 */
	public synchronized ArrayList<Music> getMusicByKey(String k) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		return db.selectByKwyWord(k);
	}

	/**
	 * Groups songs by folder. The key is the path up to and including its last "/", so
	 * "/sdcard/Music/a.mp3" goes under "/sdcard/Music/". A path with no "/" gives the key "". A
	 * null path throws. The LinkedHashMap keeps folders in the order they first appear, and songs
	 * keep their input order within each folder.
	 */
	public synchronized LinkedHashMap<String, ArrayList<Music>> getAllMusicAndGroupby(
			ArrayList<Music> musicListUse) {

		Set<String> seen = new HashSet<String>();
		LinkedHashMap<String,ArrayList<Music>> hashMap= new LinkedHashMap<String,ArrayList<Music>>();
		
		for(Music item:musicListUse){
			 String temppath = item.getMusicPath().substring(0,item.getMusicPath().lastIndexOf("/")+1);
				if (seen.add(temppath)) {
					ArrayList<Music> tempListA = new ArrayList<Music>();
					tempListA.add(item);
					hashMap.put(temppath, tempListA);
				}else{
					ArrayList<Music> tempListB =	hashMap.get(temppath);
					tempListB.add(item);
					hashMap.put(temppath, tempListB);
				}
		 }
		return hashMap;
	}

	/**
	 * Groups the output of getAllMusic the same way. Folders therefore appear in the order of
	 * their first song in the sorted list.
	 */
	public synchronized LinkedHashMap<String, ArrayList<Music>> getAllMusicAndGroupby(int type,
			String order) {

		Set<String> seen = new HashSet<String>();
		LinkedHashMap<String,ArrayList<Music>> hashMap= new LinkedHashMap<String,ArrayList<Music>>();
		
		ArrayList<Music> local = getAllMusic(type,order);
		
		for(Music item:local){
			String path = item.getMusicPath();
			String temppath = path.substring(0,path.lastIndexOf("/")+1);
				if (seen.add(temppath)) {
					ArrayList<Music> tempListA = new ArrayList<Music>();
					tempListA.add(item);
					hashMap.put(temppath, tempListA);
				}else{
					ArrayList<Music> tempListB =	hashMap.get(temppath);
					tempListB.add(item);
					hashMap.put(temppath, tempListB);
				}
		 }
		return hashMap;
	
	}
	
	/**
	 * Groups by album name. A null album falls back to one fixed label, and an empty string forms
	 * its own group. Group order follows first appearance.
	 */
	public synchronized LinkedHashMap<String, ArrayList<Music>> getAllMusicAndGroupByAlbum(
		ArrayList<Music> musicListUse) {

		Set<String> seen = new HashSet<String>();
		LinkedHashMap<String, ArrayList<Music>> hashMap = new LinkedHashMap<String, ArrayList<Music>>();
	
		for (Music item : musicListUse) {
			String temppath = item.getAlbum();
			if(temppath == null){
				temppath = "\u672a\u77e5";
			}
			
			if (seen.add(temppath)) {
				ArrayList<Music> tempListA = new ArrayList<Music>();
				tempListA.add(item);
				hashMap.put(temppath, tempListA);
			} else {
				ArrayList<Music> tempListB = hashMap.get(temppath);
				tempListB.add(item);
				hashMap.put(temppath, tempListB);
			}
		}
		return hashMap;
	}
	
	/**
	 * Album grouping applied to the getAllMusic(type, order) result, so group order follows that
	 * sort.
	 */
	public synchronized LinkedHashMap<String, ArrayList<Music>> getAllMusicAndGroupByAlbum(
            int type, String order) {

		Set<String> seen = new HashSet<String>();
		LinkedHashMap<String, ArrayList<Music>> hashMap = new LinkedHashMap<String, ArrayList<Music>>();
		
		ArrayList<Music> local = getAllMusic(type,order);

		for (Music item : local) {
			String temppath = item.getAlbum();
			if(temppath == null){
				temppath = "\u672a\u77e5";
			}
			
			if (seen.add(temppath)) {
				ArrayList<Music> tempListA = new ArrayList<Music>();
				tempListA.add(item);
				hashMap.put(temppath, tempListA);
			} else {
				ArrayList<Music> tempListB = hashMap.get(temppath);
				tempListB.add(item);
				hashMap.put(temppath, tempListB);
			}
		}
		return hashMap;
	}
	
	/**
	 * Groups by artist name, with the same null fallback label and first-appearance ordering as
	 * the album grouping.
	 */
	public synchronized LinkedHashMap<String, ArrayList<Music>> getAllMusicAndGroupByArtist(
            ArrayList<Music> musicListUse) {

		Set<String> seen = new HashSet<String>();
		LinkedHashMap<String, ArrayList<Music>> hashMap = new LinkedHashMap<String, ArrayList<Music>>();
	
		for (Music item : musicListUse) {
			String temppath = item.getArtist();
			if(temppath == null){
				temppath = "\u672a\u77e5";
			}
			
			if (seen.add(temppath)) {
				ArrayList<Music> tempListA = new ArrayList<Music>();
				tempListA.add(item);
				hashMap.put(temppath, tempListA);
			} else {
				ArrayList<Music> tempListB = hashMap.get(temppath);
				tempListB.add(item);
				hashMap.put(temppath, tempListB);
			}
		}
		return hashMap;
	}
	
	/**
	 * Artist grouping applied to the getAllMusic(type, order) result.
	 */
	public synchronized LinkedHashMap<String, ArrayList<Music>> getAllMusicAndGroupByArtist(
			int type, String order) {

		Set<String> seen = new HashSet<String>();
		LinkedHashMap<String, ArrayList<Music>> hashMap = new LinkedHashMap<String, ArrayList<Music>>();

		ArrayList<Music> local = getAllMusic(type,order);

		for (Music item : local) {
			String temppath = item.getArtist();
			if(temppath == null){
				temppath = "\u672a\u77e5";
			}
			
			if (seen.add(temppath)) {
				ArrayList<Music> tempListA = new ArrayList<Music>();
				tempListA.add(item);
				hashMap.put(temppath, tempListA);
			} else {
				ArrayList<Music> tempListB = hashMap.get(temppath);
				tempListB.add(item);
				hashMap.put(temppath, tempListB);
			}
		}
		return hashMap;
	}

	/**
	 * Returns library rows in download state "2".
	 */
	public synchronized ArrayList<Music> getDonloadedMusic() {
		DatabaseHelper db = new DatabaseHelper(mContext);
		return db.selectByDownloadState("2");
	}

	public synchronized int matchMusicPL(ArrayList<Music> m) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		return db.matchingMusicPL(m);
	}

	/**
	 * Returns the helper's updated-row count. insertHistoryAndDelDownloadInfo only logs whether it
	 * is above zero.
	 */
	public synchronized int changeDownloadState(Music m) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		return db.updateDownloadState(m);
	}

	/**
	 * Bulk-inserts the scanned songs, then prunes, so new rows are filtered too. Pruning returns
	 * zero or a negative count, so the result is inserted plus pruned. For example, 50 inserted
	 * and 4 pruned return 46, and the listener gets onScanComplete(46, -4).
	 */
	public synchronized int addLocalMediaMusicToMyDatebase(
			MusicApplication app,ArrayList<Music> musics,boolean isSizeFliter,
			long fliterSize,boolean bolPathFliter,	String fliterPath,
			ScanLocalMusic.OnScanMusicListener onScanMusicListener) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		int temp = db.insertBatch(musics);

		int s = frashMusicTable(app,isSizeFliter,fliterSize,bolPathFliter,fliterPath,onScanMusicListener);
		int result = s + temp;
		if(onScanMusicListener != null){
			onScanMusicListener.onScanComplete(result,s);
		}
		return result;
	}

	/**
	 * Returns the row's download state as an int. It returns 0 when no row has the path or the
	 * state does not parse; parseInt on null also throws NumberFormatException and lands here.
	 */
	public synchronized int isDownloadbyMusicPath(Music m) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		Music m2 = db.selectMusicByMusicPath(m.getMusicPath());
		int result = 0;
		try {
			if (m2 != null) {
				result = Integer.parseInt(m2.getDownloadState());
			}
		} catch (Exception e) {
			result = 0;
		}

		return result;

	}

	/**
	 * A null path returns 9 without querying. With no matching row the result is 0. With a row,
	 * result is set to 10 before parsing, so a state that fails parseInt leaves 10; a state of "2"
	 * returns 2.
	 */
	public synchronized int isDownloadbyMusicId(Music m) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		 int result = 0;
		 if(m.getMusicPath() == null){
			result = 9;
			return result;
		 }
		 DebugLog.systemOutPring("musicPath"+m.getMusicPath());

		Music m2 = db.selectMusicByMusicPath(m.getMusicPath());
		DebugLog.systemOutPring("getMusic"+m2);
		try {
			if (m2 == null) {
				result = 0;
			} else {
				result = 10;
				result = Integer.parseInt(m2.getDownloadState());
			}
		} catch (Exception e) {
		}

		return result;

	}

	/**
	 * A null path returns false without querying. Otherwise it returns whether a row with that
	 * path exists.
	 */
	public synchronized boolean existsMusicByMusicPath(String musicPath) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		if (musicPath == null) {
			return false;
		}

		DebugLog.systemOutPring("musicPath" + musicPath);

		Music m2 = db.selectMusicByMusicPath(musicPath);
		boolean result = false;
		try {
			if (m2 == null) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {

		}

		return result;

	}

	/**
	 * Same logic as isDownloadbyMusicPath: a missing row or an unparsable state yields 0.
	 */
	public synchronized int isDownloadByMusicId(Music m) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		Music m2 = db.selectMusicByMusicPath(m.getMusicPath());
		int result =0;
		try {
			if (m2 != null) {
				result = Integer.parseInt(m2.getDownloadState());
			}
		} catch (Exception e) {
			result = 0;
		}

		return result;

	}

	/**
	 * Full scan. It reads MediaStore, takes the size and path filter settings from app, inserts
	 * and prunes, then posts 1001. The nested synchronized calls re-enter the same lock, and the
	 * whole scan blocks other synchronized calls until it ends. The net count from
	 * addLocalMediaMusicToMyDatebase is returned.
	 */
	public synchronized  int scanLocalMusic(Context context,MusicApplication app, ScanLocalMusic.OnScanMusicListener onScanMusicListener) {
		ArrayList<Music> list = getMusics(context,onScanMusicListener);
		
		boolean isSizeFliter = app.isScanBySize();
		long fliterSize = app.getScanMinSize();
		boolean isPathFliter = app.isScanByFilePath();
		String fliterPath = app.getScanFilePath();
		
		int temp = addLocalMediaMusicToMyDatebase(app,list,isSizeFliter,fliterSize,isPathFliter,fliterPath,onScanMusicListener);
		notifyChangeAllMusic();
		return temp;
	}

	/**
	 * Returns true only when the helper deletes exactly list.size() rows. Both 1001 and 1002 are
	 * posted either way.
	 */
	public synchronized boolean deleteMusic(ArrayList<Music> list) {

		DatabaseHelper db = new DatabaseHelper(mContext);
		boolean result = false ;
		int temp = db.delete(list);
		if(temp == list.size()){
			result = true ;
			notifyChangeAllMusic();
			notifyChangeDownloadedMusic();
		}else{
			notifyChangeAllMusic();
			notifyChangeDownloadedMusic();
		}
		
		return result;
	}
	
	/**
	 * Renames only when selectPlaylistUName finds no playlist already using the new name. It
	 * returns true and posts 1003 only when the update touches a row.
	 */
	public synchronized boolean updatePlayList(Playlist p) {
		DatabaseHelper db = new DatabaseHelper(mContext);
		boolean result = false;

		if (!db.selectPlaylistUName(p.getName())) {
			int temp = db.updatePlaylistName(p);

			if (temp > 0) {
				result = true;
				notifyChangeMusiclist();
			}
		}
		return result;
	}
	
    /**
     * Walks a directory tree recursively. For each file ending in ".mp3", in any case, it builds
     * an MP3Info. An IOException is printed and the walk continues. Folders whose listFiles
     * returns null or empty are skipped. Not synchronized.
     */
    public void FindAllAPKFile(File file){
        if(file.isFile()){
        	if(file.getName().toLowerCase().endsWith(".mp3")){
            	File MP3FILE = new File(file.getAbsolutePath());
                try {
					@SuppressWarnings("unused")
	    			MP3Info thesong = new MP3Info(MP3FILE);
				} catch (IOException e) {
					e.printStackTrace();
				}		
            }
        }else{
            File files[] = file.listFiles();
            if(files!=null && files.length>0)
            {
                for(File f:files){
                    FindAllAPKFile(f);
                }
            }
        }
    }


	/**
	 * Queries external-storage audio from MediaStore with no filter or sort. Each row becomes a
	 * Music with id, title, artist, album, album art id, path and duration. A row is kept only
	 * when its file exists on disk. A null cursor returns an empty list. Any exception, such as a
	 * null DATA column making new File throw, closes the cursor and returns the songs gathered so
	 * far.
	 */
	public synchronized ArrayList<Music> getMusics(Context ct,ScanLocalMusic.OnScanMusicListener onScanMusicListener) {
		int a = 1;
		ArrayList<Music> muics = new ArrayList<Music>();

		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.COMPOSER,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA };
		ContentResolver cr = ct.getContentResolver();
		if (cr != null) {
			Cursor c = null;
			try {
				c = cr.query(uri, projection, null, null,
						null);
				if (null == c) {
					return muics;
				}
				c.getCount();
				while (c.moveToNext()) {	
					Music m = new Music();

					m.setId(c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID)));
					m.setName(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
					DebugLog.systemOutPring("songName="+m.getName());
					m.setArtist(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
					m.setAlbum(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));

					// getColumnIndexOrThrow is used here, so a missing ALBUM_ID column throws and
					// ends the scan through the catch with a partial list.
					int albumPicID = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					m.setAlbumPicId(albumPicID);

					m.setMusicPath(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
					m.setDuration(c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
					DebugLog.systemOutPring("\u65f6\u957f="+m.getDuration());
					
					File musicFile = new File(m.getMusicPath());
					if(musicFile!=null&&musicFile.exists()){
							m.setName(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
							muics.add(m);
							a++;
					}
					
					
				}
				c.close();
				return muics;
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
				return muics;
			}
			
			
		} else {
			return muics;
		}
	}


	/**
	 * Play history calls are pass-throughs to PlayHistoryDatabaseHelper, each with its own fresh
	 * helper.
	 */
	public synchronized ArrayList<Music> getHistoryPlayMusic() {
		PlayHistoryDatabaseHelper helper = new PlayHistoryDatabaseHelper(
				mContext);
		return helper.selectAll();
	}

	/**
	 * Returns the helper's count of deleted history rows.
	 */
	public synchronized int delAllHistoryPlayMusic() {
		PlayHistoryDatabaseHelper helper = new PlayHistoryDatabaseHelper(
				mContext);
		return helper.deleteAll();
	}
	
	/**
	 * Deletes history rows matching the given path string and returns the helper's count.
	 */
	public synchronized int delHistoryPlayMusic(String h) {
		PlayHistoryDatabaseHelper helper = new PlayHistoryDatabaseHelper(
				mContext);
		return helper.deleteWherePath(h);
	}

	public synchronized int updateHistoryPlayMusic(String h) {
		PlayHistoryDatabaseHelper helper = new PlayHistoryDatabaseHelper(
				mContext);
		return helper.updateSort(h);
	}

	public synchronized void insertMusic(Music m) {
		PlayHistoryDatabaseHelper helper = new PlayHistoryDatabaseHelper(
				mContext);
		helper.insertHistoryMusic(m);
	}

	public synchronized void insertLocalMusicList(String id, String history) {
		PlayHistoryDatabaseHelper helper = new PlayHistoryDatabaseHelper(
				mContext);
		helper.insertHistoryLocalMusicList(id, history);
	}

	public synchronized void insertHistoryMusicList(Musiclist musicList) {
		PlayHistoryDatabaseHelper helper = new PlayHistoryDatabaseHelper(
				mContext);
		helper.insertHistoryMusicList(musicList);
	}

	/**
	 * Returns whatever count the helper's delLastOne reports.
	 */
	public synchronized int delLastOne() {
		PlayHistoryDatabaseHelper helper = new PlayHistoryDatabaseHelper(
				mContext);
		return helper.delLastOne();
	}

	public synchronized int updateMusicList(String h, String m) {
		PlayHistoryDatabaseHelper helper = new PlayHistoryDatabaseHelper(
				mContext);
		return helper.updateMusicList(h, m);
	}

	/**
	 * Album calls are thin pass-throughs to AlbumDatabaseHelper.
	 */
	public synchronized ArrayList<Album> getAllAlbums() {
		AlbumDatabaseHelper helper = new AlbumDatabaseHelper(mContext);
		return helper.selectAll();
	}

	public synchronized void insertAlbum(Album a) {
		AlbumDatabaseHelper helper = new AlbumDatabaseHelper(mContext);
		helper.insertAlbum(a);
	}

	public synchronized int deleteAlbum(String id) {
		AlbumDatabaseHelper helper = new AlbumDatabaseHelper(mContext);
		return helper.deleteWhereAlbumId(id);
	}

	public synchronized int updateAlbum(String id) {
		AlbumDatabaseHelper helper = new AlbumDatabaseHelper(mContext);
		return helper.uptaeWhereAlbumId(id);
	}

	public synchronized Album getAlbumById(String i) {
		AlbumDatabaseHelper helper = new AlbumDatabaseHelper(mContext);
		return helper.selectAlbumById(i);
	}

	/**
	 * Video calls go to VideoDatabaseHelper, and the download states come from the VIDEO_
	 * constants above.
	 */
	public synchronized ArrayList<Video> getVideoDownloadInfo() {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		ArrayList<Video> result = helper.selectDownloadVideos();
		return result;
	}

	public synchronized ArrayList<Video> getVideoDownloadedInfo() {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		// Returns only videos in the finished state "3".
		ArrayList<Video> result = helper.selectVideosByDownloadState(VIDEO_DOWNLOAD_STATE_DOWNLOADLED);
		return result;
	}

	public synchronized Video getVideoInfoByUrl(String url) {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		return helper.selectVideoByUrl(url);
	}

	/**
	 * Sets the row for url to state "1". pauseDownloadVideo sets "2", and completeDownlodVideo
	 * sets "3".
	 */
	public synchronized void startDownloadVideo(String url) {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		helper.updateVideoDownloadStateByUrl(url, VIDEO_DOWNLOAD_STATE_DOWNLOADLING_START);
	}

	public synchronized void pauseDownloadVideo(String url) {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		helper.updateVideoDownloadStateByUrl(url, VIDEO_DOWNLOAD_STATE_DOWNLOADLING_PAUSE);
	}

	/**
	 * Returns true when the helper reports at least one deleted row. Not synchronized.
	 */
	public  boolean deleteDownloadVideo(String url) {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		int i = helper.deleteVideoInfo(url);
		return  i>0;
	}

	public void completeDownlodVideo(String url) {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		helper.updateVideoDownloadStateByUrl(url,VIDEO_DOWNLOAD_STATE_DOWNLOADLED);
	}

	/**
	 * Passes the start and pause states in that order. startAllDownloadVideo passes the same two
	 * in reverse.
	 */
	public synchronized void pauseAllDownloadVideo() {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		helper.changeDownloadState(VIDEO_DOWNLOAD_STATE_DOWNLOADLING_START, VIDEO_DOWNLOAD_STATE_DOWNLOADLING_PAUSE);
	}

	public synchronized void startAllDownloadVideo() {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		helper.changeDownloadState(VIDEO_DOWNLOAD_STATE_DOWNLOADLING_PAUSE, VIDEO_DOWNLOAD_STATE_DOWNLOADLING_START);
	}



	/**
	 * Three separate deletes, one per state: "2", "1", then "4". Not synchronized, so other calls
	 * may run between them.
	 */
	public void deleteAllDownloadingVideo() {
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		helper.deleteDownloadState(VIDEO_DOWNLOAD_STATE_DOWNLOADLING_PAUSE);
		helper.deleteDownloadState(VIDEO_DOWNLOAD_STATE_DOWNLOADLING_START);
		helper.deleteDownloadState(VIDEO_DOWNLOAD_STATE_UNDOWNLOAD);
	}

	/**
	 * Sets the video's path to the absolute path of the download directory plus its local file
	 * name before inserting. That path is therefore stored even when the insert fails. Returns
	 * false only when the helper returns -1.
	 */
	public synchronized boolean addVideoIntoVideoTable(Video video) {
		String filePath = DownloadManager.initDownloadPath();
		String musicName = DownloadManager.getLocalVideoFileName(video);
		File file = new File(filePath + musicName);
		video.setVideoPath(file.getAbsolutePath());
		VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
		long result = helper.insertVideo(video);
		return result != -1;
	}

	/**
	 * Returns false without opening the helper when StringUtils.isEmpty rejects url. Otherwise it
	 * returns whether the downloading-video lookup finds a row.
	 */
	public boolean isExistsVideo(String url) {
		if (!StringUtils.isEmpty(url)) {
			VideoDatabaseHelper helper = new VideoDatabaseHelper(mContext);
			Video video = helper.selectDownloadingVideoByUrl(url);
			if(video != null){
				return true;
			}else {
				return  false;
			}
		} else {
			return false;
		}
	}

    /**
     * Special calls are thin pass-throughs to SpecialDatabaseHelper, with a fresh helper each
     * time.
     */
    public synchronized ArrayList<Special> getAllSpecials() {
        SpecialDatabaseHelper helper = new SpecialDatabaseHelper(mContext);
        return helper.selectAll();
    }

    public synchronized void insertSpecial(Special special) {
        SpecialDatabaseHelper helper = new SpecialDatabaseHelper(mContext);
        helper.insertSpecial(special);
    }

    public synchronized int deleteSpecial(String id) {
        SpecialDatabaseHelper helper = new SpecialDatabaseHelper(mContext);
        return helper.deleteWhereSpecialId(id);
    }

    public synchronized int updateSpecial(String id) {
        SpecialDatabaseHelper helper = new SpecialDatabaseHelper(mContext);
        return helper.uptaeWhereSpecialId(id);
    }

    public synchronized Special getSpecialById(String i) {
        SpecialDatabaseHelper helper = new SpecialDatabaseHelper(mContext);
        return helper.selectSpecialById(i);
    }

}
