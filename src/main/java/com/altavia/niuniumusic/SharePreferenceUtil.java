/*
 * Stores app settings and user profile values in a private preference file named "config", through
 * one shared instance created on first request. Each save method puts one or more keys through a
 * single editor made in the constructor and commits it right away, so the value is written before
 * the method returns. Each read method returns the stored value, or a fixed default when the key
 * has never been written. Only the sort-order toggle, the download path and the display time do
 * more than a direct get or put.
 */
package com.altavia.niuniumusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.altavia.niuniumusic.config.Config;

import java.io.File;

public class SharePreferenceUtil {

	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private MusicApplication application;
	/**
	 * Single instance shared by both getAppConfig overloads; whichever overload runs first decides
	 * which context opens the store, and later arguments are ignored.
	 */
	private static SharePreferenceUtil preferenceUtil;
	
	public static SharePreferenceUtil getAppConfig(MusicApplication application){
		if (preferenceUtil == null) {
			preferenceUtil = new SharePreferenceUtil(application);
		}
		return preferenceUtil;
	}
	
	public void saveUrl(String url){
		editor.putString("url", url);
		editor.commit();
	}
	public String readUrl(){
		return sp.getString("url","");
	}
	
	
	
	public static SharePreferenceUtil getAppConfig(Context context){
		if (preferenceUtil == null) {
			preferenceUtil = new SharePreferenceUtil(context);
		}
		return preferenceUtil;
	}
	
