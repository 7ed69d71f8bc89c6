/*
 * Backs a singer list whose rows show an optional sort index label, the singer's name and a head
 * picture loaded through xUtils. changeData swaps the list, refreshes it and scrolls back to the
 * top. addData appends to the list already held, and setSingers swaps the list without a refresh.
 * The image view's tag holds the URL last bound, so a recycled row asked for the same URL skips a
 * new load.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SingerIndexListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Singer> singers;
    private LayoutInflater inflater;
    private ListView listView;
    private ImageOptions options = null;
    private MusicApplication app;	//不同的主题样式

    public SingerIndexListAdapter(Context context,MusicApplication app,
                                  ArrayList<Singer> singers, ListView listView) {
        super();
        this.mContext = context;
        this.singers = singers;
        this.inflater = LayoutInflater.from(mContext);
        this.listView = listView;
        this.app=app;

        // Passing 0 for both specs measures the list with MeasureSpec mode UNSPECIFIED and size 0.
        this.listView.measure(0, 0);

        //选项配置
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.niuniu_loading)
                .setFailureDrawableId(R.drawable.niuniu_loading)
                .setUseMemCache(true)
                .setConfig(Bitmap.Config.RGB_565)
                .setFadeIn(true)
                .build();
    }

    public ArrayList<Singer> getSingers() {
        return singers;
    }

    /**
     * Swaps the list without notifyDataSetChanged; the list view shows the new data only after the
     * next refresh.
     */
    public void setSingers(ArrayList<Singer> singers) {
        this.singers = singers;
    }

    public void clearMemoryCache() {
    }

    /**
     * Refreshes and then jumps to the first row, so a new result set starts at its top; an empty
     * list skips setSelection.
     */
    public void changeData(ArrayList<Singer> singers) {
        this.singers = singers;
        notifyDataSetChanged();
        if(singers.size() > 0) {
            this.listView.setSelection(0);
        }
    }

    /**
     * Appends to the list object the adapter already holds, which is the one the caller passed in
     * earlier, so that list grows as well.
     */
    public void addData(ArrayList<Singer> singers) {
        this.singers.addAll(singers);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return singers.size();
    }

    @Override
    public Object getItem(int position) {
        return singers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_singer_index_list, null);
            viewHolder = new ViewHolder();

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_singer_list_name);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_singer_list_imgview);
            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.item_singer_list_index);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String url = singers.get(position).getHeadpic();
        // 没有索引时隐藏索引标签
        if(StringUtils.isEmpty(singers.get(position).getSortIndex())) {
            viewHolder.tvIndex.setVisibility(View.GONE);
        }else {
            // VISIBLE is set again because a recycled row may have been hidden for an earlier
            // singer without an index.
            viewHolder.tvIndex.setText(singers.get(position).getSortIndex());
            viewHolder.tvIndex.setVisibility(View.VISIBLE);
        }
        viewHolder.tvName.setText(singers.get(position).getName());

        //设置歌手专辑封面
        if(!StringUtils.isEmpty(url)) {  //有专辑图片
            // Loads only when the view is untagged or tagged with another URL, so a row bound
            // again with the same URL keeps its picture without a new request.
            if (viewHolder.imageView.getTag() == null || !viewHolder.imageView.getTag().equals(url)) {
                viewHolder.imageView.setTag(url);
                x.image().bind(viewHolder.imageView, url, options);
            }
        }else {
            // The tag is reset to an empty string, so any later non-empty URL will not match it
            // and always triggers a load.
            viewHolder.imageView.setTag("");
            x.image().bind(viewHolder.imageView, "", options);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private ImageView imageView;
        private TextView tvIndex;
    }

}
