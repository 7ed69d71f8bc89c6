/*
 * Shows one skin passed in by Intent and lets the user apply it, or download it and then apply it,
 * then tells the rest of the app to repaint. setupView reads the Skin extra and builds the preview
 * grid. initData fills the text fields and works out the apply-button state, which the click
 * listener from addListener acts on. A downloaded image is stored under a name getSavePath derives
 * from its URL, so initData and the click handler find the same file again. After a change an
 * EventBus Message with what 1 is posted, and onEventMainThread reacts to it.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.ThemeAdapter;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.BitMapUtil;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.MD5;
import com.altavia.niuniumusic.view.NoSwipeChildGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ThemeDetailActivity extends SwipeBackActivity {

	/**
	 * Holds the views looked up once in setupView, so other methods reuse them instead of calling
	 * findViewById again.
	 */
	private ViewHandler viewHandler;
	/**
	 * 应用按钮的状态：0-正在使用 1-立即使用 2-下载
	 */
	private int apply_staut=-1;
	
	Skin background;
	private int type;
	private String imgPrice = "免费";
	private String imgPath;
	private String imgUrl;
	private long imgSize;
	private String imgName;
	private String imgDes;
	private int[] color=new int[3];
	private int NUM=2;//水平显示图片的数目
	private int style;//推荐的样式
	
	private ProgressDialog progressDialog;
	private ImageOptions options;
	private String des;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_detail_activity);
		
	
		setupView();
		addListener();
		initData();
		
	}

	private void addListener() {
		viewHandler.theme_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Branches on the state set by initData or by an earlier tap; -1 or any other
				// value falls to default and does nothing.
				switch (apply_staut) {
				case 0:
					//正在使用状态
					CustomToast.showToast(ThemeDetailActivity.this, "客官，您正在使用这个皮肤呢", 3000);
					break;
				case 1:
					//本地资源保存状态
					if(imgPath.startsWith("http://")){
						getApp().saveBackgroundImage(getSavePath(imgPath), 1,style);
					}else{
						getApp().saveBackgroundImage(imgPath, 1,style);
					}
					getApp().saveSkinColor(color);
					//通知全局刷新皮肤
					Message m = new Message();
		            m.what=1;
		            EventBus.getDefault().post(m);
		            // Marking the button as in use at once means a second tap only shows the toast
		            // instead of saving and broadcasting again.
		            apply_staut=0;
		            changeButtonText(apply_staut);
					break;
				case 2:
					//网络状态
					getSavePath(imgPath);
					// Copied into final locals so the anonymous callback can read them.
					final String url=imgPath;
					final String thumbUrl=imgUrl;

					// Shown as non-cancelable, so it stays up until one of the cancel calls below
					// runs.
					showDialog("下载中...");
					if(StringUtils.isEmpty(url)){
						progressDialog.cancel();
						break;
					}
					final Boolean isOnline = getApp().isNetworkConnected(true);
					// When offline, the dialog is simply closed and the state stays at 2, so the
					// button still reads download.
					if(isOnline){
					//开启网络加载图片
					x.image().loadDrawable(url,options,new CommonCallback<Drawable>() {

						@Override
						public void onCancelled(CancelledException arg0) {
							
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							if(progressDialog!=null){
								progressDialog.cancel();
							 }
						}

						@Override
						public void onFinished() {
							
						}

						@Override
						public void onSuccess(Drawable arg0) {
							
							if(url.startsWith("http://")&&thumbUrl.startsWith("http://")){
								// Writes the loaded image at quality 100 to the path derived from
								// url, which is the file initData looks for next time.
								saveImage(ImageUtils.drawableToBitmap(arg0),url);
								
								getSavePath(thumbUrl);
								DebugLog.systemOutPring("url2"+thumbUrl);
								DebugLog.systemOutPring("url"+url);
								String path=getSavePath(url);
								// The Skin object is saved under the same MD5-based ".jpg" file
								// name as the image.
								getApp().saveObject(background, new File(path).getName());
								getApp().saveBackgroundImage(path, 1,style);
								getApp().saveSkinColor(color);
								Message m = new Message();
					            m.what=1;
					            EventBus.getDefault().post(m);
				
					            CustomToast.showToast(ThemeDetailActivity.this, "更换背景成功", 2000);
					            apply_staut=0;
					            changeButtonText(apply_staut);
							}else{
								CustomToast.showToast(ThemeDetailActivity.this, "更换背景失败", 2000);
								apply_staut=2;
								changeButtonText(apply_staut);
							}
							// Runs after either branch, so the dialog closes both on success and
							// on the failed URL check.
							if(progressDialog!=null){
								progressDialog.cancel();
							 }
						}
					});
					}else{
						progressDialog.cancel();
					}
					break;

				default:
					break;
				}
				
			}
		});
	}

	private void initData() {
		// Loads the thumbnail, not the full image, using the placeholder options built in
		// setupView.
		x.image().bind(viewHandler.theme_img, imgUrl,options);
		
		
		// A size of 0 or less is shown as local.
		if(imgSize>0){
			viewHandler.theme_size.setText(FileUtils.getFileSize(imgSize));
		}else{
			viewHandler.theme_size.setText("本地");
		}
		
		viewHandler.theme_price.setText(imgPrice);
		viewHandler.theme_des.setText(des);
		viewHandler.theme_name.setText(name);
		
		// The skin counts as in use if the stored background path equals imgPath, or, for a remote
		// skin, equals the cached file name derived from it; the null check guards only the second
		// test.
		if(getApp().getBackgroundImagePath().equals(imgPath)||(imgPath!=null&&imgPath.startsWith("http://")&&getApp().getBackgroundImagePath().equals(getSavePath(imgPath)))){
			//正在使用状态
			viewHandler.theme_apply.setText("正在使用");
			apply_staut=0;
		}else{
			// Type 0 is offered for use without checking any file. Type 1 leaves apply_staut at -1
			// and the button text as the layout set it, so taps do nothing. Other types are
			// offered for use only when the cached download exists.
			if(type==0){
				viewHandler.theme_apply.setText("立即使用");
				apply_staut=1;
			}else if(type==1){
				
			}else{

				String savePath = getSavePath(imgPath);
				//验证
				File file=new File(savePath);
				if(file.exists()){
					apply_staut=1;
					viewHandler.theme_apply.setText("立即使用");
				}else{
					apply_staut=2;
					viewHandler.theme_apply.setText("下载");
				}
			}
		}
		
		
	}
	/**
	 * 接收到这个消息就重新刷新背景
	 * 
	 * @param event
	 */
	public void onEventMainThread(Message event) {
		// Only what 1 is handled: the grid, title bar and button are recolored from the newly
		// saved skin.
		if (event instanceof Message) {
			switch (event.what) {
			case 1: 
				((ThemeAdapter)viewHandler.theme_show.getAdapter()).notifyDataSetChanged();
				initTitle();
				setButtonColor();
				break;

			}
		}
	}
	
	private void setupView() {
		viewHandler = new ViewHandler();
		viewHandler.theme_apply=(Button) findViewById(R.id.theme_apply);
		viewHandler.theme_img=(ImageView) findViewById(R.id.theme_img);
		viewHandler.theme_show=(NoSwipeChildGridView) findViewById(R.id.theme_show);
			
		viewHandler.theme_size=(TextView) findViewById(R.id.theme_size);
		viewHandler.theme_name=(TextView) findViewById(R.id.theme_name);
		viewHandler.theme_price=(TextView) findViewById(R.id.theme_price);
		viewHandler.theme_des=(TextView) findViewById(R.id.theme_des);
		viewHandler.headerText=  findViewById(R.id.theme_header);
		progressDialog=new ProgressDialog(this);
		options = new ImageOptions.Builder()
		.setIgnoreGif(false)// 不忽略gif图片。
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		.setConfig(Bitmap.Config.RGB_565)
		.setLoadingDrawableId(
				R.drawable.custom_pic_default_artist)// 加载过程显示的图片。
		.setFailureDrawableId(
				R.drawable.custom_pic_default_artist).build(); // 加载失败显示的图片。
		
		// Everything below depends on a Skin stored under the "skin" extra; its fields are copied
		// out here before initData reads them.
		if(getIntent()!=null){
			background = (Skin) getIntent().getSerializableExtra("skin");
			type=background.getType();
			imgUrl=background.getThumbPath();
			imgSize=background.getImageSize();
			style=background.getStyle();
			color=background.getColor();
			imgPath=background.getPath();	
			des=background.getDescribe();
			name=background.getName();
		}
		
		// The grid gets three integer items, 1 to 3, and the adapter also receives the Skin
		// itself.
		ArrayList<Integer> data=new ArrayList<Integer>();
		data.add(1);
		data.add(2);
		data.add(3);
		ThemeAdapter themeAdapter = new ThemeAdapter(ThemeDetailActivity.this, data, getApp(),background);
		viewHandler.theme_show.setAdapter(themeAdapter);
		int count=themeAdapter.getCount();

		// Any count modulo 1 is 0, so the column count equals the item count and the items form a
		// single row.
		viewHandler.theme_show.setNumColumns((count%1==0)?count/1:count/1+1);

		// Each item gets half the screen width, so on a 1080-pixel screen three items make the
		// grid 3 × 540 = 1620 pixels wide.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(themeAdapter.getCount()*(getApp().getScreenWidth()/NUM), LinearLayout.LayoutParams.WRAP_CONTENT);  
		viewHandler.theme_show.setLayoutParams(params);    
	}
	
    @Override  
    protected void onResume() {  
        super.onResume();  
        // Registered only between onResume and onPause, so skin-change messages reach
        // onEventMainThread only while this screen is in the foreground.
        registerEventBus();
    }  
    
    @Override  
    protected void onPause() {  
        super.onPause();  
        unregisterEventBus();
    } 
	@Override
	public void setButtonColor() {
		getApp().getSkinColor();
		// SRC_IN recolors the button background with skin color index 1 while keeping its shape.
		viewHandler.theme_apply.getBackground().setColorFilter(getApp().getSkinColor()[1],  
                PorterDuff.Mode.SRC_IN);
		viewHandler.theme_apply.setTextColor(getApp().getSkinColor()[1]);
		
	}

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "主题详情", getApp().getSkinColor()[1], false);
	}
	
	private class ViewHandler{
		Button theme_apply;
		ImageView theme_img;
		NoSwipeChildGridView theme_show;
		TextView theme_size;
		TextView theme_name;
		TextView theme_price;
		TextView theme_des;
		View headerText;
	}
	
	/**
	 * 将图片保存到皮肤目录
	 *
	 * @param bm  bitmap图片
	 * @param url 图片地址，用于生成保存路径
	 */
	public void saveImage(Bitmap bm, String url) {
		String sourceName = getSavePath(url);
		BitMapUtil.saveBmpToSd(bm,  sourceName,100);

	}
	
	/**
	 * 获取图片的保存路径
	 * @param url 
	 *
	 * @return 皮肤目录下以url的MD5命名的jpg文件路径
	 */
	private String getSavePath(String url) {
		// The same URL always maps to the same file, so the existence of this file tells initData
		// that the skin was already downloaded. The directory is created on any call where it is
		// missing.
		String out_file_path = FileUtils
				.getSkinStorageDirectory();
				

		File dir = new File(out_file_path);
		if (!dir.exists()){
			dir.mkdirs();
		}
        // 获取文件名
        String subUrl = MD5.getMD5(url, null);
        DebugLog.systemOutPring("保存到"+dir + File.separator + subUrl);
		return dir + File.separator + subUrl+".jpg";
		}
	
	  private void registerEventBus() {  
	        EventBus.getDefault().registerSticky(this);  
	    }  
	  
	    private void unregisterEventBus() {  
	        EventBus.getDefault().unregister(this);  
	    } 
	
	 private void showDialog(String mess) { 
	        progressDialog.setMessage(mess); 
	        progressDialog.setCancelable(false); 
	        progressDialog.show(); 
	    }
	 /**
	  * 按钮状态改变文字
	  * @param staut
	  */
	 private void changeButtonText(int staut){
			// Any value other than 0 or 1 shows download.
			if(staut==0){
	            viewHandler.theme_apply.setText("正在使用");
			}else if(staut==1){
				 viewHandler.theme_apply.setText("立即使用");
			}else{
				 viewHandler.theme_apply.setText("下载");
			}
	 }
	 
	 
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 //清除图片缓存。
		 getApp().clearImageCache();
	 }
	 
}
