/*
 * Backs the pop-up play queue: each row shows a track's name and artist, highlights the track the
 * application reports as playing, and has a remove button. The adapter keeps its own copy of the
 * track list. Removing a row or clearing the list edits that copy and passes it back through
 * changeData. changeData re-copies it, refreshes the rows and then brings the application's
 * playback state in line with the new list. The shared MusicApplication supplies the current tag,
 * current track and skin colours.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;

public class PopMusicPlayListAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    private ArrayList<Music> musics;
    private MusicApplication app;
    private Context mContext;
    private String tag;
    private ListView listView;
    DatabaseManage musicManage;
    private Drawable defaultDrawable;

    /**
     * Stores a copy, so later edits to the caller's list do not change the rows; null becomes an
     * empty list, so getCount never sees null.
     */
    public void setMusics(ArrayList<Music> musics)
    {
        if (musics != null)
        {
            this.musics = new ArrayList<Music>(musics);
        }
        else
        {
            this.musics = new ArrayList<Music>();
        }
    }

    /**
     * Re-reads the current tag from the application first, then takes one of three paths: an empty
     * list refreshes and calls initPlayMusic with that tag; a list with no track playing only
     * refreshes; otherwise the playing track is looked up by file path in the new list.
     */
    public void changeData(ArrayList<Music> musics)
    {
        setMusics(musics);
        tag = app.getCurrentTag();
        if (musics.size() == 0)
        {
            setMusics(musics);
            notifyDataSetChanged();
            app.initPlayMusic(tag);
        }
        else if (app.getCurrentMusic() == null)
        {// 没有当前播放的音乐，只更新列表，不开始播放
            notifyDataSetChanged();
        }
        else
        {
            // Example: if the playing track's path sits at index 2 of the new list, position is 2
            // and changePlayingMusicOrder gets the new list with that index; -1 means the track is
            // no longer in the list.
            int position = app.getPositionByMusicPath(app.getCurrentMusic().getMusicPath(), musics);
            if (position == -1)
            {// 更新后的musics里面没有该PlayingMusic
                // The playing track is gone, so playback starts again from the first entry of the
                // new list and the view scrolls back to the top.
                app.playMusic(tag, musics, 0, null, null);
                setMusics(musics);
                notifyDataSetChanged();
                listView.setSelection(0);
            }
            else
            {
                app.changePlayingMusicOrder(musics, position);
                setMusics(musics);
                notifyDataSetChanged();
            }

            DebugLog.systemOutPring("musics.count=" + musics.size());
        }

    }

    /**
     * Clearing the internal copy and handing it to changeData sends it down the empty-list path.
     */
    public void deleteMusics()
    {
        musics.clear();
        changeData(musics);
    }

    /**
     * Copies the given list, which must not be null here because the ArrayList copy constructor
     * needs a collection; also caches the application's current tag.
     */
    public PopMusicPlayListAdapter(Context context, ArrayList<Music> musics, ListView listView, MusicApplication application)
    {
        this.musics = new ArrayList<Music>(musics);
        this.app = application;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        mContext = context;
        musicManage = DatabaseManage.getInstance(mContext);
        tag = this.app.getCurrentTag();
        defaultDrawable = mContext.getResources().getDrawable(R.drawable.niuniu_loading);
    }

    @Override
    public int getCount()
    {
        return musics.size();
    }

    @Override
    public Music getItem(int position)
    {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Rows are recycled through ViewHolder tags, so every bind must set both text colours;
     * otherwise a recycled row would keep the highlight of the track it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_pop_music_playlist, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.ad_list_music_name);
            holder.tvArtist = (TextView) convertView.findViewById(R.id.ad_list_music_artist);
            holder.itemLayout = convertView.findViewById(R.id.ad_music_item_layout);
            holder.removeBut = (ImageButton) convertView.findViewById(R.id.ad_list_music_remove_ib);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final Music m = getItem(position);
        if (m.equals(app.getCurrentMusic()))
        {// 间接修改item的前景色为当前选中项颜色选中项颜色
            // Index 2 of the skin colour array is the colour for the playing row.
            holder.tvName.setTextColor(app.getSkinColor()[2]);
            holder.tvArtist.setTextColor(app.getSkinColor()[2]);
        }
        else
        {// 恢复item前景色为默认颜色
            holder.tvName.setTextColor(Color.parseColor("#2f2725"));
            holder.tvArtist.setTextColor(Color.parseColor("#4c4948"));
        }
        holder.tvName.setText(m.getName());
        holder.tvArtist.setText(m.getArtist());
        holder.tvArtist = (TextView) convertView.findViewById(R.id.ad_list_music_artist);

        // A new listener is set on each bind, so a recycled button removes the position it is
        // showing now; the removal goes through changeData so playback is brought back in step.
        holder.removeBut.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                musics.remove(position);
                changeData(musics);
            }
        });

        return convertView;
    }

    class ViewHolder
    {
        private View itemLayout;
        private TextView tvName;
        private ImageButton removeBut;
        private TextView tvArtist;
    }

}
