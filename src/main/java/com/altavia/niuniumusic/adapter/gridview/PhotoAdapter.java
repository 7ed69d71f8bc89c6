/*
 * Shows picked images in a grid whose last cell acts as an "add photo" button. getView binds each
 * item's image path through xUtils, except at the final position, which shows a fixed add icon.
 * setData swaps the list and refreshes the grid.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.ImageItem;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PhotoAdapter extends BaseAdapter {
    ArrayList<ImageItem> list = new ArrayList<ImageItem>();
    Context mContext;
    LayoutInflater inflater;
    ImageOptions options;//图片加载配置

    public PhotoAdapter(ArrayList<ImageItem> list, Context context) {
        this.list = list;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        options = new ImageOptions.Builder()
                .setIgnoreGif(true) // 是否忽略GIF格式的图片
                .setConfig(Bitmap.Config.RGB_565) //存储格式
                .setFadeIn(true)//淡入
                .setLoadingDrawableId(R.drawable.plugin_camera_no_pictures)
                .setFailureDrawableId(R.drawable.plugin_camera_no_pictures)
                .build();
    }

    public void setData(ArrayList<ImageItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHandler vh;
        //首先判断convertView是否为空，如果为空就实例化convertView,否则直接复用convertView
        if (convertView == null) {
            vh = new ViewHandler();
            convertView = inflater.inflate(R.layout.photo_item, null);
            vh.imageview = (ImageView) convertView.findViewById(R.id.photo);
            //设置标签
            convertView.setTag(vh);
        } else {
            //获取标签
            vh = (ViewHandler) convertView.getTag();
        }
        // The final position always shows the add icon in place of that list item's image; for
        // example, with 3 items, positions 0 and 1 show photos and position 2 shows the icon.
        if (position == getCount() - 1) {
            vh.imageview.setImageResource(R.drawable.add_photo);
            vh.imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        } else {
            // There is no tag check here, so the path is rebound on every call, including for
            // recycled views.
            x.image().bind(vh.imageview, list.get(position).getImagePath(), options);
        }
        return convertView;
    }

    /**
     * Holds the one image view looked up per inflated cell and kept as the cell's tag.
     */
    class ViewHandler {
        ImageView imageview;
    }
}
