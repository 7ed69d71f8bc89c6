/*
 * Fills a singer grid with each singer's name and head picture, loaded through xUtils with the
 * artist placeholder. Both update methods replace the list reference and refresh the grid. Each
 * row view carries a ViewHolder as its tag, and the image view's tag holds the URL last handed to
 * the loader, as in the other adapters of this package.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SingerAdapter extends BaseAdapter {
    private Context myContext;
    private ArrayList<Singer> singers;
    private LayoutInflater inflater;
    private ImageOptions options = null;
    private MusicApplication app;//不同的主题样式

    public SingerAdapter(Context context, ArrayList<Singer> singers,MusicApplication app) {
        super();
        this.myContext = context;
        this.singers = singers;
        this.inflater = LayoutInflater.from(myContext);
        this.app=app;

        //选项配置
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.custom_pic_default_artist)
                .setFailureDrawableId(R.drawable.custom_pic_default_artist)
                .setUseMemCache(true)
                .setConfig(Bitmap.Config.RGB_565)
                .setFadeIn(true)
                .build();
    }

    /**
     * Both changDate and addDate replace the list rather than append to it, so callers pass the
     * complete set each time.
     */
    public void changDate(ArrayList<Singer> singers) {
        this.singers = singers;
        notifyDataSetChanged();
    }

    public void addDate(ArrayList<Singer> singers) {
        this.singers = singers;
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
            convertView = inflater.inflate(R.layout.recommend_singer_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.recommend_singer_item);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.recommend_item_imgview);
            // The holder on the row view lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(singers.get(position).getName());
        String url=singers.get(position).getHeadpic();
        if(!StringUtils.isEmpty(url)) {
            if (!(viewHolder.imageView.getTag() != null & viewHolder.imageView.equals(url))) {
                // The image view's tag records the URL handed to the loader for this row.
                viewHolder.imageView.setTag(url);
                x.image().bind(viewHolder.imageView, url, options);
            }
        }else {
            // An empty URL still goes through bind, and the tag is reset so it no longer names an
            // earlier singer's URL.
            viewHolder.imageView.setTag("");
            x.image().bind(viewHolder.imageView, "", options);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private TextView tvIndex;
        private ImageView imageView;

    }

}
