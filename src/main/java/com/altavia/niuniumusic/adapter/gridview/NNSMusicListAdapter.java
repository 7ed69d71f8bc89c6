/*
 * Feeds a playlist grid in which slot 0 is a fixed "create playlist" tile and each later slot
 * shows one playlist from the list, shifted by one. getView inflates a row or reuses one, sets the
 * text colour from the application's background style through skin, and then fills either the
 * create tile or a playlist tile. A playlist's cover is the album picture of the first song that
 * MusicUtil.orderMusic returns for that playlist's id. The image view's tag holds the last bound
 * cover path, so a recycled row is not rebound to the same picture, and changeData can swap the
 * list at any time.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NNSMusicListAdapter extends BaseAdapter {

    MusicApplication app;
    Context mContext;
    LayoutInflater inflater;
    List<Playlist> list;
    ImageOptions options;

    public NNSMusicListAdapter(Context context, MusicApplication app, List<Playlist> list) {
        this.mContext = context;
        this.app = app;
        inflater = LayoutInflater.from(context);
        this.list = list;
        options = new ImageOptions.Builder()
                .setIgnoreGif(false) // 是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 缩放模式
                .setConfig(Bitmap.Config.RGB_565)
                .setLoadingDrawableId(R.drawable.custom_default_special)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.custom_default_special)
                .build();
    }

    public void changeData(List<Playlist> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra one is the create tile at position 0, so an empty list still yields a grid
        // with one cell.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly by position, without the minus-one shift that getView applies
        // when it draws playlists.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHandler vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nns_my_musiclist_item, null);
            vh = new ViewHandler();
            vh.createImg = (ImageView) convertView.findViewById(R.id.create_img);
            vh.createImgSmall = (ImageView) convertView.findViewById(R.id.create_img_small);
            vh.musiclistName = (TextView) convertView.findViewById(R.id.musiclist_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHandler) convertView.getTag();
        }
        // Colour is applied on every call, not only when the row is inflated, so a recycled row
        // follows a style change.
        skin(vh);
        if (position == 0) {
            vh.musiclistName.setText("创建歌单");
            // An empty tag guarantees that the next playlist bound into this recycled view will
            // not match it and will load its own cover.
            vh.createImg.setTag("");
            vh.createImg.setImageDrawable(null);
            vh.createImg.setBackgroundColor(Color.parseColor("#dfdfdf"));
            vh.createImgSmall.setVisibility(View.VISIBLE);
        } else {
            // Grid slot minus one gives the list index; for example, slot 3 shows list item 2.
            vh.musiclistName.setText(list.get(position - 1).getName());
            vh.createImgSmall.setVisibility(View.GONE);
            //如果歌单中歌曲数量大于0,并且查询该歌单id符合条件的歌曲不为空,获取第一首歌的歌曲海报
            if (list.get(position - 1).getCountAudio() > 0) {
                // The playlist id is passed as a string with the arguments 4 and "asc" as they
                // stand, and only the first returned song's album picture is used.
                ArrayList<Music> mArr = MusicUtil.orderMusic(app, 4, list.get(position - 1).getId() + "", "asc");
                if (mArr != null && mArr.size() > 0) {
                    String mp3Dir = mArr.get(0).getAlbumPicDir();
                    if (!StringUtils.isEmpty(mp3Dir)) {
                        // Skips the rebind when the view already shows this path, so scrolling
                        // does not reload the same cover.
                        if (vh.createImg.getTag() == null || !vh.createImg.getTag().equals(mp3Dir)) {
                            vh.createImg.setTag(mp3Dir);
                            x.image().bind(vh.createImg, mp3Dir, options);
                        }

                    } else {
                        vh.createImg.setTag("");
                        // The tag is reset to empty so that a later real path on this recycled
                        // view is always loaded.
                        x.image().bind(vh.createImg, "", options);

                    }
                } else {
                    vh.createImg.setTag("");
                    x.image().bind(vh.createImg, "", options);

                }
            } else {
                vh.createImg.setTag("");
                x.image().bind(vh.createImg, "", options);

            }
        }
        return convertView;
    }

    private void skin(ViewHandler vh) {
        // Style 0 gives grey text, and any other value gives white.
        int style = app.getBackgroundImageStyle();
        if (style == 0) {
            vh.musiclistName.setTextColor(Color.parseColor("#989898"));
        } else {
            vh.musiclistName.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Holds the three views that are looked up once per inflated row and stored as that row's tag.
     */
    class ViewHandler {
        ImageView createImg, createImgSmall;
        TextView musiclistName;
    }


}
