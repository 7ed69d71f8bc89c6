/*
 * Binds a list of Music items to the rows of a ListView for the collected-songs screen. Each row
 * shows name, artist, singer picture and a local/net/loading status icon, and the song the app is
 * playing is shown in a highlight colour. changeData swaps in a new list and, when this list's tag
 * is the app's current tag, keeps the app's playing queue in step with it. A row's more button
 * stores its position in the shared musicPosition field and opens an AdMorePopupWindow whose
 * clicks go to itemsOnClick, which reads that field and isDownloads. showPopwindow builds a second
 * menu whose buttons must be found by moreBtnSetupView before one of the two listener methods
 * wires them.
 */
package com.altavia.niuniumusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.fragment.local.collection.CollectFragment;
import com.altavia.niuniumusic.popup.AdMorePopupWindow;
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.popup.MorePopwindow;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.view.CircleImg;

import java.io.File;
import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyCollectAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Music> musics;
    private LayoutInflater inflater;
    /**
     * Compared with app.getCurrentTag() to tell whether this list is the one the app plays from;
     * also passed to playMusic and initPlayMusic.
     */
    private String tag;
    /**
     * csl2 and csl3 colour the name and artist of rows that are not the playing song.
     */
    private ColorStateList csl1, csl2, csl3;
    private Drawable red, dark;
    private Animation zoommin, zoomout;
    private ListView listView;
    private MusicApplication app;
    private FragmentActivity activity;
    private PopViewHander popViewHander;
    /**
     * Position of the row whose more button was pressed last; itemsOnClick reads it later, so
     * popup actions apply to that song and not to the row that happened to be drawn last.
     */
    private int musicPosition;
    private MorePopwindow morePopwindow;
    // 列表底部显示歌曲数量的文字
    private TextView footerTV;
    private CollectFragment myCollectFragment;
    private AdMorePopupWindow adMorePopupWindow;
    private ImageOptions options = null;
    // 收到消息后用Toast显示结果
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mContext != null) {
                        CustomToast.showToast(mContext, msg.getData()
                                .getString("result"), 2000);
                    }
                    break;
            }
        }
    };


    /**
     * activity.getApplication() must be a MusicApplication and context must be an Activity,
     * because both are cast here; app is assigned twice and the value from the context cast is the
     * one kept.
     */
    public MyCollectAdapter(FragmentActivity activity, Context context, ArrayList<Music> musics,ListView listView,CollectFragment myCollectFragment, String tag) {
        this.activity=activity;
        this.app = (MusicApplication) this.activity.getApplication();
        this.tag = tag;
        this.musics = musics;
        this.inflater = LayoutInflater.from(context);
        mContext=context;
        this.musicManage =  DatabaseManage
                .getInstance(context);
        this.listView=listView;

        View footerView = LayoutInflater.from(context).inflate(R.layout.playlist_modle_fotter, null);
        this.listView.addFooterView(footerView);
        footerTV = (TextView) footerView.findViewById(R.id.playlist_modle_fotter_tv);
        // Text reads "N songs in total"; for a list of 12 items it becomes 共有12首歌曲.
        footerTV.setText("共有" + musics.size() + "首歌曲");
        // Singer pictures are centre-cropped and show niuniu_loading both while loading and when
        // loading fails.
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.niuniu_loading)
                .setFailureDrawableId(R.drawable.niuniu_loading)
                .setConfig(Bitmap.Config.ARGB_8888)
                .build();
        this.myCollectFragment=myCollectFragment;
        app = (MusicApplication) ((Activity)mContext).getApplication();

        csl1 = mContext.getResources().getColorStateList(
                R.drawable.music_list_item_name_selector_2);
        csl2 = mContext.getResources().getColorStateList(
                R.drawable.music_list_item_name_selector);
        csl3 = mContext.getResources().getColorStateList(
                R.drawable.music_list_item_artist_selector);

        red = mContext.getResources().getDrawable(R.drawable.pop_heart_red);
        dark = mContext.getResources().getDrawable(R.drawable.pop_heart_dark);
        zoommin = AnimationUtils.loadAnimation(mContext, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(mContext, R.anim.zoomout);

    }

    public ArrayList<Music> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<Music> musics) {
        this.musics = musics;
    }

    /**
     * Replaces the list in every branch and writes the new count into the footer, which is then
     * hidden; the branches differ only in how the app's playing queue and the scroll position are
     * updated.
     */
    public void changeData(ArrayList<Music> musics, boolean isIndex) {
        // When this list is not the active one the queue is left alone and only the data is
        // swapped, in the else branch below.
        if (tag.equals(app.getCurrentTag())) {
            // An empty list makes the app reset its playback state for this tag.
            if (musics.size() == 0) {
                setMusics(musics);

                footerTV.setText("共有" + musics.size()
                        + "首歌曲");
                footerTV.setVisibility(View.GONE);
                this.notifyDataSetChanged();

                // 初始化歌曲
                app.initPlayMusic(tag);
            } else {
                // With no songs queued, playback starts from index 0 of the new list and the list
                // scrolls to the top.
                if (app.getMusicConut() < 1) {// 如果之前没有歌曲，重新播放
                    app.playMusic(tag, musics, 0, null, null);
                    setMusics(musics);
                    footerTV.setText("共有" + musics.size() + "首歌曲");
                    footerTV.setVisibility(View.GONE);
                    MyCollectAdapter.this.notifyDataSetChanged();
                    listView.setSelection(0);
                } else {
                    // getCurrentMusic() is dereferenced here, so when the app holds at least one
                    // song it must have a current song.
                    int position = app.getPositionByMusicPath(
                            app.getCurrentMusic().getMusicPath(), musics);
                    // The playing song is not in the new list, so the queue is untouched and the
                    // view scrolls to the top.
                    if (position == -1) {// 找不到当前歌曲
                        setMusics(musics);
                        footerTV.setText("共有" + musics.size() + "首歌曲");
                        footerTV.setVisibility(View.GONE);
                        MyCollectAdapter.this.notifyDataSetChanged();
                        listView.setSelection(0);
                    } else {
                        // 切换PlayingList
                        app.changePlayingMusicOrder(musics, position);
                        setMusics(musics);
                        footerTV.setText("共有" + musics.size() + "首歌曲");
                        footerTV.setVisibility(View.GONE);
                        MyCollectAdapter.this.notifyDataSetChanged();
                        // Example: the playing song is found at index 3 and isIndex is true, so
                        // the queue is reordered around 3 and row 3 is scrolled into view; with
                        // isIndex false the scroll position is left as is.
                        if (isIndex == true) {
                            listView.setSelection(position);
                        }
                    }
                }
            }
        } else {
            setMusics(musics);
            footerTV.setText("共有" + musics.size() + "首歌曲");
            footerTV.setVisibility(View.GONE);
            MyCollectAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The footer view is not counted here.
        return musics.size();
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from Music.getId(), and a position outside the list throws from ArrayList.get.
        return getItem(position).getId();
    }

    /**
     * Reuses recycled rows through ViewHolder, so views are looked up only when a row is first
     * inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.local_collect_music_list_item, null);
            holder = new ViewHolder();

            holder.singerPic = (CircleImg) convertView
                    .findViewById(R.id.local_collect_music_list_music_singer_pic);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.local_collect_music_list_music_name);
            holder.tvArtist = (TextView) convertView
                    .findViewById(R.id.local_collect_music_list_music_artist);
            holder.tvDuration = (TextView) convertView
                    .findViewById(R.id.local_list_item_music_location_tv);
            holder.moreBtn = (ImageButton) convertView
                    .findViewById(R.id.local_collect_music_list_music_more_btn);
            holder.addFavoriateBtn = (ImageButton) convertView
                    .findViewById(R.id.local_collect_music_list_music_favoriate);
            holder.ad_music_img = (ImageView) convertView
                    .findViewById(R.id.ad_music_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Music m = getItem(position);
        holder.tvName.setText(m.getName());
        holder.tvArtist.setText(m.getArtist());

        // Sets the row's status icon; the returned boolean is not used here.
        isDownLoad(m,holder.ad_music_img);
        holder.moreBtn.setTag(position);


        // 显示歌手图片
        String url=m.getSingerPicDir();
        // The image view's tag holds the last URL bound to it, so a recycled row skips reloading
        // when the URL is the same; for example a row tagged A that is shown again with A is not
        // rebound, while one shown with B is rebound and retagged B.
        if(!StringUtils.isEmpty(url)){
            if(holder.singerPic.getTag()==null){
                holder.singerPic.setTag(url);
                x.image().bind(holder.singerPic, url,options);
            }else if(holder.singerPic.getTag()!=null&&!holder.singerPic.getTag().equals(m.getSingerPicDir())){
                holder.singerPic.setTag(url);
                x.image().bind(holder.singerPic, url,options);
            }
        }else{
            // An empty URL binds "" and sets the tag to "", so any later non-empty URL differs
            // from the tag and gets bound.
            holder.singerPic.setTag("");
            x.image().bind(holder.singerPic,"",options);
        }


        // A row is highlighted only when this list is active, a song is playing and the paths
        // match; m.getMusicPath() must not be null because equals is called on it.
        if (tag.equals(app.getCurrentTag())&&app
                .getCurrentMusic()!=null&&m.getMusicPath().equals(app
                . getCurrentMusic().getMusicPath())) {// 播放中的歌曲显示不同的字体颜色
            // Index 2 of the skin colours is the highlight colour used for both name and artist.
            holder.tvName.setTextColor(this.app.getSkinColor()[2]);

            holder.tvArtist.setTextColor(this.app.getSkinColor()[2]);
        } else {
            holder.tvName.setTextColor(csl2);
            holder.tvArtist.setTextColor(csl3);
        }

        holder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, not the button's tag.
                musicPosition = position;

                final Music music = MyCollectAdapter.this.getItem(musicPosition);
                adMorePopupWindow = new AdMorePopupWindow(mContext,
                        itemsOnClick, 2, app);
                adMorePopupWindow.isMyFavoriate(music);
                // Kept so the ad_download case can skip a download when the song is already local
                // or pending.
                isDownloads = adMorePopupWindow.isDownLoad(music);

            }
        });

        holder.addFavoriateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the favourite flag in storage through MusicUtil; this adapter does not
                // refresh the list here.
                if (musics.get(position).isFavoriate()) {
                    MusicUtil.setFavorite(mContext,
                            musics.get(position), false);
                } else {
                    MusicUtil.setFavorite(mContext,
                            musics.get(position), true);
                }
            }
        });

        return convertView;
    }

    /**
     * Row views found once per inflated row and stored in the row's tag.
     */
    class ViewHolder {
        private CircleImg singerPic;
        private TextView tvName;
        private TextView tvArtist;
        private TextView tvDuration;
        private ImageButton moreBtn;
        private ImageButton addFavoriateBtn;
        private ImageView ad_music_img;


    }

    /**
     * Dismissed by popWindowDismiss when it is showing.
     */
    PopupWindow deputyPopupWindow;

    /**
     * 显示歌曲的点击出现的更多选项popwindow
     *
     * @param view
     * @param musicPosition 歌曲的position
     */
    protected void showPopwindow(final View view, final int musicPosition) {
        // Acts as a toggle: a call while the menu is open closes it and clears the reference, and
        // the next call builds it anew.
        if (morePopwindow != null && morePopwindow.isShowing()) {
            morePopwindow.dismiss();
            morePopwindow = null;

        } else {
            View popView = View.inflate(mContext, R.layout.pop_local_group_list_more, null);


            // For download state "3" the third button shows a download icon with the text "下载" and
            // gets the net listeners; any other state shows a remove icon with "移除" and the local
            // listeners. getDownloadState() must not be null.
            if (musics.get(musicPosition).getDownloadState().equals("3")) {
                ((ImageView) popView.findViewById(R.id.btn_group_list_remove))
                        .setImageResource(R.drawable.more_pop_down);
                ((TextView) popView.findViewById(R.id.btn_group_list_remove_text))
                        .setText("下载");
                this.morePopwindow = new MorePopwindow(mContext, listView, popView);
                this.morePopwindow.creatPopwindow(view);
                // Must run before the listener method, which reads the buttons from popViewHander.
                moreBtnSetupView(popView, musicPosition);
                moreBtnNetAddListener(musicPosition);
            } else {
                ((ImageView) popView.findViewById(R.id.btn_group_list_remove))
                        .setImageResource(R.drawable.btn_vip_bell_remove);
                ((TextView) popView.findViewById(R.id.btn_group_list_remove_text))
                        .setText("移除");
                this.morePopwindow = new MorePopwindow(mContext, listView, popView);
                this.morePopwindow.creatPopwindow(view);
                moreBtnSetupView(popView, musicPosition);
                moreBtnLocalAddListener(musicPosition);
            }
        }


    }

    /**
     * 放歌曲的查看popwiondow的控件
     *
     * @param popView
     */
    private void moreBtnSetupView(View popView, final int musicPosition) {
        // A fresh holder is made per menu, so listeners are always attached to buttons of the menu
        // being shown.
        this.popViewHander = new PopViewHander();
        this.popViewHander.btnAddToSong = (LinearLayout) popView
                .findViewById(R.id.btn_group_list_addToSong_layout);
        this.popViewHander.btnSetPhoneMusic = (LinearLayout) popView
                .findViewById(R.id.btn_group_list_setPhoneMusic_layout);
        this.popViewHander.btnRemove = (LinearLayout) popView
                .findViewById(R.id.btn_group_list_remove_layout);
    }

    /**
     * 放歌曲的查看popwindow控件的点击事件 网络
     *
     * @param musicPosition
     */
    private void moreBtnNetAddListener(final int musicPosition) {
        // Closes the menu first, then opens a window for adding the song to a playlist.
        this.popViewHander.btnAddToSong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                morePopwindow.dismiss();
                Music music = musics.get(musicPosition);
                AddListPopupWindow addListPopupWindow = new AddListPopupWindow(
                        app, mContext, music, null,new AddListPopupWindow.OndeleteListener() {
                    @Override
                    public void ondeleteMuisc() {
                        // Closing the window also dismisses the already dismissed more menu.
                        morePopwindow.dismiss();
                    }
                });
                addListPopupWindow.creatPopwindow();
            }
        });

        this.popViewHander.btnSetPhoneMusic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                morePopwindow.dismiss();
                ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(activity, mContext, app);

                // Opens the ringtone dialog in mode 0 using skin colour index 1.
                listentingCrbtDialog.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 0, null);
            }
        });

        this.popViewHander.btnRemove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                morePopwindow.dismiss();
                // The state is read again at click time, so the download task is only added if the
                // state is still "3".
                if (musics.get(musicPosition).getDownloadState()
                        .equals("3")) {
                    Music m = musics.get(musicPosition);
                    app.addDownloadTask(mContext, m);
                }
            }
        });
    }

    /**
     * 放歌曲的查看popwindow控件的点击事件 本地
     *
     * @param musicPosition
     */
    private void moreBtnLocalAddListener(final int musicPosition) {
        this.popViewHander.btnAddToSong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                morePopwindow.dismiss();
                Music music = musics.get(musicPosition);
                AddListPopupWindow addListPopupWindow = new AddListPopupWindow(
                        app, mContext, music, null,new AddListPopupWindow.OndeleteListener() {
                    @Override
                    public void ondeleteMuisc() {
                        morePopwindow.dismiss();
                    }
                });
                addListPopupWindow.creatPopwindow();
            }
        });

        this.popViewHander.btnSetPhoneMusic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Music music = musics.get(musicPosition);
                morePopwindow.dismiss();
                ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(activity, mContext, app);

                listentingCrbtDialog.showListentingCrbtDialog(music, app.getSkinColor()[1], 0, null);
            }
        });

        this.popViewHander.btnRemove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                morePopwindow.dismiss();
                // Two outcomes on one button: state "3" starts a download through MusicUtil, and
                // any other state clears the favourite flag.
                if (musics.get(musicPosition).getDownloadState()
                        .equals("3")) {
                    Music m = musics.get(musicPosition);
                    MusicUtil.downloadMusic(mContext, m);
                } else {
                    Music music = musics.get(musicPosition);
                    MusicUtil.setFavorite(mContext, music, false);
                }
            }
        });
    }

    /**
     * 放more按钮popwindow的控件
     */
    private class PopViewHander {
        private LinearLayout btnAddToSong;
        private LinearLayout btnSetPhoneMusic;
        private LinearLayout btnRemove;
    }


    /**
     * 关闭PopubWindow
     */
    public void popWindowDismiss() {
        // Either window may never have been made, hence the null checks; unlike showPopwindow this
        // leaves morePopwindow set after dismissing it.
        if (morePopwindow != null && morePopwindow.isShowing()) {
            morePopwindow.dismiss();
        }

        if (deputyPopupWindow != null && deputyPopupWindow.isShowing()) {
            deputyPopupWindow.dismiss();
        }

    }



    Boolean isRmoveLocality = false;

    /**
     * Every click first closes the menu; cases act on musics.get(musicPosition), the row whose
     * more button opened it.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {// 更多选项的点击事件

        @Override
        public void onClick(View v) {
            adMorePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.add_to_song_pic:
                    final Music music = musics.get(musicPosition);
                    AddListPopupWindow addListPopupWindow = new AddListPopupWindow(
                            app, mContext, music, null,new AddListPopupWindow.OndeleteListener() {
                        @Override
                        public void ondeleteMuisc() {
                        }
                    });
                    addListPopupWindow.creatPopwindow();
                    break;

                case R.id.ad_download:
                    // Relies on isDownloads as computed when the menu opened, not on the current
                    // file state.
                    if (!isDownloads) {
                        Music m = musics.get(musicPosition);
                        app.addDownloadTask(mContext, m);
                    }
                    break;

                case R.id.ad_share:
                    Music m = musics.get(musicPosition);

                    CustomShare.showShare(activity,mContext, m.getName(),m);
                    break;

                case R.id.ad_favoriate:
                    // Toggles the favourite flag of the selected song.
                    if (musics.get(musicPosition).isFavoriate()) {
                        MusicUtil.setFavorite(mContext,
                                musics.get(musicPosition), false);
                    } else {
                        MusicUtil.setFavorite(mContext,
                                musics.get(musicPosition), true);
                    }


                    break;

                case R.id.ad_buy_ring:

                    // The ringtone-dialog cases differ only in the mode argument: 1 here, 3, 4 and
                    // 2 below, all with skin colour index 1.
                    ListentingCrbtDialog listentingCrbtDialog0 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog0.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 1, null);

                    break;

                case R.id.ad_setting_ring://设置铃声

                    ListentingCrbtDialog listentingCrbtDialog1 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog1.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 3, null);
                    break;

                case R.id.ad_share_ring:

                    ListentingCrbtDialog listentingCrbtDialog2 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog2.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 4, null);

                    break;

                case R.id.ad_give_ring:

                    ListentingCrbtDialog listentingCrbtDialog3 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog3.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 2, null);

                    break;
                case R.id.ad_cancel:
                    // The menu was already dismissed at the top of onClick.
                    adMorePopupWindow.dismiss();
                    break;

            }
        }
    };


    /**
     * Set in the constructor; isDownLoad uses its own local of the same name.
     */
    DatabaseManage musicManage;
    boolean isDownloads = false;

    /**
     * Checks three sources in order and sets the icon to match. A file in the download directory
     * named by getLocalMusicFileName gives the local icon and true; otherwise a file at the song's
     * own path does the same. With neither file, a missing download record keyed by
     * getSongListenDir() gives the net icon and false, and an existing record gives the loading
     * icon and true. For example, a song with no file but a queued download record returns true
     * with the loading icon.
     */
    public boolean isDownLoad(Music music,ImageView imageView) {
        boolean downloadState;
        DownloadManager.getDownloadManager(mContext);

        DatabaseManage musicManage = DatabaseManage
                .getInstance(mContext);
        String filePath = DownloadManager.initDownloadPath();// 获取下载的路径
        String musicName = DownloadManager.getLocalMusicFileName(music);

        // Path and name are joined directly, so the file is found only if initDownloadPath() ends
        // with a separator.
        File file = new File(filePath + musicName);
        if (file.exists()) {
            imageView.setImageResource(R.drawable.local);
            downloadState = true;

        } else {
            // getMusicPath() must not be null, or the File constructor throws.
            File file2 = new File(music.getMusicPath());
            if (file2.exists()) {
                imageView.setImageResource(R.drawable.local);
                downloadState = true;
            } else if (musicManage.queryDownloadInfo(music.getSongListenDir()) == null) {
                imageView.setImageResource(R.drawable.net);
                downloadState = false;
            } else {
                imageView.setImageResource(R.drawable.loading);
                downloadState = true;
            }
        }
        return downloadState;
    }
}
