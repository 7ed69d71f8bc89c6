/*
 * Shows playlists in a grid, each cell with a cover picture loaded through xUtils and the playlist
 * name. changData takes fresh results and trims anything longer than three entries to a random
 * three, while addData shows the given list in full. Each update swaps the list reference and
 * calls notifyDataSetChanged, which makes the grid rebuild its cells through getView.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RecommendMusicListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Musiclist> musiclists = new ArrayList<>();
    private LayoutInflater inflater;
    private GridView gridView;
    ImageOptions options;

    public RecommendMusicListAdapter(Context context, ArrayList<Musiclist> musiclists, GridView gridView) {
        super();
        this.mContext = context;
        this.musiclists = musiclists;
        this.inflater = LayoutInflater.from(mContext);
        this.gridView = gridView;

        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .setConfig(Bitmap.Config.RGB_565)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.custom_pic_default_musiclist)
                .setFailureDrawableId(R.drawable.custom_pic_default_musiclist)
                .build();
    }

    public void onDestroy() {
    }

    /**
     * Collections.shuffle reorders the caller's own list, and subList returns a view backed by it,
     * so the adapter shows that list's first three entries. With seven playlists three random ones
     * appear; with two or three, all appear in their given order.
     */
    public void changData(ArrayList<Musiclist> musiclists) {
        if (musiclists.size() > 3) {
            Collections.shuffle(musiclists);  //打乱
            this.musiclists = musiclists.subList(0, 3);
        } else {
            this.musiclists = musiclists;
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the list as given, with no shuffling or trimming.
     */
    public void addData(ArrayList<Musiclist> musiclists) {
        this.musiclists = musiclists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musiclists.size();
    }

    @Override
    public Musiclist getItem(int position) {
        return musiclists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_musiclist, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_musiclist_imgview);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.item_musiclist_name_tv);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.item_musiclist_value_tv);
            // The holder is kept on the row view so recycled rows reuse the looked-up child views.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String url = musiclists.get(position).getMusiclistImage();

        // A non-empty URL is handed to the loader and recorded in the image view's tag.
        if (!StringUtils.isEmpty(url)) {
            if (viewHolder.imageView.getTag() == null || !viewHolder.imageView.equals(url)) {
                viewHolder.imageView.setTag(url);
                x.image().bind(viewHolder.imageView, url, options);
            }
        } else {
            // An empty URL still goes through bind, and the tag is reset so it no longer names an
            // earlier playlist's URL.
            viewHolder.imageView.setTag("");
            x.image().bind(viewHolder.imageView, "", options);
        }

        // The description view is hidden for every cell, even though its text is still filled in
        // below.
        viewHolder.textView2.setVisibility(View.GONE);
        viewHolder.textView1.setText(musiclists.get(position).getMusiclistName());
        viewHolder.textView2.setText(musiclists.get(position).getMusiclistDes());

        return convertView;
    }

    class ViewHolder {
        private TextView textView1;
        private TextView textView2;
        private ImageView imageView;
    }
}
