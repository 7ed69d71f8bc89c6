/*
 * Feeds a ListView of the user's music stories. Each row shows a singer image, song and artist,
 * expandable text, a nine-grid of photos and an upload status taken from the share's state string.
 * The constructor opens a MusicStoryDataBase for the row buttons and registers the adapter as the
 * list's scroll listener, requesting pages of 20. The share button opens a web share for a story
 * with no state. For a failed upload ("-1") it writes state "0" to both the database and the
 * in-memory Share, so the row redraws as waiting. The delete button, visible only on failed rows,
 * removes the story from the database and from the list.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Share;
import com.altavia.niuniumusic.database.MusicStoryDataBase;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;
import com.altavia.niuniumusic.ninegrid.NineGridLayout;
import com.altavia.niuniumusic.ninegrid.NineGridTestLayout;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.ExpandableTextView;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyMusicStoryAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Shared with the caller by reference: setData appends into it and clearData empties it in
     * place.
     */
    ArrayList<Share> shares;
    Activity activity;
    Context context;
    LayoutInflater inflater;
    MusicStoryDataBase musicStoryDataBase;

    ImageOptions options;
    private ListView listView;
    private OnPullDownListener onPullDownListener;


    public MyMusicStoryAdapter(ArrayList<Share> shares, Activity activity, Context context, ListView listView) {
        this.shares = shares;
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        // The database helper is created per adapter and used only by the row button handlers.
        this.musicStoryDataBase = new MusicStoryDataBase(context);
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setConfig(Bitmap.Config.RGB_565)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.custom_default_special)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.custom_default_special)
                .build();


        // Replaces any scroll listener the list already had.
        this.listView.setOnScrollListener(this);
    }

    public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
        this.onPullDownListener = onPullDownListener;
    }

    public void setData(ArrayList<Share> newShares) {
        // Appends rather than replaces, so a full reload needs clearData first.
        shares.addAll(newShares);
        notifyDataSetChanged();
    }

    public void clearData() {
        // Does not call notifyDataSetChanged; the view keeps its old rows until setData or another
        // notify call follows.
        shares.clear();
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Object getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHanlder viewHanlder;
        if (convertView == null) {
            viewHanlder = new ViewHanlder();
            convertView = inflater.inflate(R.layout.my_story_item, null);
            viewHanlder.userImage = (ImageView) convertView.findViewById(R.id.user_img);
            viewHanlder.musicName = (TextView) convertView.findViewById(R.id.music_name);
            viewHanlder.singerName = (TextView) convertView.findViewById(R.id.singer_name);
            viewHanlder.shareContent = (TextView) convertView.findViewById(R.id.share_content);
            viewHanlder.exTv = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
            viewHanlder.displayTime = (TextView) convertView.findViewById(R.id.display_time);
            viewHanlder.share = (ImageButton) convertView.findViewById(R.id.share);
            viewHanlder.delStory = (Button) convertView.findViewById(R.id.del_story);
            viewHanlder.nineLayout = (NineGridTestLayout) convertView.findViewById(R.id.layout_nine_grid);

            convertView.setTag(viewHanlder);
        } else {
            viewHanlder = (ViewHanlder) convertView.getTag();
        }

        final Share share = shares.get(position);

        // share.getMusic() must not be null. The singer image is bound on every call, with no tag
        // check.
        x.image().bind(viewHanlder.userImage, share.getMusic().getSingerPicDir(), options);
        viewHanlder.musicName.setText(share.getMusic().getName());
        viewHanlder.singerName.setText("- " + share.getMusic().getArtist());
        // The content goes to the expandable view; the shareContent TextView is looked up but
        // never filled.
        viewHanlder.exTv.setText(share.getShareContent());

        // TextUtils.isEmpty treats null and "" alike: such a story shows only its time, with the
        // delete button hidden.
        if (TextUtils.isEmpty(share.getState())) {
            viewHanlder.musicName.setTextColor(Color.parseColor("#333333"));
            viewHanlder.share.setImageResource(R.drawable.story_image);
            viewHanlder.displayTime.setText(share.getAddTime());

            viewHanlder.delStory.setVisibility(View.GONE);

            viewHanlder.share.setImageResource(R.drawable.story_image);
        } else {
            // Each listed state resets text colour, icon and delete visibility, because a recycled
            // row may still carry a failed row's red title and visible delete button.
            if (share.getState().equals("0")) {
                viewHanlder.displayTime.setText(share.getAddTime() + "   等待上传");
                viewHanlder.share.setImageResource(R.drawable.story_image);

                viewHanlder.musicName.setTextColor(Color.parseColor("#333333"));

                viewHanlder.delStory.setVisibility(View.GONE);
            } else if (share.getState().equals("1")) {
                viewHanlder.displayTime.setText(share.getAddTime() + "   正在上传");
                viewHanlder.share.setImageResource(R.drawable.story_image);
                viewHanlder.musicName.setTextColor(Color.parseColor("#333333"));
                viewHanlder.delStory.setVisibility(View.GONE);
            } else if (share.getState().equals("2")) {
                viewHanlder.displayTime.setText(share.getAddTime() + "   上传成功");
                viewHanlder.share.setImageResource(R.drawable.story_image);
                viewHanlder.musicName.setTextColor(Color.parseColor("#333333"));
                viewHanlder.delStory.setVisibility(View.GONE);
            } else if (share.getState().equals("-1")) {
                viewHanlder.displayTime.setText(share.getAddTime() + "   上传失败");
                viewHanlder.musicName.setTextColor(Color.parseColor("#FF0000"));
                viewHanlder.share.setImageResource(R.drawable.upload_reset);
                viewHanlder.delStory.setVisibility(View.VISIBLE);
            }
        }
        // The nine-grid is told to show all photos and is given this share's photo paths on every
        // bind.
        viewHanlder.nineLayout.setIsShowAll(true);
        viewHanlder.nineLayout.setUrlList(share.getPhotoPath());
        // Listeners are reattached on every bind and capture the final share, so a recycled button
        // acts on the row it now shows.
        viewHanlder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(share.getState())) {
                    CustomShare.showMobileWebShare(activity, share.getMusic().getName(), share.getMusic(), share.getShareId());
                } else {
                    if (share.getState().equals("0")) {
                        CustomToast.showToast(context, "等待上传", 3000);
                    } else if (share.getState().equals("1")) {
                        CustomToast.showToast(context, "正在上传", 3000);
                    } else if (share.getState().equals("2")) {
                        CustomToast.showToast(context, "上传成功", 3000);
                    } else if (share.getState().equals("-1")) {
                        //更新数据库将上传失败重新置为0
                        musicStoryDataBase.updateStoryStateById(share.getShareId(), "0");
                        share.setState("0");
                        notifyDataSetChanged();
                    }
                }

            }
        });
        viewHanlder.delStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delStory(share);
            }
        });
        return convertView;
    }

    /**
     * Deletes by share id in the database, then removes the first list element that equals this
     * share and redraws.
     */
    private void delStory(Share share) {
        musicStoryDataBase.deleteWhereStoryId(share.getShareId());
        shares.remove(share);
        notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        DebugLog.systemOutPring("监听没问题");
        // Same bottom test as in the playlist grid. Example: 20 items fully scrolled gives page 1;
        // 19 items gives 0, so no request is made.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            int totalPage = totalItemCount / 20;
            if (totalPage > 0) {
                if (onPullDownListener != null) {
                    onPullDownListener.onPullDonw(totalPage);
                }
            }
        }
    }

    /**
     * nineLayout is declared as NineGridLayout but holds the NineGridTestLayout found in the row
     * layout.
     */
    class ViewHanlder {
        ImageView userImage;
        TextView musicName;
        TextView singerName;
        TextView shareContent;
        ExpandableTextView exTv;
        TextView displayTime;
        ImageButton share;
        Button delStory;
        NineGridLayout nineLayout;
    }
}
