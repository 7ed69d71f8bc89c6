/*
 * Checks a remote server for a newer app version and, if the user accepts, downloads and installs
 * the new APK. doInBackground stores the Context passed to execute, tests connectivity and parses
 * the version JSON into fields; onPostExecute then compares the server version code with the
 * installed one on the UI thread. A forced or optional dialog leads to showProgressBar, which
 * builds the progress dialog and Handler before a plain Thread streams the APK to external
 * storage. A Runnable reads the length and progress fields that the download thread writes and
 * redraws the bar every 300 ms; after the download, installNewApk launches the system installer
 * only if the APK's signatures match the installed app's.
 */
package com.altavia.niuniumusic.thread;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.dialog.CustomDialog;
import com.altavia.niuniumusic.utils.CurrentVersion;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类名: UpdateApp
 * @功能描述: 检测更新异步线程类
 */

public class UpdateApp extends AsyncTask<Context, String, Boolean> {
    /**
     * Supplies screen size, skin colour, the auto-update preference and the is-updating flag used
     * throughout.
     */
    private MusicApplication app = null;
    // 最新版本号
    private int newVerCode = 0;
    // 屏幕宽度
    public int screenWidth;
    // 屏幕高度
    public int scrrenHeight;
    // 最新版本名称
    private String newVerName = "";
    // 最新版本网址
    private String newUrl = "";
    // 更新内容
    private String[] updataContent;
    // 最低强制更新版本号
    private int minVersion = 0;
    // 接口回调
    private onCompleteListener onCompleteListener;
    // 是否显示更新提示
    private boolean isTost;
    // 下载提示框
    private Dialog progressDialog;
    // 刷新下载进度
    private Handler updataHandler = null;
    // 更新下载进度
    private Runnable updateProgressRanable = null;
    // 是否选择了更新
    private boolean isUpdate = false;
    // 最大长度，进度
    private long length, progress;
    /**
     * Set only in doInBackground, so dialogs and toasts in onPostExecute depend on the task having
     * been executed with a Context.
     */
    private Context mContext;
    /**
     * Kept as a field because the button listeners, created before the dialog exists, dismiss it
     * through this reference.
     */
    private CustomDialog dialog2;