	/**
	 * The editor is created once and reused by every save method, so all writes go through the
	 * same editor object.
	 */
	private SharePreferenceUtil(Context context){
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * 音乐播放的时候存文件序号
	 * @param currIndex
	 */
	public void saveCurrentIndex(int currIndex) {
		editor.putInt("currIndex", currIndex);
		editor.commit();
	}
	
	/**
	 * 取得上一次播放至的文件序号
	 * @return
	 */
	public int readCurrentIndex(){
		return sp.getInt("currIndex", 0);
	}
	
	
	/**
	 * 存储发送消息的间隔时间
	 */
	public void saveSendMessageTime(long time) {
		editor.putLong("Message_Time", time);
		editor.commit();
	}
	/**
	 * 取得发送消息的时间间隔
	 * @return
	 */
	public long readSendMessageTime() {
		// Returns 200 until a value has been saved.
		return sp.getLong("Message_Time", 200);
	}
	
	
	
	/**
	 * 存储发送消息的间隔次数
	 */
	public  void saveSendMessageTimes(int times) {
		editor.putInt("Message_Times", times);
		editor.commit();
		
	}
	/**
	 * 取得消息发送的次数
	 * @return
	 */
	public int readSendMessageTimes() {
		return sp.getInt("Message_Times", 0);
	}
	
	/**
	 * 获取是否只在wifi下播放网络流媒体
	 * @return
	 */
	public boolean isJustWiFi() {
		// Reads the same "ONLE_WIFI" key as readIsJustWifi, so both pairs of Wi-Fi methods see and
		// change one setting.
		return sp.getBoolean("ONLE_WIFI", false);
	}
	
	public void saveIsJustWiFi(boolean isJustWifi) {
		editor.putBoolean("ONLE_WIFI", isJustWifi);
		editor.commit();
	}
	
	
	/**
	 * 获取是否拔掉耳机停止播放
	 * @return
	 */
	public boolean readIsPlugEarphone() {
		// Defaults to true, unlike most other boolean flags here.
		return sp.getBoolean("IS_PLUG_EARPHONE", true);
	}
	
	public void saveIsPlugEarphone(boolean isJustWifi) {
		editor.putBoolean("IS_PLUG_EARPHONE", isJustWifi);
		editor.commit();
	}
	
	public boolean readIsLockScreen() {
		return sp.getBoolean("IS_LOCK_SCREEN", false);
	}
	
	public void saveIsLockScreen(boolean isLockScreen) {
		editor.putBoolean("IS_LOCK_SCREEN", isLockScreen);
		editor.commit();
	}
	
	/**
	 * 自动检查更新
	 * @return
	 */
	public boolean readIsAutoUpdate() {
		return sp.getBoolean("IS_AUDO_UPDATE", true);
	}
	
	public void saveIsAutoUpdate(boolean isAuto) {
		editor.putBoolean("IS_AUDO_UPDATE", isAuto);
		editor.commit();
	}
	
	
	public int readBackgroundType() {
		return sp.getInt("PLAY_BACKGROUND", 0);
	}
	
	public int readBackgroundStyle() {
		return sp.getInt("SKIN_BACKGROUND", 0);
	}
	
	public void saveBackgroundType(int type) {
		editor.putInt("PLAY_BACKGROUND", type);
		editor.commit();
	}
	
	public void saveBackgroundStyle(int style) {
		editor.putInt("SKIN_BACKGROUND", style);
		editor.commit();
	}
	
	public String readBackgroundPath() {
		return sp.getString("PLAY_BACKGROUND_PATH", "assets://player_background_20.png");
	}
	
	public void saveBackgroundPath(String path) {
		editor.putString("PLAY_BACKGROUND_PATH", path);
		editor.commit();
	}
	
	
	
	
	//获取音乐文件大小过滤
	public boolean readIsFliterMusicSize() {
		return sp.getBoolean("MUSIC_SIZE_FLITER", true);
	}
	
	public void saveIsFliterMusicSize(boolean isFliterMusicSize) {
		editor.putBoolean("MUSIC_SIZE_FLITER", isFliterMusicSize);
		editor.commit();
	}
	
	public long readFliterMusicSize() {
		// Default is 180 * 1000 = 180000.
		return sp.getLong("FLITER_MUSIC_SIZE", 180 * 1000);
	}
	
	public void saveFliterMusicSize(long fliterMusicSize) {
		editor.putLong("FLITER_MUSIC_SIZE", fliterMusicSize);
		editor.commit();
	}
	
	
	//获取音乐文件来源路径
	public boolean readIsFliterMusicPath() {
		return sp.getBoolean("SAVE_PATH_FLITER", true);
	}
	
	public void saveIsFliterMusicPath(boolean isFliterMusicPath) {
		editor.putBoolean("SAVE_PATH_FLITER", isFliterMusicPath);
		editor.commit();
	}
	
	public String readFliterMusicPath() {
		return sp.getString("FLITER_SAVE_PATH", "/");
	}
	
	public void saveFliterMusicPath(String fliterMusicPath) {
		editor.putString("FLITER_SAVE_PATH", fliterMusicPath);
		editor.commit();
	}
	
	/**
	 * 是否播放网络流媒体时自动缓存
	 * @return
	 */
	public boolean readIsListeningCache() {
		return sp.getBoolean("TRY_LISTENING_CACHE", false);
	}
	public void saveIsListeningCache(boolean isLiteningCache) {
		editor.putBoolean("TRY_LISTENING_CACHE", isLiteningCache);
		editor.commit();
	}
	
	/**
	 * 播放时是否只在wifi下播放网络流媒体
	 * @return
	 */
	public boolean readIsJustWifi() {
		return sp.getBoolean("ONLE_WIFI", false);
	}
	public void saveIsJustWifi(boolean isJustWiFi) {
		editor.putBoolean("ONLE_WIFI", isJustWiFi);
		editor.commit();
	}
	
	/**
	 * 获取换肤颜色
	 */
	public int[] readSkinColor() {
		// Order is pressed, normal, text; the saveSkinColor overloads write the same keys in the
		// same order.
		int[] color = {sp.getInt("SKIN_COLOR_PRESSED", Color.parseColor("#f62d27")),
					   sp.getInt("SKIN_COLOR_NORMAL", Color.parseColor("#f6514c")),
					   sp.getInt("SKIN_COLOR_TEXT", Color.parseColor("#f6514c"))};
		return color;
	}
	
	/**
	 * The array needs at least three entries; a shorter one throws ArrayIndexOutOfBoundsException
	 * after the earlier puts are already on the shared editor.
	 */
	public void saveSkinColor(int[] color) {
			editor.putInt("SKIN_COLOR_PRESSED", color[0]);
			editor.putInt("SKIN_COLOR_NORMAL", color[1]);
			editor.putInt("SKIN_COLOR_TEXT", color[2]);
			editor.commit();
	}
	
	/**
	 * Each string is converted with Color.parseColor, which throws IllegalArgumentException on
	 * text it cannot parse, before commit is reached.
	 */
	public void saveSkinColor(String[] color) {
		editor.putInt("SKIN_COLOR_PRESSED", Color.parseColor(color[0]));
		editor.putInt("SKIN_COLOR_NORMAL", Color.parseColor(color[1]));
		editor.putInt("SKIN_COLOR_TEXT", Color.parseColor(color[2]));
		editor.commit();
	}
	
	
	/**
	 * 获取下载路径
	 * @return
	 */
	public String readDownloadPath() {
		
		
		// The fallback path is rebuilt on every call and is used only when no "DOWNLOAD_PATH" has
		// been saved.
		String bootFilePath = "/";
		// When external storage is mounted, its absolute root replaces "/" as the base of the
		// default.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File mR = Environment.getExternalStorageDirectory();
			bootFilePath = mR.getAbsolutePath();
		}
		bootFilePath += File.separatorChar + Config.FilePath.MY_APP_DOWNLOAD_DIR;
		
		return sp.getString("DOWNLOAD_PATH", bootFilePath);
	}
	
