/*
 * Feeds a pop-up menu list from a list of string arrays and shows only the first string of each
 * array as the row label. The list is held by reference, so changeData can swap it out and refresh
 * the rows.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavia.niuniumusic.R;

import java.util.ArrayList;

public class PopWindowAdapter extends BaseAdapter
{

    private Context myContext;
    private ArrayList<String[]> opts;

    public PopWindowAdapter(Context context, ArrayList<String[]> opts)
    {
        myContext = context;
        this.opts = opts;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show up on the next
     * refresh; null is replaced by an empty list so getCount returns 0.
     */
    public void setOpts(ArrayList<String[]> opts)
    {
        if (opts != null)
        {
            this.opts = opts;
        }
        else
        {
            this.opts = new ArrayList<String[]>();
        }
    }

    public void changeData(ArrayList<String[]> opts)
    {
        setOpts(opts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return opts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return opts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.popwindow_list_item, null);
            holder = new ViewHolder();
            holder.popwindowOptText = (TextView) convertView.findViewById(R.id.popwindow_opt_text);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Element 0 of each array is the visible label, so every array needs at least one element.
        holder.popwindowOptText.setText(opts.get(position)[0]);
        return convertView;
    }

    class ViewHolder
    {
        private TextView popwindowOptText;
    }
}
