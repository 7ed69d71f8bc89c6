/*
 * Shows one playlist's songs, each row with name, artist, singer picture and a favorite heart, and
 * runs per-song actions. A row's "more" button stores its index in musicPosition and opens an
 * AdMorePopupWindow wired to itemsOnClick, which reads that index to favorite, delete, add to a
 * list, handle ring modes, share or download. Heart taps and isFavoriate write through
 * MusicUtil.setFavorite and copy its result onto the Music object. changeDate swaps the list,
 * updates the footer count and, when tag matches the app's playing tag, keeps playback in step
 * with the new list.
 */
package com.altavia.niuniumusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.altavia.niuniumusic.anim.MyAnimationListener;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialogMD;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.popup.AdMorePopupWindow;
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.popup.DeputyPopupWindow;
import com.altavia.niuniumusic.popup.MorePopwindow;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.CircleImg;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 本地下载歌曲的适配器
 */
public class DownLoadMusicEndAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<Music> musics;
    /**
     * Compared with app.getCurrentTag() to tell whether this list is the one being played, which
     * decides both row highlighting and whether changeDate touches playback.
     */
    private String tag;//阶段标记
    private ListView listView;
    private TextView footerTV;
    private MusicApplication app;
    private Drawable red;
    private Drawable dark;
    /**
     * One Animation object each is shared by every row's heart button, so each click replaces the
     * listener before starting it.
     */
    private Animation zoommin;
    private Animation zoomout;
    PopupWindow popupWindow1;
    /**
     * Written by a row's "more" click and read later by itemsOnClick, so only the row whose popup
     * was opened last is acted on.
     */
    private int musicPosition = 0;
    private ImageOptions options = null;
    private ColorStateList csl1;
    /**
     * csl2 and csl3 are the default name and artist colors for rows that are not the playing song.
     */
    private ColorStateList csl2;
    private ColorStateList csl3;
    MorePopwindow morePopwindow;
    private PopViewHander popViewHander;
    AdMorePopupWindow adMorePopupWindow;
    Boolean isRmoveLocality = false;
    DatabaseManage musicManage;//数据库管理

    /*给item按钮设置点击事件*/
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes first, so every action below runs after the window is gone.
            adMorePopupWindow.dismiss();
            switch (v.getId()) {
                //点击收藏按钮
                case R.id.ad_favoriate:
                    isFavoriate(musicPosition);
                    break;
                //点击删除按钮
                case R.id.ad_del:
                    adMorePopupWindow.dismiss();
                    // The song is captured as final so the delete callback removes this same
                    // object even if musicPosition changes before it fires.
                    final Music m = musics.get(musicPosition);
                    CustomDialogMD.deleteMusicList(mContext, m, new CustomDialogMD.CompleteListener() {
                        @Override
                        public void onCompleteListener() {
                            // A copy is edited and handed to changeDate, so the current list stays
                            // intact until setMusics replaces it; with 5 songs and one removed,
                            // the footer then reads 4.
                            ArrayList<Music> temp = new ArrayList<Music>(musics);
                            temp.remove(m);
                            changeDate(temp, false);
                        }
                    });
                    break;
                //点击添加到歌单按钮
                case R.id.add_to_song_pic:
                    Music music = musics.get(musicPosition);
                    AddListPopupWindow addListPopupWindow = new AddListPopupWindow(app, mContext, music, null, new AddListPopupWindow.OndeleteListener() {
                        @Override
                        public void ondeleteMuisc() {
                        }
                    });
                    addListPopupWindow.creatPopwindow();
                    break;
                //点击设置铃声按钮
                case R.id.ad_setting_ring:
                    ListentingCrbtDialog listentingCrbtDialog12 = new ListentingCrbtDialog(activity, mContext, app);
                    // The four ring cases differ only in the integer mode passed (3, 1, 2, 4),
                    // each with skin color index 1.
                    listentingCrbtDialog12.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 3, null);
                    break;
                //点击购买彩铃按钮
                case R.id.ad_buy_ring:
                    ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 1, null);
                    break;
                case R.id.ad_give_ring:
                    ListentingCrbtDialog listentingCrbtDialog1 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog1.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 2, null);
                    break;
                case R.id.ad_share_ring:
                    ListentingCrbtDialog listentingCrbtDialog2 = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog2.showListentingCrbtDialog(musics.get(musicPosition), app.getSkinColor()[1], 4, null);
                    break;
                //点击分享按钮
                case R.id.ad_share:
                    final  Music m1 = musics.get(musicPosition);
                    CustomShare.showShare(activity, mContext, m1.getName(), m1);
                    break;
                //下载按钮
                case R.id.ad_download:
                    final  Music m2 = musics.get(musicPosition);
                    // Downloading is handed to the application object together with the chosen
                    // song.
                    app.addDownloadTask(mContext, m2);
                    break;
                case R.id.ad_cancel:
                    adMorePopupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    //清除缓存
    public void clearCache() {
    }

    public DownLoadMusicEndAdapter(Activity activity, Context context, ArrayList<Music> musics, ListView listView, String tag) {
        this.activity = activity;
        this.tag = tag;
        this.musics = musics;
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.musicManage = DatabaseManage.getInstance(context);
        this.listView = listView;
        // mContext is cast to Activity here, so the context argument must be an Activity even
        // though activity is passed separately.
        this.app = (MusicApplication) ((Activity) mContext).getApplication();
        // The same niuniu_loading drawable is shown both while a singer picture loads and when
        // loading fails.
        options = new ImageOptions.Builder()
                //设置是否忽略gif图片
                .setIgnoreGif(false)
                //设置图片的缩放模式
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                //加载中默认显示图片
                .setLoadingDrawableId(R.drawable.niuniu_loading)
                //加载失败后默认显示图片
                .setFailureDrawableId(R.drawable.niuniu_loading)
                .setConfig(Bitmap.Config.ARGB_8888)
                .build();
        csl1 = context.getResources().getColorStateList(R.drawable.music_list_item_name_selector_2);
        csl2 = context.getResources().getColorStateList(R.drawable.music_list_item_name_selector);
        csl3 = context.getResources().getColorStateList(R.drawable.music_list_item_artist_selector);
        //收藏按钮的图片
        red = context.getResources().getDrawable(R.drawable.pop_heart_red);
        dark = context.getResources().getDrawable(R.drawable.pop_heart_dark);
        //加载动画
        zoommin = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(context, R.anim.zoomout);
        //添加累计首歌
        View view = LayoutInflater.from(context).inflate(R.layout.playlist_modle_fotter, null);
        // Each construction adds one footer to the given ListView; it shows the song count and is
        // updated by every branch of changeDate.
        listView.addFooterView(view);
        footerTV = (TextView) view.findViewById(R.id.playlist_modle_fotter_tv);
        // With 12 songs the footer reads "共有12首歌曲".
        footerTV.setText("共有" + musics.size() + "首歌曲");
    }

    public ArrayList<Music> getMusics() {
        return this.musics;
    }

    public void setMusics(ArrayList<Music> musics) {
        this.musics = musics;
    }

    /**
     * 监测数据的变化
     */
    public void changeDate(ArrayList<Music> musics, boolean isIndex) {
        //如果正在使用当前使用这个适配器的正在播放歌曲列表进行播放
        if (tag.equals(app.getCurrentTag())) {
            // An empty list on the playing tag clears the display and asks the app to reinitialize
            // playback for this tag.
            if (musics.size() == 0) {
                setMusics(musics);
                footerTV.setText("共有" + musics.size() + "首歌曲");
                notifyDataSetChanged();
                app.initPlayMusic(tag);
            } else {
                // When the player holds no songs yet, the list is just shown and scrolled to the
                // top, leaving playback untouched.
                if (app.getMusicConut() < 1) {
                    setMusics(musics);
                    footerTV.setText("共有" + musics.size() + "首歌曲");
                    notifyDataSetChanged();
                    listView.setSelection(0);
                } else {
                    //获得当前歌曲位置
                    int position = app.getPositionByMusicPath(app.getCurrentMusic().getMusicPath(), musics);
                    //判断当前现在播放的歌曲是否被删除了
                    if (position == -1) {//被删除了
                        // The playing song's path is missing from the new list, so playback
                        // restarts at index 0 of that list before the view switches to it.
                        DebugLog.systemOutPring("现在播放的歌曲被删除了");
                        app.playMusic(tag, musics, 0, null, null);
                        setMusics(musics);
                        footerTV.setText("共有" + musics.size() + "首歌曲");
                        notifyDataSetChanged();
                        listView.setSelection(0);
                    } else {//只是改变了,但是还是可以找到这首歌的
                        DebugLog.systemOutPring("改变了但是还是可以找到这首歌的");
                        // The playing song survives, so only the play order is rebuilt around its
                        // new index; e.g. playing at index 3 with an earlier song removed gives
                        // position 2 and playback continues.
                        app.changePlayingMusicOrder(musics, position);
                        setMusics(musics);
                        footerTV.setText("共有" + musics.size() + "首歌曲");
                        notifyDataSetChanged();
                        // Delete callbacks pass false, so the list keeps its scroll position
                        // instead of jumping to the playing song.
                        if (isIndex) {
                            listView.setSelection(position);//设置当前显示歌曲的位置
                        }
                    }
                }
            }
        } else {//如果是不同的歌单
            // For a list that is not being played, only the data, footer and rows change.
            setMusics(musics);
            footerTV.setText("共有" + musics.size() + "首歌曲");
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the song itself rather than the row index, so it follows the song when
        // the list is reordered.
        return getItem(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_music_list, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.local_music_list_music_name);
            holder.tvArtist = (TextView) convertView.findViewById(R.id.local_music_list_music_artist);
            holder.moreBtn = (ImageButton) convertView.findViewById(R.id.local_music_list_music_more_btn);//更多按钮
            holder.addFavoriateBtn = (ImageButton) convertView.findViewById(R.id.local_music_list_music_favoriate);//播放列表的收藏按钮
            holder.singer_pic = (CircleImg) convertView.findViewById(R.id.singer_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Music m = getItem(position);
        // 设置歌名
        holder.tvName.setText(m.getName());
        // 设置歌手名
        holder.tvArtist.setText(m.getArtist());
        // The click listener below uses the captured position, not this tag.
        holder.moreBtn.setTag(position);//设置莫格view的标签,也是这个view的位置
        //判断这首歌是否收藏了,已经收藏了为红色,没有为黑色
        if (m.isFavoriate()) {
            holder.addFavoriateBtn.setImageDrawable(red);
        } else {
            holder.addFavoriateBtn.setImageDrawable(dark);
        }
        //设置歌手头像
        if (!StringUtils.isEmpty(m.getSingerPicDir())) {
            // The tag holds the picture path last bound to this view, so a recycled row reloads
            // only when the path differs and scrolling back over the same song skips the reload.
            if (holder.singer_pic.getTag() == null) {
                holder.singer_pic.setTag(m.getSingerPicDir());
                x.image().bind(holder.singer_pic, m.getSingerPicDir(), options);

            } else if (holder.singer_pic.getTag() != null && !holder.singer_pic.getTag().equals(m.getSingerPicDir())) {
                holder.singer_pic.setTag(m.getSingerPicDir());
                x.image().bind(holder.singer_pic, m.getSingerPicDir(), options);
            }

        } else {
            // Resetting the tag to "" makes any later non-empty path compare unequal, so it will
            // be bound.
            holder.singer_pic.setTag("");
            x.image().bind(holder.singer_pic, "", options);
        }

        //改变皮肤
        if (tag.equals(app.getCurrentTag())) {
            if (app.getCurrentMusic() != null && m.getMusicPath().equals(app.getCurrentMusic().getMusicPath())) {
                holder.tvName.setTextColor(app.getSkinColor()[2]);
                holder.tvArtist.setTextColor(app.getSkinColor()[2]);
            } else {
                holder.tvName.setTextColor(csl2);
                holder.tvArtist.setTextColor(csl3);
            }
        } else {
            holder.tvName.setTextColor(csl2);
            holder.tvArtist.setTextColor(csl3);
        }
        holder.moreBtn.setOnClickListener(new View.OnClickListener() {//设置"更多"按钮
            @Override
            public void onClick(View v) {
                // The row index must be stored before the popup opens, because itemsOnClick reads
                // musicPosition when a popup button is pressed.
                musicPosition = position;
                // A new popup is built on each click, and its favorite and downloaded states are
                // set from this song.
                adMorePopupWindow = new AdMorePopupWindow(mContext, itemsOnClick, 0, app);
                adMorePopupWindow.isMyFavoriate(m);//判断是否已经收藏
                adMorePopupWindow.isDownLoad(m);//判断是否已经下载了
            }
        });
        holder.addFavoriateBtn.setOnClickListener(new View.OnClickListener() {//设置添加到收藏/取消收藏点击事件

            @Override
            public void onClick(View v) {
                // The animation starts before the database write; afterwards the flag mirrors
                // setFavorite's result, so a failed unfavorite leaves it true and a failed
                // favorite leaves it false.
                if (musics.get(position).isFavoriate()) {// 如果已经收藏了
                    //加载动画
                    v.clearAnimation();
                    MyAnimationListener myAnimationListener = new MyAnimationListener((ImageButton) v, dark);
                    zoomout.setAnimationListener(myAnimationListener);
                    v.startAnimation(zoomout);
                    if (MusicUtil.setFavorite(mContext, musics.get(position), false)) {//数据库中取消收藏成功
                        musics.get(position).setFavoriate(false);
                    } else {
                        musics.get(position).setFavoriate(true);
                    }
                } else {//现在收藏
                    //加载动画
                    v.clearAnimation();
                    MyAnimationListener myAnimationListener = new MyAnimationListener((ImageButton) v, red);
                    zoommin.setAnimationListener(myAnimationListener);
                    v.startAnimation(zoommin);
                    if (MusicUtil.setFavorite(mContext, musics.get(position), true)) {//数据库中收藏成功
                        musics.get(position).setFavoriate(true);
                    } else {
                        musics.get(position).setFavoriate(false);
                    }
                }
                // The redraw makes the heart drawable match the stored flag, whatever the
                // animation listener set.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * item列表按钮弹窗
     */
    protected void showPopwindow(View btView, int musicPosition) {
        // Another popup path: moreBtnSetupView must run before moreBtnAddListener, because the
        // listeners are attached to the buttons it stores in popViewHander.
        View popView = View.inflate(mContext, R.layout.pop_local_group_list_more, null);
        morePopwindow = new MorePopwindow(mContext, listView, popView);
        morePopwindow.creatPopwindow(btView);
        moreBtnSetupView(popView);
        moreBtnAddListener(musicPosition);
    }

    /**
     * 列表按钮弹窗界面设置
     */
    private void moreBtnSetupView(View popView) {
        popViewHander = new PopViewHander();
        popViewHander.btnAddToSong = (LinearLayout) popView.findViewById(R.id.btn_group_list_addToSong_layout);
        popViewHander.btnSetPhoneMusic = (LinearLayout) popView.findViewById(R.id.btn_group_list_setPhoneMusic_layout);
        popViewHander.btnRemove = (LinearLayout) popView.findViewById(R.id.btn_group_list_remove_layout);
    }

    /**
     * 列表按钮 弹窗按钮按键监听
     */
    private void moreBtnAddListener(final int musicPosition) {
        popViewHander.btnAddToSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddListPopupWindow addListPopupWindow = new AddListPopupWindow(app, mContext, musics.get(musicPosition), null, new AddListPopupWindow.OndeleteListener() {
                    @Override
                    public void ondeleteMuisc() {
                        // The more popup closes only when the add-to-list window reports back
                        // through this callback.
                        morePopwindow.dismiss();
                    }
                });
                addListPopupWindow.creatPopwindow();
            }
        });

        //设置手机彩铃
        popViewHander.btnSetPhoneMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The song is looked up when the button is clicked, using the index captured when
                // the popup opened.
                final Music music = musics.get(musicPosition);
                morePopwindow.dismiss();
                ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(activity, mContext, app);
                listentingCrbtDialog.showListentingCrbtDialog(music, app.getSkinColor()[1], 0, null);
            }
        });
        //从列表中删除
        popViewHander.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopwindow.dismiss();
                final Music music = musics.get(musicPosition);
                DeputyPopupWindow deputyPopupWindow = new DeputyPopupWindow(app, mContext, music,
                        new DeputyPopupWindow.OndeleteListener() {
                            @Override
                            public void ondelete() {
                                // As in itemsOnClick, a copy without the song goes to changeDate
                                // with isIndex false so the scroll position is kept.
                                ArrayList<Music> temp = new ArrayList<Music>(musics);
                                temp.remove(music);
                                changeDate(temp, false);
                            }

                            @Override
                            public void ondelete(boolean isdeleteLoacl) {
                            }
                        }
                );
                deputyPopupWindow.creatRemovePopwindow();
            }
        });
    }

    /**
     * Holds the three buttons of the popup built most recently; each showPopwindow call replaces
     * it.
     */
    private class PopViewHander {
        private LinearLayout btnAddToSong;
        private LinearLayout btnSetPhoneMusic;
        private LinearLayout btnRemove;

    }

    /**
     * 加载控件item
     */
    class ViewHolder {
        private TextView tvName;
        private TextView tvArtist;
        private ImageButton moreBtn;
        private ImageButton addFavoriateBtn;
        private CircleImg singer_pic;
    }

    /**
     * Toggles favorite for the song at index from the ad popup, updating that popup's heart icon
     * and showing a toast; e.g. a favorited song whose unfavorite write succeeds gets flag false,
     * icon ad_favoriate and the "取消收藏" toast.
     */
    private void isFavoriate(int index) {
        if (musics.get(index).isFavoriate()) {// 如果已经收藏了
            if (MusicUtil.setFavorite(mContext, musics.get(index), false)) {//数据库中取消收藏成功
                musics.get(index).setFavoriate(false);
                adMorePopupWindow.getAd_favoriate().setImageResource(R.drawable.ad_favoriate);
                CustomToast.showToast(mContext, "取消收藏", 3000);
            } else {
                musics.get(index).setFavoriate(true);
                adMorePopupWindow.getAd_favoriate().setImageResource(R.drawable.ad_my_favoriate);
                CustomToast.showToast(mContext, "取消收藏失败", 3000);
            }
        } else {//现在收藏
            if (MusicUtil.setFavorite(mContext, musics.get(index), true)) {//数据库中收藏成功
                musics.get(index).setFavoriate(true);
                adMorePopupWindow.getAd_favoriate().setImageResource(R.drawable.ad_my_favoriate);
                CustomToast.showToast(mContext, "收藏成功", 3000);
            } else {
                musics.get(index).setFavoriate(false);
                adMorePopupWindow.getAd_favoriate().setImageResource(R.drawable.ad_favoriate);
                CustomToast.showToast(mContext, "收藏失败", 3000);
            }
        }
        // Redraws the list so the row's heart matches the new flag as well.
        notifyDataSetChanged();
    }
}