	/**
	 * 保存下载路径
	 */
	public void saveDownloadPath(String downloadPath) {
		editor.putString("DOWNLOAD_PATH", downloadPath);
		editor.commit();
	}
	
	public void savePasswd(String passwd){
		editor.putString("password", passwd);
		editor.commit();
	}
	
	public String readPasswd(){
		return sp.getString("password", "");
	}
	
	public void saveId(String id){
		editor.putString("login_id", id);
		editor.commit();
	}
	
	public String readId(){
		return sp.getString("login_id", "");
	}
	
	public String readName(){
		return sp.getString("nickname", "");
	}
	
	public void saveName(String name){
		editor.putString("nickname", name);
		editor.commit();
	}
	
	public String readEmail(){
		return sp.getString("email", "");
	}
	
	public void saveEmail(String email){
		editor.putString("email", email);
		editor.commit();
	}
	
	
	public void savePhoneNum(String phoneNum){
		editor.putString("phone_num", phoneNum);
		editor.commit();
	}
	
	public String readPhoneNum(){
		return sp.getString("phone_num", "");
	}
	
	public void saveGender(String gender){
		editor.putString("gender", gender);
		editor.commit();
	}
	
	public String readGender(){
		return sp.getString("gender", "");
	}
	
	public void savePoint(String point){
		editor.putString("point", point);
		editor.commit();
	}
	
	public String readPoint(){
		return sp.getString("point", "");
	}
	
	public void saveLevel(int level){
		editor.putInt("level", level);
		editor.commit();
	}
	
	public int readLevel(){
		return sp.getInt("level", 1);
	}
	
	public Integer readImg(){
		return sp.getInt("img", 0);
	}
	
	public void saveImg(int i){
		editor.putInt("img", i);
		editor.commit();
	}
	
	public void saveIp(String ip){
		editor.putString("ip", ip);
		editor.commit();
	}
	
	public void saveIsStart(boolean isStart){
		editor.putBoolean("isStart", isStart);
		editor.commit();
	}
	
	public boolean readIsStart(){
		return sp.getBoolean("isStart", false);
	}
	
