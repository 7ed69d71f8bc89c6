/*
 * Shows up to three recommended ads in a grid, each with an image and a name. changData keeps a
 * random three when more than three arrive, while addData shows whatever list it is given. getView
 * binds the ad image through xUtils and skips the rebind when the view's tag already holds the
 * same url.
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

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Ad;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RecommendFavoriateAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;//布局填充器
    /**
     * This initial empty list is replaced by the list passed to the constructor.
     */
    private List<Ad> ads = new ArrayList<Ad>();//数据源
    private GridView gridView;//网格视图
    private MusicApplication app;
    private ImageOptions options = null;//图像配置器

    public RecommendFavoriateAdapter(Context context, ArrayList<Ad> ads, GridView gridView, MusicApplication app) {
        this.app = app;
        mContext = context;//获取上下文
        this.ads = ads;//获取数据源
        inflater = LayoutInflater.from(mContext);//获取布局填充器
        this.gridView = gridView;//网格视图
        options = new ImageOptions.Builder()
                .setIgnoreGif(false) // 是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 缩放模式
                .setLoadingDrawableId(R.drawable.custom_pic_default_music)
                .setFailureDrawableId(R.drawable.custom_pic_default_music)
                .setConfig(Bitmap.Config.RGB_565)
                .setUseMemCache(true)
                .build();
    }

    /**
     * 销毁时
     */
    public void onDestroy() {
    }

    /**
     * 改变数据源时调用
     *
     * @param ads 需要改变的数据源
     */
    public void changData(ArrayList<Ad> ads) {
        // With 5 ads, the list is shuffled and its first 3 are kept. Collections.shuffle reorders
        // the caller's own list in place, and subList returns a view backed by that list, so later
        // changes to the passed list show through.
        if (ads.size() > 3) {//如果数据源大于3
            Collections.shuffle(ads); //将数据源随机排列
            this.ads = ads.subList(0, 3);//设置随机排列的数据源
        } else {//如果数据源不大于3，直接赋值
            // Three or fewer ads are kept as given, in their original order.
            this.ads = ads;
        }
        notifyDataSetChanged();//通知GridView有更新事件
    }

    /**
     * 添加时调用
     *
     * @param ads 需要添加的数据源
     */
    public void addData(ArrayList<Ad> ads) {
        // Unlike changData, there is no limit of three and no shuffle.
        this.ads = ads;
        notifyDataSetChanged();//通知GridView有更新事件
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Ad getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {//如果convertView为空，实例化convertView
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_musiclist, null);
            holder.imageView = (ImageView) convertView//获取图片
                    .findViewById(R.id.item_musiclist_imgview);
            holder.textView1 = (TextView) convertView//获取第一个文本框
                    .findViewById(R.id.item_musiclist_name_tv);
            holder.textView2 = (TextView) convertView//获取第二个文本框
                    .findViewById(R.id.item_musiclist_value_tv);
            convertView.setTag(holder);//设置标签

        } else {//convertView不为空，直接复用
            holder = (ViewHolder) convertView.getTag();
        }
        String url = ads.get(position).getAdImage();//取出图片路径
        if (!StringUtils.isEmpty(url)) {//如果url不为空
            if (holder.imageView.getTag() == null || !url.equals(holder.imageView.getTag())) {//如果标签为空或标签中的图片路径不等于url
                holder.imageView.setTag(url);//设置标签
                x.image().bind(holder.imageView, url, options);//绑定图片
            }
        } else {//url为空，直接绑定图片
            // An empty tag makes sure that a later non-empty url bound into this recycled view is
            // loaded.
            holder.imageView.setTag("");//设置标签
            x.image().bind(holder.imageView, "", options);
        }

        // The second text view is hidden on every call; its text is still set below but never
        // shown.
        holder.textView2.setVisibility(View.GONE);//让文本框隐藏
        holder.textView1.setText(ads.get(position).getAdName());//让第一个TextView显示数据源
        holder.textView2.setText(ads.get(position).getAdDes());//让第二个TextView显示数据源
        return convertView;
    }

    /**
     * viewholder对象类
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView textView1, textView2;
    }
}
