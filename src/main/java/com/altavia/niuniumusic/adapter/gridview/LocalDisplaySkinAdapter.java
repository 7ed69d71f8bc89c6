package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.MD5;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class LocalDisplaySkinAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty default is replaced by the constructor argument; passing null there makes getCount
     * throw.
     */
    private ArrayList<Skin> lstDate = new ArrayList<Skin>();
    private LayoutInflater inflater;
    private MusicApplication app;
    private ImageOptions options = null;

    public LocalDisplaySkinAdapter(Context mContext, MusicApplication app, ArrayList<Skin> lstDate) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(this.mContext);

        this.app = app;
        this.lstDate = lstDate;

        // Loading and failure placeholders are the same solid colour. RGB_565 uses 2 bytes per
        // pixel instead of 4, with no alpha.
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setConfig(Bitmap.Config.RGB_565)
                .setUseMemCache(true)
                .setLoadingDrawable(new ColorDrawable(Color.parseColor("#38384f")))
                .setFailureDrawable(new ColorDrawable(Color.parseColor("#38384f")))
                .build();

    }

    @Override
    public int getCount() {
        return lstDate.size();
    }

    @Override
    public Object getItem(int position) {
        return lstDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_display_skin, null);

            holder = new ViewHolder();

            holder.skinImg = (ImageView) convertView.findViewById(R.id.skin_img);
            holder.changeBackground = (Button) convertView.findViewById(R.id.change_background);
            holder.skinText = (TextView) convertView.findViewById(R.id.skin_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Skin backgroundImage = (Skin) getItem(position);

        holder.skinText.setText(backgroundImage.getName());

        String backgroundImagePath = null;
        // Types 0, 1 and 2 all read the thumb path; any other type leaves the path null, so the
        // cell takes the empty-path branch.
        if (backgroundImage.getType() == 0) {
            backgroundImagePath = backgroundImage.getThumbPath();
        } else if (backgroundImage.getType() == 1) {
            backgroundImagePath = backgroundImage.getThumbPath();
        } else if (backgroundImage.getType() == 2) {
            backgroundImagePath = backgroundImage.getThumbPath();
        }
        if (!StringUtils.isEmpty(backgroundImagePath)) {
            // The tag holds the path last bound to this ImageView. Rebinding only on a mismatch
            // avoids reloading the same row, yet still forces a load when a recycled view last
            // showed a different skin.
            if (holder.skinImg.getTag() == null || !(backgroundImagePath.equals(holder.skinImg.getTag()))) {
                x.image().bind(holder.skinImg, backgroundImagePath, options);
                holder.skinImg.setTag(backgroundImagePath);
            }
        } else {
            // Resetting the tag to "" means the next non-empty path always mismatches and gets
            // bound.
            x.image().bind(holder.skinImg, "", options);
            holder.skinImg.setTag("");
        }
        // The listener is recreated on every bind and captures the final backgroundImage, so a
        // recycled button acts on the row it now shows.
        holder.changeBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getBackgroundImagePath() must not return null, since equals is called on it.
                if (app.getBackgroundImagePath().equals(backgroundImage.getPath())) {
                    CustomToast.showToast(mContext, "您正在使用这个皮肤呢！", 3000);
                } else {
                    //判断皮肤路径是网络地址还是本地文件
                    if (backgroundImage.getPath().startsWith("http://")) {
                        // Records the local file location derived from the URL, not the URL
                        // itself.
                        String out_file_path = getSavePath(backgroundImage.getPath());
                        app.saveBackgroundImage(out_file_path, 1, backgroundImage.getStyle());
                    } else {
                        app.saveBackgroundImage(backgroundImage.getPath(), 1, backgroundImage.getStyle());
                    }

                    // Saved before the event is posted, so subscribers read both the new path and
                    // the new colour.
                    app.saveSkinColor(backgroundImage.getColor());


                    Message message = new Message();
                    message.what = 1;
                    EventBus.getDefault().post(message);

                    CustomToast.showToast(mContext, "更换皮肤成功", 2000);

                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView skinImg;
        Button changeBackground;
        TextView skinText;
    }

    /**
     * A null list is ignored and the current list keeps showing.
     */
    public void changeData(ArrayList<Skin> localBackgroundImages) {
        if (localBackgroundImages != null) {
            this.lstDate = localBackgroundImages;
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the skin directory if absent (the mkdirs result is not checked) and names the file
     * after the MD5 of the URL plus ".jpg". The same URL therefore always maps to the same file,
     * e.g. <skin dir>/<md5 of url>.jpg.
     */
    private String getSavePath(String url) {
        String out_file_path = FileUtils.getSkinStorageDirectory();
        File pic_dir = new File(out_file_path);
        if (!pic_dir.exists()) {
            pic_dir.mkdirs();
        }

        String subUrl = MD5.getMD5(url, null);
        DebugLog.systemOutPring("保存到" + pic_dir + File.separator + subUrl);
        return pic_dir + File.separator + subUrl + ".jpg";
    }
}