    // ==================================================================
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // True means the network was up and the version JSON parsed. With an empty JSON array the
        // method still returns true but newVerCode stays 0, so no update is offered.
        if (result) { // 连接成功
            try {
                int currentCode = CurrentVersion.getVerCode(mContext);
                // Example: server verCode 12, installed 10 gives an update; if minVersion is 11
                // (above 10) the dialog is forced. Otherwise the optional dialog appears only
                // while auto-update is enabled.
                if (newVerCode > currentCode) {// 可以更新
                    if (onCompleteListener != null) {
                        onCompleteListener.onTaskComplete(); // 接口回调
                    }
                    if (minVersion > currentCode) {// 需要强制更新
                        showUpdateDialog(true);
                    } else if (app.isAutoUpdate()) {
                        showUpdateDialog(false);
                    }
                } else if (isTost) {
                    CustomToast.showToast(mContext,
                            "(<ゝω·)~☆ 当前版本是最新了哦~", 3000);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if (!isNetworkAvailable(mContext)) {// 网络不可用
            if (isTost) {
                CustomToast
                        .showToast(mContext, "(*￣︿￣) 网络不给力,请检查网络", 3000);
            }
        } else if (isTost) {
            CustomToast.showToast(mContext,
                    "(*￣︿￣) 检查更新失败,请稍后再试", 3000);
        }
    }

    /**
     * activity set更新完成的interface
     */
    interface onCompleteListener {
        /**
         * Called only when the server reports a newer version code, before any dialog is shown.
         */
        void onTaskComplete();
    }

    public void setOnCompleteListener(onCompleteListener onCompleteListener) { // 回调方法
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Caches screen size for sizing the update dialog; the Context is not taken here but from
     * execute's argument.
     */
    public UpdateApp(MusicApplication musicApplication) {
        this.screenWidth = musicApplication.getScreenWidth();
        this.scrrenHeight = musicApplication.getScrrenHeight();
        this.app = musicApplication;
    }

    /**
     * 判断网络状态使用
     */
    private boolean isNetworkAvailable(Context context) {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = null;
        try {
            conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfor = conManager.getActiveNetworkInfo();
            if (null != netInfor && netInfor.isAvailable()) {
                bisConnFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bisConnFlag;
    }

    // ====================================================================
    // 提示对话框
    private void showUpdateDialog(boolean isNecessary)
            throws PackageManager.NameNotFoundException {
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本：");
        sb.append(CurrentVersion.getVerName(mContext));
        sb.append("\n");
        sb.append("发现新版本：");
        sb.append(newVerName);
        sb.append("\n");
        sb.append("新增：\n");
        // Always non-null here: this dialog is reached only after a parse that assigned
        // updataContent, because a missing or malformed list makes getServerVersion return false.
        for (int i = 0; i < updataContent.length; i++) {
            sb.append(updataContent[i] + "\n");
        }
        sb.append("是否更新？");

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
        customBuilder
                .setTitle("软件更新")
                .setMessage(sb.toString())
                .setPositiveButton("更新",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // isUpdate must be set before dismiss, because dismissing fires
                                // onDismiss, which reads it to decide whether to exit or disable
                                // auto-update.
                                showProgressBar(mContext);
                                isUpdate = true;
                                dialog2.dismiss();
                            }
                        })
                .setNegativeButton("暂不更新",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Dismisses with isUpdate still false, so the dismiss listener
                                // treats this as declining.
                                dialog2.dismiss();
                            }
                        });

        // Index 1 of the skin colour array is used as the accent colour here and in the progress
        // dialog.
        dialog2 = customBuilder.createUpdata(screenWidth, scrrenHeight, app
                .getSkinColor()[1]);
        // Touching outside the dialog also dismisses it, with the same effect as declining.
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Declining a forced update broadcasts the exit action so the app closes.
                if (isNecessary && !isUpdate) {// 强制更新退出程序
                    mContext.sendBroadcast(new Intent(
                            "com.altavia.action.EXIT"));
                }
                // Declining an optional update turns auto-update off, so later checks skip
                // optional dialogs; forced ones still appear.
                if(!isUpdate && !isNecessary){//非强制更新，设置点击取消为下次检查更新
                    app.saveIsAutoUpdate(false);
                }
            }
        });
        dialog2.show();
    }

    // ===================================================================
    // 显示更新进度对话框
    protected void showProgressBar(Context context) {
        // The Handler, Runnable and progress dialog must exist before the download thread starts,
        // since that thread posts to the Handler and dismisses the dialog.
        setUpdataProgress();
        downAppFile(newUrl, context);
    }

    private void setUpdataProgress() {
        progressDialog = new Dialog(mContext, R.style.MyDialog);
        progressDialog.setContentView(R.layout.updata_downloading_dialog);
        final ProgressBar progressBar = (ProgressBar) progressDialog
                .findViewById(R.id.updata_download_progress);
        final TextView progressTv = (TextView) progressDialog
                .findViewById(R.id.updata_download_tv);
        Button goneBtn = (Button) progressDialog
                .findViewById(R.id.updata_goneButton);
        progressDialog.findViewById(R.id.update_downloading_title)
                .setBackgroundColor(app.getSkinColor()[1]);
        goneBtn.setBackgroundColor(app.getSkinColor()[1]);
        goneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the dialog; the download thread keeps running and still dismisses and
                // installs at the end.
                progressDialog.dismiss();
            }
        });
        // Reads length and progress written by the download thread and reschedules itself every
        // 300 ms until removeCallbacks stops it. Example: length 2,000,000 and progress 500,000
        // show 25%.
        updateProgressRanable = new Runnable() {
            @Override
            public void run() {
                progressBar.setMax((int) length);
                progressBar.setProgress((int) progress);
                progressTv.setText((int) ((progress * 1.0 / length) * 100)
                        + "%");
                if (updataHandler != null) {
                    updataHandler.postDelayed(updateProgressRanable, 300);
                }
            }
        };
        // Created on the thread that calls showProgressBar, the UI thread when reached from the
        // dialog button, so the Runnable updates views on the main looper.
        updataHandler = new Handler();
        progressDialog.show();
    }

    /**
     * 获取服务器版本号信息与更新信息
     */

    private boolean getServerVersion() {
        try {
            String newVerJSON = GetUpdateInfo
                    .getUpdataVerJSON("http://www.update-server.example:/resource/version.json");
            // 解析json
            JSONArray jsonArray = new JSONArray(newVerJSON);
            if (jsonArray.length() > 0) {
                JSONObject obj = jsonArray.getJSONObject(0);
                try {
                    // A missing verCode defaults to -1, so no update is offered; a missing
                    // minVersion defaults to 10.
                    newVerCode = obj.optInt("verCode", -1);
                    newVerName = obj.optString("verName", "");
                    newUrl = obj.optString("downloadUrl", "");
                    minVersion = obj.optInt("minVersion", 10);
                } catch (Exception e) {
                    newVerCode = -1;
                    newVerName = "";
                    return false;
                }
                // A missing updataContent key or a non-string entry throws, and the outer catch
                // makes the check fail.
                JSONArray jArray = obj.getJSONArray("updataContent");
                int length = jArray.length();
                updataContent = new String[length];
                for (int i = 0; i < length; i++) {
                    updataContent[i] = (String) jArray.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // ===========下载更新文件=======================
    protected void downAppFile(final String url, final Context context) {
        // Cleared after a successful install call or after the two caught exception types.
        app.setIsUpdataIng(true);
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // Set before reading so the first progress refresh already has the total.
                    length = entity.getContentLength();
                    is = entity.getContent();
                    if (is == null) {
                        throw new RuntimeException("isStream is null");
                    }
                    // Fixed name in the external storage root, so each download overwrites the
                    // last; installNewApk opens the same path.
                    File file = new File(Environment
                            .getExternalStorageDirectory(),
                            "NiuNiuMusic.apk");

                    fileOutputStream = new FileOutputStream(
                            file);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    if (updataHandler != null) {// 开始下载
                        updataHandler.post(updateProgressRanable); // 开始刷新下载进度
                    }
                    // Copies 1 KB chunks, adding each chunk's size to progress, which the UI
                    // Runnable reads.
                    while ((ch = is.read(buf)) > 0) {
                        fileOutputStream.write(buf, 0, ch);
                        progress += ch;
                    }

                    // Stops the periodic refresh before the streams are closed and the dialog
                    // dismissed.
                    updataHandler.removeCallbacks(updateProgressRanable);
                    is.close();
                    fileOutputStream.close();
                    progressDialog.dismiss();
                    installNewApk(context);
                    app.setIsUpdataIng(false);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    updataHandler.removeCallbacks(updateProgressRanable);
                    progressDialog.dismiss();
                    app.setIsUpdataIng(false);
                } catch (IOException e) {
                    e.printStackTrace();
                    updataHandler.removeCallbacks(updateProgressRanable);
                    progressDialog.dismiss();
                    app.setIsUpdataIng(false);
                } finally {
                    // Runs on every exit path, closing the streams even if an earlier step threw.
                    FileHelper.closeQuietly(is);
                    FileHelper.closeQuietly(fileOutputStream);
                }
            }
        }.start();
    }

    /**
     * 正式更新
     */
    protected void installNewApk(Context context) {
        // If the downloaded APK fails the signature check it is deleted and nothing is installed.
        File apkFile = new File(Environment.getExternalStorageDirectory(),
                "NiuNiuMusic.apk");
        if (!hasSameSignature(context, apkFile)) {
            apkFile.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        // Needed because the Context may not be an Activity, and starting an activity from such a
        // Context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Requires the archive to parse, carry at least one signature and use this app's package name;
     * then Arrays.equals compares both signature arrays element by element and in order.
     */
    private boolean hasSameSignature(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(
                    apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected Boolean doInBackground(Context... params) {
        // Stores the Context before any other step so onPostExecute and the dialogs can use it.
        mContext = params[0];
        if (!isNetworkAvailable(mContext)) {
            return false;
        } else {
            return getServerVersion();
        }
    }

    /**
     * Controls only the toasts for up-to-date and failure results; update dialogs appear
     * regardless.
     */
    public void setTost(boolean isTost) {
        this.isTost = isTost;
    }

}
