/*
 * Static helpers that turn screen actions into DatabaseManage calls: each builds its arguments (a
 * Playlist, a one-song list, sort settings read from SharePreferenceUtil) and passes them to a
 * DatabaseManage instance. Play-history inserts first try to refresh an existing row. Only when
 * none matched do they add one, first dropping the oldest row once 100 are stored. History writes
 * and album changes post an android.os.Message on the default EventBus so subscribers can reload.
 * getUrl finds artwork by probing the media-store album-art URI and falls back to picture paths
 * stored on the Music.
 */
package com.altavia.niuniumusic.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.bean.Album;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MusicUtil {
    /**
     * @param mContext
     * @param music
     * @param asFlag 1 表示专辑的flag 0 表示歌手的flag
     * @return 图片的路径
     */
    public static String getUrl(Context mContext, Music music, int asFlag) {
        String albumArt = null;
        if (music != null) {
            String mUriAlbums = "content://media/external/audio/albumart";
            ContentResolver res = mContext.getContentResolver();
            Uri uri;
            try {
                uri = ContentUris.withAppendedId(Uri.parse(mUriAlbums), music
                        .getAlbumPicId());
                DebugLog.systemOutPring(uri.toString());
                // Opening the stream only tests that artwork exists; the data is never read.
                InputStream in = res.openInputStream(uri);
                in.close();
                albumArt = uri.toString();
            } catch (FileNotFoundException e) {
                if (asFlag == 1) {
                    albumArt = music.getAlbumPicDir();
                } else if (asFlag == 0) {
                    albumArt = music.getSingerPicDir();
                }
                return albumArt;
            } catch (IOException e) {
                return null;
            }
        }
        return albumArt;
    }

    /**
     * Keys are the songs to save and values are matches whose picture and lyric paths fill only
     * the key's empty fields, so paths the key already has win. Entries with a null value are left
     * out of the list sent to DatabaseManage.
     */
    public static void matchMusicPL(Context mContext, HashMap<Music, Music> map) {
        ArrayList<Music> musics = new ArrayList<Music>();
        Iterator<Map.Entry<Music, Music>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Music, Music> entry = (Map.Entry<Music, Music>) iter.next();
            Music key = entry.getKey();
            Music val = entry.getValue();
            if (val != null) {
                if (StringUtils.isEmpty(key.getAlbumPicDir())) {
                    key.setAlbumPicDir(val.getAlbumPicDir());
                }
                if (StringUtils.isEmpty(key.getSingerPicDir())) {
                    key.setSingerPicDir(val.getSingerPicDir());
                }
                if (StringUtils.isEmpty(key.getLrcDir())) {
                    key.setLrcDir(val.getLrcDir());
                }
                musics.add(key);
            }
        }
        DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
        musicManage.matchMusicPL(musics);
    }

    public static void updateMusic4Pic(Context mContext, Music music) {
        // A song without a path is skipped and nothing is written.
        if (!StringUtils.isEmpty(music.getMusicPath())) {
            ArrayList<Music> musics = new ArrayList<Music>();
            musics.add(music);
            DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
            musicManage.matchMusicPL(musics);
        }
    }

    public static void updateMusic4Pic(MusicApplication application, ArrayList<Music> musics) {
        DatabaseManage musicManage = DatabaseManage.getInstance(application);
        musicManage.matchMusicPL(musics);
    }

    public static ArrayList<Music> getAllmusicByOrder(MusicApplication application,
            Context mContext) {
        DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
        // The sort mode and the order string both come from saved preferences, so the result
        // follows the user's last chosen ordering.
        SharePreferenceUtil mSPUtil = SharePreferenceUtil.getAppConfig(application);
        int music = mSPUtil.readMusicOrderModle();
        String order = mSPUtil.readMusicOrder();
        return musicManage.getAllMusic(music, order);
    }

    public static void updatePlaylist(Context mContext, String name, long local_id) {
        // Only id, name and update date are set, so the Playlist passed on carries no add date or
        // type.
        Playlist playlist = new Playlist();
        playlist.setUpdateDate(new Date());
        playlist.setId(local_id);
        playlist.setName(name);
        DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
        musicManage.updatePlayList(playlist);
    }

    /**
     * @param mContext
     * @return 获取所有可编辑的歌单列表
     */
    public static List<Playlist> getAllPlayList(Context mContext) {
        DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
        return musicManage.selectEditablePlaylist();
    }

    /**
     * @param mContext
     * @param playlistId 歌单Id
     * @return 删除歌单成功为true 失败为false
     */
    public static boolean removePlaylist(Context mContext, String playlistId) {
        DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
        boolean flag = musicManage.removePlaylist(playlistId);
        return flag;
    }

    /**
     * @param mContext
     * @param mPList 要删除的歌曲List
     * @return 批量删除List中歌曲，成功为true
     */
    public static boolean deleteMusics(Context mContext, ArrayList<Music> mPList) {
        DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
        return musicManage.deleteMusic(mPList);
    }

    public static int removeMusics(Context mContext, Music mPList) {
        DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
        return musicManage.changeDownloadState(mPList);
    }

    public static int orderMusic(Context mContext, ArrayList<Music> musics, String playlistId) {
        DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
        return musicManage.updateAudioOrderTableBatch(musics, playlistId);
    }

    /**
     * @param application
     * @return 返回排序歌曲的List
     */
    public static ArrayList<Music> getMusiclistFromLocal(MusicApplication application,
            String playlistId) {
        DatabaseManage musicManage = DatabaseManage.getInstance(application);
        SharePreferenceUtil mSPUtil = SharePreferenceUtil.getAppConfig(application);
        int music = mSPUtil.readMusicOrderModle();
        String order = mSPUtil.readMusicOrder();
        // Concatenating with "" turns a null id into the string "null" instead of passing null on.
        return musicManage.getMusicListByPlaylistId(music, order, playlistId + "");
    }

    /**
     * @param playlistId
     * @return 通过歌单id删除歌单中对应的音乐
     */
    public static boolean deleteMusic4MusicList(Context context, Music mMusic, String playlistId) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        return musicManage.deleteAudioFromTable(playlistId + "", mMusic.getMusicPath());
    }

    /**
     * @param mContext
     * @param mPList
     * @return 添加歌曲到歌单中 成功为true
     */
    public static boolean addMusic2Musiclist(Context mContext, ArrayList<Music> mPList,
            String playlistId) {
        DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
        // Success means at least one row was inserted; a partly applied batch still returns true.
        return musicManage.insertMusic2TableBatch(mPList, playlistId) > 0 ? true : false;
    }

    /**
     * @param mContext
     * @param mMusic 歌曲对象
     * @param b 喜欢为true 不喜欢为false
     * @return
     */
    public static boolean setFavorite(Context mContext, Music mMusic, boolean b) {
        ArrayList<Music> mPList = new ArrayList<Music>();
        mPList.add(mMusic);
        if (b) {
            return addMusic2Musiclist(mContext, mPList, "0");
        } else {
            return deleteMusic4MusicList(mContext, mMusic, "0");
        }
    }

    /**
     * @param application
     * @return 按指定方式排序
     */
    public static ArrayList<Music> orderMusic(MusicApplication application, int musicOrderModle,
            String playlistId) {
        DatabaseManage musicManage = DatabaseManage.getInstance(application);
        SharePreferenceUtil mSPUtil = SharePreferenceUtil.getAppConfig(application);
        // The new mode is saved first, and the order string it returns is what the query uses, so
        // the next getMusiclistFromLocal call sorts the same way.
        String ordeString = mSPUtil.saveLocalMusicOrderMode(musicOrderModle);
        return musicManage.getMusicListByPlaylistId(musicOrderModle, ordeString, playlistId);
    }

    /**
     * @param application
     * @return 按指定方式排序
     */
    public static ArrayList<Music> orderMusic(MusicApplication application, int musicOrderModle,
            String playlistId, String order) {
        DatabaseManage musicManage = DatabaseManage.getInstance(application);
        return musicManage.getMusicListByPlaylistId(musicOrderModle, order, playlistId);
    }

    /**
     * @param context
     * @param name
     * @return 新建歌单的插入结果
     */
    public static long createPlaylist(Context context, String name) {
        Playlist mPlaylist = new Playlist();
        mPlaylist.setName(name);
        // New user playlists are stored with type "2"; add and update dates are both set to the
        // creation moment.
        mPlaylist.setType("2");
        mPlaylist.setAddDate(new Date());
        mPlaylist.setUpdateDate(new Date());
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        return musicManage.insertPlaylist2Table(mPlaylist);
    }

    public static void downloadMusic(Context mContext, Music mMusic) {
    }

    /**
     * @param context
     * @return 查询历史播放表，返回列表
     */
    public static ArrayList<Music> getAllHistoryPlay(Context context) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        return musicManage.getHistoryPlayMusic();
    }

    /**
     * @param context
     * @return 删除所有历史播放记录
     */
    public static int delAllHistoryPlay(Context context) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        int temp = musicManage.delAllHistoryPlayMusic();
        // Listeners are told even when nothing was deleted.
        notifyChangeHistory();
        return temp;
    }

    /**
     * @param context
     * @param path
     * @return 删除历史播放表当中指定路径的歌曲
     */
    public static int delHistoryPlay(Context context, String path) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        int temp = musicManage.delHistoryPlayMusic(path);
        notifyChangeHistory();
        return temp;
    }

    /**
     * @param context
     * @param path
     * @return 根据path更新历史播放表里面指定的记录
     */
    private static int updateHistoryPlay(Context context, String path, String type) {
        // Type "0" rows (songs) are refreshed through updateHistoryPlayMusic; list rows go through
        // updateMusicList, which rewrites their type. Either way a positive count means the row
        // exists and callers skip inserting.
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        if (type.equals("0")) {
            return musicManage.updateHistoryPlayMusic(path);
        } else {
            return musicManage.updateMusicList(path, type);
        }
    }

    /**
     * @param context
     * @param m 将最新的记录插入到第一位
     */
    public static void insertHistoryMusic(Context context, Music m) {
        // Keeps history to at most 100 rows: e.g. with 100 stored, the oldest is removed (99 left)
        // and the new song is inserted (100 again). If that delete removes nothing, the song is
        // not inserted.
        int temp = updateHistoryPlay(context, m.getMusicPath(), "0");
        if (temp <= 0) {
            if (getAllHistoryPlay(context).size() >= 100) {
                int temp1 = delLastOne(context);
                if (temp1 > 0) {
                    DatabaseManage musicManage = DatabaseManage.getInstance(context);
                    musicManage.insertMusic(m);
                }
            } else {
                DatabaseManage musicManage = DatabaseManage.getInstance(context);
                musicManage.insertMusic(m);
            }
        }
        // Posted whether the row was refreshed, inserted or dropped.
        notifyChangeHistory();
    }

    /**
     * Same refresh-or-insert pattern as insertHistoryMusic, keyed by the local list id and stored
     * as type "1".
     */
    public static void insertHistoryLocalMusicList(Context context, String id, String name) {
        int temp = updateHistoryPlay(context, id, "1");
        if (temp <= 0) {
            if (getAllHistoryPlay(context).size() >= 100) {
                int temp1 = delLastOne(context);
                if (temp1 > 0) {
                    DatabaseManage musicManage = DatabaseManage.getInstance(context);
                    musicManage.insertLocalMusicList(id, name);
                }
            } else {
                DatabaseManage musicManage = DatabaseManage.getInstance(context);
                musicManage.insertLocalMusicList(id, name);
            }
        }
        notifyChangeHistory();
    }

    /**
     * Same refresh-or-insert pattern, keyed by the list's release id and stored as type "2".
     */
    public static void insertHistoryMusicList(Context context, Musiclist ml) {
        int temp = updateHistoryPlay(context, ml.getReleaseId(), "2");
        if (temp <= 0) {
            if (getAllHistoryPlay(context).size() >= 100) {
                int temp1 = delLastOne(context);
                if (temp1 > 0) {
                    DatabaseManage musicManage = DatabaseManage.getInstance(context);
                    musicManage.insertHistoryMusicList(ml);
                }
            } else {
                DatabaseManage musicManage = DatabaseManage.getInstance(context);
                musicManage.insertHistoryMusicList(ml);
            }
        }
        notifyChangeHistory();
    }

    /**
     * @param context
     * @return 删除历史播放表当中最早的一条记录
     */
    private static int delLastOne(Context context) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        return musicManage.delLastOne();
    }

    private static int updateMusicList(Context context, String releaseId, String type) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        return musicManage.updateMusicList(releaseId, type);
    }

    private static void notifyChangeHistory() {
        // The message carries only what = 1008; EventBus hands it to subscribers of Message
        // events, which tell it from other Messages by that code.
        Message msgMessage = new Message();
        msgMessage.what = 1008;
        EventBus.getDefault().post(msgMessage);
    }

    public static ArrayList<Album> getAllAlbums(Context context) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        ArrayList<Album> albums = musicManage.getAllAlbums();
        return albums;
    }

    public static int insertAlbum(Context context, Album album) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        // The full album list is loaded only to check whether any album is stored yet.
        ArrayList<Album> albums = getAllAlbums(context);
        int temp = 0;
        if (albums.size() > 0) {
            // A positive update count means the album is already stored; it is then deleted rather
            // than re-added, so calling this on an existing album removes it.
            temp = updateAlbumById(context, album.getAlbumId());
            if (temp > 0) {
                deleteAlbumById(context, album.getAlbumId());
                notifyChangeAlbum();
            } else {
                musicManage.insertAlbum(album);
                notifyChangeAlbum();
            }
        } else {
            musicManage.insertAlbum(album);
            notifyChangeAlbum();
        }
        // Returns the update count, so 0 means the album was inserted and a positive value means
        // it was found and deleted.
        return temp;
    }

    private static int updateAlbumById(Context context, String album_id) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        return musicManage.updateAlbum(album_id);
    }

    public static Album getAlbumById(Context context, String album_id) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        return musicManage.getAlbumById(album_id);
    }

    public static int deleteAlbumById(Context context, String album_id) {
        DatabaseManage musicManage = DatabaseManage.getInstance(context);
        int temp = musicManage.deleteAlbum(album_id);
        // Listeners hear nothing when no row matched the id.
        if (temp > 0) {
            notifyChangeAlbum();
        }
        return temp;
    }

    private static void notifyChangeAlbum() {
        Message msgMessage = new Message();
        // Same Message mechanism as notifyChangeHistory, with what = 1009.
        msgMessage.what = 1009;
        EventBus.getDefault().post(msgMessage);
    }
}
