/*
 * Backs a ListView of local songs, showing each song's name, artist, singer picture and
 * batch-selection background, plus a footer that counts the songs. A long press on a row or a tap
 * on its more button records the row index in musicPosition and opens an AdMorePopupWindow whose
 * buttons all route to itemsOnClick, which then acts on musics.get(musicPosition). Replacing the
 * list goes through changeData, which also keeps the application's playback in step when this list
 * is the one currently playing. A separate more-menu path (showPopwindow) builds its own popup,
 * wires its buttons, and also feeds deletions back through changeData.
 */
package com.altavia.niuniumusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.altavia.niuniumusic.view.CircleImg;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Holds the list being shown and the row last chosen for a popup; the constructor attaches the
 * footer and the long-press listener to the ListView, so one adapter should be built per ListView.
 */
public class MusicAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Compared with app.getCurrentTag() to decide whether this list is the one now playing, both
     * for highlighting rows and for the playback handling in changeData.
     */
    private String tag;
    private boolean isBatch;
    private ArrayList<Music> musics;
    private LayoutInflater inflater;
    private Context mContext;
    private TextView footerTV;
    private DatabaseManage musicManage;
    private ListView listView;
    private PopViewHander popViewHander;
    private MorePopwindow morePopwindow;
    private PopupWindow deputyPopupWindow;
    private AddListPopupWindow addListPopupWindow;
    /**
     * Shared between the long-press listener, the more button and itemsOnClick: it must be set
     * before the popup opens, because every popup action reads the song at this index.
     */
    private int musicPosition;
    AdMorePopupWindow adMorePopupWindow;
    private MusicApplication app;

    //缓存图片相关变量
    private ImageOptions options = null;
    //背景变换
    private ColorStateList csl1, csl2, csl3;
    private Drawable red, dark;
    private Animation zoommin, zoomout;
    /**
     * Only messages with what == 0 are handled: they show the bundle's "result" string as a 2000
     * ms toast, and only while a context is held; any other code is ignored.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mContext != null) {
                        CustomToast.showToast(mContext, msg.getData().getString("result"), 2000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The ListView receives its footer and long-press listener here, so the list passed in must be
     * non-null, because its size is read at once for the footer text.
     */
    public MusicAdapter(Activity activity, Context context, ArrayList<Music> musics, ListView listView, ArrayList<Music> batchMusics, String tag) {
        super();
        this.activity = activity;
        this.tag = tag;
        this.musics = musics;
        inflater = LayoutInflater.from(context);
        mContext = context;
        musicManage = DatabaseManage.getInstance(context);//单例模式
        this.listView = listView;

        options = new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//缩放模式
                .setLoadingDrawableId(R.drawable.niuniu_loading)
                .setFailureDrawableId(R.drawable.niuniu_loading)
                .setConfig(Bitmap.Config.ARGB_8888)//decode模式
                .build();
        // context is cast to Activity, so passing any other Context type throws
        // ClassCastException.
        app = (MusicApplication) ((Activity) context).getApplication();
        // 列表底部显示歌曲总数
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.playlist_modle_fotter, null);
        // Adding the footer makes the ListView report one position past the last song, which is
        // why the long-press handler checks the position against getCount().
        this.listView.addFooterView(footerView);
        footerTV = (TextView) footerView.findViewById(R.id.playlist_modle_fotter_tv);
        footerTV.setText("共有" + musics.size() + "首歌曲");
        csl1 = mContext.getResources().getColorStateList(R.drawable.music_list_item_name_selector_2);
        csl2 = mContext.getResources().getColorStateList(R.drawable.music_list_item_name_selector);
        csl3 = mContext.getResources().getColorStateList(R.drawable.music_list_item_artist_selector);

        red = context.getResources().getDrawable(R.drawable.pop_heart_red);
        dark = context.getResources().getDrawable(R.drawable.pop_heart_dark);

        //载入缩小、放大动画
        zoommin = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(context, R.anim.zoomout);

        // With 3 songs, rows are at positions 0 to 2 and the footer is at 3; since 3 >=
        // getCount(), the handler returns without opening a popup.
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            /**
             * 当用户长按列表项时触发对应事件
             */
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 长按底部统计栏时没有对应歌曲
                if (position >= getCount()) {
                    return false;
                }
                // The index is stored before the popup is built, so itemsOnClick later acts on
                // this row.
                musicPosition = position;
                final Music m = getItem(musicPosition);

                app.clickEvent("长按" + m.getName(), "弹出弹窗");
                adMorePopupWindow = new AdMorePopupWindow(mContext, itemsOnClick, 0, app);
                //判断是否收藏和下载，true or false
                adMorePopupWindow.isMyFavoriate(m);
                adMorePopupWindow.isDownLoad(m);
                // Returning false leaves the long press unconsumed by this listener even after the
                // popup has been opened.
                return false;
            }
        });
    }

    public ArrayList<Music> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<Music> musics) {
        this.musics = musics;
    }

    /**
     * Every branch replaces the list, rewrites the footer count and refreshes the rows; the
     * branches differ only in how playback is adjusted when this list is the playing one.
     */
    public void changeData(ArrayList<Music> musics, boolean isIndex) {
        if (tag.equals(app.getCurrentTag())) {
            // An emptied playing list hands control to app.initPlayMusic(tag) after the rows are
            // cleared.
            if (musics.size() == 0) {
                setMusics(musics);
                footerTV.setText("共有" + musics.size() + "首歌曲");
                notifyDataSetChanged();
                app.initPlayMusic(tag);
            } else if (app.getMusicConut() < 1) {
                setMusics(musics);
                footerTV.setText("共有" + musics.size() + "首歌曲");
                notifyDataSetChanged();
                listView.setSelection(0);
            } else {
                int position = app.getPositionByMusicPath(app.getCurrentMusic()
                        .getMusicPath(), musics);
                // The playing song is not in the new list (for example it was just deleted), so
                // playback restarts at index 0 of the new list and the view scrolls to the top.
                if (position == -1) {
                    app.playMusic(tag, musics, 0, null, null);
                    setMusics(musics);
                    footerTV.setText("共有" + musics.size() + "首歌曲");
                    notifyDataSetChanged();
                    listView.setSelection(0);
                } else {
                    // The playing song survived, so the application's play order is rebuilt around
                    // its new index; scrolling to that index happens only when isIndex is true,
                    // and deletions pass false to keep the scroll position.
                    app.changePlayingMusicOrder(musics, position);
                    setMusics(musics);
                    footerTV.setText("共有" + musics.size() + "首歌曲");
                    notifyDataSetChanged();
                    if (isIndex) {
                        listView.setSelection(position);
                    }
                }
            }
        } else {
            setMusics(musics);
            footerTV.setText("共有" + musics.size() + "首歌曲");
            notifyDataSetChanged();
        }
    }

    public boolean isBatch() {
        return isBatch;
    }

    /**
     * The refresh makes getView run again with the new flag, so the row buttons are shown or
     * hidden immediately.
     */
    public void setBatch(boolean isBatch) {
        this.isBatch = isBatch;
        notifyDataSetChanged();
    }

    /**
     * All popup buttons share this listener and act on musics.get(musicPosition), so the
     * long-press handler or the more button must already have created adMorePopupWindow and set
     * the index.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adMorePopupWindow.dismiss();
            switch (v.getId()) {
                //添加到歌单
                case R.id.add_to_song_pic:
                    final Music music = musics.get(musicPosition);
                    app.clickEvent("本地添加到歌单", "本地添加到歌单"+music.getName());
                    addListPopupWindow = new AddListPopupWindow(app, mContext, music, null, new AddListPopupWindow.OndeleteListener() {

                        @Override
                        public void ondeleteMuisc() {
                        }
                    });
                    addListPopupWindow.creatPopwindow();
                    break;
                //下载
                case R.id.ad_download:
                    Music m = musics.get(musicPosition);
                    app.addDownloadTask(mContext, m);
                    break;
                //删除
                case R.id.ad_del:
                    app.clickEvent("本地删除歌曲", "本地删除歌曲" + musics.get(musicPosition).getName());
                    adMorePopupWindow.dismiss();
                    final Music m1 = musics.get(musicPosition);
                    // Removal happens only in the dialog's completion callback: a copy of the list
                    // loses m1 and goes through changeData with isIndex false, which keeps
                    // playback order and the footer count in step.
                    CustomDialogMD.deleteMusicList(mContext, m1, new CustomDialogMD.CompleteListener() {
                        @Override
                        public void onCompleteListener() {
                            ArrayList<Music> temp = new ArrayList<Music>(musics);
                            temp.remove(m1);
                            changeData(temp, false);
                        }
                    });
                    break;
                //分享
                case R.id.ad_share:
                    Music m2 = musics.get(musicPosition);
                    app.clickEvent("本地分享", "本地分享"+m2.getName());
                    CustomShare.showShare(activity, mContext, m2.getName(), m2);
                    break;
                //我的最爱ad_favoriate
                case R.id.ad_favoriate:
                    app.clickEvent("本地我的最爱", "本地添加我的最爱/取消我的最爱"+musics.get(musicPosition).getName());
                    isFavoriate(musicPosition);
                    break;
                //购买铃声
                case R.id.ad_buy_ring:
                    app.clickEvent("本地购买彩铃", "本地购买彩铃"+musics.get(musicPosition).getName());
                    // Each ring-related action opens the same dialog type and differs only in the
                    // integer mode passed as the third argument: 1 here, 3, 4 and 2 in the cases
                    // below.
                    ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtDialog.showListentingCrbtDialog(musics.get(musicPosition),
                            app.getSkinColor()[1], 1, null);
                    break;
                //设置铃声
                case R.id.ad_setting_ring:
                    app.clickEvent("本地设置铃声", "本地设置铃声"+musics.get(musicPosition).getName());
                    ListentingCrbtDialog listentingCParDialog = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCParDialog.showListentingCrbtDialog(musics.get(musicPosition),
                            app.getSkinColor()[1], 3, null);
                    break;

                //分享铃声
                case R.id.ad_share_ring:
                    app.clickEvent("本地分享铃声", "本地分享铃声"+musics.get(musicPosition).getName());
                    ListentingCrbtDialog listentingShareRingDialog = new ListentingCrbtDialog(activity, mContext, app);
                    listentingShareRingDialog.showListentingCrbtDialog(musics.get(musicPosition),
                            app.getSkinColor()[1], 4, null);
                    break;

                //赠送彩铃
                case R.id.ad_give_ring:
                    app.clickEvent("本地赠送彩铃", "本地赠送彩铃" + musics.get(musicPosition).getName());
                    ListentingCrbtDialog listentingCrbtGiveDialog = new ListentingCrbtDialog(activity, mContext, app);
                    listentingCrbtGiveDialog.showListentingCrbtDialog(musics.get(musicPosition),
                            app.getSkinColor()[1], 2, null);
                    break;

                case R.id.ad_cancel:
                    app.clickEvent("取消", "关闭弹窗");
                    adMorePopupWindow.dismiss();
                    break;
            }
        }
    };

    @Override
    public int getCount() {
        // Counts songs only; the footer is not included, so ListView positions at or beyond this
        // value are not songs.
        return musics.size();
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable across list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so every visual property set below is assigned in both branches;
        // otherwise a reused row would keep the previous song's colour, background or visibility.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_music_list, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.local_music_list_music_name);
            holder.tvArtist = (TextView) convertView.findViewById(R.id.local_music_list_music_artist);
            holder.moreBtn = (ImageButton) convertView.findViewById(R.id.local_music_list_music_more_btn);
            holder.addFavoriateBtn = (ImageButton) convertView.findViewById(R.id.local_music_list_music_favoriate);
            holder.singer_pic = (CircleImg) convertView.findViewById(R.id.singer_pic);
            holder.listItemLayout = (RelativeLayout) convertView.findViewById((R.id.local_music_list_item_layout));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Music m = getItem(position);
        holder.tvName.setText(m.getName());
        holder.tvArtist.setText(m.getArtist());
        //当前列表正在播放的歌曲用皮肤颜色高亮显示
        if (tag.equals(app.getCurrentTag()) && app.getCurrentMusic() != null && m.getMusicPath().equals(app.getCurrentMusic().getMusicPath())) {
            holder.tvName.setTextColor(app.getSkinColor()[2]);
            holder.tvArtist.setTextColor(app.getSkinColor()[2]);
        } else {
            holder.tvName.setTextColor(csl2);
            holder.tvArtist.setTextColor(csl3);
        }
        //批量选中的歌曲使用不同的背景
        if (m.isBatch) {
            holder.listItemLayout.setBackgroundResource(R.drawable.test_batch_background);
        } else {
            holder.listItemLayout.setBackgroundResource(R.drawable.form_4_05);
        }

        //异步加载歌手图片
        String url = m.getSingerPicDir();
        if (!StringUtils.isEmpty(m.getSingerPicDir())) {

            //地址未变化时不重复加载
            if (holder.singer_pic.getTag() == null || !holder.singer_pic.getTag().equals(url)) {
                holder.singer_pic.setTag(url);
                x.image().bind(holder.singer_pic, url, options);
            }

        } else{
            // Resetting the tag here means a later song with a real URL will never match a stale
            // tag left on this recycled view.
            holder.singer_pic.setTag("");
            //没有图片地址时显示默认图片
            x.image().bind(holder.singer_pic, "", options);
        }

        holder.moreBtn.setTag(Integer.valueOf(position));

        //是否批量添加，如果是true，那就隐藏收藏按钮和菜单按钮
        if (isBatch) {
            //addfavoriate->隐藏收藏按钮
            holder.addFavoriateBtn.setVisibility(View.INVISIBLE);//占据空间，使其看不见
            //moreBtn->隐藏 更多按钮
            holder.moreBtn.setVisibility(View.INVISIBLE);
        } else {
            holder.moreBtn.setVisibility(View.VISIBLE);
            holder.addFavoriateBtn.setVisibility(View.VISIBLE);
        }
        //按收藏状态设置爱心图标，收藏按钮始终隐藏
        if (m.isFavoriate()) {
            holder.addFavoriateBtn.setImageDrawable(red);
            holder.addFavoriateBtn.setVisibility(View.GONE);
        } else {
            holder.addFavoriateBtn.setImageDrawable(dark);
            holder.addFavoriateBtn.setVisibility(View.GONE);
        }

        // position and m are captured per bind, so the listener acts on the song shown when the
        // row was last drawn and records that index for itemsOnClick.
        holder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPosition = position;
                app.clickEvent("单击更多" + musics.get(position).getName(), "弹出弹窗");
                adMorePopupWindow = new AdMorePopupWindow(mContext, itemsOnClick, 0, app);
                //判断是否收藏和下载，true or false
                adMorePopupWindow.isMyFavoriate(m);
                adMorePopupWindow.isDownLoad(m);
            }
        });
        //点击爱心按钮切换收藏状态并播放对应动画
        holder.addFavoriateBtn.setOnClickListener(new View.OnClickListener() {
            // The same two Animation objects are shared by all rows, so each click replaces the
            // listener that a previous click attached.
            @Override
            public void onClick(View v) {
                //判断是否收藏收藏过，收藏过的直接取消收藏
                if (musics.get(position).isFavoriate()) {
                    //显示取消收藏动画
                    v.clearAnimation();
                    MyAnimationListener animationListener = new MyAnimationListener((ImageButton) v, dark);
                    zoomout.setAnimationListener(animationListener);
                    v.startAnimation(zoomout);
                    // The in-memory flag follows the persisted outcome: on success it becomes
                    // false, and on failure it is set back to true; the animation has already
                    // started either way.
                    if (MusicUtil.setFavorite(mContext, musics.get(position), false)) {
                        musics.get(position).setFavoriate(false);
                    } else {
                        musics.get(position).setFavoriate(true);
                    }
                } else {
                    //显示 添加收藏的动画
                    v.clearAnimation();
                    MyAnimationListener animationListener = new MyAnimationListener((ImageButton) v, red);
                    zoommin.setAnimationListener(animationListener);
                    v.startAnimation(zoommin);
                    if (MusicUtil.setFavorite(mContext, musics.get(position), true)) {
                        musics.get(position).setFavoriate(true);
                    } else {
                        musics.get(position).setFavoriate(false);
                    }
                }
                //数据有可能修改，更新ListView
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip repeated findViewById
     * lookups.
     */
    class ViewHolder {
        public CheckBox batchCheckBox;
        private TextView tvName;
        private TextView tvArtist;
        private ImageButton moreBtn;
        private ImageButton addFavoriateBtn;
        private RelativeLayout listItemLayout;
        //歌手头像
        private CircleImg singer_pic;
    }

    /**
     * The order matters: moreBtnSetupView fills popViewHander, and moreBtnAddListener dereferences
     * its fields, so reversing the two calls would throw NullPointerException.
     */
    protected void showPopwindow(View btView, final int musicPosition) {
        // 利用layoutInflater获得View
        View popView = View.inflate(mContext, R.layout.pop_local_group_list_more, null);
        morePopwindow = new MorePopwindow(mContext, listView, popView);
        //创建更多菜单弹窗并弹出
        morePopwindow.creatPopwindow(btView);
        moreBtnSetupView(popView, musicPosition);
        moreBtnAddListener(musicPosition);
    }

    private void moreBtnSetupView(View popView, int musicPosition) {
        popViewHander = new PopViewHander();
        popViewHander.btnAddToSong = (LinearLayout) popView.findViewById(R.id.btn_group_list_addToSong_layout);
        popViewHander.btnSetPhoneMusic = (LinearLayout) popView.findViewById(R.id.btn_group_list_setPhoneMusic_layout);
        popViewHander.btnRemove = (LinearLayout) popView.findViewById(R.id.btn_group_list_remove_layout);
    }

    /**
     * Each button closes the more menu first; the index is captured as a final parameter instead
     * of being read from the shared musicPosition field.
     */
    private void moreBtnAddListener(final int musicPosition) {
        //添加歌曲按钮
        popViewHander.btnAddToSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicAdapter.this.morePopwindow.dismiss();
                final Music music = musics.get(musicPosition);
                addListPopupWindow = new AddListPopupWindow(app, mContext, music, null, new AddListPopupWindow.OndeleteListener() {

                    @Override
                    public void ondeleteMuisc() {
                    }
                });
                addListPopupWindow.creatPopwindow();
            }
        });
        //设置铃声
        popViewHander.btnSetPhoneMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Music music = musics.get(musicPosition);
                MusicAdapter.this.morePopwindow.dismiss();
                ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(activity, mContext, app);
                listentingCrbtDialog.showListentingCrbtDialog(music, app
                        .getSkinColor()[1], 0, null);
            }
        });
        //删除按钮
        popViewHander.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicAdapter.this.morePopwindow.dismiss();
                final Music music = musics.get(musicPosition);
                // The local variable of this name shadows the field, so the popup created here is
                // not stored in the field that popWindowDismiss checks.
                DeputyPopupWindow deputyPopupWindow = new DeputyPopupWindow(app, mContext, music, new DeputyPopupWindow.OndeleteListener() {
                    @Override
                    public void ondelete() {
                        // As with the other delete path, a copy minus the song is passed to
                        // changeData so playback and the footer stay consistent.
                        ArrayList<Music> temp = new ArrayList<Music>(musics);
                        temp.remove(music);
                        changeData(temp, false);
                    }

                    @Override
                    public void ondelete(boolean isdeleteLoacl) {

                    }
                });
                deputyPopupWindow.creatPopwindow();
            }
        });
    }

    public void clearCache() {
    }

    private class PopViewHander {
        private LinearLayout btnAddToSong, btnSetPhoneMusic, btnRemove;
    }

    /**
     * 关闭所有已打开的弹窗
     */
    public void popWindowDismiss() {
        //关闭pop窗口
        if (morePopwindow != null && morePopwindow.isShowing()) {
            morePopwindow.dismiss();
        }
        //关闭pop窗口
        if (deputyPopupWindow != null && deputyPopupWindow.isShowing()) {
            deputyPopupWindow.dismiss();
        }
        //关闭pop窗口
        if (addListPopupWindow != null) {
            addListPopupWindow.dismissPopwindow();
        }
    }

    //切换收藏状态并更新弹窗图标
    private void isFavoriate(int index) {
        // There are four outcomes: on success the flag, the popup icon and the toast match the new
        // state, and on failure the flag and icon are restored to the old state while the toast
        // reports the failure. For example, for a favourite song, a failed removal leaves the flag
        // true and the icon set to ad_my_favoriate.
        if (musics.get(index).isFavoriate()) {
            if (MusicUtil.setFavorite(mContext, musics.get(index), false)) {
                musics.get(index).setFavoriate(false);
                // Requires adMorePopupWindow to exist, which holds because this method is reached
                // only from itemsOnClick.
                adMorePopupWindow.getAd_favoriate().setImageResource(R.drawable.ad_favoriate);
                CustomToast.showToast(mContext, "取消收藏", 3000);
            } else {
                musics.get(index).setFavoriate(true);
                adMorePopupWindow.getAd_favoriate().setImageResource(R.drawable.ad_my_favoriate);
                CustomToast.showToast(mContext, "取消收藏失败", 3000);
            }
        } else {
            if (MusicUtil.setFavorite(mContext, musics.get(index), true)) {
                musics.get(index).setFavoriate(true);
                adMorePopupWindow.getAd_favoriate().setImageResource(R.drawable.ad_my_favoriate);
                CustomToast.showToast(mContext, "收藏成功", 3000);
            } else {
                musics.get(index).setFavoriate(false);
                adMorePopupWindow.getAd_favoriate().setImageResource(R.drawable.ad_favoriate);
                CustomToast.showToast(mContext, "收藏失败", 3000);
            }
        }
    }

}
