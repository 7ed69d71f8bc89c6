/*
 * Shows a list of photo strings as a grid of images, each string handed straight to the xUtils
 * loader with center-crop, memory cache and a placeholder drawable. setData swaps the whole list
 * and refreshes the grid. Apart from the image view held in each row's tag, no per-row state is
 * kept.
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

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShareGridViewAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<String> photos;
    Context context;
    ImageOptions options;

    public ShareGridViewAdapter(ArrayList<String> photos, Context context) {
        this.photos = photos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .setConfig(Bitmap.Config.RGB_565)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.custom_default_special)
                .setFailureDrawableId(R.drawable.custom_default_special)
                .build();
    }

    /**
     * Keeps the reference rather than a copy, so later changes the caller makes to that list show
     * up on the next refresh.
     */
    public void setData(ArrayList<String> list) {
        photos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHanlder handler;
        if (convertView == null) {
            handler = new ViewHanlder();
            convertView = inflater.inflate(R.layout.story_photo_item, null);
            handler.imageview = (ImageView) convertView.findViewById(R.id.image);
            // The holder is stored on the row so recycled rows reuse the image view lookup.
            convertView.setTag(handler);
        } else {
            handler = (ViewHanlder) convertView.getTag();
        }

        // Binds on every call, with no empty check or tag comparison, so each string goes to the
        // loader as it stands.
        x.image().bind(handler.imageview,photos.get(position),options);

        return convertView;
    }

    class ViewHanlder {
        ImageView imageview;
    }
}
