/*
 * Shows playlists in a GridView (cover, name, description) and also acts as the grid's scroll
 * listener, asking for further pages. The constructor registers the adapter on the grid. When the
 * last item becomes visible, onScroll works out how many pages are loaded, assuming 20 items per
 * page, and passes that number to OnPullDownListener.onPullDonw. changData replaces the list;
 * addData appends to the current list in place.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 歌单适配器
 */
public class MusiclistAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private ArrayList<Musiclist> musiclists;
    private Context mContext;
    private LayoutInflater inflater;
    private GridView gridView;
    private MusicApplication app;
    ImageOptions options;
    private OnPullDownListener onPullDownListener;
    /**
     * Set back to true by update() each time the list is replaced through changData.
     */
    private boolean isFirstEnter = true;

    /**
     * Has an empty body; nothing is released here.
     */
    public void onDestroy() {
    }

    public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
        this.onPullDownListener = onPullDownListener;
    }

    public MusiclistAdapter(Context context, ArrayList<Musiclist> ms, GridView gv, MusicApplication app) {
        this.mContext = context;
        this.musiclists = ms;
        this.inflater = LayoutInflater.from(mContext);
        this.gridView = gv;
        this.app = app;
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.custom_pic_default_music)
                .setFailureDrawableId(R.drawable.custom_pic_default_music)
                .setUseMemCache(true)
                .setConfig(Bitmap.Config.RGB_565)
                .build();


        // Replaces any scroll listener the grid already had. onScroll can fire before
        // setOnPullDownListener is called, hence the null check there.
        gridView.setOnScrollListener(this);
    }

    public void setNumColumns(int num) {
        gridView.setNumColumns(num);
    }

    public void changData(ArrayList<Musiclist> ms) {
        update();
        this.musiclists = ms;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Musiclist> ms) {
        // Appends into the current list object, which is whatever list the caller supplied, so the
        // caller's list grows too; ms must not be null.
        this.musiclists.addAll(ms);
        notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private void update() {
        this.isFirstEnter = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        DebugLog.systemOutPring("监听没问题");
        // True when the last item is on screen. Example: 40 items with 32 first and 8 visible
        // gives 40 / 20 = 2 pages. Integer division maps 45 items to 2 as well. The callback fires
        // on every scroll event while the bottom is visible, so the same page number can arrive
        // repeatedly.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // 滚动到底部时按每页20条计算已加载的页数，请求下一页
            int totalPage = totalItemCount / 20;
            // Fewer than 20 items gives 0 pages and no request. An empty grid (0 + 0 == 0) also
            // stops here.
            if (totalPage > 0 && onPullDownListener != null) {
                onPullDownListener.onPullDonw(totalPage);
            }
        }
    }

    @Override
    public int getCount() {
        return musiclists.size();
    }

    @Override
    public Object getItem(int position) {
        return musiclists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView textView1;
        private TextView textView2;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_musiclist, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_musiclist_imgview);
            holder.textView1 = (TextView) convertView.findViewById(R.id.item_musiclist_name_tv);
            holder.textView2 = (TextView) convertView.findViewById(R.id.item_musiclist_value_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String musiclistImage = musiclists.get(position).getMusiclistImage();
        if (!StringUtils.isEmpty(musiclistImage)) {
            // The URL is tagged before binding; an unchanged URL skips the load, while a recycled
            // cell showing another playlist is reloaded.
            if (holder.imageView.getTag() == null || !(musiclistImage.equals(holder.imageView.getTag()))) {
                holder.imageView.setTag(musiclistImage);
                x.image().bind(holder.imageView, musiclistImage, options);
            }
        } else {
            holder.imageView.setTag("");
            x.image().bind(holder.imageView, "", options);
        }

        // Both texts are set on every bind, so recycled cells never keep an old playlist's name or
        // description.
        holder.textView1.setText(musiclists.get(position).getMusiclistName());
        holder.textView2.setText(musiclists.get(position).getMusiclistDes());
        return convertView;
    }


}
