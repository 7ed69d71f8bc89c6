/*
 * Binds Menu entries to icon-and-title rows. getItemId reports each menu's own ID instead of its
 * position, so the id argument of a ListView item click identifies the menu whatever its place in
 * the list.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Menu;

import java.util.ArrayList;

/**
 * 菜单列表：每行一个图标和名称。getItemId 返回菜单的编号（Menu.getId），点击时按编号打开对应页面。
 */
public class MenuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Menu> menus;

	public MenuAdapter(Context context, ArrayList<Menu> menus) {
		this.context = context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Menu getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// ListView passes this value as the id argument of item click callbacks, so two menus with
		// the same ID cannot be told apart there.
		return menus.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new inflater is obtained from the stored context each time a row is created.
			convertView = LayoutInflater.from(context).inflate(R.layout.custom_menu_item, null);
			holder = new ViewHolder();
			holder.menuImage = (ImageView) convertView.findViewById(R.id.menu_icon);
			holder.menuName = (TextView) convertView.findViewById(R.id.menu_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.menuImage.setImageResource(menus.get(position).getImageId());
		holder.menuName.setText(menus.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private ImageView menuImage;
		private TextView menuName;
	}
}
