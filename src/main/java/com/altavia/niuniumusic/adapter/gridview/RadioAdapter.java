/*
 * Shows radio stations in a grid and also acts as that grid's scroll listener, which it uses to
 * request more pages. The constructor measures the grid, builds the image options and registers
 * itself with setOnScrollListener, so it must be built with the GridView it serves. getView fills
 * the image, name and description for each station. onScroll calls the pull-down listener with a
 * page number when the last item is visible, and isFirstEnter makes it skip the first time content
 * reaches the end.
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
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RadioAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private Context myContext;//上下文
    private LayoutInflater inflater;//布局填充器
    private ArrayList<Radio> radios;//数据源
    /**
     * Defaults to 3 but reaches the grid only through setNumColumns; the constructor does not
     * apply it.
     */
    private int numColumns = 3;
    private GridView gridView;
    private MusicApplication app;
    private OnPullDownListener onPullDownListener;
    private  ImageOptions options = null;//图片加载配置器
    /**
     * Cleared the first time onScroll sees the end with items present, so the initial layout does
     * not trigger a page load.
     */
    private  boolean isFirstEnter = true;//是否是第一次进入

    public RadioAdapter(Context context, ArrayList<Radio> radios, GridView gridView, MusicApplication app) {
        myContext = context;
        this.radios = radios;//获取数据源
        inflater = LayoutInflater.from(myContext);
        this.gridView = gridView;
        this.app = app;
        // Measures with width and height specs of 0, which encode UNSPECIFIED with size 0.
        this.gridView.measure(0, 0);

        options = new ImageOptions.Builder()
                .setIgnoreGif(false) // 是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 缩放模式
                .setLoadingDrawableId(R.drawable.custom_pic_default_music)
                .setFailureDrawableId(R.drawable.custom_pic_default_music)
                .setConfig(Bitmap.Config.RGB_565)
                .setUseMemCache(true)
                .build();

        // 绑定监听器
        this.gridView.setOnScrollListener(this);
    }

    public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
        this.onPullDownListener = onPullDownListener;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        gridView.setNumColumns(numColumns);
    }
    /**
     * 添加数据
     */
    public void addData(ArrayList<Radio> radios) {
        // Replaces the list rather than appending to it, so the caller must pass the full list.
        this.radios = radios;
        notifyDataSetChanged();
    }

    /**
     * 改变数据源
     */
    public void changData(ArrayList<Radio> radios) {
        this.radios = radios;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return radios.size();
    }

    @Override
    public Object getItem(int position) {
        return radios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_radio, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView
                    .findViewById(R.id.item_radio_name_tv);
            holder.textView2 = (TextView) convertView
                    .findViewById(R.id.item_radio_value_tv);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.item_radio_imgview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = radios.get(position).getRadioImage();
        if (!StringUtils.isEmpty(url)) {
            // The image is rebound on every call. An empty url shows the default picture.
            holder.imageView.setTag(url);
            x.image().bind(holder.imageView, url, options);
        } else {
            // Clears the tag and sets the default picture directly, without going through the
            // loader.
            holder.imageView.setTag(null);
            holder.imageView.setImageResource(R.drawable.custom_pic_default_music);
        }
        holder.textView1.setText(radios.get(position).getRadioName());
        holder.textView2.setText(radios.get(position).getRadioDes());
        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView textView1, textView2;
    }

    /**
     * 监听GridView滚动状态
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 判断是否滚动到底部
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // The page counts in units of 20: 40 items give page 2, 45 also give 2, and 19 give 0,
            // which skips the call. While the last item stays visible, each onScroll call repeats
            // the same page until the count changes.
            int page = totalItemCount / 20;
            // A call needs a non-zero page, the first-entry pass finished and a listener set.
            if (page > 0 && totalItemCount > 0 && !isFirstEnter && onPullDownListener != null) {
                onPullDownListener.onPullDonw(page);
            }
            // The flag flips only once items exist, so end-of-list callbacks on an empty grid
            // leave it armed.
            if(totalItemCount > 0 && isFirstEnter){
                isFirstEnter = false;
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
