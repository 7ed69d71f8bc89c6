/*
 * Backs a list where the user picks tracks: each row shows name and artist, and its background
 * switches to a batch drawable when the track's isBatch flag is set. The list is shared by
 * reference with the caller. Setting isBatch on a Music object and then calling
 * notifyDataSetChanged or changeData is enough to repaint which rows are selected.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;

import java.util.ArrayList;

public class SelectMusicAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    private ArrayList<Music> musics;
    private Context mContext;

    /**
     * Shares the caller's list instead of copying it; null becomes an empty list so getCount
     * returns 0.
     */
    public void setMusics(ArrayList<Music> musics)
    {
        if (musics != null)
        {
            this.musics = musics;
        }
        else
        {
            this.musics = new ArrayList<Music>();
        }
    }

    public void changeData(ArrayList<Music> musics)
    {
        setMusics(musics);
        notifyDataSetChanged();
    }

    /**
     * Stores the list as given; only setMusics, through changeData, turns null into an empty list.
     */
    public SelectMusicAdapter(Context context, ArrayList<Music> musics, ListView listView)
    {
        this.musics = musics;
        mContext = context;
        this.inflater = LayoutInflater.from(mContext);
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
     * Rows are recycled through ViewHolder tags, so both branches of the isBatch check set a
     * background; otherwise a recycled row would keep the previous row's highlight.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_select_music, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.local_music_list_music_name);
            holder.tvArtist = (TextView) convertView.findViewById(R.id.local_music_list_music_artist);
            holder.listItemLayout = (RelativeLayout) convertView.findViewById(R.id.local_music_list_item_layout);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        Music m = getItem(position);
        holder.tvName.setText(m.getName());
        holder.tvArtist.setText(m.getArtist());
        if (m.isBatch)
        {
            holder.listItemLayout.setBackgroundResource(R.drawable.test_batch_background);
        }
        else
        {
            holder.listItemLayout.setBackgroundResource(R.drawable.form_4_05);
        }
        return convertView;
    }

    class ViewHolder
    {
        private TextView tvName;
        private TextView tvArtist;
        private RelativeLayout listItemLayout;
    }
}