	/**
	 * Choosing the mode already stored flips the order between asc and desc, and choosing another
	 * mode stores that mode and resets to asc; the resulting order is returned. For example, with
	 * stored mode 1 and asc, selecting 1 returns desc, and selecting 2 stores mode 2 and returns
	 * asc.
	 */
	public String saveLocalMusicOrderMode(int selectMode){
		String order;
		// Mode 1 and "asc" are assumed when nothing is stored yet, so a first call with mode 1
		// returns desc.
		int beforeMode = sp.getInt("localOrderMode", 1);
		String beforeOrder = sp.getString("localOrder", "asc");
		
		if (beforeMode == selectMode) {	
			// Any stored order other than "desc" is treated as asc and flips to desc.
			if (beforeOrder.equals("desc")) {
				order = "asc";
				editor.putString("localOrder", "asc");
				editor.commit();
			}else {
				editor.putString("localOrder", "desc");
				order = "desc";
				editor.commit();
			}
		}else {
			order = "asc";
			editor.putInt("localOrderMode", selectMode);
			editor.putString("localOrder", "asc");
			editor.commit();
		}
		return order;
	}
	
	public String readMusicOrder(){
		return sp.getString("localOrder", "asc");
	}
	
	public int readMusicOrderModle(){
		return sp.getInt("localOrderMode", 1);
	}
	
	
	
	
	public void saveImageType(int imageType){
		editor.putInt("image_type", imageType);
		editor.commit();
	}
	
	public int readImageType(){
		return sp.getInt("image_type", 0);
	}
	
	public int readPlayMode(){
		return sp.getInt("playMode", 1);
	}
	
	public void savePlayMode(int playMode){
		editor.putInt("playMode", playMode);
		editor.commit();
	}
	
	public boolean readMobileLoginState(){
		return sp.getBoolean("mobile_login_state", false);
	}
	
	public void saveMobileLoginState(boolean loginState){
		editor.putBoolean("mobile_login_state", loginState);
		editor.commit();
	}
	
	public void saveIsFirst(boolean isFrist) {
		editor.putBoolean("isFrist", isFrist);
		editor.commit();
	}
	
	public boolean readisFirst() {
		return sp.getBoolean("isFrist", true);
	}
	
	public void saveLastVersion(int version) {
		editor.putInt("lastVersion", version);
		editor.commit();
	}
	
	public int readLastVersion() {
		// Returns 1 until a version has been saved.
		return sp.getInt("lastVersion", 1);
	}
	
	public void saveWelcomeUpdateTime(long updateTime) {
		editor.putLong("welcome_update_time", updateTime);
		editor.commit();
	}
	
	public long readWelcomeUpdateTime() {
		return sp.getLong("welcome_update_time", 0);
	}
	
	
	public boolean readIsAction(){
		return sp.getBoolean("is_action", false);
	}
	
	/**
	 * Only ever writes true; no method here sets "is_action" back to false.
	 */
	public void action(){
		editor.putBoolean("is_action", true);
		editor.commit();
	}
	
	public void putDisplayTime(String text){
		// Empty or null text is stored as "3000", which readDisplayTime returns unchanged.
		if(TextUtils.isEmpty(text)) text = "3000";
		editor.putString("displayTime", text);
		editor.commit();
	}
	
	public int readDisplayTime(){
		int defaultTime = 3000;
		// A stored string that is not a whole number makes Integer.parseInt throw
		// NumberFormatException.
		String time = sp.getString("displayTime", "3000");
		
		defaultTime = Integer.parseInt(time);
		
		// Any value other than 3000 is multiplied by 1000, so "5" gives 5000, while "3000" stays
		// 3000.
		if(defaultTime != 3000) defaultTime *= 1000;
		
		// Results above 60000 fall back to 3000; for example "100" becomes 100000 and then 3000,
		// but "60" gives exactly 60000 and is kept.
		if(defaultTime > 60000) defaultTime = 3000 ;
				
		
		return defaultTime;
	}
}
