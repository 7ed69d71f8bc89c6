/*
 * Shows delete-confirmation sheets for a song or for a video item. The four-argument constructor
 * supplies the song and listener needed by creatPopwindow and creatRemovePopwindow.
 * creatRemoveVideoPopwindow needs no song and takes its text and listener as arguments, so the
 * two-argument constructor suits it. Every variant inflates popwindow_remove, tints it with skin
 * colours, shows it at the bottom and makes back only dismiss. On OK the song variants update the
 * library through MusicUtil, notify ondelete() and delete the file if the checkbox is ticked,
 * while the video variant hands the checkbox state to ondelete(boolean).
 */
package com.altavia.niuniumusic.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.record.StateChangeEvent;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SelectorUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class DeputyPopupWindow {
	private Video video;
	private PopupWindow popupWindow;
	private Context mContext;
	private Music music;
	private OndeleteListener ondeleteListener;
	private MusicApplication app;
	/**
	 * Use this constructor for the song variants, which return early when music is null.
	 */
	public DeputyPopupWindow(MusicApplication app,Context context,Music music,OndeleteListener onDelete){
		this.app = app;
		this.mContext = context;
		this.music = music;
		this.ondeleteListener = onDelete;
	}
	
	public DeputyPopupWindow(MusicApplication app,Context context){
		this.app = app;
		this.mContext = context;
	}
	
	public void dismissPopwindow(){
		if(popupWindow != null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}
	
	/**
	 * Deletes the song through MusicUtil.deleteMusics; the sibling creatRemovePopwindow uses
	 * removeMusics instead.
	 */
	public void creatPopwindow(){
		if(mContext == null || music == null){
			DebugLog.systemOutPring("AddListPopupWindow.creatPopwindow null error");
			return;
		}
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(mContext, R.layout.popwindow_remove, null);
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//设置主题色
		contentView.findViewById(R.id.textView1).setBackgroundColor(app.getSkinColor()[1]);
		//用来实现点击屏幕自动关闭
		popupWindow.setFocusable(true);
		// Focus, outside touch and the white background let an outside tap or the back key close
		// the sheet.
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.showAtLocation(contentView,Gravity.BOTTOM + Gravity.LEFT, 0, 0);

        TextView tv = (TextView) contentView.findViewById(R.id.pop_remove_tv);
        tv.setText("确定要删除'"+music.getName()+"'吗？");
        tv.setTextColor(app.getSkinColor()[1]);
        
        Button btnremoveOk = (Button)contentView.findViewById(R.id.popwindow_ok);
        btnremoveOk.setTextColor(app.getSkinColor()[1]);
        final CheckBox cb = (CheckBox)contentView.findViewById(R.id.pop_checkBox);
        btnremoveOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The library entry is updated and the listener notified before the file is
				// touched. The checkbox is read at click time, so ticking it just before OK still
				// deletes the file.
				deleteMustic(music);
				File sdfile = new File(music.getMusicPath());
				if(cb.isChecked()){
					sdfile.delete();
				}
				popupWindow.dismiss();
			}
		});
        Button btnBack = (Button)contentView.findViewById(R.id.popwindow_dismiss);
        btnBack.setBackgroundDrawable(SelectorUtil.newSelector
				(app.getSkinColor()[1], app.getSkinColor()[0], 0, 0));
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	public void creatRemovePopwindow (){
		if(mContext == null || music == null){
			DebugLog.systemOutPring("AddListPopupWindow.creatPopwindow null error");
			return;
		}
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(mContext, R.layout.popwindow_remove, null);
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//设置主题色
		contentView.findViewById(R.id.textView1).setBackgroundColor(app.getSkinColor()[1]);
		//用来实现点击屏幕自动关闭
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.showAtLocation(contentView,Gravity.BOTTOM + Gravity.LEFT, 0, 0);

        TextView tv = (TextView) contentView.findViewById(R.id.pop_remove_tv);
        tv.setText("确定要删除'"+music.getName()+"'吗？");
        tv.setTextColor(app.getSkinColor()[1]);
        
        Button btnremoveOk = (Button)contentView.findViewById(R.id.popwindow_ok);
        btnremoveOk.setTextColor(app.getSkinColor()[1]);
        final CheckBox cb = (CheckBox)contentView.findViewById(R.id.pop_checkBox);
        btnremoveOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is set on the object before removeMusics receives it, so that call
				// sees the new value.
				music.setDownloadState("3");
				removeMustic(music);
				File sdfile = new File(music.getMusicPath());
				if(cb.isChecked()){
					sdfile.delete();
				}
				popupWindow.dismiss();
			}
		});
        Button btnBack = (Button)contentView.findViewById(R.id.popwindow_dismiss);
        btnBack.setBackgroundDrawable(SelectorUtil.newSelector
				(app.getSkinColor()[1], app.getSkinColor()[0], 0, 0));
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * deleteMusics takes a list, so the single song is wrapped in a one-item list first.
	 */
	private void deleteMustic(Music music){
		ArrayList<Music> musics = new ArrayList<Music>();
		musics.add(music);
		MusicUtil.deleteMusics(mContext,musics );
		if (ondeleteListener != null)
			ondeleteListener.ondelete();//通知监听者
	}
	
	/**
	 * removeMusics takes the song directly, and the listener is notified afterwards just as in
	 * deleteMustic.
	 */
	private void removeMustic(Music music){
		MusicUtil.removeMusics(mContext, music);
		if (ondeleteListener != null)
			ondeleteListener.ondelete();//通知监听者
	}

	private void closeBatch() {
		
		EventBus.getDefault().post(new StateChangeEvent(13));
	}
	
	 /**
	  * Implementers must provide both methods: the song variants call ondelete() and the video
	  * variant calls ondelete(boolean).
	  */
	 public interface OndeleteListener{
		public void ondelete();
		public void ondelete(boolean isRemove);
	 }

	public void creatRemoveVideoPopwindow(String text,
			final String  checkBoxText, final OndeleteListener deletelistener) {
		// The listener is stored before the null check, replacing any listener given to the
		// constructor, even when the method then returns without showing anything.
		this.ondeleteListener = deletelistener;
		if(mContext == null){
			DebugLog.systemOutPring("AddListPopupWindow.creatPopwindow null error");
			return;
		}
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(mContext, R.layout.popwindow_remove, null);
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//设置主题色
		contentView.findViewById(R.id.textView1).setBackgroundColor(app.getSkinColor()[1]);
		//用来实现点击屏幕自动关闭
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.showAtLocation(contentView,Gravity.BOTTOM + Gravity.LEFT, 0, 0);

        TextView tv = (TextView) contentView.findViewById(R.id.pop_remove_tv);
        // The caller supplies the whole prompt, unlike the song variants, which build it from the
        // song name.
        tv.setText(text);
        tv.setTextColor(app.getSkinColor()[1]);
        
        Button btnremoveOk = (Button)contentView.findViewById(R.id.popwindow_ok);
        btnremoveOk.setTextColor(app.getSkinColor()[1]);
        final CheckBox cb = (CheckBox)contentView.findViewById(R.id.pop_checkBox);
        cb.setText(checkBoxText);
        btnremoveOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No file or database work happens here; the listener receives the tick state and
				// decides what to remove.
				if(ondeleteListener != null)
					ondeleteListener.ondelete(cb.isChecked());
				popupWindow.dismiss();
			}
		});
        Button btnBack = (Button)contentView.findViewById(R.id.popwindow_dismiss);
        // setBackground needs API level 16 or later, whereas the song variants call
        // setBackgroundDrawable for the same selector.
        btnBack.setBackground(SelectorUtil.newSelector
				(app.getSkinColor()[1], app.getSkinColor()[0], 0, 0));
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	
	}
}
