/*
 * Uploads locally saved stories, each with photos, from a background thread, then saves each story
 * through the app's API. run keeps asking the story database for the next pending story, marks it
 * with state "1" and uploads every photo whose "n"+index key is empty or "error". Each upload
 * fetches a token synchronously, then hands the compressed bitmap to the Qiniu UploadManager. Its
 * asynchronous callback records the returned key and starts a GETShareId task once the database
 * returns a non-empty key string. Failures at any step set the story's state to "-1"; the loop
 * ends when the database returns no story. Static helpers also write a bitmap or bytes to a file.
 */
package com.altavia.niuniumusic.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.api.ApiClient;
import com.altavia.niuniumusic.bean.BaseRes;
import com.altavia.niuniumusic.bean.Share;
import com.altavia.niuniumusic.database.MusicStoryDataBase;
import com.altavia.niuniumusic.utils.Bimp;
import com.altavia.niuniumusic.utils.BitMapUtil;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadStory extends Thread {
    private MusicStoryDataBase dataBase;
    private MusicApplication app;
    /**
     * True from the start of run until the database has no more stories.
     */
    private boolean isRun = false;
    private Context context;

    public UploadStory(Context context, MusicApplication app) {
        this.context = context;
        this.app = app;
        dataBase = new MusicStoryDataBase(context);
    }

    public boolean isRun() {
        return isRun;
    }

    @Override
    public void run() {
        super.run();
        isRun = true;
        while (true) {
            Share share = dataBase.getTopByNoUpload();
            if (share != null) {
                // The story is marked with state "1" before any of its photos are processed.
                dataBase.updateStoryStateById(share.getShareId(), "1");
                boolean uploading = false;
                for (int i = 0; i < share.getPhotoPath().size(); i++) {
                    try {
                        // Photo i needs uploading when its "n"+i entry is empty or "error"; both
                        // source paths have their first six characters dropped before use.
                        if (TextUtils.isEmpty(share.getMapPaths().get("n" + i)) || "error".equals(share.getMapPaths().get("n" + i))) {
                            uploading = true;
                            uploadImg(share.getMapPaths().get(i + "").substring(6), Bimp.revitionImageSize(share.getPhotoPath().get(i).substring(6)), i, share.getShareId(), share.getPhotoPath().size(), share);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        dataBase.updateStoryStateById(share.getShareId(), "-1");

                    }
                }
                // 图片都已上传(上次保存失败后重试): 直接保存
                String photoKeys = uploading ? "" : dataBase.takeToken(share.getShareId(), share.getPhotoPath().size());
                if (!TextUtils.isEmpty(photoKeys)) {
                    new GETShareId().execute(share, photoKeys);
                }

            } else {
                isRun = false;
                break;
            }
        }
    }

    /**
     * With no host property the default UploadManager is used; otherwise uploads go to that single
     * host over plain HTTP.
     */
    private static final String UP_HOST = System.getProperty("qiniu.up.host");

    private UploadManager uploadManager = UP_HOST == null ? new UploadManager()
            : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{UP_HOST})).useHttps(false).build());

    public void uploadImg(String imgPath, Bitmap bitmap, final int index, final String id, final int sum, final Share share) {
        File f = new File(imgPath);
        DebugLog.systemOutPring("=================>File" + f.length());
        // Example: at 12345 ms a photo ".../a.jpg" gets the key "12345_a.jpg".
        String path_name = System.currentTimeMillis() + "_" + imgPath.substring(imgPath.lastIndexOf("/") + 1);
        final Bitmap bmp = bitmap;
        String url = "http://www.upload-server.example:/awake/inter/getTokenByPicAction";
        RequestParams params = new RequestParams(url);
        try {
            // Blocks this worker thread until the token response arrives; any failure in the
            // request or the JSON marks the story "-1".
            String result = x.http().getSync(params, String.class);
            String token = new JSONObject(result).getString("uptoken").toString();
            if (!TextUtils.isEmpty(token)) {
                uploadPic(bmp, path_name, token, index, id, sum, share);
            } else {
                dataBase.updateStoryStateById(share.getShareId(), "-1");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            dataBase.updateStoryStateById(share.getShareId(), "-1");

        }
    }

    private void uploadPic(Bitmap bmp, String key, String token, final int index, final String id, final int sum, final Share share) {
        // put runs asynchronously, so run's loop continues while photos upload.
        uploadManager.put(BitMapUtil.Bitmap2Bytes(bmp), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Status 200 saves the key under this photo's index, then asks for the combined
                // keys; a non-empty result starts saving the story.
                if (info.statusCode == 200) {
                    dataBase.updateStoryById(id, index, key);
                    String aaa = dataBase.takeToken(id, sum);
                    Log.i("qiniu", "key" + key);
                    if (!TextUtils.isEmpty(aaa)) {
                        Log.i("qiniu", "token" + aaa);
                        new GETShareId().execute(share, aaa);
                    }
                } else {
                    dataBase.updateStoryStateById(id, "-1");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.i("qiniu", key + ": " + percent);
            }
        }, null));
    }

    public StringBuilder sb = new StringBuilder();

    /**
     * 保存文件
     */
    public static String saveFile(String filePath, String fileName, Bitmap bitmap) {
        // The bitmap is compressed to JPEG at quality 100 before being written.
        byte[] bytes = bitmapToBytes(bitmap);
        return saveFile(filePath, fileName, bytes);
    }

    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 保存文件
     */
    public static String saveFile(String filePath, String fileName, byte[] bytes) {
        FileOutputStream fos = null;
        String fileFullName = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String dateFolder = sdf.format(new Date());
        try {
            // A null filePath throws here, and the catch returns "". A blank path uses a yyyyMMdd
            // folder under external storage.
            if (filePath == "" || filePath.trim().length() == 0) {
                filePath = Environment.getExternalStorageDirectory() + "/JiaXT/" + dateFolder + "/";
            }
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String suffix = "";
            String newFileName = fileName + suffix;
            File outputFile = new File(filePath, newFileName);
            fileFullName = outputFile.getPath();
            fos = new FileOutputStream(outputFile);
            fos.write(bytes);
        } catch (Exception e) {
            fileFullName = "";
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                fileFullName = "";
            }
        }
        return fileFullName;
    }

    /**
     * Expects params[0] to be the Share and params[1] the photo key string; any caught exception
     * leaves the result null, which marks the story "-1".
     */
    class GETShareId extends AsyncTask<Object, Void, BaseRes> {
        Share share;

        @Override
        protected BaseRes doInBackground(Object... params) {
            share = (Share) params[0];
            BaseRes baseRes = null;
            try {
                // Waits half a second before the API call.
                Thread.sleep(500);
                baseRes = ApiClient.getApiClient().getShareId(app, app.getUser_2().getLoginId(), share.getShareContent(), share.getMusic().getSid(), share.getMusic().getName(),
                        (String) params[1]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            }
            return baseRes;
        }

        @Override
        protected void onPostExecute(BaseRes result) {
            super.onPostExecute(result);
            if (result != null && "0".equals(result.getResCode())) {
                result.getResult().optString("shareId");
                // A result code of "0" asks the database to check the story's completion against
                // its photo count.
                dataBase.checkIsFinsh(share.getShareId(), share.getPhotoPath().size());
            } else {
                dataBase.updateStoryStateById(share.getShareId(), "-1");
            }
        }
    }
}
