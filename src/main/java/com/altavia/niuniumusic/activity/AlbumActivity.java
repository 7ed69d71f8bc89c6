/*
 * Activity that shows every image from AlbumHelper's buckets in one grid and lets the user toggle
 * up to PublicWay.num of them. It edits a local copy, temp, of Bimp.tempSelectBitmap, so the
 * shared selection changes only when the finish button assigns temp back and posts a Message with
 * what 2019 on EventBus. The back button and the back key just close the screen. The finish
 * button's "(chosen/limit)" label and its enabled look are recomputed after each toggle and on
 * restart.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.AlbumGridViewAdapter;
import com.altavia.niuniumusic.utils.AlbumHelper;
import com.altavia.niuniumusic.utils.Bimp;
import com.altavia.niuniumusic.utils.ImageBucket;
import com.altavia.niuniumusic.utils.ImageItem;
import com.altavia.niuniumusic.utils.PublicWay;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 */
public class AlbumActivity extends FragmentActivity{
	MusicApplication app;
	//显示手机里的所有图片的列表控件
	private GridView gridView;
	//当手机里没有图片时，提示用户没有图片的控件
	private TextView tv;
	//返回按钮
	private ImageButton cancel;
    //完成按钮
	private Button okButton;
	private Intent intent;
	//手机里的所有相册目录
    public static List<ImageBucket> contentList;
    private ArrayList<ImageItem> dataList;
    private AlbumHelper helper;
    private AlbumGridViewAdapter gridImageAdapter;
    // 已经选中的图片
    ArrayList<ImageItem> temp;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.share_camera_album);
    	//需要用到的activity全部添加到集合中,方便销毁操作
    	PublicWay.activityList.add(this);
    	mContext = this;
    	app = (MusicApplication) getApplication();
    	init();
    	initListener();
    	initTitle();
    	setImmerseLayout(findViewById(R.id.headview));
    	isShowOkBt();
    }
    // 完成按钮的监听
    private class AlbumSendListener implements View.OnClickListener {
		public void onClick(View v) {
			//保存已选中的照片
			Bimp.tempSelectBitmap=temp;
			// Clears ShareSingeActivity.shareId before the completion message is posted.
			ShareSingeActivity.shareId="";
			//通知相册选择完成
			Message message = new Message();
			message.what = 2019;
			EventBus.getDefault().post(message);
			//关闭当前界面
			AlbumActivity.this.finish();
		}

    }
    
    
    // 返回按钮的监听
    private class CancelListener implements View.OnClickListener {
		public void onClick(View v) {
			// Closes without writing temp back, so toggles made on this screen are discarded.
			Bimp.tempSelectBitmap.size();
			AlbumActivity.this.finish();
		}
    }
    private void init() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        temp = new ArrayList<ImageItem>();
        temp.addAll(Bimp.tempSelectBitmap);
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        //获得所有的图片的全路径名加入到集合中
        for(int i = 0; i<contentList.size(); i++){
        	dataList.addAll( contentList.get(i).imageList );
        }
        // The copied selection drops its last entry before the grid and counter are built, so the
        // count shown starts one below Bimp.tempSelectBitmap's size.
        if(temp.size()>0)temp.remove(temp.size()-1);
        //返回按钮的获取
        cancel = (ImageButton) findViewById(R.id.back);
        cancel.setOnClickListener(new CancelListener());
        intent = getIntent();
        intent.getExtras();
        gridView = (GridView) findViewById(R.id.myGrid);
        gridImageAdapter = new AlbumGridViewAdapter(this,dataList,temp);
        gridView.setAdapter(gridImageAdapter);
        tv = (TextView) findViewById(R.id.myText);
        // tv is shown in place of the grid when dataList is empty.
        gridView.setEmptyView(tv);
        okButton = (Button) findViewById(R.id.ok_button);
        // Label is the "photofinish" string plus "(chosen/limit)", e.g. 3 chosen with a limit of 9
        // gives "(3/9)".
        okButton.setText(getResources().getString(R.string.photofinish) + "(" + temp.size() + "/" + PublicWay.num + ")");
        
    }
    private void initListener() {
    	gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, ImageView chooseBt) {
				// At the limit every tap ends unchecked: a tapped image that is already chosen is
				// removed, so deselecting still works at the limit. An unchosen one triggers the
				// toast instead. E.g. limit 9 with 9 chosen: tapping a new image shows the toast
				// and the count stays 9, while tapping a chosen one drops it to 8.
				if (temp.size() >= PublicWay.num) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if(!removeOneData(dataList.get(position))){
						Toast.makeText(AlbumActivity.this, getResources().getString(R.string.only_choose_num), 200).show();
					}
					return;
				}
				if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					temp.add(dataList.get(position));
					okButton.setText(getResources().getString(R.string.photofinish) + "(" + temp.size() + "/" + PublicWay.num + ")");
				} else {
					// Removes by equals(), so it is the same ImageItem entry from dataList that
					// was added on check.
					temp.remove(dataList.get(position));
					chooseBt.setVisibility(View.GONE);
					okButton.setText(getResources().getString(R.string.photofinish) + "(" + temp.size() + "/" + PublicWay.num + ")");
				}
				isShowOkBt();
			}
		});
		okButton.setOnClickListener(new AlbumSendListener());
    }
  //已选的图片移除数据
  	private boolean removeOneData(ImageItem imageItem){
  		if(temp.contains(imageItem)){
  			temp.remove(imageItem);
  			okButton.setText(getResources().getString(R.string.photofinish)+"("+temp.size()+"/"+PublicWay.num+")");
  			return true;
  		}
  		
  		return false;
  	}
  	
  	//显示完成按钮+显示已选择的大小
  	public void isShowOkBt() {
  		// The button is clickable and drawn white only while at least one image is chosen;
  		// otherwise it is greyed and unclickable.
  		if (temp.size() > 0) {
  			okButton.setText(getResources().getString(R.string.photofinish)+"(" + temp.size() + "/" + PublicWay.num+")");
  			okButton.setPressed(true);
  			okButton.setClickable(true);
  			okButton.setTextColor(Color.WHITE);
		} else {
			okButton.setText(getResources().getString(R.string.photofinish)+"(" + temp.size() + "/" + PublicWay.num+")");
  			okButton.setPressed(false);
  			okButton.setClickable(false);
  			okButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
  	}
  	@Override
  	protected void onRestart() {
  		// Refreshes the button state when the screen comes back into view.
  		isShowOkBt();
  		super.onRestart();
  	}

  	public void initTitle(){
  		findViewById(R.id.headview).setBackgroundColor(app.getSkinColor()[1]);
  	}
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		 // Back key behaves like the cancel button and returns true so the event is consumed.
  		 if (keyCode == KeyEvent.KEYCODE_BACK) {
  			Bimp.tempSelectBitmap.size();
  			finish();
  			return true;
  		 }
		return super.onKeyDown(keyCode, event);
  	}
  	@Override
  	public void finish() {
  		super.finish();
  	}
	public static int getStatusBarHeight(Context context){
    	  int result = 0;
    	  // Looks up the platform's "status_bar_height" dimension by name; result stays 0 when the
    	  // resource id is not found.
    	  int resourceId = context.getResources()  
    	    .getIdentifier("status_bar_height", "dimen", "android");  
    	  if (resourceId > 0) {  
    	    result = context.getResources().getDimensionPixelSize(resourceId);  
    	  }  
    	  return result;  
    } 
  	protected void setImmerseLayout(View view){
		// On API 19 and up the status bar is made translucent, and the header is padded down by
		// its height so its content is not drawn under the bar.
		if(Build.VERSION.SDK_INT >= 19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight(this);
			view.setPadding(0, statusBarHeight, 0, 0);
		}
	} 
  	@Override
  	protected void onDestroy() {
  		super.onDestroy();
  		
  	}
}
