/*
 * Shows downloaded MVs in a ListView, one row per Video with its name, artist, on-disk size text
 * and a cover image loaded through xUtils. The constructor adds a footer with the video count and
 * builds the image options that every row shares. changeDate swaps the backing list, refreshes
 * that footer and redraws. Tapping a row's more button stores the row index in musicPosition and
 * opens an AdMorePopupWindow whose clicks go to itemsOnClick, which reads that index to pick the
 * video to delete or share.
 */
package com.altavia.niuniumusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.dialog.CustomDialogMD;
import com.altavia.niuniumusic.popup.AdMorePopupWindow;
import com.altavia.niuniumusic.popup.MorePopwindow;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.view.CircleImg;

import java.io.File;
import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DownLoadVideoEndAdapter extends BaseAdapter {
    /**
     * Index of the row whose more button was tapped last; it is shared by all rows and must be set
     * before the popup opens, because itemsOnClick reads it to find the video.
     */
    private int musicPosition = 0;
    private Context mContext;
    private String tag;
    PopupWindow popupWindow1;
    AdMorePopupWindow adMorePopupWindow;
    MorePopwindow morePopwindow;
    private LayoutInflater inflater;
    /**
     * Backs getCount and getItem; changeDate replaces it, and a confirmed delete removes from it
     * in place.
     */
    private ArrayList<Video> videos;
    private ListView listView;
    private PopViewHander popViewHander;
    private MusicApplication app;
    private ColorStateList csl1, csl2, csl3;
    private Drawable red, dark;
    private Animation zoommin, zoomout;
    private TextView footerTV;
    //options gif和图片裁剪的设置
    private ImageOptions options;
     private Activity activity;
     Boolean isRmoveLocality = false;

    /**
     * The context is cast to Activity to reach the application, so passing any other Context type
     * throws ClassCastException here.
     */
    public DownLoadVideoEndAdapter(Activity activity, Context context, ArrayList<Video> videos,
                                   ListView listView, String tag) {
        this.activity = activity;
        this.tag = tag;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.listView = listView;
        this.app = (MusicApplication) ((Activity) context).getApplication();
        csl1 = context.getResources().getColorStateList(R.drawable.music_list_item_name_selector_2);
        csl2 = context.getResources().getColorStateList(R.drawable.music_list_item_name_selector);
        csl3 = context.getResources().getColorStateList(R.drawable.music_list_item_artist_selector);
        red = context.getResources().getDrawable(R.drawable.pop_heart_red);
        dark = context.getResources().getDrawable(R.drawable.pop_heart_dark);
        zoommin = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(context, R.anim.zoomout);
        // 底部栏----------------------------
        View footerview = LayoutInflater.from(context).inflate(
                R.layout.playlist_modle_fotter, null);
        // The footer is added once per adapter instance, so building a second adapter for the same
        // ListView adds a second footer.
        this.listView.addFooterView(footerview);
        footerTV = (TextView) footerview
                .findViewById(R.id.playlist_modle_fotter_tv);
        // Calls videos.size(), so the list passed in must not be null.
        footerTV.setText("共有" + videos.size() + "个MV");
        //-------------------------------------
        // 初始化ImageOptions
        options = new ImageOptions.Builder().setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.custom_default_banner)
                .setFailureDrawableId(R.drawable.custom_default_banner)
                .setConfig(Bitmap.Config.RGB_565).setFadeIn(true).build();
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    /**
     * An empty list hides the footer instead of showing a zero count; notifyDataSetChanged makes
     * the ListView call getView again for the new data.
     */
    public void changeDate(ArrayList<Video> musics, boolean index) {
        setVideos(musics);
        if (musics.size() > 0) {
            footerTV.setVisibility(View.VISIBLE);
            footerTV.setText("共有" + musics.size() + "个MV");
        } else {
            footerTV.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Video getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.downloaded_video_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.local_music_list_music_name);
            holder.tvArtist = (TextView) convertView
                    .findViewById(R.id.local_music_list_music_artist);
            holder.videoSize = (TextView) convertView
                    .findViewById(R.id.video_size);
            holder.videoImage = (ImageView) convertView
                    .findViewById(R.id.video_img);
            holder.moreBtn = (ImageButton) convertView
                    .findViewById(R.id.local_music_list_music_more_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Video video = getItem(position);
        holder.tvName.setText(video.getVideoName());
        if (TextUtils.isEmpty(video.getVideoArtist())) {
            holder.tvArtist.setText("未知作者");
        } else {
            holder.tvArtist.setText(video.getVideoArtist());
        }
        // An empty path shows the unknown-size text; any other path is measured on disk, and a
        // path that is not a regular file shows "0字节".
        if(TextUtils.isEmpty(video.getVideoPath())  ){
            holder.videoSize.setText("未知大小");
        }else {
            holder.videoSize.setText(""+ getTotalSizeOfFilesInDir(video.getVideoPath()));
        }
        //图片
        x.image().bind(holder.videoImage, video.getVideoImageUrl(), this.options);
        holder.moreBtn.setTag(position);
        // A new listener is attached on every bind so that it captures this call's position, not
        // the position the recycled view held before.
        holder.moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                musicPosition = position;
                // The popup is stored in a field because itemsOnClick dismisses it later.
                adMorePopupWindow = new AdMorePopupWindow(mContext, itemsOnClick, 4, app);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private TextView tvArtist;
        private TextView videoSize;
        private CircleImg singer_pic;
        private ImageView videoImage;
        private ImageButton moreBtn;
        private ImageButton addFavoriateBtn;
    }

    /**
     * Dismisses the popup first on every click, then handles the chosen action for the video at
     * musicPosition.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adMorePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.ad_del: // 删除
                    adMorePopupWindow.dismiss();
                    final Video video = videos.get(musicPosition);
                    // The video is removed only inside the dialog's completion callback, so
                    // nothing changes in the list if that callback never runs.
                    CustomDialogMD.deleteVideoList(mContext, video, new CustomDialogMD.CompleteListener() {
                        @Override
                        public void onCompleteListener() {
                            // Removes the video by object rather than by index, then changeDate
                            // updates the footer count and redraws.
                            videos.remove(video);
                            // 更新列表
                            changeDate(videos, true);
                        }});
                    break;
                case R.id.ad_share: // 分享
                    Video dVideo = videos.get(musicPosition);
                    CustomToast.showToast(mContext, "暂时不能分享视频" , 3000);
                    break;
                case R.id.ad_cancel: // 取消
                    adMorePopupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private class PopViewHander {
        /**
         * 选着铃声
         */
        private LinearLayout btnSetPhoneMusic;

        private LinearLayout btnAddToSong;

        /**
         * 删除
         */
        private LinearLayout btnRemove;
    }

    /**
     * <p>
     * 获取指定文件大小
     * </p>
     *
     * @return 文件大小，不是文件时为0
     */
    private long getFileSize(String path) {
        // Directories and missing paths give 0, because File.isFile() is false for them.
        File file = new File(path);
        long size = 0;
        if (file.isFile()) {
            size = file.length();
        }
        return size;
    }

    /**
     * <p>
     * 获取指定文件大小的显示文字
     * </p>
     */
    private String getTotalSizeOfFilesInDir(String path) {
        // Uses whole-number division, so every result is rounded down: 1536 bytes gives 1536/1024
        // = 1, shown as "1K"; 5,000,000 bytes gives 4882 KB, which is not below 1024, so it
        // becomes 4882/1024 = 4, shown as "4M". Each branch reads the file length again.
        String str;
        // 如果文件小于1K，则直接显示字节数
        if (getFileSize(path) < 1024) {
            str = getFileSize(path) + "字节";
        }
        //如果下载的文件小于1M
        else if (getFileSize(path) / 1024 < 1024) {
            str = getFileSize(path) / 1024 + "K";
        }
        //如果下载的文件小于1G
        else if (getFileSize(path) / 1024 / 1024 < 1024) {
            str = getFileSize(path) / 1024 / 1024 + "M";
        }
        //如果下载的文件大于1G
        else {
            str = getFileSize(path) / 1024 / 1024 / 1024 + "G";
        }
        return str;
    }
}
