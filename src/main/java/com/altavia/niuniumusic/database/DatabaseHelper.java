/*
 * Stores the app's local music library, download records, user playlists and a video table in one
 * SQLite database, using an SQLiteOpenHelper subclass. Most public methods open the helper's
 * database, run one query or one transaction, map cursor rows by column position into Music, Audio
 * or Playlist beans, and close the database before they return. Text is written through
 * sqliteEscape and read back through sqliteEscape1, and lookups escape their arguments the same
 * way, so stored values and search keys share one escaped form. Playlist entries refer to songs by
 * path, and the playlist with id "0" is mirrored into the isFavoriate flag of local_music_info.
 * selectMusicIsInPlaylist, countAudio and updateLocalMusicFavoriateState work on a connection the
 * caller already holds open.
 */
package com.altavia.niuniumusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altavia.niuniumusic.bean.Audio;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的音乐数据库操作类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Data Base Table name
    public static final String TABLE_MUSIC_NAME = "local_music_info";
    // The version of the database
    public final static int DATABASE_VERSION = 7;
    /**
     * The name is passed to the SQLiteOpenHelper constructor along with DATABASE_VERSION. Raising
     * the version makes the next open call onUpgrade, which rebuilds only local_music_info.
     */
    public static final String DATABASE_NAME = "ZXFD.db";

    /**
     * The column names from here to ISFAVORIATE are shared by local_music_info and downloadInfo.
     * Readers fetch these columns by position, so their order in the CREATE statements below is
     * part of the contract.
     */
    public static final String MUSICPATH = "musicPath";
    public static final String MUSIC_ID = "music_id";
    public static final String COUNT = "count";
    public static final String CRBT_VALIDITY = "crbt_validity";
    public static final String PRICE = "price";
    public static final String SONG_NAME = "song_name";
    public static final String SINGER_NAME = "singer_name";
    public static final String SINGER_ID = "singer_id";
    public static final String RING_VALIDITY = "ring_validity";
    public static final String SONG_VALIDITY = "song_validity";
    public static final String ALBUM_PIC_DIR = "album_pic_dir";
    public static final String SINGER_PIC_DIR = "singer_pic_dir";
    public static final String CRBT_LISTEN_DIR = "crbt_listen_dir";
    public static final String RING_LISTEN_DIR = "ring_listen_dir";
    public static final String SONG_LISTEN_DIR = "song_listen_dir";
    public static final String LRCDIR = "lrc_dir";
    public static final String HASDOLBY = "has_dolby";
    public static final String DOWNLOAD_STATE = "download_state";
    public static final String NAME = "name";
    public static final String ALBUM = "album";
    public static final String ARTIST = "artist";
    public static final String COMPOSER = "composer";
    public static final String DURATION = "duration";
    public static final String ALBUMPICPATH = "albumPicPath";
    /**
     * Holds the text "1" for a favourite and "0" after removal. Every reader treats only "1" as
     * true, so NULL or any other value reads as not favourite.
     */
    public static final String ISFAVORIATE = "isFavoriate";

    /**
     * ID, ADD_DATE and MODIFIED_DATE exist in both hrw_playlist and hrw_playlist_audio. Queries
     * over more than one table therefore qualify them with the table name.
     */
    public static final String ID = "id";
    /**
     * Same column name as NAME, but it lives in hrw_playlist, which every query in this class
     * reads on its own.
     */
    public static final String PLAY_LIST_NAME = "name";
    public static final String PLAY_LIST_TYPE = "type";
    public static final String ADD_DATE = "add_date";
    public static final String MODIFIED_DATE = "modified_date";

    public static final String PLAYLIST_TABLE_NAME = "hrw_playlist";
    public static final String AUDIO_LIST_TABLE_NAME = "hrw_playlist_audio";

    /**
     * Columns of hrw_playlist_audio. Each row links one song path to one playlist and stores its
     * position in audio_order.
     */
    public static final String PLAY_LIST_ID = "playlist_id";
    public static final String AUDIO_NAME = "audio_name";
    public static final String AUDIO_PATH = "audio_path";
    /**
     * getMusicListUPlaylistId sorts by this column in ascending order, and
     * updateAudioOrderTableBatch rewrites it from Audio.getIndex().
     */
    public static final String ORDER = "audio_order";

    /**
     * downloadInfo reuses the music columns and adds an autoincrement _id plus the downSize and
     * totalSize counters.
     */
    public static final String DOWNLOADING_TABLE_NAME = "downloadInfo";
    public static final String DOWNLOAD_ID = "_id";
    public static final String DOWNLOAD_SIZE = "downSize";
    public static final String DOWNLOAD_TOTALSIZE = "totalSize";

    public static final String CHARTCODE = "chartCode";
    public static final String CHARTNAME = "chartName";

    // Data Table
    private static final String CREAT_MUSIC_INFO_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_MUSIC_NAME
            + " ("
            + MUSICPATH
            + " text primary key, "
            + MUSIC_ID
            + " text , "
            + COUNT
            + " text, "
            + CRBT_VALIDITY
            + " text, "
            + PRICE
            + " text, "
            + SONG_NAME
            + " text, "
            + SINGER_NAME
            + " text, "
            + SINGER_ID
            + " text, "
            + RING_VALIDITY
            + " text, "
            + SONG_VALIDITY
            + " text, "
            + ALBUM_PIC_DIR
            + " text, "
            + SINGER_PIC_DIR
            + " text, "
            + CRBT_LISTEN_DIR
            + " text, "
            + RING_LISTEN_DIR
            + " text, "
            + SONG_LISTEN_DIR
            + " text, "
            + LRCDIR
            + " text, "
            + HASDOLBY
            + " text, "
            + DOWNLOAD_STATE
            + " text, "
            + NAME
            + " text, "
            + ALBUM
            + " text, "
            + ARTIST
            + " text, "
            + COMPOSER
            + " text, "
            + DURATION
            + " longtext, "
            + ALBUMPICPATH
            + " text, "
            + ISFAVORIATE
            + " text);";

    /**
     * Same columns as local_music_info, but with _id inserted first, so every music column sits
     * one position later. For example, musicPath is index 1 here against 0 there, and isFavoriate
     * is 27 against 24. musicPath is not a key here, so several download rows may share a path;
     * the methods below find rows by song_listen_dir instead.
     */
    private static final String CREAT_DOWNLAD_TABLE = "CREATE TABLE IF NOT EXISTS "
            + DOWNLOADING_TABLE_NAME
            + " ("
            + DOWNLOAD_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MUSICPATH
            + " text , "
            + MUSIC_ID
            + " text , "
            + COUNT
            + " text, "
            + CRBT_VALIDITY
            + " text, "
            + PRICE
            + " text, "
            + SONG_NAME
            + " text, "
            + SINGER_NAME
            + " text, "
            + SINGER_ID
            + " text, "
            + RING_VALIDITY
            + " text, "
            + SONG_VALIDITY
            + " text, "
            + ALBUM_PIC_DIR
            + " text, "
            + SINGER_PIC_DIR
            + " text, "
            + CRBT_LISTEN_DIR
            + " text, "
            + RING_LISTEN_DIR
            + " text, "
            + SONG_LISTEN_DIR
            + " text, "
            + LRCDIR
            + " text, "
            + HASDOLBY
            + " text, "
            + DOWNLOAD_STATE
            + " text, "
            + NAME
            + " text, "
            + ALBUM
            + " text, "
            + ARTIST
            + " text, "
            + COMPOSER
            + " text, "
            + DURATION
            + " longtext, "
            + ALBUMPICPATH
            + " text, "
            + DOWNLOAD_SIZE
            + " INTEGER, "
            + DOWNLOAD_TOTALSIZE + " INTEGER, " + ISFAVORIATE + " text);";

    /**
     * 创建歌单表。
     */
    private static final String CREAT_PLAYLIST_TABLE = "CREATE TABLE IF NOT EXISTS "
            + PLAYLIST_TABLE_NAME
            + " ("
            + ID
            + " INTEGER PRIMARY KEY,"
            + PLAY_LIST_NAME
            + " TEXT CHECK( "
            + PLAY_LIST_NAME
            + " != '' ),"
            + ADD_DATE
            + " INTEGER," + MODIFIED_DATE + " INTEGER," + PLAY_LIST_TYPE + " TEXT);";

    /**
     * One row per song per playlist. playlist_id and audio_path are NOT NULL, so an insert missing
     * either one fails and db.insert returns -1. The schema declares no link from these rows to
     * hrw_playlist or local_music_info, so the delete methods remove them explicitly.
     */
    private static final String CREAT_AUDIO_LIST_TABLE = "CREATE TABLE IF NOT EXISTS "
            + AUDIO_LIST_TABLE_NAME
            + " ("
            + ID
            + " INTEGER PRIMARY KEY,"
            + PLAY_LIST_ID
            + " INTEGER NOT NULL,"
            + AUDIO_NAME
            + " TEXT,"
            + AUDIO_PATH
            + " TEXT NOT NULL,"
            + ADD_DATE
            + " INTEGER,"
            + MODIFIED_DATE
            + " INTEGER," + ORDER + " INTEGER);";

    // 视频表
    public static final String VIDEO_TABLE_NAME = "video_info";

    // 本地地址
    public static final String VIDEO_FILE_PATH = "file_path";
    // 视频图片地址
    public static final String VIDEO_PIC_PATH = "pic_path";
    // 视频网络地址
    public static final String VIDEO_NET_PATH = "net_path";
    // 视频标题
    public static final String VIDEO_TITLE = "title";
    // 视频描述
    public static final String VIDEO_DESCRAPTION = "descraption";
    // 视频类型
    public static final String VIDEO_TYPE = "type";
    // 歌手名称
    public static final String VIDEO_SINGER_NAME = "singer_name";
    // 歌手ID
    public static final String VIDEO_SINGER_ID = "singer_id";
    //是否收藏 1
    public static final String VIDEO_ISFAVORIATE = "isFavoriate";

    //下载状态
    public static final String VIDEO_DOWNLOAD_STATE = "download_state";
    //数据表ID
    public static final String VIDEO_DOWNLOAD_ID = "_id";
    //已下载大小
    public static final String VIDEO_DOWNLOAD_SIZE = "downSize";
    //总大小
    public static final String VIDEO_DOWNLOAD_TOTALSIZE = "totalSize";

    //平台ID
    public static final String VIDEO_PLATFORM_ID = "id";

    /**
     * 创建视频表
     */
    private static final String CREAT_VIDEO_TABLE = "CREATE TABLE IF NOT EXISTS "
            + VIDEO_TABLE_NAME
            + " ("
            + VIDEO_FILE_PATH
            + " text primary key, "
            + VIDEO_PIC_PATH
            + " text , "
            + VIDEO_NET_PATH
            + " text , "
            + VIDEO_TITLE
            + " text , "
            + VIDEO_DESCRAPTION
            + " text , "
            + VIDEO_TYPE
            + " INTEGER , "
            + VIDEO_SINGER_NAME
            + " text , "
            + VIDEO_SINGER_ID
            + " text , "
            + VIDEO_ISFAVORIATE
            + " text , "
            + VIDEO_DOWNLOAD_STATE
            + " text , "
            + VIDEO_DOWNLOAD_ID
            + " INTEGER , "
            + VIDEO_DOWNLOAD_SIZE
            + " INTEGER , "
            + VIDEO_DOWNLOAD_TOTALSIZE + " INTEGER , " + VIDEO_PLATFORM_ID + " text);";

    /**
     * SQLiteOpenHelper opens lazily. The constructor only records the name and version, and
     * onCreate or onUpgrade run on the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once for a fresh database file and again at the end of onUpgrade. Every statement uses
     * IF NOT EXISTS, so the second run creates only the tables that are still missing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create table firstly
        db.execSQL(CREAT_MUSIC_INFO_TABLE);
        db.execSQL(CREAT_DOWNLAD_TABLE);
        db.execSQL(CREAT_PLAYLIST_TABLE);
        db.execSQL(CREAT_AUDIO_LIST_TABLE);
        db.execSQL(CREAT_VIDEO_TABLE);
    }

    /**
     * oldVersion and newVersion are not consulted, so any version increase rebuilds
     * local_music_info the same way. The other four tables keep their existing schema and rows,
     * because onCreate skips tables that already exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 当版本号增加的时候对数据表进行更新操作
        updateTable(db, TABLE_MUSIC_NAME, CREAT_MUSIC_INFO_TABLE, "*");
        // Creates any table that was absent before the upgrade; tables that already exist are left
        // as they are.
        onCreate(db);
    }

    /**
     * 将旧表改名为临时表，按新的建表语句建表，再把临时表的数据复制回来并删除临时表。
     */
    private void updateTable(SQLiteDatabase db, String tableName, String newCreateTable,
            String column) {
        // The temporary name is the table name with "_temp_" in front, e.g.
        // _temp_local_music_info. With column "*" the insert copies by position, so it only
        // succeeds when the old table has exactly as many columns as the new CREATE statement. A
        // different count makes execSQL throw, and the upgrade stops with the data still in the
        // temporary table.
        String CREATE_TEMP_TABLE = "alter table "
                + tableName
                + " rename to _temp_"
                + tableName;
        // create new table
        String CREATE_TABLE = newCreateTable;

        // insert into new table select column from _temp_table_name
        String INSERT_DATA = "insert into " + tableName + " select " + column + " from "
                + "_temp_" + tableName;

        // drop
        String DROP_TEMP_TABLE = "drop table _temp_" + tableName;

        // The rename must come first. Otherwise CREATE TABLE IF NOT EXISTS would find the old
        // table under the same name and skip it, leaving the old schema in place.
        db.execSQL(CREATE_TEMP_TABLE);
        db.execSQL(CREATE_TABLE);
        // The copy runs before the drop; swapping these two steps would lose every row.
        db.execSQL(INSERT_DATA);
        db.execSQL(DROP_TEMP_TABLE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Removes every downloadInfo row whose song_listen_dir equals the url. The url is escaped
     * because insertDownloadMusic stored song_listen_dir escaped. For example, "a/b_c" is stored
     * as "a//b/_c", so passing the raw url would miss it.
     */
    public void deleteDownloadInfo(String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = SONG_LISTEN_DIR + " = ?";
        String[] whereValue = {
                sqliteEscape(url)
        };
        db.delete(DOWNLOADING_TABLE_NAME, where, whereValue);
        db.close();
    }

    // 删除所有的数据
    public void deleteAllDownloadInfo() {
        // Clears downloadInfo only; local music, playlists and playlist entries are untouched.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DOWNLOADING_TABLE_NAME, null, null);
        db.close();
    }

    /**
     * synchronized serialises callers on this helper instance, so progress updates from several
     * threads never interleave their open, update and close steps; no other method here is
     * synchronized. Returns true only when at least one row with that song_listen_dir was updated.
     * For example, it returns false for a url whose row deleteDownloadInfo has already removed.
     */
    public synchronized boolean updateDownloadSize(String appUrl, int downSize, int totalSize) {
        boolean bool = true;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOAD_SIZE, downSize);
        cv.put(DOWNLOAD_TOTALSIZE, totalSize);
        String where = SONG_LISTEN_DIR + " = ?";
        String[] whereValue = {
                sqliteEscape(appUrl)
        };

        int temp = db.update(DOWNLOADING_TABLE_NAME, cv, where, whereValue);
        if (temp > 0) {
            db.close();
        } else {
            bool = false;
            db.close();
        }
        return bool;
    }

    /**
     * 根据appUrl返回 MusicInfo
     */
    public Music selectDownloadingMusicByUrl(String url) {
        // Loops over every match but overwrites music on each pass, so when several rows share the
        // url the last row read wins. Returns null when nothing matches.
        SQLiteDatabase db = this.getReadableDatabase();
        Music music = null;
        String where = SONG_LISTEN_DIR + " = ?";

        Cursor cursor = db.query(DOWNLOADING_TABLE_NAME, null, where, new String[] {
                sqliteEscape(url)
        }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // On an empty result, moveToFirst leaves the cursor after the last row, so isAfterLast
            // is already true and the loop body never runs.
            while (!cursor.isAfterLast()) {
                music = new Music();
                // A query with null columns is SELECT *, so positions follow CREAT_DOWNLAD_TABLE:
                // _id is column 0 and each music column is shifted by one.
                music.set_id(Integer.parseInt(cursor.getString(0)));
                music.setMusicPath(sqliteEscape1(cursor.getString(1)));
                music.setMusicId(sqliteEscape1(cursor.getString(2)));
                music.setCount(sqliteEscape1(cursor.getString(3)));
                music.setCrbtValidity(sqliteEscape1(cursor.getString(4)));
                music.setPrice(sqliteEscape1(cursor.getString(5)));
                music.setSongName(sqliteEscape1(cursor.getString(6)));
                music.setSingerName(sqliteEscape1(cursor.getString(7)));
                music.setSingerId(sqliteEscape1(cursor.getString(8)));
                music.setRingValidity(sqliteEscape1(cursor.getString(9)));
                music.setSongValidity(sqliteEscape1(cursor.getString(10)));
                music.setAlbumPicDir(sqliteEscape1(cursor.getString(11)));
                music.setSingerPicDir(sqliteEscape1(cursor.getString(12)));
                music.setCrbtListenDir(sqliteEscape1(cursor.getString(13)));
                music.setRingListenDir(sqliteEscape1(cursor.getString(14)));
                music.setSongListenDir(sqliteEscape1(cursor.getString(15)));
                music.setLrcDir(sqliteEscape1(cursor.getString(16)));
                music.setHasDolby(sqliteEscape1(cursor.getString(17)));
                music.setDownloadState(sqliteEscape1(cursor.getString(18)));
                music.setName(sqliteEscape1(cursor.getString(19)));
                music.setAlbum(sqliteEscape1(cursor.getString(20)));
                music.setArtist(sqliteEscape1(cursor.getString(21)));
                music.setComposer(sqliteEscape1(cursor.getString(22)));
                music.setDuration(cursor.getLong(23));
                // albumPicPath holds a picture id as text. NULL maps to 0, the value the insert
                // methods treat as "no id" and skip writing.
                if (sqliteEscape1(cursor.getString(24)) != null) {
                    music.setAlbumPicId(Integer.parseInt(sqliteEscape1(cursor.getString(24))));
                } else {
                    music.setAlbumPicId(0);
                }
                // parseInt needs downSize and totalSize to hold numbers. insertDownloadMusic
                // always writes both, so rows created there meet this.
                music.setDownSize(Integer.parseInt(sqliteEscape1(cursor.getString(25))));
                music.setTotalSize(Integer.parseInt(sqliteEscape1(cursor.getString(26))));
                if (cursor.getString(27) != null && cursor.getString(27).equals("1")) {
                    music.setFavoriate(true);
                } else {
                    music.setFavoriate(false);
                }
                cursor.moveToNext();
            }
            cursor.close();
            if (db != null) {
                db.close();
            }
            return music;
        } else {
            if (db != null) {
                db.close();
            }
            return music;
        }
    }

    /**
     * 获取所有下载信息
     */
    public List<Music> selectDownloadingMusicByUrl() {
        // Returns one Music per downloadInfo row, mapped exactly as in the single-url overload.
        // There is no ORDER BY, so the list follows SQLite's scan order. The list is empty, never
        // null, when the table has no rows.
        SQLiteDatabase db = this.getReadableDatabase();
        Music music;
        List<Music> downloadInfos = new ArrayList<Music>();
        Cursor cursor = db.query(DOWNLOADING_TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                music = new Music();
                music.set_id(Integer.parseInt(cursor.getString(0)));
                music.setMusicPath(sqliteEscape1(cursor.getString(1)));
                music.setMusicId(sqliteEscape1(cursor.getString(2)));
                music.setCount(sqliteEscape1(cursor.getString(3)));
                music.setCrbtValidity(sqliteEscape1(cursor.getString(4)));
                music.setPrice(sqliteEscape1(cursor.getString(5)));
                music.setSongName(sqliteEscape1(cursor.getString(6)));
                music.setSingerName(sqliteEscape1(cursor.getString(7)));
                music.setSingerId(sqliteEscape1(cursor.getString(8)));
                music.setRingValidity(sqliteEscape1(cursor.getString(9)));
                music.setSongValidity(sqliteEscape1(cursor.getString(10)));
                music.setAlbumPicDir(sqliteEscape1(cursor.getString(11)));
                music.setSingerPicDir(sqliteEscape1(cursor.getString(12)));
                music.setCrbtListenDir(sqliteEscape1(cursor.getString(13)));
                music.setRingListenDir(sqliteEscape1(cursor.getString(14)));
                music.setSongListenDir(sqliteEscape1(cursor.getString(15)));
                music.setLrcDir(sqliteEscape1(cursor.getString(16)));
                music.setHasDolby(sqliteEscape1(cursor.getString(17)));
                music.setDownloadState(sqliteEscape1(cursor.getString(18)));
                music.setName(sqliteEscape1(cursor.getString(19)));
                music.setAlbum(sqliteEscape1(cursor.getString(20)));
                music.setArtist(sqliteEscape1(cursor.getString(21)));
                music.setComposer(sqliteEscape1(cursor.getString(22)));
                music.setDuration(cursor.getLong(23));
                if (sqliteEscape1(cursor.getString(24)) != null) {
                    music.setAlbumPicId(Integer.parseInt(sqliteEscape1(cursor.getString(24))));
                } else {
                    music.setAlbumPicId(0);
                }
                music.setDownSize(Integer.parseInt(sqliteEscape1(cursor.getString(25))));
                music.setTotalSize(Integer.parseInt(sqliteEscape1(cursor.getString(26))));
                if (cursor.getString(27) != null && cursor.getString(27).equals("1")) {
                    music.setFavoriate(true);
                } else {
                    music.setFavoriate(false);
                }
                downloadInfos.add(music);
                cursor.moveToNext();
            }
            cursor.close();
            if (db != null) {
                db.close();
            }
            return downloadInfos;
        } else {
            if (db != null) {
                db.close();
            }
            return downloadInfos;
        }
    }

    /**
     * 插入一条下载信息。
     * 
     * @param downloadInfo
     * @return
     */
    public long insertDownloadMusic(Music downloadInfo) {
        // Copies each listed field that is non-null, escaping text, and always writes
        // download_state and both size columns; fields left out stay SQL NULL. Returns the new _id
        // from db.insert, or -1 if the insert failed. The transaction wraps a single insert, so it
        // commits or discards just that row.
        long row = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        // musicPath is written even when it is null: sqliteEscape turns null into "", so the
        // column holds an empty string rather than NULL.
        cv.put(MUSICPATH, sqliteEscape(downloadInfo.getMusicPath()));
        if (downloadInfo.getMusicId() != null) {
            cv.put(MUSIC_ID, sqliteEscape(downloadInfo.getMusicId()));
        }
        if (downloadInfo.getCount() != null) {
            cv.put(COUNT, sqliteEscape(downloadInfo.getCount()));
        }
        if (downloadInfo.getCrbtValidity() != null) {
            cv.put(CRBT_VALIDITY, sqliteEscape(downloadInfo.getCrbtValidity()));
        }
        if (downloadInfo.getPrice() != null) {
            cv.put(PRICE, sqliteEscape(downloadInfo.getPrice()));
        }
        if (downloadInfo.getSongName() != null) {
            cv.put(SONG_NAME, sqliteEscape(downloadInfo.getSongName()));
        }
        if (downloadInfo.getSingerName() != null) {
            cv.put(SINGER_NAME, sqliteEscape(downloadInfo.getSingerName()));
        }
        if (downloadInfo.getSingerId() != null) {
            cv.put(SINGER_ID, sqliteEscape(downloadInfo.getSingerId()));
        }
        if (downloadInfo.getSongValidity() != null) {
            cv.put(SONG_VALIDITY, sqliteEscape(downloadInfo.getSongValidity()));
        }
        if (downloadInfo.getAlbumPicDir() != null) {
            cv.put(ALBUM_PIC_DIR, sqliteEscape(downloadInfo.getAlbumPicDir()));
        }
        if (downloadInfo.getSingerPicDir() != null) {
            cv.put(SINGER_PIC_DIR, sqliteEscape(downloadInfo.getSingerPicDir()));
        }
        if (downloadInfo.getCrbtListenDir() != null) {
            cv.put(CRBT_LISTEN_DIR, sqliteEscape(downloadInfo.getCrbtListenDir()));
        }
        if (downloadInfo.getRingListenDir() != null) {
            cv.put(RING_LISTEN_DIR, sqliteEscape(downloadInfo.getRingListenDir()));
        }
        if (downloadInfo.getSongListenDir() != null) {
            cv.put(SONG_LISTEN_DIR, sqliteEscape(downloadInfo.getSongListenDir()));
        }
        if (downloadInfo.getLrcDir() != null) {
            cv.put(LRCDIR, sqliteEscape(downloadInfo.getLrcDir()));
        }
        if (downloadInfo.getHasDolby() != null) {
            cv.put(HASDOLBY, sqliteEscape(downloadInfo.getHasDolby()));
        }
        if (downloadInfo.getName() != null) {
            cv.put(NAME, sqliteEscape(downloadInfo.getName()));
        }
        if (downloadInfo.getAlbum() != null) {
            cv.put(ALBUM, sqliteEscape(downloadInfo.getAlbum()));
        }
        if (downloadInfo.getArtist() != null) {
            cv.put(ARTIST, sqliteEscape(downloadInfo.getArtist()));
        }
        if (downloadInfo.getComposer() != null) {
            cv.put(COMPOSER, sqliteEscape(downloadInfo.getComposer()));
        }
        // A zero duration and a zero album picture id are treated as absent, and their columns
        // stay NULL.
        if (downloadInfo.getDuration() != 0) {
            cv.put(DURATION, downloadInfo.getDuration());
        }
        if (downloadInfo.getAlbumPicId() != 0) {
            cv.put(ALBUMPICPATH, sqliteEscape(downloadInfo.getAlbumPicId() + ""));
        }
        // Numbers pass through sqliteEscape as text. INTEGER affinity stores "1024" as the integer
        // 1024, and the readers parse it back with Integer.parseInt.
        cv.put(DOWNLOAD_SIZE, sqliteEscape(downloadInfo.getDownSize() + ""));
        cv.put(DOWNLOAD_TOTALSIZE, sqliteEscape(downloadInfo.getTotalSize() + ""));
        // A null state becomes the text "null" here, not SQL NULL.
        cv.put(DOWNLOAD_STATE, sqliteEscape(downloadInfo.getDownloadState() + ""));
        row = db.insert(DOWNLOADING_TABLE_NAME, null, cv);

        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();
        return row;
    }

    /**
     * 根据type查询歌单信息。
     * 
     * @param type
     * @return
     */
    public ArrayList<Playlist> selectPlaylistUType(String type) {
        // Lists the playlists of one type with the highest id first. For each playlist it calls
        // countAudio on the same open database before building the next one. Returns an empty list
        // when no playlist has that type.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        Playlist playlist;
        String where = PLAY_LIST_TYPE + " = ?";
        String[] projection = {
                ID, PLAY_LIST_NAME, ADD_DATE, MODIFIED_DATE, PLAY_LIST_TYPE
        };
        Cursor cursor = db.query(PLAYLIST_TABLE_NAME, projection, where, new String[] {
                type
        }, null, null, "`" + ID + "` desc");
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                playlist = new Playlist();
                playlist.setId(cursor.getInt(0));
                playlist.setName(sqliteEscape1(cursor.getString(1)));
                // Dates are stored as epoch milliseconds from Date.getTime(), so they convert
                // straight back into Date objects.
                playlist.setAddDate(new Date(Long.valueOf(cursor.getLong(2))));
                playlist.setUpdateDate(new Date(Long.valueOf(cursor.getLong(3))));
                playlist.setType(type);
                // countAudio gets the database through the helper, which returns this same open
                // instance, and does not close it. The outer cursor therefore stays usable for the
                // next iteration.
                playlist.setCountAudio(countAudio(playlist.getId() + ""));
                playlists.add(playlist);
                cursor.moveToNext();
            }
            cursor.close();
            if (db != null) {
                db.close();
            }
            return playlists;
        } else {
            if (db != null) {
                db.close();
            }
            return playlists;
        }
    }

    /**
     * 根据名称查询歌单名称。
     * 
     * @param name
     * @return
     */
    public boolean selectPlaylistUName(String name) {
        // Reports whether any playlist already has this name, comparing against the escaped form
        // written by insertPlaylist2Table and updatePlaylistName. The Playlist objects are built
        // only to be counted, and true means at least one match.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        Playlist playlist;
        String where = PLAY_LIST_NAME + " = ?";
        String[] projection = {
                ID, PLAY_LIST_NAME
        };
        Cursor cursor = db.query(PLAYLIST_TABLE_NAME, projection, where, new String[] {sqliteEscape(name)}, null, null,null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                playlist = new Playlist();
                playlist.setId(cursor.getInt(0));
                playlist.setName(sqliteEscape1(cursor.getString(1)));
                playlists.add(playlist);
                cursor.moveToNext();
            }
            cursor.close();
            if (db != null) {
                db.close();
            }
            if(playlists.size() > 0){
                return true;
            }else{
                return false;
            }            
        } else {
            if (db != null) {
                db.close();
            }
            return false;
        }
    }

    /**
     * Uses the caller's open database and leaves it open, so insertAudio2TableBatch can call it
     * inside its transaction. The playlist id is bound as text, and SQLite converts it to a number
     * when comparing with the INTEGER playlist_id column, so "3" matches 3. A null playlist id
     * becomes the text "null" and matches no row.
     */
    private boolean selectMusicIsInPlaylist(SQLiteDatabase db, Audio audio) {
        String tableName = AUDIO_LIST_TABLE_NAME;
        String[] projection = {
            ID
        };
        String where = PLAY_LIST_ID + " = ? and " + AUDIO_PATH + " = ?";
        String[] selectionArgs = {
                audio.getPlaylistId() + "", sqliteEscape(audio.getMusicPath())
        };

        Cursor cursor = db.query(tableName, projection, where, selectionArgs, null, null, null);
        int count = cursor.getCount();
        cursor.close();
  
        return count > 0;
    }

    /**
     * 根据歌单表的id查询存放在歌单中歌曲的个数。
     * @return
     */
    private Integer countAudio(String pId) {
        // Counts the entries of one playlist by fetching their ids and reading the cursor's row
        // count. It does not close the database, because its only caller, selectPlaylistUType, is
        // still iterating a cursor on the same connection and closes the database itself.
        SQLiteDatabase db = getReadableDatabase();
        String[] projection = {
            ID
        };
        String where = PLAY_LIST_ID + " = ?";
        String selectionArgs[] = {
                pId
        };
        Cursor cursor = db.query(AUDIO_LIST_TABLE_NAME, projection, where, selectionArgs, null,
                null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 根据歌单表的id查询歌单中的音乐列表。
     * 
     * @param pId
     * @return
     */
    public ArrayList<Music> getMusicListUPlaylistId(String pId) {
        // Joins hrw_playlist_audio with local_music_info on audio_path = musicPath, keeps the rows
        // of playlist pId, and orders them by audio_order. Both sides hold the escaped path, so
        // the join compares like with like. An entry whose song row is gone from local_music_info
        // is dropped by the join. Each row becomes an Audio carrying both the song fields and the
        // entry's own id and playlist id.
        SQLiteDatabase db = this.getReadableDatabase();
        // The projection fixes the read positions: 0 to 23 are the song columns in table order, 24
        // and 25 are the entry's id and playlist id, 26 is the favourite flag and 27 is the order.
        String[] projection = {
                TABLE_MUSIC_NAME + "." + MUSICPATH, TABLE_MUSIC_NAME + "." + MUSIC_ID,
                TABLE_MUSIC_NAME + "." + COUNT, TABLE_MUSIC_NAME + "." + CRBT_VALIDITY,
                TABLE_MUSIC_NAME + "." + PRICE, TABLE_MUSIC_NAME + "." + SONG_NAME,
                TABLE_MUSIC_NAME + "." + SINGER_NAME, TABLE_MUSIC_NAME + "." + SINGER_ID,
                TABLE_MUSIC_NAME + "." + RING_VALIDITY, TABLE_MUSIC_NAME + "." + SONG_VALIDITY,
                TABLE_MUSIC_NAME + "." + ALBUM_PIC_DIR, TABLE_MUSIC_NAME + "." + SINGER_PIC_DIR,
                TABLE_MUSIC_NAME + "." + CRBT_LISTEN_DIR,
                TABLE_MUSIC_NAME + "." + RING_LISTEN_DIR, TABLE_MUSIC_NAME + "." + SONG_LISTEN_DIR,
                TABLE_MUSIC_NAME + "." + LRCDIR, TABLE_MUSIC_NAME + "." + HASDOLBY,
                TABLE_MUSIC_NAME + "." + DOWNLOAD_STATE, TABLE_MUSIC_NAME + "." + NAME,
                TABLE_MUSIC_NAME + "." + ALBUM, TABLE_MUSIC_NAME + "." + ARTIST,
                TABLE_MUSIC_NAME + "." + COMPOSER, TABLE_MUSIC_NAME + "." + DURATION,
                TABLE_MUSIC_NAME + "." + ALBUMPICPATH, AUDIO_LIST_TABLE_NAME + "." + ID,
                AUDIO_LIST_TABLE_NAME + "." + PLAY_LIST_ID, TABLE_MUSIC_NAME + "." + ISFAVORIATE,
                AUDIO_LIST_TABLE_NAME + "." + ORDER,
        };

        // Listing both tables and putting the join condition in WHERE gives an inner join.
        String tableName = AUDIO_LIST_TABLE_NAME + "," + TABLE_MUSIC_NAME;
        StringBuilder where = new StringBuilder(" ");
        where.append(AUDIO_LIST_TABLE_NAME + "." + PLAY_LIST_ID).append(" = ?");
        where.append(" and ");
        where.append(AUDIO_LIST_TABLE_NAME + "." + AUDIO_PATH).append(" = ")
                .append(TABLE_MUSIC_NAME + "." + MUSICPATH);
        String selectionArgs[] = {
            pId
        };
        // 按照音乐的顺序排序
        Cursor cursor = db.query(tableName, projection, where.toString(), selectionArgs, null,
                null, "`" + ORDER + "` ASC");
        ArrayList<Music> musics = new ArrayList<Music>();
        Audio audio;
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                audio = new Audio();
                audio.setMusicPath(sqliteEscape1(cursor.getString(0)));
                audio.setMusicId(sqliteEscape1(cursor.getString(1)));
                audio.setCount(sqliteEscape1(cursor.getString(2)));
                audio.setCrbtValidity(sqliteEscape1(cursor.getString(3)));
                audio.setPrice(sqliteEscape1(cursor.getString(4)));
                audio.setSongName(sqliteEscape1(cursor.getString(5)));
                audio.setSingerName(sqliteEscape1(cursor.getString(6)));
                audio.setSingerId(sqliteEscape1(cursor.getString(7)));
                audio.setRingValidity(sqliteEscape1(cursor.getString(8)));
                audio.setSongValidity(sqliteEscape1(cursor.getString(9)));
                audio.setAlbumPicDir(sqliteEscape1(cursor.getString(10)));
                audio.setSingerPicDir(sqliteEscape1(cursor.getString(11)));
                audio.setCrbtListenDir(sqliteEscape1(cursor.getString(12)));
                audio.setRingListenDir(sqliteEscape1(cursor.getString(13)));
                audio.setSongListenDir(sqliteEscape1(cursor.getString(14)));
                audio.setLrcDir(sqliteEscape1(cursor.getString(15)));
                audio.setHasDolby(sqliteEscape1(cursor.getString(16)));
                audio.setDownloadState(sqliteEscape1(cursor.getString(17)));
                audio.setName(sqliteEscape1(cursor.getString(18)));
                audio.setAlbum(sqliteEscape1(cursor.getString(19)));
                audio.setArtist(sqliteEscape1(cursor.getString(20)));
                audio.setComposer(sqliteEscape1(cursor.getString(21)));
                audio.setDuration(cursor.getLong(22));
                if (sqliteEscape1(cursor.getString(23)) != null) {
                    audio.setAlbumPicId(Integer.parseInt(sqliteEscape1(cursor.getString(23))));
                } else {
                    audio.setAlbumPicId(0);
                }
                audio.setId(Integer.parseInt(cursor.getInt(24) + ""));
                // Playlist ids are carried as strings on Audio, so 0 becomes "0", the form the
                // favourites checks compare against.
                audio.setPlaylistId(cursor.getInt(25) + "");
                if (cursor.getString(26) != null && cursor.getString(26).equals("1")) {
                    audio.setFavoriate(true);
                } else {
                    audio.setFavoriate(false);
                }
                musics.add(audio);
                cursor.moveToNext();
            }
            cursor.close();
            if (db != null) {
                db.close();
            }
            return musics;
        } else {
            if (db != null) {
                db.close();
            }
            return musics;
        }
    }

    /**
     * 根据歌单id和歌曲path名删除歌曲
     * 
     * @param pId
     * @param musicPath
     * @return
     */
    public int deleteAudioFromTable(String pId, String musicPath) {
        // Removes one song from one playlist and returns the number of entry rows deleted. Only
        // when something was removed from playlist "0" does it clear the song's favourite flag,
        // using this open connection before closing it. Removing a song that was not in the
        // playlist leaves the flag unchanged.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = PLAY_LIST_ID + " = ? and " + AUDIO_PATH + " = ?";
        String[] whereValue = {
                pId, sqliteEscape(musicPath)
        };
        int temp = db.delete(AUDIO_LIST_TABLE_NAME, where, whereValue);
        if (temp > 0) {
            // updateLocalMusicFavoriateState reads only the path of this temporary Audio and
            // escapes it itself, which is why the raw musicPath is stored here.
            Audio audio_temp = new Audio();
            audio_temp.setPlaylistId(pId);
            audio_temp.setMusicPath(musicPath);
            // 如果删除的歌曲属于我喜欢的音乐。
            if (pId.equals("0")) {
                updateLocalMusicFavoriateState(db, false, audio_temp);
            }
        }
        db.close();
        return temp;
    }

    /**
     * 根据歌单id批量删除歌曲
     * 
     * @return
     */
    public int deleteAudioFromTable(String pId, ArrayList<Music> musics) {
        // Like the single-item overload, a song removed from playlist "0" has isFavoriate cleared
        // in local_music_info. Returns the total rows deleted; all deletes commit together.
        SQLiteDatabase db = this.getWritableDatabase();
        int updateCount = 0;
        db.beginTransaction();
        String where, whereValue[];
        for (Music music : musics) {
            where = PLAY_LIST_ID + " = ? and " + AUDIO_PATH + " = ?";
            whereValue = new String[] {
                    pId, sqliteEscape(music.getMusicPath())
            };
            int temp = db.delete(AUDIO_LIST_TABLE_NAME, where, whereValue);
            updateCount += temp;
            if (temp > 0 && pId.equals("0")) {
                Audio audio = new Audio();
                // The temporary Audio needs only the path. The flag update runs on db inside this
                // transaction, so each flag change is part of the same commit as its delete.
                audio.setMusicPath(music.getMusicPath());
                updateLocalMusicFavoriateState(db, false, audio);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return updateCount;
    }

    /**
     * 往数据库中插入歌单信息
     * 
     * @param playlist
     * @return
     */
    public long insertPlaylist2Table(Playlist playlist) {
        // Inserts a playlist and returns its new id, or -1 when SQLite rejects the row. The CHECK
        // on name rejects the empty string: a name of "" passes through sqliteEscape unchanged,
        // and the insert returns -1. A null name is skipped here, so the column stays NULL, and
        // SQLite lets NULL pass a CHECK constraint.
        long row = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        if (playlist.getName() != null) {
            cv.put(PLAY_LIST_NAME, sqliteEscape(playlist.getName()));
        }
        if (playlist.getAddDate() != null) {
            cv.put(ADD_DATE, playlist.getAddDate().getTime());
        }
        if (playlist.getUpdateDate() != null) {
            cv.put(MODIFIED_DATE, playlist.getUpdateDate().getTime());
        }
        if (playlist.getType() != null) {
            cv.put(PLAY_LIST_TYPE, sqliteEscape(playlist.getType()));
        }
        row = db.insert(PLAYLIST_TABLE_NAME, null, cv);
        db.close();
        return row;
    }

    /**
     * 根据audio更新音乐我喜欢的属性
     * 
     * @param isFavorivate
     * @param audio
     * @return
     */
    private boolean updateLocalMusicFavoriateState(SQLiteDatabase db, boolean isFavorivate,
            Audio audio) {
        // Writes "1" or "0" to isFavoriate for the song whose stored path matches audio's escaped
        // path. It uses the caller's open database, so it joins any transaction the caller has
        // started, and it never closes db. Returns false when no local_music_info row has that
        // path, e.g. for a playlist entry whose song was already deleted from the library.
        boolean result = true;
        ContentValues cv = new ContentValues();
        if (isFavorivate) {
            cv.put(ISFAVORIATE, "1");
        } else {
            cv.put(ISFAVORIATE, "0");
        }
        String where = MUSICPATH + " = ?";
        String[] whereValue = {
                sqliteEscape(audio.getMusicPath())
        };
        int temp = db.update(TABLE_MUSIC_NAME, cv, where, whereValue);
        if (temp > 0) {
            return result;
        } else {
            return result = false;
        }
    }

    /**
     * Writes each Audio's index into audio_order for its playlist and path entry, all in one
     * transaction, and returns the total number of rows updated. An Audio with no matching entry
     * adds 0, and nothing is inserted. getMusicListUPlaylistId reads entries back in ascending
     * audio_order, so indexes 0, 1 and 2 give that play order.
     */
    public int updateAudioOrderTableBatch(ArrayList<Audio> audios) {
        SQLiteDatabase db = this.getWritableDatabase();
        int updateCount = 0;
        db.beginTransaction();
        String tableName, where, selectionArgs[];
        ContentValues cv;
        for (Audio audio : audios) {
            tableName = AUDIO_LIST_TABLE_NAME;
            cv = new ContentValues();
            where = PLAY_LIST_ID + " = ? and " + AUDIO_PATH + " = ?";
            selectionArgs = new String[] {
                    audio.getPlaylistId() + "", sqliteEscape(audio.getMusicPath())
            };
            cv.put(ORDER, audio.getIndex());
            updateCount += db.update(tableName, cv, where, selectionArgs);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return updateCount;
    }

    /**
     * 批量插入 
     * @param audios
     * @return
     */
    public int insertAudio2TableBatch(ArrayList<Audio> audios) {
        // Adds each Audio to its playlist unless an entry with the same playlist id and escaped
        // path already exists, so repeating a call adds no duplicates. All inserts run in one
        // transaction, and the return value counts only rows actually inserted. For example, three
        // audios where one is already present and one has a null path give 1.
        int addcount = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (Audio audio : audios) {
            if (!selectMusicIsInPlaylist(db, audio)) {
                ContentValues cv = new ContentValues();
                if (audio.getName() != null) {
                    cv.put(AUDIO_NAME, sqliteEscape(audio.getName()));
                }
                if (audio.getMusicPath() != null) {
                    cv.put(AUDIO_PATH, sqliteEscape(audio.getMusicPath()));
                }
                // Without a playlist id or a path, a NOT NULL column stays unset, db.insert
                // returns -1, and the entry is neither counted nor marked as a favourite.
                if (audio.getPlaylistId() != null) {
                    cv.put(PLAY_LIST_ID, sqliteEscape(audio.getPlaylistId()));
                }
                if (audio.getAddDate() != null) {
                    cv.put(ADD_DATE, audio.getAddDate().getTime());
                }
                if (audio.getUpdateDate() != null) {
                    cv.put(MODIFIED_DATE, audio.getUpdateDate().getTime());
                }
                // The Audio's index becomes the entry's initial position in the playlist.
                cv.put(ORDER, audio.getIndex());
                long row = db.insert(AUDIO_LIST_TABLE_NAME, null, cv);
                // Success implies a non-null playlist id, because a missing id would have failed
                // the NOT NULL insert, so the "0" check below cannot see null. Adding a song to
                // playlist "0" sets its isFavoriate to "1" within the same transaction.
                if (row != -1) {
                    // 将audio更新到local_music_info中的isfavorite属性中
                    if (audio.getPlaylistId().equals("0")) {
                        updateLocalMusicFavoriateState(db, true, audio);
                    }
                    addcount++;
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return addcount;
    }

    // 编辑完成更新歌单名字
    public int updatePlaylistName(Playlist playlist) {
        // Renames a playlist and stamps its modified date, returning the number of rows changed.
        // When StringUtils.isEmpty reports the name empty, nothing is opened or written and 0 is
        // returned. getUpdateDate() must be non-null, because its time is read unconditionally.
        if ((!StringUtils.isEmpty(playlist.getName()))) {
            int temp = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(PLAY_LIST_NAME, sqliteEscape(playlist.getName()));
            cv.put(MODIFIED_DATE, playlist.getUpdateDate().getTime());
            temp = db.update(PLAYLIST_TABLE_NAME, cv, ID + " = ?",
                    new String[] {
                        String.valueOf(playlist.getId())
                    });
            db.close();
            return temp;
        } else {
            return 0;
        }
    }

    // 根据歌单id删除歌单
    public int removePlaylistUsePlaylistId(String playListId) {
        // Deletes the playlist row, then all of its entries, and returns only the count from the
        // first delete: 0 or 1, since id is the primary key. The second delete does not depend on
        // the first, so the entries are removed even when no playlist row matched.
        SQLiteDatabase db = this.getWritableDatabase();
        int temp = db.delete(PLAYLIST_TABLE_NAME, ID + " = ?", new String[] {
            playListId
        });
        // 同时将歌单中的数据删除
        db.delete(AUDIO_LIST_TABLE_NAME, PLAY_LIST_ID + " = ?", new String[] {
            playListId
        });
        db.close();
        return temp;
    }

    /**
     * 根据关键字进行搜索。 返回搜索结果的list，查询出「歌名」和「歌手」与关键字相匹配的结果。
     *
     * @return
     */
    public ArrayList<Music> selectByKwyWord(String keyWord) {
        // Searches local songs whose name or artist contains the keyword anywhere, leaving out
        // rows whose download_state is '3' or '1'. The keyword is a bound argument, so quotes in
        // it do not alter the SQL text. SQLite's LIKE ignores case for ASCII letters.
        SQLiteDatabase db = this.getReadableDatabase();

        // NOT binds tighter than AND, so the state filter and the name or artist match are
        // combined as intended. Rows whose download_state is NULL are excluded too: the
        // comparisons yield NULL, and NOT NULL is not true.
        String sql1 = "select * from " + TABLE_MUSIC_NAME + " where not " + "("
                + DOWNLOAD_STATE + " == '3'" + " or " + DOWNLOAD_STATE + " == '1')" + " and " + "("
                + NAME + " like ? or " + ARTIST + " like ?)";
        // For example, keyWord "li" becomes "%li%", which matches the names "Lin" and "Ali".
        String likeValue = "%" + keyWord + "%";
        Cursor cursor = db.rawQuery(sql1, new String[] {
                likeValue, likeValue
        });

        ArrayList<Music> musics = new ArrayList<Music>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Music music = new Music();
                // select * returns columns in table order, so positions follow
                // CREAT_MUSIC_INFO_TABLE: musicPath is 0, albumPicPath is 23 and isFavoriate is
                // 24.
                music.setMusicPath(sqliteEscape1(cursor.getString(0)));
                music.setMusicId(sqliteEscape1(cursor.getString(1)));
                music.setCount(sqliteEscape1(cursor.getString(2)));
                music.setCrbtValidity(sqliteEscape1(cursor.getString(3)));
                music.setPrice(sqliteEscape1(cursor.getString(4)));
                music.setSongName(sqliteEscape1(cursor.getString(5)));
                music.setSingerName(sqliteEscape1(cursor.getString(6)));
                music.setSingerId(sqliteEscape1(cursor.getString(7)));
                music.setRingValidity(sqliteEscape1(cursor.getString(8)));
                music.setSongValidity(sqliteEscape1(cursor.getString(9)));
                music.setAlbumPicDir(sqliteEscape1(cursor.getString(10)));
                music.setSingerPicDir(sqliteEscape1(cursor.getString(11)));
                music.setCrbtListenDir(sqliteEscape1(cursor.getString(12)));
                music.setRingListenDir(sqliteEscape1(cursor.getString(13)));
                music.setSongListenDir(sqliteEscape1(cursor.getString(14)));
                music.setLrcDir(sqliteEscape1(cursor.getString(15)));
                music.setHasDolby(sqliteEscape1(cursor.getString(16)));
                music.setDownloadState(sqliteEscape1(cursor.getString(17)));
                music.setName(sqliteEscape1(cursor.getString(18)));
                music.setAlbum(sqliteEscape1(cursor.getString(19)));
                music.setArtist(sqliteEscape1(cursor.getString(20)));
                music.setComposer(sqliteEscape1(cursor.getString(21)));
                music.setDuration(cursor.getLong(22));
                if (sqliteEscape1(cursor.getString(23)) != null) {
                    music.setAlbumPicId(Integer.parseInt(sqliteEscape1(cursor.getString(23))));
                } else {
                    music.setAlbumPicId(0);
                }
                if (cursor.getString(24) != null && cursor.getString(24).equals("1")) {
                    music.setFavoriate(true);
                } else {
                    music.setFavoriate(false);
                }
                musics.add(music);
                cursor.moveToNext();
            }
            cursor.close();
            if (db != null) {
                db.close();
            }
            return musics;
        } else {
            if (db != null) {
                db.close();
            }
            return musics;
        }

    }

    /**
     * 查询下载状态不为"3"和"1"的MusicInfo记录的数量。
     * 
     * @return
     */
    public int getAllMusicCount() {
        // Counts the same rows selectAll returns, binding "3" and "1" instead of writing them as
        // literals. Only download_state is fetched, because only the cursor's row count is used.
        int i = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // In SQLite, = and == are the same operator.
        String where = " not " + "(" + DOWNLOAD_STATE + " = ? or " + DOWNLOAD_STATE + " == ?)";
        Cursor cursor = db.query(TABLE_MUSIC_NAME, new String[] {
            DOWNLOAD_STATE
        }, where, new String[] {
                "3", "1"
        }, null, null, null);
        if (cursor == null) {
            if (db != null) {
                db.close();
            }
            return i;
        } else {
            i = cursor.getCount();
            cursor.close();
            if (db != null) {
                db.close();
            }
            return i;
        }
    }

    /**
     * 查询所有的数据。
     * 
     * @return
     */
    public ArrayList<Music> selectAll() {
        // Returns every local_music_info row except those whose download_state is '3', '1' or
        // NULL, mapped field by field. The list is empty, not null, when nothing matches.
        SQLiteDatabase db = this.getReadableDatabase();

        String sql1 = "select * from " + TABLE_MUSIC_NAME + " where not " + "("
                + DOWNLOAD_STATE + " == '3'" + " or " + DOWNLOAD_STATE + " == '1')";
        Cursor cursor = db.rawQuery(sql1, null);
        ArrayList<Music> musics = new ArrayList<Music>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Music music = new Music();
                music.setMusicPath(sqliteEscape1(cursor.getString(0)));
                music.setMusicId(sqliteEscape1(cursor.getString(1)));
                music.setCount(sqliteEscape1(cursor.getString(2)));
                music.setCrbtValidity(sqliteEscape1(cursor.getString(3)));
                music.setPrice(sqliteEscape1(cursor.getString(4)));
                music.setSongName(sqliteEscape1(cursor.getString(5)));
                music.setSingerName(sqliteEscape1(cursor.getString(6)));
                music.setSingerId(sqliteEscape1(cursor.getString(7)));
                music.setRingValidity(sqliteEscape1(cursor.getString(8)));
                music.setSongValidity(sqliteEscape1(cursor.getString(9)));
                music.setAlbumPicDir(sqliteEscape1(cursor.getString(10)));
                music.setSingerPicDir(sqliteEscape1(cursor.getString(11)));
                music.setCrbtListenDir(sqliteEscape1(cursor.getString(12)));
                music.setRingListenDir(sqliteEscape1(cursor.getString(13)));
                music.setSongListenDir(sqliteEscape1(cursor.getString(14)));
                music.setLrcDir(sqliteEscape1(cursor.getString(15)));
                music.setHasDolby(sqliteEscape1(cursor.getString(16)));
                music.setDownloadState(sqliteEscape1(cursor.getString(17)));
                music.setName(sqliteEscape1(cursor.getString(18)));
                music.setAlbum(sqliteEscape1(cursor.getString(19)));
                music.setArtist(sqliteEscape1(cursor.getString(20)));
                music.setComposer(sqliteEscape1(cursor.getString(21)));
                music.setDuration(cursor.getLong(22));
                if (sqliteEscape1(cursor.getString(23)) != null) {
                    music.setAlbumPicId(Integer.parseInt(sqliteEscape1(cursor.getString(23))));
                } else {
                    music.setAlbumPicId(0);
                }
                if (cursor.getString(24) != null && cursor.getString(24).equals("1")) {
                    music.setFavoriate(true);
                } else {
                    music.setFavoriate(false);
                }
                musics.add(music);
                cursor.moveToNext();
            }
            cursor.close();
            if (db != null) {
                db.close();
            }

            return musics;
        } else {
            if (db != null) {
                db.close();
            }
            return musics;
        }
    }

    /**
     * 查询符合下载状态的MusicInfo记录的数量。
     */
    public int getDownloadCountByDownloadState(String downloadState) {
        // Counts rows of local_music_info, not of downloadInfo, whose download_state equals the
        // argument exactly, using the cursor's row count.
        int i = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String where = DOWNLOAD_STATE + " = ?";
        Cursor cursor = db.query(TABLE_MUSIC_NAME, new String[] {
            DOWNLOAD_STATE
        }, where, new String[] {
            downloadState
        }, null, null, null);
        if (cursor == null) {
            if (db != null) {
                db.close();
            }
            return i;
        } else {
            i = cursor.getCount();
            cursor.close();
            if (db != null) {
                db.close();
            }
            return i;
        }
    }

    /**
     * 根据下载状态查数据。
     * 
     * @param downloadState
     * @return
     */
    public ArrayList<Music> selectByDownloadState(String downloadState) {
        // Unlike selectAll, this does not filter out states "3" and "1"; passing "3" returns
        // exactly those rows. String.valueOf turns a null argument into "null", which matches the
        // text insertBatch writes for a missing state.
        SQLiteDatabase db = this.getReadableDatabase();

        String sql1 = "select * from " + TABLE_MUSIC_NAME + " where " + DOWNLOAD_STATE + " = ?";
        Cursor cursor = db.rawQuery(sql1, new String[] {
            String.valueOf(downloadState)
        });
        ArrayList<Music> musics = new ArrayList<Music>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Music music = new Music();
                music.setMusicPath(sqliteEscape1(cursor.getString(0)));
                music.setMusicId(sqliteEscape1(cursor.getString(1)));
                music.setCount(sqliteEscape1(cursor.getString(2)));
                music.setCrbtValidity(sqliteEscape1(cursor.getString(3)));
                music.setPrice(sqliteEscape1(cursor.getString(4)));
                music.setSongName(sqliteEscape1(cursor.getString(5)));
                music.setSingerName(sqliteEscape1(cursor.getString(6)));
                music.setSingerId(sqliteEscape1(cursor.getString(7)));
                music.setRingValidity(sqliteEscape1(cursor.getString(8)));
                music.setSongValidity(sqliteEscape1(cursor.getString(9)));
                music.setAlbumPicDir(sqliteEscape1(cursor.getString(10)));
                music.setSingerPicDir(sqliteEscape1(cursor.getString(11)));
                music.setCrbtListenDir(sqliteEscape1(cursor.getString(12)));
                music.setRingListenDir(sqliteEscape1(cursor.getString(13)));
                music.setSongListenDir(sqliteEscape1(cursor.getString(14)));
                music.setLrcDir(sqliteEscape1(cursor.getString(15)));
                music.setHasDolby(sqliteEscape1(cursor.getString(16)));
                music.setDownloadState(sqliteEscape1(cursor.getString(17)));
                music.setName(sqliteEscape1(cursor.getString(18)));
                music.setAlbum(sqliteEscape1(cursor.getString(19)));
                music.setArtist(sqliteEscape1(cursor.getString(20)));
                music.setComposer(sqliteEscape1(cursor.getString(21)));
                music.setDuration(cursor.getLong(22));
                if (sqliteEscape1(cursor.getString(23)) != null) {
                    music.setAlbumPicId(Integer.parseInt(sqliteEscape1(cursor.getString(23))));
                } else {
                    music.setAlbumPicId(0);
                }
                if (cursor.getString(24) != null && cursor.getString(24).equals("1")) {
                    music.setFavoriate(true);
                } else {
                    music.setFavoriate(false);
                }
                musics.add(music);
                cursor.moveToNext();
            }
            cursor.close();
            if (db != null) {
                db.close();
            }
            return musics;
        } else {
            if (db != null) {
                db.close();
            }
            return musics;
        }
    }

    /**
     * 根据musicPath返回Music
     * 
     * @param musicPath
     * @return
     */
    public Music selectMusicByMusicPath(String musicPath) {
        // Looks up one song by its escaped path. musicPath is the primary key, so at most one row
        // exists, and null is returned when the path is unknown.
        SQLiteDatabase db = this.getReadableDatabase();
        Music music = null;
        Cursor cursor = db.query(TABLE_MUSIC_NAME, null, MUSICPATH + " = ?", new String[] {
                sqliteEscape(musicPath)
        }, null, null, null);

        if (cursor == null) {
            if (db != null) {
                db.close();
            }
            return music;
        } else {
            // This guards the reads below, because getString on an empty cursor throws instead of
            // returning null.
            if (cursor.getCount() >= 1) {
                cursor.moveToFirst();
                music = new Music();
                music.setMusicPath(sqliteEscape1(cursor.getString(0)));
                music.setMusicId(sqliteEscape1(cursor.getString(1)));
                music.setCount(sqliteEscape1(cursor.getString(2)));
                music.setCrbtValidity(sqliteEscape1(cursor.getString(3)));
                music.setPrice(sqliteEscape1(cursor.getString(4)));
                music.setSongName(sqliteEscape1(cursor.getString(5)));
                music.setSingerName(sqliteEscape1(cursor.getString(6)));
                music.setSingerId(sqliteEscape1(cursor.getString(7)));
                music.setRingValidity(sqliteEscape1(cursor.getString(8)));
                music.setSongValidity(sqliteEscape1(cursor.getString(9)));
                music.setAlbumPicDir(sqliteEscape1(cursor.getString(10)));
                music.setSingerPicDir(sqliteEscape1(cursor.getString(11)));
                music.setCrbtListenDir(sqliteEscape1(cursor.getString(12)));
                music.setRingListenDir(sqliteEscape1(cursor.getString(13)));
                music.setSongListenDir(sqliteEscape1(cursor.getString(14)));
                music.setLrcDir(sqliteEscape1(cursor.getString(15)));
                music.setHasDolby(sqliteEscape1(cursor.getString(16)));
                music.setDownloadState(sqliteEscape1(cursor.getString(17)));
                music.setName(sqliteEscape1(cursor.getString(18)));
                music.setAlbum(sqliteEscape1(cursor.getString(19)));
                music.setArtist(sqliteEscape1(cursor.getString(20)));
                music.setComposer(sqliteEscape1(cursor.getString(21)));
                music.setDuration(cursor.getLong(22));
                if (sqliteEscape1(cursor.getString(23)) != null) {
                    music.setAlbumPicId(Integer.parseInt(sqliteEscape1(cursor.getString(23))));
                } else {
                    music.setAlbumPicId(0);
                }
                if (cursor.getString(24) != null && cursor.getString(24).equals("1")) {
                    music.setFavoriate(true);
                } else {
                    music.setFavoriate(false);
                }
                cursor.close();
                if (db != null) {
                    db.close();
                }
                return music;
            } else {
                cursor.close();
                if (db != null) {
                    db.close();
                }
                return music;
            }
        }
    }

    /**
     * 查询所有本地音乐
     * 
     * @return
     */
    public ArrayList<Music> selectMusicLocalMusicPath() {
        // Loads a light projection of the library (path, duration, name, artist, picture dirs and
        // lyric dir) for the same rows selectAll returns. All other Music fields keep their
        // defaults.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql1 = "select "
                + MUSICPATH
                + ", "
                + DURATION
                + ", "
                + NAME
                + ", "
                + ARTIST
                + ", "
                + SINGER_PIC_DIR
                + ", "
                + ALBUM_PIC_DIR
                + ", "
                + LRCDIR
                + " from "
                + TABLE_MUSIC_NAME
                + " where not ("
                + DOWNLOAD_STATE + " == '3'" + " or " + DOWNLOAD_STATE + " == '1')";
        Cursor cursor = db.rawQuery(sql1, null);
        ArrayList<Music> musicPaths = new ArrayList<Music>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Music music = new Music();
                music.setMusicPath(sqliteEscape1(cursor.getString(0)));
                // Duration is read as text and parsed. A NULL duration reaches Long.parseLong as
                // null, whose NumberFormatException is caught, and the duration is set to 0.
                try {
                    music.setDuration(Long.parseLong(sqliteEscape1(cursor.getString(1))));
                    DebugLog.systemOutPring("aaaa=" + cursor.getString(1) + cursor.getString(2));
                } catch (Exception e) {
                    music.setDuration(0);
                }
                music.setName(sqliteEscape1(cursor.getString(2)));
                music.setArtist(sqliteEscape1(cursor.getString(3)));
                music.setSingerPicDir(sqliteEscape1(cursor.getString(4)));
                music.setAlbumPicDir(sqliteEscape1(cursor.getString(5)));
                music.setLrcDir((sqliteEscape1(cursor.getString(6))));
                musicPaths.add(music);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return musicPaths;
        } else {
            return musicPaths;
        }
    }

    /**
     * 批量插入
     * 
     * @param musics
     * @return
     */
    public int insertBatch(ArrayList<Music> musics) {
        // Each music is an upsert keyed by musicPath: update first, and insert only when no row
        // matched. The update touches only album, composer, duration, albumPicPath and music_id
        // (and rewrites musicPath with its own value), so other stored fields, such as
        // download_state and the favorite flag, survive a rescan.
        // addcount counts only newly inserted rows.
        SQLiteDatabase db = this.getWritableDatabase();
        int addcount = 0;
        db.beginTransaction();
        for (Music music : musics) {
            String where = MUSICPATH + " = ?";
            String[] whereValue = {
                sqliteEscape(music.getMusicPath())
            };
            ContentValues cv1 = new ContentValues();
            // No-op write that keeps cv1 non-empty; the update count still says if the row exists.
            cv1.put(MUSICPATH, sqliteEscape(music.getMusicPath()));
            if (music.getAlbum() != null) {
                cv1.put(ALBUM, sqliteEscape(music.getAlbum()));
            }
            if (music.getComposer() != null) {
                cv1.put(COMPOSER, sqliteEscape(music.getComposer()));
            }
            if (music.getDuration() != 0) {
                cv1.put(DURATION, music.getDuration());
            }
            if (music.getAlbumPicId() != 0) {
                cv1.put(ALBUMPICPATH, music.getAlbumPicId());
            }
            if (music.getMusicId() != null) {
                cv1.put(MUSIC_ID, music.getMusicId());
            }
            int temp1 = db.update(TABLE_MUSIC_NAME, cv1, where, whereValue);
            // No row had this path, so the full insert follows. Its column set is the same as in
            // insert(Music), except that download_state is always written.
            if (temp1 < 1) {
                ContentValues cv = new ContentValues();
                cv.put(MUSICPATH, sqliteEscape(music.getMusicPath()));
                if (music.getMusicId() != null) {
                    cv.put(MUSIC_ID, sqliteEscape(music.getMusicId()));
                }
                if (music.getCount() != null) {
                    cv.put(COUNT, sqliteEscape(music.getCount()));
                }
                if (music.getCrbtValidity() != null) {
                    cv.put(CRBT_VALIDITY, sqliteEscape(music.getCrbtValidity()));
                }
                if (music.getPrice() != null) {
                    cv.put(PRICE, sqliteEscape(music.getPrice()));
                }
                if (music.getSongName() != null) {
                    cv.put(SONG_NAME, sqliteEscape(music.getSongName()));
                }
                if (music.getSingerName() != null) {
                    cv.put(SINGER_NAME, sqliteEscape(music.getSingerName()));
                }
                if (music.getSingerId() != null) {
                    cv.put(SINGER_ID, sqliteEscape(music.getSingerId()));
                }
                if (music.getSongValidity() != null) {
                    cv.put(SONG_VALIDITY, sqliteEscape(music.getSongValidity()));
                }
                if (music.getAlbumPicDir() != null) {
                    cv.put(ALBUM_PIC_DIR, sqliteEscape(music.getAlbumPicDir()));
                }
                if (music.getSingerPicDir() != null) {
                    cv.put(SINGER_PIC_DIR, sqliteEscape(music.getSingerPicDir()));
                }
                if (music.getCrbtListenDir() != null) {
                    cv.put(CRBT_LISTEN_DIR, sqliteEscape(music.getCrbtListenDir()));
                }
                if (music.getRingListenDir() != null) {
                    cv.put(RING_LISTEN_DIR, sqliteEscape(music.getRingListenDir()));
                }
                if (music.getSongListenDir() != null) {
                    cv.put(SONG_LISTEN_DIR, sqliteEscape(music.getSongListenDir()));
                }
                if (music.getLrcDir() != null) {
                    cv.put(LRCDIR, sqliteEscape(music.getLrcDir()));
                }
                if (music.getHasDolby() != null) {
                    cv.put(HASDOLBY, sqliteEscape(music.getHasDolby()));
                }
                if (music.getName() != null) {
                    cv.put(NAME, sqliteEscape(music.getName()));
                }
                if (music.getAlbum() != null) {
                    cv.put(ALBUM, sqliteEscape(music.getAlbum()));
                }
                if (music.getArtist() != null) {
                    cv.put(ARTIST, sqliteEscape(music.getArtist()));
                }
                if (music.getComposer() != null) {
                    cv.put(COMPOSER, sqliteEscape(music.getComposer()));
                }
                if (music.getDuration() != 0) {
                    cv.put(DURATION, music.getDuration());
                }
                if (music.getAlbumPicId() != 0) {
                    cv.put(ALBUMPICPATH, sqliteEscape(music.getAlbumPicId() + ""));
                }
                // download_state is written on every insert. A null state becomes the text "null",
                // which clearLocalDate deletes.
                cv.put(DOWNLOAD_STATE, sqliteEscape(music.getDownloadState() + ""));
                long row = db.insert(TABLE_MUSIC_NAME, null, cv);
                if (row != -1) {
                    addcount++;
                } else {
                    // A failed insert is only logged. The loop goes on, and the transaction still
                    // commits the other rows.
                    System.err.println("addLocalMediaMusicToMyDatebase err insert return -1"
                            + music.getMusicPath());
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return addcount;
    }

    /**
     * 插入单独的一条数据。
     * 
     * @param music
     * @return
     */
    public long insert(Music music) {
        // Inserts one song outside any transaction and returns its row id, or -1 when db.insert
        // reports failure. For example, a second insert with an existing musicPath violates the
        // primary key. Unlike insertBatch, it leaves download_state NULL when the Music has none,
        // and the "not 3 or 1" filters then hide that row.
        long row = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(MUSICPATH, sqliteEscape(music.getMusicPath()));
        if (music.getMusicId() != null) {
            cv.put(MUSIC_ID, sqliteEscape(music.getMusicId()));
        }
        if (music.getCount() != null) {
            cv.put(COUNT, sqliteEscape(music.getCount()));
        }
        if (music.getCrbtValidity() != null) {
            cv.put(CRBT_VALIDITY, sqliteEscape(music.getCrbtValidity()));
        }
        if (music.getPrice() != null) {
            cv.put(PRICE, sqliteEscape(music.getPrice()));
        }
        if (music.getSongName() != null) {
            cv.put(SONG_NAME, sqliteEscape(music.getSongName()));
        }
        if (music.getSingerName() != null) {
            cv.put(SINGER_NAME, sqliteEscape(music.getSingerName()));
        }
        if (music.getSingerId() != null) {
            cv.put(SINGER_ID, sqliteEscape(music.getSingerId()));
        }
        if (music.getSongValidity() != null) {
            cv.put(SONG_VALIDITY, sqliteEscape(music.getSongValidity()));
        }
        if (music.getAlbumPicDir() != null) {
            cv.put(ALBUM_PIC_DIR, sqliteEscape(music.getAlbumPicDir()));
        }
        if (music.getSingerPicDir() != null) {
            cv.put(SINGER_PIC_DIR, sqliteEscape(music.getSingerPicDir()));
        }
        if (music.getCrbtListenDir() != null) {
            cv.put(CRBT_LISTEN_DIR, sqliteEscape(music.getCrbtListenDir()));
        }
        if (music.getRingListenDir() != null) {
            cv.put(RING_LISTEN_DIR, sqliteEscape(music.getRingListenDir()));
        }
        if (music.getSongListenDir() != null) {
            cv.put(SONG_LISTEN_DIR, sqliteEscape(music.getSongListenDir()));
        }
        if (music.getLrcDir() != null) {
            cv.put(LRCDIR, sqliteEscape(music.getLrcDir()));
        }
        if (music.getHasDolby() != null) {
            cv.put(HASDOLBY, sqliteEscape(music.getHasDolby()));
        }
        if (music.getName() != null) {
            cv.put(NAME, sqliteEscape(music.getName()));
        }
        if (music.getAlbum() != null) {
            cv.put(ALBUM, sqliteEscape(music.getAlbum()));
        }
        if (music.getArtist() != null) {
            cv.put(ARTIST, sqliteEscape(music.getArtist()));
        }
        if (music.getComposer() != null) {
            cv.put(COMPOSER, sqliteEscape(music.getComposer()));
        }
        if (music.getDownloadState() != null) {
            cv.put(DOWNLOAD_STATE, sqliteEscape(music.getDownloadState()));
        }
        if (music.getDuration() != 0) {
            cv.put(DURATION, music.getDuration());
        }
        if (music.getAlbumPicId() != 0) {
            cv.put(ALBUMPICPATH, sqliteEscape(music.getAlbumPicId() + ""));
        }
        row = db.insert(TABLE_MUSIC_NAME, null, cv);
        db.close();
        return row;
    }

    /**
     * 根据某一曲路径删除某一首歌。
     * 
     * @param musicPath
     */
    public int delete(String musicPath) {
        // Deletes the song from local_music_info and closes the database; deleteAudioFromTable
        // then opens it again to drop that path from every playlist. The return value counts only
        // the song rows, 0 or 1. Playlist entries are removed even when the song row was absent.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = MUSICPATH + " = ?";
        String[] whereValue = {
                sqliteEscape(musicPath)
        };
        int temp = db.delete(TABLE_MUSIC_NAME, where, whereValue);
        db.close();
        // 删除歌单中的这条音乐
        deleteAudioFromTable(musicPath);
        return temp;
    }

    /**
     * 批量删除
     * 
     * @param musics
     */
    public int delete(ArrayList<Music> musics) {
        // Like delete(String), but in one transaction: each song row and all of its playlist
        // entries are deleted together. sum counts the songs whose row existed; for example, three
        // paths of which one is unknown return 2, while entries are deleted for all three.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        int sum = 0;
        String where, musicPath, where1, musicPath1;
        String[] whereValue, whereValue1;
        for (Music music : musics) {
            where = MUSICPATH + " = ?";
            musicPath = music.getMusicPath();
            whereValue = new String[] {
                sqliteEscape(musicPath)
            };
            int temp = db.delete(TABLE_MUSIC_NAME, where, whereValue);
            // 删除歌单中的这条音乐
            where1 = AUDIO_PATH + " = ?";
            musicPath1 = musicPath;
            whereValue1 = new String[] {
                sqliteEscape(musicPath1)
            };
            db.delete(AUDIO_LIST_TABLE_NAME, where1, whereValue1);
            if (temp > 0) {
                sum++;
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return sum;
    }

    /**
     * 根据歌曲路径删除歌单中的歌曲。
     * 
     * @param musicPath
     * @return
     */
    public int deleteAudioFromTable(String musicPath) {
        // Removes the path from every playlist, including playlist "0", without touching
        // isFavoriate, and returns the number of entries removed.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = AUDIO_PATH + " = ?";
        String[] whereValue = {
                sqliteEscape(musicPath)
        };
        int temp = db.delete(AUDIO_LIST_TABLE_NAME, where, whereValue);
        db.close();
        return temp;
    }

    /**
     * 清空数据库。
     */
    public void clearDatebase() {
        // Empties local_music_info only. Downloads, playlists and their entries remain, and
        // getMusicListUPlaylistId then finds no song rows for those entries to join.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql1 = "delete from " + TABLE_MUSIC_NAME;
        db.execSQL(sql1);
        db.close();
    }

    /**
     * 清空数据库中的null数据。
     */
    public void clearLocalDate() {
        // Concatenating null into the string gives the SQL literal 'null'. This therefore deletes
        // rows whose download_state is the text "null", which insertBatch stores for a missing
        // state, and not rows where it is SQL NULL.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql1 = "delete from " + TABLE_MUSIC_NAME + " where " + DOWNLOAD_STATE + " is " + "'"
                + null + "'";
        db.execSQL(sql1);
        db.close();
    }

    /**
     * Sets the state of downloadInfo rows with this song_listen_dir, escaping the url to match how
     * insertDownloadMusic stored it. Returns the number of rows changed, which is 0 for an unknown
     * url.
     */
    public int updateDownloadState(String url, String downloadState) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = SONG_LISTEN_DIR + " = ?";
        String[] whereValue = {
                sqliteEscape(url)
        };

        ContentValues cv = new ContentValues();
        cv.put(DOWNLOAD_STATE, downloadState);
        int temp = db.update(DOWNLOADING_TABLE_NAME, cv, where, whereValue);
        db.close();
        return temp;
    }

    /**
     * 更新所有下载信息的下载状态
     * 
     * @param downloadState
     * @return
     */
    public int updateDownloadState(String downloadState) {
        // Sets one state on every downloadInfo row and returns the number of rows changed, which
        // is the number of rows in the table.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOAD_STATE, downloadState);
        int temp = db.update(DOWNLOADING_TABLE_NAME, cv, null, null);
        db.close();
        return temp;
    }

    /**
     * 更新本地音乐的专辑图片、歌手图片、歌词和歌手信息
     */
    public int matchingMusicPL(ArrayList<Music> musics) {
        // For each song, writes only those of the picture dirs, lyric dir, artist and singer name
        // that StringUtils.isEmpty does not report empty, so an empty value never overwrites
        // stored data. All updates share one transaction.
        int sum = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String where = MUSICPATH + " = ?";
        String[] whereValue;
        for (Music music : musics) {
            whereValue = new String[] {
                sqliteEscape(music.getMusicPath())
            };
            ContentValues cv1 = new ContentValues();
            if (!StringUtils.isEmpty(music.getAlbumPicDir())) {
                cv1.put(ALBUM_PIC_DIR, sqliteEscape(music.getAlbumPicDir()));
            }
            if (!StringUtils.isEmpty(music.getSingerPicDir())) {
                cv1.put(SINGER_PIC_DIR, sqliteEscape(music.getSingerPicDir()));
            }
            if (!StringUtils.isEmpty(music.getLrcDir())) {
                cv1.put(LRCDIR, sqliteEscape(music.getLrcDir()));
            }

            if (!StringUtils.isEmpty(music.getArtist())) {
                cv1.put(ARTIST, sqliteEscape(music.getArtist()));
            }
            if (!StringUtils.isEmpty(music.getSingerName())) {
                cv1.put(SINGER_NAME, sqliteEscape(music.getSingerName()));
            }
            // A song with nothing to write is skipped, because SQLiteDatabase.update throws on
            // empty ContentValues.
            if (cv1.size() > 0) {
                db.update(TABLE_MUSIC_NAME, cv1, where, whereValue);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return sum;
    }

    /**
     * 更新下载状态
     * 
     * @param music
     * @return
     */
    public int updateDownloadState(Music music) {
        // Updates local_music_info, not downloadInfo, matching on music_id. music_id is not unique
        // in the schema, so every row that shares the id gets the new state. The state is written
        // unescaped.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = MUSIC_ID + " = ?";
        String[] whereValue = {
            sqliteEscape(music.getMusicId())
        };
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOAD_STATE, music.getDownloadState());
        int temp = db.update(TABLE_MUSIC_NAME, cv, where, whereValue);
        db.close();
        return temp;
    }

    /**
     * 用本地媒体库的信息更新本地音乐的名称、专辑、歌手等
     * 
     * @param musicPath
     * @param localMusic
     * @return
     */
    public int updateLocalMediaDatebaseInfoToMyDatebase(String musicPath, Music localMusic) {
        // Overwrites the name, album, artist, composer, duration and album picture id of one song
        // with localMusic's non-null and non-zero values, and returns the rows changed (0 or 1).
        // If localMusic supplies none of these, the ContentValues is empty and
        // SQLiteDatabase.update throws IllegalArgumentException. Callers must therefore provide at
        // least one of these fields.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = MUSICPATH + " = ?";
        String[] whereValue = {
            sqliteEscape(musicPath)
        };
        ContentValues cv = new ContentValues();
        if (localMusic.getName() != null) {
            cv.put(NAME, sqliteEscape(localMusic.getName()));
        }
        if (localMusic.getAlbum() != null) {
            cv.put(ALBUM, sqliteEscape(localMusic.getAlbum()));
        }
        if (localMusic.getArtist() != null) {
            cv.put(ARTIST, sqliteEscape(localMusic.getArtist()));
        }
        if (localMusic.getComposer() != null) {
            cv.put(COMPOSER, sqliteEscape(localMusic.getComposer()));
        }
        if (localMusic.getDuration() != 0) {
            cv.put(DURATION, localMusic.getDuration());
        }
        if (localMusic.getAlbumPicId() != 0) {
            cv.put(ALBUMPICPATH, sqliteEscape(localMusic.getAlbumPicId() + ""));
        }
        int temp = db.update(TABLE_MUSIC_NAME, cv, where, whereValue);
        db.close();
        return temp;
    }

    /**
     * Runs the given SQL and hands the cursor to the caller, who must close it. The database is
     * left open, because closing it would make the cursor unusable.
     */
    public Cursor rawQuery(String sql1) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql1, null);
        return cursor;
    }

    /**
     * 数据库转义字符存储和读取
     * 
     * @param keyWord
     * @return
     */
    public String sqliteEscape(String keyWord) {
        // Doubles "/" first, so the "/" prefixes added by the later steps are not doubled again.
        // It then doubles single quotes and puts "/" before [ ] % & _ ( and ). For example,
        // "AC/DC_live" becomes "AC//DC/_live".
        if (keyWord != null) {
            keyWord = keyWord.replace("/", "//");
            keyWord = keyWord.replace("'", "''");
            keyWord = keyWord.replace("[", "/[");
            keyWord = keyWord.replace("]", "/]");
            keyWord = keyWord.replace("%", "/%");
            keyWord = keyWord.replace("&", "/&");
            keyWord = keyWord.replace("_", "/_");
            keyWord = keyWord.replace("(", "/(");
            keyWord = keyWord.replace(")", "/)");
        }
        // This check can run after escaping because none of the characters in "<unknown>" are
        // escaped. The placeholder is stored as a fixed Chinese label instead.
        if (!StringUtils.isEmpty(keyWord) && keyWord.equals("<unknown>")) {
            keyWord = "未知艺术家";
        }
        // A null argument leaves here as "", so it never reaches a query or a column as SQL NULL.
        if (StringUtils.isEmpty(keyWord)) {
            keyWord = "";
        }
        return keyWord;
    }

    /**
     * Undoes sqliteEscape, collapsing "//" first: "AC//DC/_live" becomes "AC/DC/_live" and then
     * "AC/DC_live". It does not undo the "<unknown>" substitution, and null stays null, which the
     * readers rely on when they test a value for null before parsing it.
     */
    public String sqliteEscape1(String keyWord) {
        if (keyWord != null) {
            keyWord = keyWord.replace("//", "/");
            keyWord = keyWord.replace("''", "'");
            keyWord = keyWord.replace("/[", "[");
            keyWord = keyWord.replace("/]", "]");
            keyWord = keyWord.replace("/%", "%");
            keyWord = keyWord.replace("/&", "&");
            keyWord = keyWord.replace("/_", "_");
            keyWord = keyWord.replace("/(", "(");
            keyWord = keyWord.replace("/)", ")");
        }

        return keyWord;
    }
}
