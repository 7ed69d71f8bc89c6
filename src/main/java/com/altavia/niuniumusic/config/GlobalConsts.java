/*
 * Shared constants for the app: string values for actions and extra keys, and integer codes for
 * play modes, play states, batch editing, local scanning, notifications, page jumps and login
 * callbacks. The class holds only static final fields, with no behaviour or state. Several integer
 * groups reuse the same small numbers, so a code means something only together with the place that
 * reads it.
 */
package com.altavia.niuniumusic.config;

public class GlobalConsts {

    /**
     * Any comparison of these strings compares the value, not the constant name. Renaming a
     * constant changes nothing that matches, but editing a value does.
     */
    public static final String ACTION_ACTIVITY_STARTED = "com.altavia.action.ACTIVITY_STARTED";
    public static final String ACTION_ACTIVITY_STOPED = "com.altavia.action.ACTIVITY_STOPED";
    public static final String ACTION_ACTIVITY_UPDATE_PLAYLIST = "com.altavia.action.UPDATE_PLAYLIST";
	public static final String ACTION_NORMAL_PAUSE = "com.altavia.action.NORMAL_PAUSE";
    public static final String ACTION_PROGRESS_UPDATE = "com.altavia.action.PEGRESS_UPDATE";//更新进度条
    public static final String ACTION_CHANGE_PALY_STATE = "com.altavia.action.CHANGE_PALY_STATE";//更改播放状态
    public static final String ACTION_CURRENT_MUSIC_CHANGED = "com.altavia.action.CURRENT_MUSIC_CHANGED";//更改当前播放歌曲信息
    public static final String ACTION_CURRENT_ALBUM_PIC_CHANGED = "com.altavia.action.CURRENT_ALBUM_PIC_CHANGED";//更改当前播放音乐专辑图片
    public static final String ACTION_PLAY_MODE_CHANGED = "com.altavia.action.PLAY_MODE_CHANGED";//播放模式被更改
    public static final String ACTION_SEEK_TO = "com.altavia.action.SEEK_TO";//跳转播放位置
    
    public static final String ACTION_INTERNET_BACK = "com.altavia.action.FRAGMENT_INTERNET_BACK";
    public static final String ACTION_LOCALTION_BACK = "com.altavia.action.FRAGMENT_LOCALTION_BACK";
    public static final String ACTION_FINAL_BACK = "com.altavia.action.FRAGMENT_FINAL_BACK";
    
    
    /**
     * These are keys that pair a value with an action. A reader must use exactly the same key
     * string as the writer, for example "playState" for EXTRA_PLAY_STATE.
     */
    public static final String EXTRA_CURRENT_POSITION = "currentPosition";
    public static final String EXTRA_CURRENT_DURATION = "currentDuration";
    public static final String EXTRA_CURRENT_PERCENT = "currentPercent";
    public static final String EXTRA_MUSIC_INFO = "music_info";
    public static final String EXTRA_PLAY_STATE = "playState";
    public static final String EXTRA_PLAY_MODE = "playMode";
    
    public static final String ACTION_BUFFER_PROGRESS_UPDATE = 
    		"com.altavia.action.BUFFER_PROGRESS_UPDATE";//缓冲进度条
    public static final String ACTION_RESPONSE_STATE = "com.altavia.action.RESPONSE_STATE";//询问播放器播放状态
    public static final String ACTION_STOP = "com.altavia.action.STOP";//停止
    public static final String ACTION_PAUSE = "com.altavia.action.PAUSE";//暂停
    public static final String ACTION_PALY = "com.altavia.action.PLAY";//开始播放
    public static final String ACTION_NEXT = "com.altavia.action.NEXT";
    public static final String ACTION_PREVIOUS = "com.altavia.action.PREVIOUS";
    public static final String ACTION_INIT = "com.altavia.action.INIT";//初始化
    public static final String ACTION_EXIT = "com.altavia.action.EXIT";//退出程序
    public static final String ACTION_RESTART = "com.altavia.action.RESATRT";//重新启动
    /*主界面底部导航栏是否显示*/
    public static final String ACTION_BOTTOM_NAVIGATION_STATE = "com.altavia.action.BOTTOM_NAVIGATION_STATE" ;
    /**
     * Unlike most ACTION_ values, this one has no com.altavia.action. prefix, and its value is not
     * the same text as its name.
     */
    public static final String ACTION_RESPONSE_MODE_STATE = "ACTION_PLAY_RESPONSE_MODE_STATE";
    public static final String EXTRA_BOTTOM_NAVIGATION_STATE = "navigationState" ;
    //在您的应用接到服务下发的杀死所有Act的广播后执行
    public static final String KILLME = "com.altavia.action.KILL_MY_ALLACTIVITY";
    /**
     * These two values also carry no package-style prefix and are just the bare words shown.
     */
    public static final String DOWNLOAD_UPDATA = "DOWNLOAD_UPDATA";//下载更新广播
    public static final String REFRESH = "REFRESH";//刷新广播


