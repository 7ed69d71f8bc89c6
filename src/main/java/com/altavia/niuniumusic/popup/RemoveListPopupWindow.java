/*
 * Confirmation sheet for removing one or more songs: it shows how many will go, offers a checkbox
 * to also delete the files, and has confirm and cancel buttons. The constructor fixes the batch.
 * creatPopwindow shows the window, then setupView looks up and skins the views, then addListener
 * sets the text and handlers. That order matters because addListener reads the holder that
 * setupView fills. Confirm calls MusicUtil.deleteMusics, posts a StateChangeEvent when that
 * returns true, deletes the files if the box is checked, then notifies the listener and closes;
 * cancel also notifies the same listener.
 */
package com.altavia.niuniumusic.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.record.StateChangeEvent;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SelectorUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class RemoveListPopupWindow {
	private MusicApplication app;
	private Context mContext;
	private PopupWindow popupWindow;
	private Music music;
	private RemoveListViewHander removeListViewHander;
	private ArrayList<Music> batchMusics;
	private OndeleteListener ondeleteListener;

	/**
	 * When both music and musics are null, batchMusics stays null.
	 */
	public RemoveListPopupWindow(MusicApplication app, Context mContext, Music music, ArrayList<Music> musics, OndeleteListener ondeleteListener) {
		this.mContext = mContext;
		this.music = music;
		this.app = app;
		// If musics is null, batchMusics holds just music, so addListener always has a list.
		if (musics != null) {
			batchMusics = musics;
		} else if (music != null) {
			batchMusics = new ArrayList<Music>();
			batchMusics.add(music);
		}
		this.ondeleteListener = ondeleteListener;
	}

	public void dismissPopwindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * music must be non-null for the sheet to appear, even when a separate batch list was
	 * supplied.
	 */
	public void creatPopwindow() {
		if (mContext != null && music != null) {
			View popView = View.inflate(mContext, R.layout.popwindow_remove, null);
			popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
			// The window is shown before its views are filled; setupView and addListener set the
			// content while it is already on screen.
			popupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			setupView(popView);
			addListener();
		} else {
			DebugLog.systemOutPring("RemoveListPopupWindow.creatPopwindow null error");
		}

	}

	private void setupView(View popview) {
		removeListViewHander = new RemoveListViewHander();
		removeListViewHander.tv = (TextView) popview.findViewById(R.id.pop_remove_tv);
		removeListViewHander.checkBox = (CheckBox) popview.findViewById(R.id.pop_checkBox);
		removeListViewHander.notarize = (Button) popview.findViewById(R.id.popwindow_ok);
		removeListViewHander.cancel = (Button) popview.findViewById(R.id.popwindow_dismiss);

		// Both skin colors go to SelectorUtil to build the state-dependent background of the
		// cancel button and the text color of the confirm button.
		int[] colors = app.getSkinColor();
		popview.findViewById(R.id.textView1).setBackgroundColor(colors[1]);
		popview.findViewById(R.id.popwindow_dismiss).setBackgroundDrawable(SelectorUtil.newSelector(colors[1], colors[0], 0, 0));
		removeListViewHander.notarize.setTextColor(SelectorUtil.createColorStateList(colors[1], colors[0], 0, 0));
		removeListViewHander.tv.setTextColor(colors[1]);

	}

	private void addListener() {
		// The message embeds the batch size; three songs give "将3首歌曲移除".
		removeListViewHander.tv.setText("将" + batchMusics.size() + "首歌曲移除");
		removeListViewHander.notarize.setText("删除");
		removeListViewHander.notarize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The event is posted only when deleteMusics returns true, but the file deletion
				// below runs whatever that call returned.
				if (MusicUtil.deleteMusics(mContext, batchMusics)) {
					EventBus.getDefault().post(new StateChangeEvent(10));
				}
				if (removeListViewHander.checkBox.isChecked()) {
					// Each song's file is looked up through getMusicPath, and the result of delete
					// is not checked.
					for(Music music :batchMusics){
						File sdfile = new File(music.getMusicPath());
						sdfile.delete();
					}
				}
				// Called on both confirm and cancel, so this callback signals that the sheet
				// closed rather than that anything was deleted.
				if(ondeleteListener!=null){
					ondeleteListener.ondeleteMuisc();
				}
				popupWindow.dismiss();
			}
		});
		removeListViewHander.cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ondeleteListener!=null){
					ondeleteListener.ondeleteMuisc();
				}
				popupWindow.dismiss();
			}
		});
	}

	private class RemoveListViewHander {
		private TextView tv;
		private Button notarize;
		private Button cancel;
		private CheckBox checkBox;
	}

	/**
	 * Callback fired when either button closes the sheet.
	 */
	public interface OndeleteListener {
		public void ondeleteMuisc();
	}
}
