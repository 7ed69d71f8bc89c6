/*
 * Lets the user browse directories and pick one as the music download folder, or create a new
 * subfolder inside the current one. setupView opens the saved download path, or the file system
 * root if there is none. Each directory change goes through initListView. It shows the path, lists
 * only subdirectories, and rebinds every click handler so that each acts on the directory now
 * shown. Tapping a row moves down, tapping the path text moves to the parent, and "select" saves a
 * writable directory through the application before finishing with RESULT_OK. The activity
 * registers itself with the application in onCreate and unregisters in onDestroy.
 */
package com.altavia.niuniumusic.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.FilePathAdapter;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;

import java.io.File;
import java.util.ArrayList;

public class SelectFilePath extends SwipeBackActivity{
	private ListView listView;
	private TextView textView ;
	private Context mContext = null;
	private MusicApplication app;
	private String bootFilePath;
	private TextView creatFile;
	private TextView selectFile;
	/**
	 * The subdirectories of the directory now shown; it is rebuilt on every initListView, and the
	 * row click handler indexes into it.
	 */
	private ArrayList<File> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_file_path);
		mContext = SelectFilePath.this;
		app = (MusicApplication)getApplication();
		// Paired with removeActivity in onDestroy, so the application's list of activities does
		// not keep this one after it is destroyed.
		app.addActivity(this);
		setupView();
		setListner();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	private void setupView() {
		listView = (ListView) this.findViewById(R.id.select_file_path_file_list);
		textView = (TextView) this.findViewById(R.id.select_file_path_show_curr_path);
		creatFile = (TextView) this.findViewById(R.id.creat_file);
		selectFile = (TextView) this.findViewById(R.id.select_file);
		bootFilePath = app.getMusicDownloadPath();
		// Without a saved path, or if it no longer exists, browsing starts at the file system root.
		// If the root does not exist, initListView is not called and no click handlers are set.
		if(bootFilePath!=null && new File(bootFilePath).exists()){
			initListView(new File(bootFilePath));
		}else{
			// On Android, File.separator is "/", so this starts browsing at the root.
			bootFilePath = File.separator;
			File file = new File(bootFilePath);
			if(file.exists()){
				initListView(file);
			}
		}
	}
	
	private void setListner() {
		
	}
	
	/**
	 * Each call replaces the adapter and all four click listeners, so every handler captures the
	 * newly shown directory through tempfile.
	 */
	private void initListView(File file){
		textView.setText(file.getAbsolutePath());
		final File tempfile = file ;
		// listFiles returns null for a directory that cannot be read; the list is then empty, but
		// tapping the path still moves up.
		File[] files = file.listFiles();
		arrayList = new ArrayList<File>();
		if(files!=null){
			for(File temp:files){
				// Plain files are left out, because only a directory can be chosen.
				if(temp.isDirectory()){
					arrayList.add(temp);
				}
			}
		}
		FilePathAdapter adapter = new FilePathAdapter(mContext,arrayList,listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				initListView(arrayList.get(position));
			}
		});
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getParent is null at "/", so tapping the path at the root does nothing.
				String psFile = tempfile.getParent();
				if(psFile!=null){
					File pFile = new File(psFile);
					if(pFile.exists()){
						initListView(pFile);
					}
				}
			}
		});
		creatFile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 creatFileDialog(mContext,tempfile);
			}
		});
		selectFile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Only a writable directory is saved; otherwise a toast is shown and the screen
				 // stays open.
				 if(tempfile.canWrite()){
					 app.saveMusicDownloadPath(tempfile.getAbsolutePath());
					 setResult(RESULT_OK);
					 finish();
				 }else{
					 CustomToast.showToast(mContext, "该目录不可写", 2000);
				 }
			}
		});
	}
	
	private void creatFileDialog(Context context,final File file) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		View mDialogView = View.inflate(context,R.layout.creat_file_dialog, null);
		dialog.setContentView(mDialogView);
		final EditText newFileName = (EditText)dialog.findViewById(R.id.creat_file_edittext);
		Button cancelBtn = (Button) dialog.findViewById(R.id.creat_file_negativeButton);
		Button creatBtn = (Button) dialog.findViewById(R.id.creat_file_positiveButton);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		creatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The folder name is taken verbatim from the text field and joined to the current
				// directory's path.
				File newFile = new File(file.getAbsolutePath()+File.separator+newFileName.getText().toString());
				if(newFile.exists()){
					CustomToast.showToast(mContext, "新建文件夹已存在", 2000);
				}else{
					boolean issc = newFile.mkdir();
					if(issc){
						// Reloads the current directory so the new folder appears in the list.
						initListView(file);
					}else{
						CustomToast.showToast(mContext, "新建文件夹创建失败", 2000);
					}
				}
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Stretches the dialog to fill the screen; FILL_PARENT is the older name for MATCH_PARENT.
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(params);
		dialog.show();
	}
	
	@Override
	public void setButtonColor() {
		
	}

	@Override
	public void initTitle() {
	}
}