    /**
     * Play modes use 1 to 4, with sequential order as 4 rather than 0. The STATE_ constants reuse
     * 1 to 3 and NOTIFY_SET_PLAYER_BACKGROUND reuses 1, so a value alone cannot tell which group
     * it came from.
     */
    public static final int PLAY_ORDRE_PLAY = 4;//顺序播放
    public static final int PLAY_MODE_LOOP = 1;//列表循环
    public static final int PLAY_MODE_RANDOM = 2;//随机播放
    public static final int PLAY_MODE_SINGLE_CYCLE = 3;//单曲循环
    /**
     * Play states are 1 for playing, 2 for paused and 3 for anything else. A reader that gets an
     * unknown number has to treat it as one of these or ignore it.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PASUE = 2;
    public static final int STATE_OTHERS = 3;

    /**
     * The batch and scan codes 10, 13, 23, 31, 32 and 55 differ from one another, so they can be
     * told apart in one switch. Keep any new code clear of them.
     */
    public static final int BATCH_MUSIC_SIZE = 23;//批量删除
    public static final int BATCH_REMOVE_MUSIC_WIN = 10;//批量删除
    public static final int CLOSE_BTACH_LAYOUT = 13;//关闭批量删除的按钮
    public static final int BATCH_MUSIC_SELECTED = 32;//勾选
    public static final int BATCH_MUSIC_UNCHECKED = 31;//取消勾选

    public static final int LOCAL_SCAN_MUSIC = 55;//扫描本地音乐

    //通知
    public static final int NOTIFY_SET_PLAYER_BACKGROUND = 1;//更改播放器背景图片
    /**
     * Notification codes come in groups: 1000–1011, 1101–1102 and 2001–2004. They are not declared
     * in numeric order (1008 follows 1002, and 1010 comes before 1009), so check the whole list
     * for a free number before adding one.
     */
    public static final int NOTIFY_SELECT_LOCALMUSIC = 1000;//选择本地音乐列表
    public static final int NOTIFY_CHANGE_ALL_MUSICCOUNT = 1001;//更新本地音乐列表数量
    public static final int NOTIFY_CHANGE_DOWNLOAD_MUSICCOUNT = 1002;//更新下载音乐列表数量
    public static final int NOTIFY_CHANGE_ALL_HISTORY = 1008;//更新历史播放列表
    public static final int NOTIFY_CHANGE_MUSICLIST = 1003;//更新音乐列表
    public static final int NOTIFY_CHANGE_USER_STATE = 1004;//通知用户模块登陆状态改变
    public static final int NOTIFY_CHANGE_USER_ACTIVITY = 1005;//通知旧版月播放记录我的收藏（当有登录状态改变的时候）
    public static final int NOTIFY_CHANGE_FAVORIATE_STATE = 1006;//通知更改收藏标识状态
    public static final int NOTIFY_CHANGE_MODULE = 1007;//通知更改模块
    public static final int NOTIFY_CHANGE_ALL_SPECIAL = 1010;//更新所有歌单页面
    public static final int NOTIFY_CHANGE_ALL_ALBUM = 1009;//更新所有专辑页面
    public static final int NOTIFY_GET_SINGERID = 1011;//获取歌手页面的ID 搜索作用

    public static final int NOTIFY_CHANGE_ALL_VIDEOCOUNT = 1101;//更新所有MV数量
    public static final int NOTIFY_CHANGE_DOWNLOAD_VIDEOCOUNT = 1102;//更新下载MV数量

    public static final int NOTIFY_MUISC_DOWNLOAD_PROGRESS = 2001;//更新下载音乐进度
    public static final int NOTIFY_MUISC_DOWNLOAD_SUCCESS = 2002;//下载音乐成功

    public static final int NOTIFY_VIDEO_DOWNLOAD_PROGRESS = 2003;//更新下载MV进度
    public static final int NOTIFY_VIDEO_DOWNLOAD_SUCCESS = 2004;//下载MV成功

    //跳转到推荐页面的标识
    public static final int OPEN_RECOMMENDED_PAGE = 2011;//跳转到推荐页面
    /**
     * The page-jump codes 2011–2012, the login callbacks 2013, 2014 and 2016, and the NOTIFY_
     * codes up to 2020 share one numeric range. A new code in this area must avoid all of them.
     */
    public static final int OPEN_VIDEO_PAGE = 2012;//跳转MV页面

    public static final int WX_LOGIN_CALLBACK = 2013;
    public static final int QQ_LOGIN_CALLBACK = 2014;
    public static final int WX_LOGIN_CALLBACK_FAIL = 2016;


    /*其余平台登录成功*/
    public static final int NOTIFY_OTHER_REGISTER_SUCCESS = 2017;

    /*分享动态成功*/
    public static final int NOTIFY_SHARE_MUSIC_STORY_SUCCESS = 2018;
    /*选择头像成功*/
    public static final int NOTIFY_SELECT_PHOTO_SUCCESS = 2019;
    /*上传照片状态*/
    public static final int NOTIFY_UPLOAD_PHOTO_STATE = 2020;

}
