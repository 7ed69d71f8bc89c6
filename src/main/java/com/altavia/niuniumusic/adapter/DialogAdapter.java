/*
 * Feeds a dialog's option list: each row shows only the first string of one String[] entry from
 * opts, drawn in the single text color given at construction. changeData replaces the list through
 * setOpts, which turns null into an empty list, and then redraws; getView reuses recycled rows
 * through the ViewHolder stored in each row's tag.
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

/**
 * 弹窗的适配器
 */

public class DialogAdapter extends BaseAdapter {

    private Context myContext;
    /**
     * Each entry must hold at least one string, because getView reads only element [0]; any
     * further elements are kept but never shown here.
     */
    private ArrayList<String[]> opts;
    private int color;

    /**
     * 构造方法
     *
     * @param myContext 上下文
     * @param opts      内容数据源
     * @param color     选项文字颜色
     */
    public DialogAdapter(Context myContext, ArrayList<String[]> opts,int color) {
        this.myContext = myContext;
        this.opts = opts;
        this.color = color;
    }

    /**
     * 初始化
     *
     * @param opts 内容数据源
     */
    public void setOpts(ArrayList<String[]> opts) {
        if (opts != null) {
            this.opts = opts;
        } else {
            this.opts = new ArrayList<>();
        }
    }

    /**
     * 改变数据源
     *
     * @param opts 数据源
     */
    public void changeData(ArrayList<String[]> opts) {
        setOpts(opts);
        // Without this notification the ListView keeps its old count and rows, because it only
        // re-queries getCount and getView when told the data changed.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return opts.size();
    }

    @Override
    public Object getItem(int position) {
        return opts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after changeData the same id can name a different
        // option.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.dialog_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.dialogOptText = (TextView) convertView.findViewById(R.id.dialog_opt_text);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so the TextView lookup runs only once per
            // inflated row.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.dialogOptText.setText(opts.get(position)[0]);

        viewHolder.dialogOptText.setTextColor(color);
        return convertView;
    }

    /**
     * ViewHolder 对应于弹窗内容View 的各个子View
     */
    class ViewHolder {
        private TextView dialogOptText;// 弹窗上选项文本框
    }
}
