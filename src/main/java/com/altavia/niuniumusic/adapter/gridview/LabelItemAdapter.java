/*
 * Supplies Tag items to a GridView, showing each tag's name centred in an inflated label cell. The
 * list is held by reference and swapped wholesale through changDate or addDate, each of which
 * triggers a rebind, while setNumColumns pushes a column count straight to the grid it was given.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Tag;

import java.util.ArrayList;

/**
 * 标签适配器
 */
public class LabelItemAdapter extends BaseAdapter {
    /**
     * Held by reference rather than copied, and must not be null because getCount calls size() on
     * it.
     */
    private ArrayList<Tag> tags;
    private Context myContext;
    private LayoutInflater inflater;
    private GridView gridView;
    /**
     * Recorded by setNumColumns alongside the grid's own setting; starts at 3.
     */
    private int numColumns = 3;
    private MusicApplication app;


    public LabelItemAdapter(Context context, ArrayList<Tag> tags, GridView gridView, MusicApplication app) {

        this.myContext = context;
        this.tags = tags;
        this.inflater = LayoutInflater.from(myContext);
        this.gridView = gridView;
        this.app = app;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setNumColumns(int num) {
        this.numColumns = num;
        gridView.setNumColumns(num);
    }

    /**
     * Replaces the list reference with the caller's list and asks the grid to redraw.
     */
    public void changDate(ArrayList<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    /**
     * Behaves exactly like changDate: the new list replaces the current one rather than being
     * appended to it.
     */
    public void addDate(ArrayList<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Tag getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when there is no recycled cell; gravity and text are set on every call, so
        // a reused cell always shows the current tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_label_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_label_item_text);
        tv.setGravity(Gravity.CENTER);
        tv.setText(getItem(position).getName());
        return convertView;
    }

}
