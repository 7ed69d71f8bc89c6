/*
 * Records microphone audio to timestamped files in a folder on external storage, handles pause and
 * resume by recording each stretch to its own file and joining the stretches on stop, and plays,
 * selects or deletes one chosen file. A single shared instance holds the recorder, player, timer
 * and the current and chosen files, while the pause list and the folder are static. Callers run
 * isSdCard first so the folder is set, then startRecod, then pauseRecord any number of times, then
 * stopRecord; reset clears the clock and the pause list between sessions. Each state change
 * reaches the UI as a StateChangeEvent code on EventBus, and elapsed time arrives as sticky
 * TimerChangeEvent posts.
 */
package com.altavia.niuniumusic.record;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordUtil {
	
	/**
	 * Set only by isSdCard; getRecordFiles returns an empty list while it is false.
	 */
	private static boolean sdcardExit;  
	private static RecordUtil instance;
	/**
	 * Static and set by isSdCard; every new recording and every merged file is created here.
	 */
	private static File myRecAudioDir;//语音文件保存路径
	private File currentRecAudio;
	private MediaPlayer mPlayer;
	private MediaRecorder mediaRecorder;
	private Timer timer;
	/**
	 * Not cleared when recording resumes, so the clock keeps counting across pauses until reset()
	 * is called.
	 */
	private int second,minute;//记时 秒 分 
	private boolean isPause;//暂停
	private boolean isPressedPause;//只是标记如果有点过暂停按钮为true 区分没有按暂停的停止
	private static ArrayList<String> recordList;
	/**
	 * Paths of the segments closed by each pause, in recording order; stopRecord joins them in
	 * this order, and being static the list outlives a session unless reset() clears it.
	 */
	private static ArrayList<String> pauseRecordList = new ArrayList<String>();
	/**
	 * closeRecord stops and releases the MediaRecorder only while this is false; startRecod clears
	 * it once start succeeds and stopRecord sets it at the very end.
	 */
	private boolean isStopRecord = false;
	/**
	 * Toggle for startPlay(2): true means the player is paused and the next call resumes it.
	 */
	private boolean isPlayRecord = false;
	private final String SUFFIX =".wav";
	private String fileSize = null;
	private ExtAudioRecorder recorder;
	/**
	 * The file that playback and deletion act on: the single recording or the merged file after
	 * stopRecord, or the tapped file after selectRecord.
	 */
	private File myPlayRec;
	
	private RecordUtil(){
	}
	/**
	 * Lazily creates the one instance; synchronized so concurrent first calls still get the same
	 * object.
	 */
	public synchronized static RecordUtil getInstance(){
		if(instance == null)
			instance = new RecordUtil();
		return instance;
	}

	/**
	 * 开始录音
	 */
	public void startRecod() {
		// The timer starts before the recorder is set up, which is why both failure paths below
		// cancel it.
		startTime();
		try {
			// The name comes from getTime() to the second, so two starts within one second map to
			// the same file.
			currentRecAudio = new File(myRecAudioDir, getTime() + SUFFIX);
			this.mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置从麦克风采集声音
			// Output is AMR narrow-band even though the name ends in .wav; the merge step skips a
			// 6-byte header on later segments, the length of the AMR file header.
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(currentRecAudio.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			isStopRecord = false;
			//告诉ui 状态以变化为正在录音
			EventBus.getDefault().post(new StateChangeEvent(1));
		} catch (IllegalStateException e) {
			e.printStackTrace();
			timer.cancel();
			mediaRecorder.release();
			mediaRecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			timer.cancel();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
	
	private void start(){
		recorder = ExtAudioRecorder.getInstanse(false);
		ExtAudioRecorder.recordChat(myRecAudioDir.getAbsolutePath()+File.separator, getTime()+SUFFIX);
	}
	
	/**
	 * 暂停
	 */
	public void pauseRecord(){
		// Stays true until stopRecord, which uses it to decide that segments must be joined.
		isPressedPause = true;
		
		if(isPause){//暂停之后 表示继续录音
			EventBus.getDefault().post(new StateChangeEvent(1));
			// Resuming opens a fresh file through startRecod, and because second and minute are
			// untouched the clock continues from the paused value.
			startRecod();
			DebugLog.systemOutPring("执行继续录音");
			isPause = false;
		}else{//暂停时 将当前录音片段存入缓存集合 并停止录音
			EventBus.getDefault().post(new StateChangeEvent(2));
			pauseRecordList.add(currentRecAudio.getPath());
			closeRecord();
			timer.cancel();
			DebugLog.systemOutPring("执行录音停止");
			isPause = true;
		}
		
	}
	
	/**
	 * 停止
	 */
	public void stopRecord(){
		timer.cancel();
		
		if(isPressedPause){
			if(isPause){//如果停止时有点过暂停按钮说明缓存集合中有东西 如果没有暂停则不走该分支
				DebugLog.systemOutPring("录音时按了暂停");
				// Paused at stop: every segment is already closed and in the list, so they are
				// joined and currentRecAudio needs no separate deletion.
				getInputCollection(pauseRecordList,false);
			}else{//暂停后再录音没有按暂停直接停止 将当前录音也加入集合 合并保存 然后将集合中的文件删除
				DebugLog.systemOutPring("暂停后再录音没有按暂停直接停止");
				pauseRecordList.add(currentRecAudio.getPath());
				closeRecord();
				// Passing true also deletes currentRecAudio, which here is the last path just
				// added to the list.
				getInputCollection(pauseRecordList,true);
			}
			EventBus.getDefault().post(new StateChangeEvent(3));
			isPressedPause = false;
			isPause = false;
		}else{
			DebugLog.systemOutPring("录音过程中没有经过任何暂停进入此分支");
			if(currentRecAudio != null){
				closeRecord();
				// With no pauses, the recording file itself becomes the playback target and
				// nothing is merged.
				EventBus.getDefault().post(new StateChangeEvent(3,currentRecAudio.getName()));
				myPlayRec = currentRecAudio;
			}
		}
		
		isStopRecord = true;
	}
	

	/**
	 * 选中之后的试听,暂停,继续播放
	 */
	public void startPlay(int type) {
		// Type 1 plays myPlayRec from the start, type 2 toggles pause and resume of the current
		// player, and any other value only re-sets the completion listener.
		switch (type) {
		case 1:
			// The previous player is released before a new one replaces it in mPlayer.
			if(mPlayer != null){
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			try {
				if(myPlayRec!=null){
					mPlayer.setDataSource(myPlayRec.getAbsolutePath());
					mPlayer.prepare();
					mPlayer.start();
					EventBus.getDefault().post(new StateChangeEvent(4));
				}else{
					// Nothing has been recorded or selected yet, so code 10 is posted instead of
					// playing.
					EventBus.getDefault().post(new StateChangeEvent(10));
				}
			} catch (IOException e) {
				Log.e("AudioRecordTest", "播放失败");
				e.printStackTrace();
			}
			break;

		case 2:
			if(isPlayRecord){
				mPlayer.start();
				isPlayRecord = false;
				EventBus.getDefault().post(new StateChangeEvent(4));
			}else{
				mPlayer.pause();
				isPlayRecord = true;
				EventBus.getDefault().post(new StateChangeEvent(7));
			}
			break;
		}
		// Set after every call on whatever player mPlayer holds, so reaching the end posts code 8.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				EventBus.getDefault().post(new StateChangeEvent(8));
			}
		});
	}

	public void pausePlay(){
		EventBus.getDefault().post(new StateChangeEvent(7));
		if(mPlayer!=null){
			mPlayer.pause();
			isPlayRecord = true;
			EventBus.getDefault().post(new StateChangeEvent(7));
		}
	}
	
	/**
	 * 删除录音
	 */
	public void removePlay() {
		// The event carrying the name is posted before the delete, and myPlayRec still points at
		// the deleted path afterwards.
		if(myPlayRec != null){
			EventBus.getDefault().post(new StateChangeEvent(5,myPlayRec.getName()));
			if(myPlayRec.exists()){
				myPlayRec.delete();
			}
			showToast("完成删除");
		}
	}
	
	private void showToast(String msg){
		//告诉ui更新toast事件
		EventBus.getDefault().post(new StateChangeEvent(6,msg));
	}
	
	public void reset(){
		second = 0;
		minute = 0;
		pauseRecordList.clear();
	}
	
	/**
	 * Formats the current time as yyyyMMddHHmmss, so names sort in time order and coincide within
	 * the same second.
	 */
	@SuppressLint("SimpleDateFormat") private static String getTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");       
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		return time;
	}
	
	private void closeRecord(){
		if(mediaRecorder != null){
			if(!isStopRecord){
				try{
					// MediaRecorder.stop throws a RuntimeException when too little audio was
					// captured; catching it lets release still run below.
					mediaRecorder.stop();
				}catch(RuntimeException e){
					e.printStackTrace();
				}
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}
		if(recorder != null){
			recorder.stop();
			recorder = null;
		}
		timer.cancel();
	}
	
	private void getInputCollection(List<String> list,boolean isAddLastRecord){
		// The merged file gets a fresh timestamp name; if that equals a segment path in the list,
		// the list size is appended, so three segments give <time>_3.wav.
		myPlayRec = new File(myRecAudioDir, getTime() + SUFFIX);
		if(list.contains(myPlayRec.getPath())){
			myPlayRec = new File(myRecAudioDir, getTime() + "_" + list.size() + SUFFIX);
		}
		FileOutputStream fileOutputStream = null;
		if(!myPlayRec.exists()){
			try {
				myPlayRec.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			fileOutputStream = new FileOutputStream(myPlayRec);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		for(int i=0;i<list.size();i++){
			File file = new File(list.get(i));
			FileInputStream fileInputStream = null;
			try{
				fileInputStream = new FileInputStream(file);
				// The buffer is sized from available(), so one read normally takes the whole
				// segment.
				byte[] myByte = new byte[fileInputStream.available()];
				int length=myByte.length;
				if(i == 0){
					while (fileInputStream.read(myByte)>0) {   
						fileOutputStream.write(myByte, 0, length);   
					}
				}else{//后续片段跳过开头6字节的文件头
					// For a 1000-byte segment this writes bytes 6 to 999, 994 bytes, so the joined
					// file keeps only the first segment's header.
					while (fileInputStream.read(myByte)>0) {   
						fileOutputStream.write(myByte, 6, length-6);   
					}
				}
				fileOutputStream.flush();
				fileInputStream.close();
			}catch (Exception e) {  
				e.printStackTrace(); 
			}finally{
				if(fileInputStream != null){
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} 
		}
		
		try {
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Deletion runs after the copy loop and after the output stream is closed.
		deleteListRecord(isAddLastRecord);
		EventBus.getDefault().post(new StateChangeEvent(3,myPlayRec.getName()));
	}
	
	/*
	 * 删除集合中的资源 需要时也删除当前录音文件
	 * */
	private void deleteListRecord(boolean isAddLastRecord){
		// Walks the static pause list rather than the list given to getInputCollection; stopRecord
		// passes that same list.
		for(int i=0;i<pauseRecordList.size();i++){
			File deleteRecord = new File(pauseRecordList.get(i));
			if(deleteRecord.exists()){
				deleteRecord.delete();
			}
		}
		if(isAddLastRecord){
			currentRecAudio.delete();
		}
	}
	
	public void selectRecord(View view){
		DecimalFormat df = new DecimalFormat("#.000");
		// The tapped view must be a TextView whose text is a file name inside the recording
		// folder.
		myPlayRec = new File(myRecAudioDir.getAbsolutePath()+ File.separator + ((TextView)view).getText().toString());
		// The "#.000" pattern keeps three decimals and drops a leading zero: 1536 bytes give
		// 1.500K, 512 bytes give .500K, 3145728 bytes give 3.000M.
		if(myPlayRec.length() <= 1024*1024){//如果文件字节数小于等于1M单位为k
			fileSize = df.format(myPlayRec.length()/1024D)+"K";
		}else{//如果文件字节数大于1M单位为M
			fileSize = df.format(myPlayRec.length()/1024D/1024D) + "M";
		}
		showToast("你选的是"+((TextView)view).getText()+"文件大小为："+fileSize);
	}
	
	public void isSdCard(){
		// Only when storage is mounted is the folder set and created if absent; otherwise the flag
		// becomes false and the folder keeps any earlier value.
		sdcardExit = Environment.getExternalStorageState().equals(  
                android.os.Environment.MEDIA_MOUNTED); 
		if(sdcardExit){
			String pathStr = Environment.getExternalStorageDirectory().getPath() + "/233333";
			myRecAudioDir = new File(pathStr);
			if(!myRecAudioDir.exists()){
				myRecAudioDir.mkdirs();
				DebugLog.systemOutPring("录音---> 创建录音文件！" + myRecAudioDir.exists());
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	public static ArrayList<String> getRecordFiles() { 
		// A new list is built on each call and replaces the static one.
		recordList = new ArrayList<String>();  
        String fileS;  
        if (sdcardExit){  	
        	File[] files = myRecAudioDir.listFiles(); // 读取  
        	if(files != null){
        		for (int i = 0; i < files.length; i++) {  
        			if (files[i].getName().indexOf(".") >= 0){  
        				// The extension starts at the first dot, so a.b.wav yields .b.wav and is
        				// left out, while matching ignores case, so X.WAV is kept.
        				fileS = files[i].getName().substring(files[i].getName().indexOf("."));	// 取得扩展名  
        				if (fileS.toLowerCase().equals(".mp3") || fileS.toLowerCase().equals(".amr") || fileS.toLowerCase().equals(".mp4") || fileS.toLowerCase().equals(".wav")) {
        					recordList.add(files[i].getName());	//筛选音频文件  
        				}
        			}
        		}  
        	}
        }  
        return recordList;  
    } 
	
	/**
	 * Each call makes a new Timer whose task runs on its background thread one second after start
	 * and then every second.
	 */
	void startTime(){

		TimerTask timerTask = new TimerTask() {
			public void run() {
				second++;
				// From zero, the 60th tick turns the clock to minute 1, second 0.
				if (second >= 60) {
					second = 0;
					minute++;
				}
				// Sticky posting lets a subscriber that registers later still get the latest time.
				EventBus.getDefault().postSticky(new TimerChangeEvent(minute,second));
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
	}

	public File getMyPlayRec() {
		return myPlayRec;
	}
	public void setMyPlayRec(File myPlayRec) {
		this.myPlayRec = myPlayRec;
	}
}
