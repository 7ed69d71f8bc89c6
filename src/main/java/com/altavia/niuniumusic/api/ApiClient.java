/*
 * Wraps the music backend's HTTP API for the Android client. Each endpoint method puts its query
 * parameters in a map, builds a GET URL with _MakeURL, fetches it through http_get, and hands the
 * resulting stream to a response bean's parse method. http_get and _post share a cookie string and
 * a user agent held in static fields, retry protocol and I/O failures up to three times with
 * one-second pauses, and return the whole body as an in-memory stream. _post also stores any
 * cookies a successful response sets, so later requests send them. Private XML pull parsers map
 * order, user, music-list and singer responses into MusicQueryInterface data objects, and a few
 * static methods delegate to MusicQueryInterface directly. Error handling differs by method: some
 * rethrow AppException, some return null, and some return the bean they created.
 */
package com.altavia.niuniumusic.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.ClubUserInfo;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.MVInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderPolicy;
import com.cmsc.cmmusic.common.data.SingerInfo;
import com.cmsc.cmmusic.common.data.SingerInfoRsp;
import com.cmsc.cmmusic.common.data.SongMonthInfo;
import com.cmsc.cmmusic.common.data.UserInfo;
import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.bean.AccumulatePointsRes;
import com.altavia.niuniumusic.bean.AdListRes;
import com.altavia.niuniumusic.bean.AlbumListRes;
import com.altavia.niuniumusic.bean.BannerRes;
import com.altavia.niuniumusic.bean.BaseRes;
import com.altavia.niuniumusic.bean.ChartListRes;
import com.altavia.niuniumusic.bean.GoodsDetailRes;
import com.altavia.niuniumusic.bean.GoodsRes;
import com.altavia.niuniumusic.bean.KeywordRes;
import com.altavia.niuniumusic.bean.LabelGroupRes;
import com.altavia.niuniumusic.bean.ListenerBookRes;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.bean.MusicRes;
import com.altavia.niuniumusic.bean.MusiclistListRes;
import com.altavia.niuniumusic.bean.PointDetailRes;
import com.altavia.niuniumusic.bean.RadioListRes;
import com.altavia.niuniumusic.bean.RecommendGroupRes;
import com.altavia.niuniumusic.bean.RecommendLabelRes;
import com.altavia.niuniumusic.bean.SingerGroupRes;
import com.altavia.niuniumusic.bean.SingerListRes;
import com.altavia.niuniumusic.bean.SkinRes;
import com.altavia.niuniumusic.bean.SpecialRes;
import com.altavia.niuniumusic.bean.TagListRes;
import com.altavia.niuniumusic.bean.UserRes;
import com.altavia.niuniumusic.bean.VideoRes;
import com.altavia.niuniumusic.bean.WellcomeImage;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.service.DataServer;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The DataServer methods are instance methods, reached through the getApiClient singleton; many
 * other endpoints are static and are called on the class directly.
 */
public class ApiClient implements DataServer {

	public static final String Tag = "ApiClient";
    /**
     * One charset for query-value encoding, multipart string parts and the client's content
     * charset, so request text is UTF-8 throughout.
     */
    public static final String UTF_8 = "UTF-8";
    /**
     * Cookie header value shared by every request in the process. getCookie fills it lazily from
     * the "cookie" property, and _post replaces it whenever a successful response sets cookies.
     */
    private static String appCookie;
    /**
     * Built once by getUserAgent and reused for every later request in the process.
     */
    private static String appUserAgent;

    public static final String DESC = "descend";// 降序
    public static final String ASC = "ascend";// 升序

    /**
     * volatile so that the double-checked locking in getApiClient hands other threads a fully
     * constructed instance.
     */
    private static volatile ApiClient instance;

    /**
     * The first null check keeps the common path free of locking. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ApiClient getApiClient() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }

        }
        return instance;
    }
    /**
     * 清除cookie信息
     */
    public static void cleanCookie() {
        // Resets only the in-memory copy and leaves the "cookie" property unchanged. Because ""
        // here is the same interned literal that getCookie compares against, the next getCookie
        // call reads the stored property again.
        appCookie = "";
    }

    /**
     * The first call, or a call after cleanCookie, reads the application's "cookie" property.
     * Later calls return the cached field without touching storage.
     */
    private static String getCookie(MusicApplication appContext) {
        if (appCookie == null || appCookie == "") {
            appCookie = appContext.getProperty("cookie");
        }
        return appCookie;
    }

    private static String getUserAgent(MusicApplication appContext) {
        if (appUserAgent == null || appUserAgent == "") {
            // The result has the form
            // client.example/versionName_versionCode/Android/release/model/appId. Each
            // slash-separated part comes from the package info, Build or the application, so it is
            // computed once and then cached.
            StringBuilder ua = new StringBuilder("client.example");
            ua.append('/'+appContext.getPackageInfo().versionName+'_'+appContext.getPackageInfo().versionCode);// app版本信息
            ua.append("/Android");// 手机平台
            ua.append("/"+Build.VERSION.RELEASE);// 手机系统版本
            ua.append("/"+Build.MODEL); // 手机型号
            ua.append("/" + appContext.getAppId());// 客户端唯一标识
            appUserAgent = ua.toString();
        }
        return appUserAgent;
    }

    // 去掉URL中的密码参数，用于日志输出
    private static String maskPassword(String url) {
        // A null url is passed through, so logging code can call this without checking first.
        if (url == null)
            return null;
        // The optional group covers both loginpwd and loginpwdnew. For example,
        // "loginid=u&loginpwd=abc&loginpwdnew=xyz" becomes
        // "loginid=u&loginpwd=***&loginpwdnew=***": each value runs up to the next '&' and is
        // replaced, and the key is kept.
        return url.replaceAll("(loginpwd(new)?=)[^&]*", "$1***");
    }

    public static HttpClient getHttpClient() {
        // Each call returns a new client, so no cookie state carries over from one request to the
        // next. Only appCookie, sent as an explicit header, links the session across requests.
        // Connect timeout is 2 s and read timeout 5 s.
        HttpClient httpClient = new HttpClient();
        // 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
        httpClient.getParams().setCookiePolicy(
                CookiePolicy.BROWSER_COMPATIBILITY);
        // 设置 默认的超时重试处理策略
        httpClient.getParams().setParameter(
                HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler());
        // 设置 连接超时时间
        httpClient.getHttpConnectionManager().getParams()
                .setConnectionTimeout(2000);
        // 设置 读数据超时时间
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(5000);
        // 设置 字符集
        httpClient.getParams().setContentCharset(UTF_8);
        return httpClient;
    }

    // 监控连接的client
    public static HttpClient getListenerHttpClient() {
        // Same settings as getHttpClient, except the read timeout is five minutes and the
        // connection manager is capped at 20 connections, so one request can wait a long time for
        // data.
        HttpClient httpClient = new HttpClient();
        // 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
        httpClient.getParams().setCookiePolicy(
                CookiePolicy.BROWSER_COMPATIBILITY);
        // 设置 默认的超时重试处理策略
        httpClient.getParams().setParameter(
                HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler());
        // 设置 连接超时时间
        httpClient.getHttpConnectionManager().getParams()
                .setConnectionTimeout(2000);
        // 设置 读数据超时时间
        httpClient.getHttpConnectionManager().getParams()
                .setSoTimeout(5*60*1000);
        // 设置 字符集
        httpClient.getParams().setContentCharset(UTF_8);
        //设置连接池的最大连接数为20
        httpClient.getHttpConnectionManager().getParams().setMaxTotalConnections(20);
        return httpClient;
    }

    public static GetMethod getHttpGet(String url,String cookie,String userAgent) {
        // Host, Keep-Alive, Cookie and User-Agent are set explicitly on every request. The 5 s
        // socket timeout on the method matches the client's read timeout. getNetBitmap calls this
        // with null for both cookie and user agent.
        GetMethod httpGet = new GetMethod(url);
        // 设置 请求超时时间
        httpGet.getParams().setSoTimeout(5000);
        httpGet.setRequestHeader("Host", getHost(url));
        httpGet.setRequestHeader("Connection","Keep-Alive");
        httpGet.setRequestHeader("Cookie", cookie);
        httpGet.setRequestHeader("User-Agent", userAgent);
        return httpGet;
    }

    public static GetMethod getHttpGet(String url) {
        // Variant without a Cookie header that sends a fixed desktop-browser user agent instead of
        // the app's own string.
        GetMethod httpGet = new GetMethod(url);
        // 设置 请求超时时间
        httpGet.getParams().setSoTimeout(5000);
        httpGet.setRequestHeader("Host", getHost(url));
        httpGet.setRequestHeader("Connection","Keep-Alive");
        httpGet.setRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) " +
                "AppleWebKit/537.36 (KHTML, like Gecko)" +
                "Chrome/42.0.2311.152 Safari/537.36");

        return httpGet;
    }

    public static String getHost(String url) {
        // Returns "" when the url is null or blank, and also when nothing matches the pattern.
        String host = "";
        if (url != null && !url.trim().equals(""))
         {

                String regex = "(?<=//|)((\\w)+\\.)+\\w+";
                Pattern p = Pattern.compile(regex);
                Matcher matcher = p.matcher(url);
                if(matcher.find())
                	host = matcher.group();
         }
        return host;
    }

    private static PostMethod getHttpPost(String url,String cookie,String userAgent) {
        // POST version of the three-argument getHttpGet, with the same headers and timeout. _post
        // attaches the multipart body afterwards.
        PostMethod httpPost = new PostMethod(url);
        // 设置 请求超时时间
        httpPost.getParams().setSoTimeout(5000);
        httpPost.setRequestHeader("Host", getHost(url));
        httpPost.setRequestHeader("Connection","Keep-Alive");
        httpPost.setRequestHeader("Cookie", cookie);
        httpPost.setRequestHeader("User-Agent", userAgent);
        return httpPost;
    }

    public static String _MakeURL(String p_url, Map<String, Object> params) {
        // If p_url has no '?', one is added. Every parameter is then appended as "&name=value",
        // with the value passed through String.valueOf and URL-encoded in UTF-8, so ints become
        // digits and a null value becomes the text "null".
        StringBuilder url = new StringBuilder(p_url);
        if (url.indexOf("?") < 0)
            url.append('?');
        // Parameters appear in the map's iteration order. The anonymous HashMaps used by callers
        // give no fixed order, so the server must not depend on it.
        for (String name : params.keySet()) {
            url.append('&');
            url.append(name);
            url.append('=');
            try {
                url.append(URLEncoder.encode(String.valueOf(params.get(name)),UTF_8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url.toString().replace("?&", "?");
    }

    /**
     * get请求URL
     *
     * @param url
     * @throws AppException
     */
    private static InputStream http_get(MusicApplication appContext, String url)
            throws AppException {
        // Cookie and user agent are resolved once, before the retry loop, so every attempt sends
        // the same headers.
        String cookie = getCookie(appContext);
        String userAgent = getUserAgent(appContext);

        HttpClient httpClient = null;
        GetMethod httpGet = null;
        // 响应内容
        String response = "";
        // Counts failed attempts. Each catch increments it, and the third failure throws instead
        // of sleeping, so at most three attempts are made.
        int time = 0;
        do {
            try {
                // A new client and method for each attempt, so a failed connection is not reused
                // by the next try.
                httpClient = getHttpClient();
                httpGet = getHttpGet(url, cookie, userAgent);
                int statusCode = httpClient.executeMethod(httpGet);
                DebugLog.systemOutPring("statusCode======>"+statusCode);
                // Any status other than 200 is turned into AppException.http carrying the code. It
                // is thrown from inside the try, and the finally still releases the connection.
                if (statusCode != HttpStatus.SC_OK) {
                    throw AppException.http(statusCode);
                }
                // The whole body is read into a String so the connection can be released in
                // finally before any parsing happens.
                response = httpGet.getResponseBodyAsString();
                break;
            } catch (HttpException e) {
                // Protocol failure. On the third one it is rethrown as AppException.http. Before
                // that the method sleeps one second and loops again. An interrupt during the sleep
                // is swallowed, so the retry still runs.
                time++;
                if (time >= 3) {
                	e.printStackTrace();
                    throw AppException.http(e);
                }
                // 休眠后重试
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            } catch (IOException e) {
                // Same retry count for I/O failures, but the final error is reported through
                // AppException.network so callers can tell it apart from protocol errors.
                time++;
                if (time >= 3) {
                    e.printStackTrace();
                    throw AppException.network(e);
                }
                // 休眠后重试
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            } finally {
                // 释放连接
                httpGet.releaseConnection();
                // The finally runs after every attempt: after the successful one that breaks out,
                // after one that will be retried, and after the last one that throws. So each
                // attempt's connection is released.
                httpGet = null;
            }
        } while (time < 3);
        // The body text becomes a byte stream using the platform default charset. The parse
        // methods receiving it read from memory and never touch the network.
        return new ByteArrayInputStream(response.getBytes());

    }



    /**
     * 公用post方法
     *
     * @param url
     * @param params
     * @param files
     * @return
     * @throws AppException
     */
    private static InputStream _post(MusicApplication appContext, String url,
                                     Map<String, Object> params, Map<String, File> files)
            throws AppException {
        // Same header setup as http_get. These values are read before the cookie refresh further
        // down, so this request still sends the previous cookie.
        String cookie = getCookie(appContext);
        String userAgent = getUserAgent(appContext);

        HttpClient httpClient = null;
        PostMethod httpPost = null;
        // post表单参数处理
        int length = (params == null ? 0 : params.size())
                + (files == null ? 0 : files.size());
        // One Part per parameter plus one per file. For example, two params and one file give
        // three parts: string parts first, in map order, then file parts.
        Part[] parts = new Part[length];
        int i = 0;
        if (params != null)
            for (String name : params.keySet()) {
                // Each value is sent as a UTF-8 string part, after String.valueOf.
                parts[i++] = new StringPart(name, String.valueOf(params
                        .get(name)), UTF_8);
            }
        if (files != null)
            for (String file : files.keySet()) {
                try {
                    // A FileNotFoundException is only printed. The request is built and sent
                    // either way.
                    parts[i++] = new FilePart(file, files.get(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

        String response = "";
        int time = 0;
        do {
            try {
                httpClient = getHttpClient();
                httpPost = getHttpPost(url, cookie, userAgent);
                // A new multipart entity is built for each attempt's PostMethod from the same
                // parts array, so a retry resends the same form.
                httpPost.setRequestEntity(new MultipartRequestEntity(parts,
                        httpPost.getParams()));
                int statusCode = httpClient.executeMethod(httpPost);
                if (statusCode != HttpStatus.SC_OK) {
                    throw AppException.http(statusCode);
                } else if (statusCode == HttpStatus.SC_OK) {
                    // The client is new for this attempt, so its state holds only cookies received
                    // during this exchange. Each cookie's toString() is appended with a trailing
                    // ';' to form the value that will be sent later.
                    Cookie[] cookies = httpClient.getState().getCookies();
                    String tmpcookies = "";
                    for (Cookie ck : cookies) {
                        tmpcookies += ck.toString() + ";";
                    }
                    // 保存cookie
                    if (appContext != null && tmpcookies != "") {
                        appContext.setProperty("cookie", tmpcookies);
                        appCookie = tmpcookies;
                    }
                }
                // The body is read after the cookies are stored, and the finally below then
                // releases the connection.
                response = httpPost.getResponseBodyAsString();
                break;
            } catch (HttpException e) {
                time++;
                if (time >= 3) {
                    e.printStackTrace();
                    throw AppException.http(e);
                }
                // 休眠后重试
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            } catch (IOException e) {
                time++;
                if (time >= 3) {
                    e.printStackTrace();
                    throw AppException.network(e);
                }
                // 休眠后重试
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            } finally {
                // 释放连接
                httpPost.releaseConnection();
                httpPost = null;
            }
        } while (time < 3);

        // Removes control characters (ASCII 0–31 and 127, which includes newlines and tabs) from
        // the body before it is turned into a stream. Callers therefore never see line breaks in a
        // POST response.
        response = response.replaceAll("\\p{Cntrl}", "");
        if (response.contains("result") && response.contains("errorCode")) {
            appContext.containsProperty("user.uid");
        }

        // Same platform-default conversion to bytes as http_get.
        return new ByteArrayInputStream(response.getBytes());
    }

    /**
     * 网络加载图片
     *
     * @param url
     * @return
     * @throws AppException
     */
    public static Bitmap getNetBitmap(String url) throws AppException {
        HttpClient httpClient = null;
        GetMethod httpGet = null;
        // 图片
        Bitmap bitmap = null;
        int time = 0;
        do {
            try {
                httpClient = getHttpClient();
                // Images are fetched without the app cookie or user agent; null is passed for
                // both.
                httpGet = getHttpGet(url, null, null);
                int statusCode = httpClient.executeMethod(httpGet);
                if (statusCode != HttpStatus.SC_OK) {
                    throw AppException.http(statusCode);
                }
                InputStream inStream = httpGet.getResponseBodyAsStream();
                // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                // image. A 200 response carrying something other than an image therefore gives a
                // null bitmap, not an exception.
                bitmap = BitmapFactory.decodeStream(inStream);
                inStream.close();
                break;
            } catch (HttpException e) {
                // 发生致命的异常，可能是协议不对或者返回的内容有问题
                time++;
                // Fewer than three failures: sleep one second, then continue. continue goes to the
                // loop condition, and the finally releases the connection first. The third failure
                // falls through to the throw.
                if (time < 3) {
                    // 休眠后重试
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    continue;
                }
                e.printStackTrace();
                throw AppException.http(e);
            } catch (IOException e) {
                // 发生网络异常
                time++;
                if (time < 3) {
                    // 休眠后重试
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    continue;
                }
                e.printStackTrace();
                throw AppException.network(e);
            } finally {
                // 释放连接
                httpGet.releaseConnection();
                httpGet = null;
            }
        } while (time < 3);
        // Can be null: see the decode note above. Callers such as checkBackGround pass it on
        // unchecked.
        return bitmap;
    }



    /**
     * 获取闪屏图
     *
     * @throws AppException
     */
    public static void checkBackGround(final MusicApplication appContext
    		,final String appId,final String deviceId,final String phomeNum,final String imei,final String imsi
    		,final String loginid) throws AppException {
        // The whole sequence runs in one try. An AppException keeps its type, and any other
        // exception (parsing, file or preference errors) is wrapped as a network error.
        try {
            // Parameters go into an anonymous HashMap subclass whose initializer calls put. The
            // method parameters are read inside that initializer, which is why they are final.
            // Almost every endpoint below builds its query this way.
            String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getStartPages", new HashMap<String, Object>() {{
                put("appid",appId);
                put("apkid",deviceId);
                put("mobile",phomeNum);
                put("imei",imei);
                put("imsi",imsi);
                put("loginid",loginid);
            }});
            DebugLog.systemOutPring("获取闪屏"+newUrl);
            WellcomeImage update = new WellcomeImage();
            // parse returns the filled object, which replaces the placeholder. Its URL, display
            // time and download URL drive the rest of the method.
            update = update.parse(http_get(appContext, newUrl));
            //保存在本地
            SharePreferenceUtil preferenceUtil = SharePreferenceUtil.getAppConfig(appContext);
            // The splash URL and display time are stored in preferences before any image work, so
            // they are saved even if the download below fails.
            preferenceUtil.saveUrl(update.getUrl());
            preferenceUtil.putDisplayTime(update.getDisplayTime());
            // The activation request is sent only while the stored flag says the device is not yet
            // activated. The flag is set only when the server answers resCode "0", so a failed or
            // rejected activation is tried again on the next call.
            if(!preferenceUtil.readIsAction()){
            	newUrl = _MakeURL("http://www.music-server.example:/awake/inter/active", new HashMap<String, Object>() {{
                    put("appid",appId);
                    put("apkid",deviceId);
                    put("mobile",phomeNum);
                    put("imei",imei);
                    put("imsi",imsi);
                    put("loginid",loginid);
                }});
            	BaseRes actionRes = new BaseRes();
            	actionRes = actionRes.parse(http_get(appContext, newUrl));
            	// Across this class a resCode of "0" means success.
            	if(actionRes.getResCode().equals("0"))
            		preferenceUtil.action();
            }
            //采用md5后缀名,是为了防止重复下载
            String filePath = FileUtils.getAppCache(appContext, "welcomeback");
            // With no download URL the cache directory is cleared, so no older splash image
            // remains.
            if(StringUtils.isEmpty(update.getDownloadUrl()))
            	FileUtils.clearFileWithPath(filePath);
            else{
            	// The file name is the MD5 of the download URL. The same URL always maps to the
            	// same file, so an existing file means the image is already cached. A new URL
            	// clears the directory before downloading, which leaves exactly one splash image.
            	String fileName = MD5.getMD5(update.getDownloadUrl(), null);
            	File file = new File(filePath+fileName);
            	if(!file.exists()){
            		FileUtils.clearFileWithPath(filePath);
            		Bitmap bmpCover = ApiClient.getNetBitmap(update.getDownloadUrl());
            		// Saved at quality 100 under the hashed name, so the next call finds it
            		// through the exists check.
            		ImageUtils.saveImageToSD(appContext, filePath+fileName, bmpCover, 100);
            	}
            }
        } catch (Exception e) {
            // Rethrowing an AppException unchanged keeps its http or network kind instead of
            // wrapping it a second time.
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    @Override
    public RecommendGroupRes getRecommendGroups(MusicApplication musicApplication,final String appId) throws AppException {
    	RecommendGroupRes recommendGroupRes = new RecommendGroupRes();
    	 // Only appid is sent. The reply is the list of recommendation groups that getAdList then
    	 // queries by group id.
    	 String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRecommendGroupOnInter", new HashMap<String, Object>() {{
             put("appid",appId);
         }});
    	 DebugLog.systemOutPring("获取分组信息"+newUrl);
    	 DebugLog.systemOutPring("手打http://192.168.1.117:8080/awake/inter/getRecommendGroupOnInter?appid=YOUR_APP_ID&id=402881f54d6b719a014d6b7300b40000");
         try {
			// A parse or transport failure reaches the caller as AppException: either the original
			// one or a network wrapper around any other exception.
			return recommendGroupRes.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
    }

    @Override
	public RecommendLabelRes getRecommendLabelRes(
			MusicApplication musicApplication, final String appId)
			throws AppException {
    	RecommendLabelRes recommendLabelRes = new RecommendLabelRes();
    	 // Only appid is sent. Unlike the null-returning methods further down, failures here are
    	 // thrown as AppException.
    	 String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRecommendLabel", new HashMap<String, Object>() {{
             put("appid",appId);
         }});
         DebugLog.systemOutPring(newUrl);
         try {
			return recommendLabelRes.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);

		}
	}

	@Override
	public AdListRes getMyFavoriteRecommendRes(
			MusicApplication musicApplication, final String appId)
			throws AppException {
		AdListRes adListRes = new AdListRes();
    	 // Same appid-only request against the favourite-recommendation endpoint, parsed into an
    	 // AdListRes with the same error conversion.
    	 String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getMyFavoriteRecommendMusiclist", new HashMap<String, Object>() {{
             put("appid",appId);
         }});
         try {
			return adListRes.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);

		}
	}

	@Override
	public AdListRes getAdList(MusicApplication musicApplication,
                               final String appId, final String groupId) throws AppException {
        AdListRes adListRes = new AdListRes();
    	 // Always asks for page 1 with 6 rows, so the URL carries page=1 and row=6 whatever the
    	 // caller wants. Only the first six items of the group come back through this method.
    	 String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRecommendByGroupId", new HashMap<String, Object>() {{
             put("appid",appId);
             put("groupid",groupId);
             put("page",1);
             put("row",6);
         }});
    	 DebugLog.systemOutPring("推荐"+newUrl);
    	 DebugLog.systemOutPring("手打http://192.168.1.117:8080/awake/inter/getRecommendByGroupId?appid=YOUR_APP_ID&groupid=402881f54d6b719a014d6b7300b40000");
         try {
			return adListRes.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}

	}

	@Override
	public ChartListRes getChartList(MusicApplication musicApplication,
                                     String appId, String labelId, int pageIndex, int pageSize)
			throws AppException {
		// Returns null without sending any request. The overload whose label id is the last
		// argument is the one that queries the server.
		return null;
	}

	// 获取推荐榜单
    @Override
    public ChartListRes getRecommendChartList(MusicApplication musicApplication,
                                              final String appId, final String labelId, final int pageIndex, final int pageSize)throws AppException{
        ChartListRes chartListRes = new ChartListRes();
        // labelid is added only when non-empty, so an empty or null label asks for the recommended
        // charts of every label. page and row come straight from the arguments.
        String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getBangListByRecommend", new HashMap<String, Object>() {{
            if (!StringUtils.isEmpty(labelId))
                put("labelid",labelId);
            put("page",pageIndex);
            put("row",pageSize);
            put("appid",appId);
        }});
        DebugLog.systemOutPring("newUrl"+newUrl);
        try {
			return chartListRes.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
    }

    // 没有推荐的排行榜
    public ChartListRes getChartList(MusicApplication musicApplication,
                                     final String appId,final int pageIndex,final int pageSize ,final String labelId) throws AppException {
        // Same query as getRecommendChartList, against the non-recommended chart endpoint. The
        // argument order is different: page index and size come before the label id.
        ChartListRes chartListRes = new ChartListRes();
        String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getBangListByNoRecommend", new HashMap<String, Object>() {{
            if (!StringUtils.isEmpty(labelId))
                put("labelid",labelId);
            put("page",pageIndex);
            put("row",pageSize);
            put("appid",appId);
        }});
        DebugLog.systemOutPring("newUrl"+newUrl);
        try {
			return chartListRes.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
    }


    @Override
	public RadioListRes getRecommendRiadoList(MusicApplication musicApplication,
			final String appId,final String tagId, final int pageIndex,final int pageSize)
			throws AppException {
    	RadioListRes get2ServerList = new RadioListRes();
    	 // Radio endpoints take the label as "tag", not "labelid". The key is left out when tagId
    	 // is empty.
    	 String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRadioListByRecommend", new HashMap<String, Object>() {{
             if (!StringUtils.isEmpty(tagId))
                 put("tag",tagId);
             put("page",pageIndex);
             put("row",pageSize);
             put("appid",appId);
         }});
    	 DebugLog.systemOutPring("获取推荐电台"+newUrl);
         try {
			return get2ServerList.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
	}

	@Override
	public RadioListRes getRiadoList(MusicApplication musicApplication,
									 final String appId,final String tagId, final int pageIndex,final int pageSize)
			throws AppException {
		  RadioListRes get2ServerList = new RadioListRes();
       // The non-recommended radio list uses the same parameters as getRecommendRiadoList,
       // including the "tag" key.
       String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRadioListByLabelId", new HashMap<String, Object>() {{
            if (!StringUtils.isEmpty(tagId))
                put("tag",tagId);
            put("page",pageIndex);
            put("row",pageSize);
            put("appid",appId);
        }});
       DebugLog.systemOutPring("获取电台"+newUrl);
        try {
			return get2ServerList.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
	}

	@Override
	public MusiclistListRes getRecommendMuisclistList(MusicApplication musicApplication,
			final String appId,final String tagId, final int pageIndex,final int pageSize)
			throws AppException {
		MusiclistListRes get2ServerList = new MusiclistListRes();
   	 	// Song-list endpoints use "labelid" for the label, unlike the radio endpoints above. The
   	 	// key is left out when tagId is empty.
   	 	String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getSongListByRecommend", new HashMap<String, Object>() {{
            if (!StringUtils.isEmpty(tagId))
                put("labelid",tagId);
            put("page",pageIndex);
            put("row",pageSize);
            put("appid",appId);
        }});
   	 DebugLog.systemOutPring("获取歌单"+newUrl);
        try {
			return get2ServerList.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
	}

	@Override
	public MusiclistListRes getMuisclistList(MusicApplication musicApplication,
											 final String appId,final String tagId, final int pageIndex,final int pageSize)
			throws AppException {
		MusiclistListRes get2ServerList = new MusiclistListRes();
    	// Label-filtered song lists. The label id is also written into the debug line so the
    	// request can be matched to it.
    	String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getSongListByLabelId", new HashMap<String, Object>() {{
            if (!StringUtils.isEmpty(tagId))
                put("labelid",tagId);
            put("page",pageIndex);
            put("row",pageSize);
            put("appid",appId);
        }});
    	DebugLog.systemOutPring("获取歌单"+tagId+newUrl);
        try {
			return get2ServerList.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
	}

	// 获取推荐歌单
	public MusiclistListRes getIndexRecommendMuisclistList(MusicApplication musicApplication,
			final String appId, final int page,final int pageSize)
			throws AppException {
		MusiclistListRes get2ServerList = new MusiclistListRes();
    	// Same endpoint as getRecommendMuisclistList, with no label filter at all, so it pages
    	// through every recommended song list.
    	String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getSongListByRecommend", new HashMap<String, Object>() {{
            put("row",pageSize);
            put("page",page);
            put("appid",appId);
        }});
    	DebugLog.systemOutPring("获取推荐歌单"+newUrl);
        try {
			return get2ServerList.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
	}

	@Override
	public MusicListRes getMusicsNoRingInfo(MusicApplication musicApplication,
                                            final String appId, final String id,
                                            final String position,final String loginid) {
		MusicListRes get2ServerList = new MusicListRes();
   	 // loginid is sent only when non-empty, so anonymous callers get the default response.
   	 // position is passed through as given.
   	 String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getMusicListReleaseByIdNoRingInfo", new HashMap<String, Object>() {{
            put("appid",appId);
            put("id",id);
            put("position",position);
            if (!StringUtils.isEmpty(loginid))
                put("loginid",loginid);
        }});
   	 DebugLog.systemOutPring("点击触发获取详细无铃声信息"+newUrl);
        try {
			// Uses the no-ring-info parser. An AppException is printed, and the method returns
			// null instead of throwing.
			return get2ServerList.parseNoRingInfo(http_get(musicApplication, newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取歌曲标签
	 *
	 * @return
	 * @throws AppException
	 */
	public static TagListRes getMusicListTags(MusicApplication musicApplication,
                                              final String appId) throws AppException {
		TagListRes get2ServerList = new TagListRes();
   	 	// One of three label fetches that differ only in endpoint path: song, radio and chart
   	 	// labels. Each rethrows failures as AppException.
   	 	String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getSongLabel", new HashMap<String, Object>() {{
             put("appid",appId);
        }});
        try {
			return get2ServerList.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
	}

	// 获取电台头标签
	public static TagListRes getRiadoListTags(MusicApplication musicApplication,
			final String appId) throws AppException {
		TagListRes get2ServerList = new TagListRes();
		// Radio labels, from the same appid-only request shape as getMusicListTags.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRadioLabel", new HashMap<String, Object>() {{
            put("appid",appId);
        }});
        try {
			return get2ServerList.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
	}

	// 获取榜单标签
	public static TagListRes getChartListTags(MusicApplication musicApplication,
			final String appId) throws AppException {
		TagListRes get2ServerList = new TagListRes();
		// Chart labels, also appid-only. The TagListRes parser reads all three label responses.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getBangLabel", new HashMap<String, Object>() {{
            put("appid",appId);
        }});
        try {
			return get2ServerList.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
	}
	// 根据歌手获取歌曲
    public static MusicListRes getSingerMusic(MusicApplication musicApplication,final String appId,
                                              final String singerId, final int pageIndex, final int pageSize) throws AppException  {
        MusicListRes musicListRes = new MusicListRes();
        // The singer id goes under the generic key "id". The result is read with the
        // singer-specific parser parse4Singer.
        String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getMusicBySingerId", new HashMap<String, Object>() {
            {
                put("id",singerId);
                put("appid",appId);
                put("page", pageIndex);
                put("row",pageSize);
            }
        });
        DebugLog.systemOutPring("通过歌手ID获取歌曲"+newUrl);
        try {
        	return musicListRes.parse4Singer(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);

		}
    }

	// 获取歌手分组
    public static SingerGroupRes getSingerGroups(MusicApplication musicApplication,final String appId) throws AppException {
    	SingerGroupRes singerGroupRes = new SingerGroupRes();
   	 	// Fetches the singer type groups. Their ids are what getSinger and getSingerList send as
   	 	// "typeid".
   	 	String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getSingerTypesOnInter", new HashMap<String, Object>() {{
            put("appid",appId);
        }});
   	 	DebugLog.systemOutPring("获取分组信息"+newUrl);
   	 	DebugLog.systemOutPring("手打http://192.168.1.117:8080/awake/inter/getRecommendGroupOnInter?appid=YOUR_APP_ID&id=402881f54d6b719a014d6b7300b40000");
        try {
			return singerGroupRes.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
    }

    // 获取歌手分页
    public static SingerListRes getSinger(MusicApplication musicApplication,final String appId,
                                          final String typeId,final int pageIndex,final int pageSize) throws AppException{
    	SingerListRes singerListRes = new SingerListRes();
		// Singers of one type, paged with "page" and "row".
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getSingerBySingerType", new HashMap<String, Object>() {{
            put("typeid",typeId);
            put("page",pageIndex);
            put("row",pageSize);
            put("appid",appId);
        }});
		DebugLog.systemOutPring("获取歌手分页"+newUrl);
        try {
			return singerListRes.parse(http_get(musicApplication, newUrl));
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
    }

	//增加点击次数
	public static boolean addMusicClickTimes(MusicApplication musicApplication,final String appId, final String musicId,final String releastId,
			  final String code,final String type,final String second,final String loginId) throws AppException{
		BaseRes res = new BaseRes();
		// All seven values are sent even when empty. The String arguments are encoded as given, so
		// a null becomes the text "null".
		String newUrl = _MakeURL("http://www.music-server.example:/awake/music/addMusicCountAction", new HashMap<String, Object>() {{
            put("appid",appId);
            put("id",musicId);
            put("musiclistid",releastId);
            put("code",code);
            put("type",type);
            put("second",second);
            put("loginid",loginId);
        }});

		try {
			res = res.parse(http_get(musicApplication,newUrl));
			// Returns true only for resCode "0". Any other code gives false, and transport
			// failures throw.
			return res.getResCode().equals("0")?true:false;
		} catch (Exception e) {
			 if (e instanceof AppException)
	                throw (AppException) e;
	            throw AppException.network(e);
		}
	}

	public static boolean orderMusic(MusicApplication musicApplication,final String appId, final String musicId,
			 final String loginId,final String price,final String phoneNum,final String type) throws AppException{
		BaseRes res = new BaseRes();
		// The price travels under "money" and the phone number under "phone". Like
		// addMusicClickTimes, it returns true only for resCode "0".
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/memberPay", new HashMap<String, Object>() {{
             put("appid",appId);
             put("id",musicId);
             put("type",type);
             put("phone",phoneNum);
             put("money", price);
             put("loginid",loginId);
         }});
		DebugLog.systemOutPring("渠道订购"+newUrl);
         try {
 			res = res.parse(http_get(musicApplication,newUrl));
 			return res.getResCode().equals("0")?true:false;
 		} catch (Exception e) {
 			 if (e instanceof AppException)
 	                throw (AppException) e;
 	            throw AppException.network(e);
 		}

	}
	/**
	 * 搜索歌曲信息
	 *
	 * @param key
	 *            歌曲名称
	 * @param pageIndex
	 *            第几页
	 * @param pageSize
	 *            每页加载条数
	 * @return
	 * @throws AppException
	 */
	public static MusicListRes getMusicsByKey(MusicApplication musicApplication,final String appId,
			final String key,final int pageIndex, final int pageSize) throws AppException {
		MusicListRes getMusicList = new MusicListRes();
		// This endpoint takes the page size as "rows", not "row".
		String url = _MakeURL("http://www.music-server.example:/awake/music/searchMusicAction", new HashMap<String, Object>() {{
            put("appid",appId);
            put("name",key);
            put("page",pageIndex);
            put("rows",pageSize);
        }});
		// No try block here, unlike its neighbours, so whatever http_get or parse throws reaches
		// the caller unchanged.
		return getMusicList.parse(http_get(musicApplication, url));

 }
	/**
	 * Streams through the XML once. Container tags (BizInfo, MusicInfo, mvInfo, ClubUserInfo,
	 * SongMonthInfo) create a current object, child tags fill whichever current object they belong
	 * to, and closing tags attach that object to the result. Returns null for a null stream. Tag
	 * names match case-insensitively.
	 */
	private static OrderPolicy getOrderPolicy(final InputStream resultStream) throws XmlPullParserException, IOException{
		if(resultStream == null)
			return null;
		     OrderPolicy orderPolicy=new OrderPolicy();
		     ArrayList<BizInfo> bizInfos = null;
		     ArrayList<ClubUserInfo> clubUserInfos = null;
		     ArrayList<SongMonthInfo> songMonthInfos = null;
		     BizInfo bizInfo = null;
		     MusicInfo musicInfo = null;
		     MVInfo mvInfo = null;
		     ClubUserInfo clubUserInfo = null;
		     SongMonthInfo songMonthInfo = null;
		     // The finally closes the stream even when parsing throws. A failure during close is
		     // ignored, so the parser's own exception is the one that propagates.
		     try{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(resultStream, "UTF-8");
				int eventType = parser.getEventType();
				// 循环调用next事件，进行事件的检测
			   while (XmlPullParser.END_DOCUMENT != eventType) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:  //开始事件
					 if(nodeName.equalsIgnoreCase("resCode")){
						 String resCode=parser.nextText();
						 orderPolicy.setResCode(resCode);
					 }else if(nodeName.equalsIgnoreCase("resMsg")){
						 String resMsg = parser.nextText();
						 orderPolicy.setResMsg(resMsg);
					 }else if(nodeName.equalsIgnoreCase("mobile")){
						 String mobile = parser.nextText();
						 orderPolicy.setMobile(mobile);
					 }else if(nodeName.equalsIgnoreCase("BizInfo")){
						 // A new BizInfo replaces the current one. The previous instance was
						 // already added to the list at its closing tag.
						 bizInfo = new BizInfo();
					 }else if(nodeName.equalsIgnoreCase("bizCode")){
						 String bizCode = parser.nextText();
						 bizInfo.setBizCode(bizCode);
					 }else if(nodeName.equalsIgnoreCase("bizType")){
						 String bizType = parser.nextText();
						 bizInfo.setBizType(bizType);
					 }else if(nodeName.equalsIgnoreCase("originalPrice")){//彩铃原价
						 String originalPrice = parser.nextText();
						 bizInfo.setOriginalPrice(originalPrice);
					 }else if(nodeName.equalsIgnoreCase("salePrice")){    //彩铃优惠价
						 String salePrice = parser.nextText();
						 bizInfo.setSalePrice(salePrice);
					 }else if(nodeName.equalsIgnoreCase("description")){
						 // description is routed by context. Once any BizInfo has started it goes
						 // to the latest bizInfo; before that it is the top-level openrb
						 // description. The current objects are never reset to null, so a
						 // description after a closed BizInfo still goes to that BizInfo.
						 if(null != bizInfo)
						   bizInfo.setDescription(parser.nextText());
						 else
							 orderPolicy.setOpenrbDescription(parser.nextText());
					 }else if(nodeName.equalsIgnoreCase("resource")){  //彩铃有效期
						 String resource = parser.nextText();
						 bizInfo.setResource(resource);
					 }else if(nodeName.equalsIgnoreCase("hold2")){   //包月截至日期
						 String hold2 = parser.nextText();
						 bizInfo.setHold2(hold2);
					 }else if(nodeName.equalsIgnoreCase("MusicInfo")){
						 musicInfo = new MusicInfo();
					 }else if(nodeName.equalsIgnoreCase("songName")){
						 musicInfo.setSongName(parser.nextText());
					 }else if(nodeName.equalsIgnoreCase("singerName")){
						// singerName goes to the current MusicInfo if one exists, otherwise to the
						// current mvInfo. With neither, the element is skipped without reading its
						// text.
						if(null != musicInfo)
							musicInfo.setSingerName(parser.nextText());
						else if(null != mvInfo)
							mvInfo.setSingerName(parser.nextText());
					 }else if(nodeName.equalsIgnoreCase("price")){
						 // price follows the same precedence (MusicInfo, then mvInfo), and falls
						 // back to the top-level openrb price when neither has appeared.
						 if(null != musicInfo)
							 musicInfo.setPrice(parser.nextText());
						 else if(null != mvInfo)
							 mvInfo.setPrice(parser.nextText());
						 else
							 orderPolicy.setOpenrbPrice(parser.nextText());
					 }else if(nodeName.equalsIgnoreCase("downUrl")){
						 orderPolicy.setDownUrl(parser.nextText());
					 }else if(nodeName.equalsIgnoreCase("downUrlL")){
						 orderPolicy.setDownUrlL(parser.nextText());
					 }else if(nodeName.equalsIgnoreCase("invalidDate")){
						 orderPolicy.setInvalidDate(parser.nextText());
					 }else if(nodeName.equalsIgnoreCase("restTimes")){
						 orderPolicy.setRestTimes(parser.nextText());
					 }else if(nodeName.equalsIgnoreCase("crbtValidity")){//彩铃有效期
						 musicInfo.setCrbtValidity(parser.nextText());
					 }else if(nodeName.equalsIgnoreCase("ClubUserInfo")){
						 clubUserInfo = new ClubUserInfo();
					 }else if(nodeName.equalsIgnoreCase("memLevel")){
						 String memLevel = parser.nextText();
						 clubUserInfo.setMemLevel(memLevel);
					 }else if(nodeName.equalsIgnoreCase("memDesc")){
						 String memDesc=parser.nextText();
						 clubUserInfo.setMemDesc(memDesc);
					 }else if(nodeName.equalsIgnoreCase("SongMonthInfo")){
						 songMonthInfo = new SongMonthInfo();
			         }else if(nodeName.equalsIgnoreCase("type")){
				    	 String type = parser.nextText();
				         songMonthInfo.setType(type);
					 }else if(nodeName.equalsIgnoreCase("typeDesc")){
						 String typeDesc = parser.nextText();
						 songMonthInfo.setTypeDesc(typeDesc);
					 }else if(nodeName.equalsIgnoreCase("userMonType")){
						 String monthType = parser.nextText();
						 orderPolicy.setMonthType(monthType);
					 }else if(nodeName.equalsIgnoreCase("name")){
						 String cpName = parser.nextText();
						 orderPolicy.setCpName(cpName);
					 }else if(nodeName.equalsIgnoreCase("mvInfo")){
						 mvInfo = new MVInfo();
					 }else if(nodeName.equalsIgnoreCase("mvName")){
						 mvInfo.setMvName(parser.nextText());
					 }
					 break;
					case XmlPullParser.END_TAG:
						 // A container's object is added only at its closing tag, after all its
						 // children have been read.
						 if(nodeName.equalsIgnoreCase("BizInfo")){
							 // The list is created on the first closing BizInfo and handed to
							 // orderPolicy at that moment. Every later BizInfo is appended to the
							 // same list, so a response with no BizInfo leaves the field unset,
							 // not empty.
							 if(null == bizInfos){
								 bizInfos = new ArrayList<BizInfo>();
								 orderPolicy.setBizInfos(bizInfos);
							 }
							 bizInfos.add(bizInfo);
						 }else if(nodeName.equalsIgnoreCase("ClubUserInfo")){
							 if(null == clubUserInfos){
								 clubUserInfos = new ArrayList<ClubUserInfo>();
								 orderPolicy.setClubUserInfos(clubUserInfos);
							 }
							 clubUserInfos.add(clubUserInfo);
						 }else if(nodeName.equalsIgnoreCase("SongMonthInfo")){
							 if(null == songMonthInfos){
								 songMonthInfos = new ArrayList<SongMonthInfo>();
								 orderPolicy.setSongMonthInfos(songMonthInfos);
							 }
							 songMonthInfos.add(songMonthInfo);
						 }else if(nodeName.equalsIgnoreCase("MusicInfo")){
							 // Only one MusicInfo and one mvInfo are kept. A second element of
							 // either kind replaces the first in orderPolicy.
							 orderPolicy.setMusicInfo(musicInfo);
						 }else if(nodeName.equalsIgnoreCase("mvInfo")){
							 orderPolicy.setMvInfo(mvInfo);
						 }
						 break;
						}
			    	     eventType = parser.next();
					}
			    if(null != bizInfos)
				    bizInfos.size();
		     }finally{
		        if(resultStream != null){
		        	try{
		        		resultStream.close();
		        	}
		        	catch(IOException e){}
		        }
		     }
		        return orderPolicy;
	}

	/**
	 * Same streaming pattern as getOrderPolicy, for one user record: UserInfo opens the object,
	 * its child tags fill it, and the closing tag stores it. Returns null for a null stream.
	 */
	private static GetUserInfoRsp getUserInfo(final InputStream resultStream) throws XmlPullParserException, IOException{
		if(resultStream == null)
			return null;
		GetUserInfoRsp userInfoResult =new GetUserInfoRsp();
		UserInfo userInfo = null;
	     try{
	    		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				   XmlPullParser parser = factory.newPullParser();
				   parser.setInput(resultStream, "UTF-8");
				   int eventType = parser.getEventType();
				// 循环调用next事件，进行事件的检测
				   while (XmlPullParser.END_DOCUMENT != eventType) {
						String nodeName = parser.getName();
						switch (eventType) {
						case XmlPullParser.START_TAG:  //开始事件
						 if(nodeName.equalsIgnoreCase("resCode")){
							 String resCode=parser.nextText();
							 userInfoResult.setResCode(resCode);
						 }else if(nodeName.equalsIgnoreCase("resMsg")){
							 String resMsg = parser.nextText();
							 userInfoResult.setResMsg(resMsg);
						 }else if(nodeName.equalsIgnoreCase("UserInfo")){
							 userInfo = new UserInfo();
						 }else if(nodeName.equalsIgnoreCase("uid")){
							 String uid = parser.nextText();
							 userInfo.setUid(uid);
						 }else if(nodeName.equalsIgnoreCase("username")){
							 String username = parser.nextText();
							 userInfo.setUsername(username);
						 }else if(nodeName.equalsIgnoreCase("memLevel")){//会员等级
							 String memLevel = parser.nextText();
							 userInfo.setMemLevel(memLevel);
						 }else if(nodeName.equalsIgnoreCase("email")){
							 String email = parser.nextText();
							 userInfo.setEmail(email);
						 }else if(nodeName.equalsIgnoreCase("imageUrl")){
							 String imageUrl = parser.nextText();
							 userInfo.setImageUrl(imageUrl);
						 }else if(nodeName.equalsIgnoreCase("imageUrl2")){
							 String imageUrl2 = parser.nextText();
							 userInfo.setImageUrl2(imageUrl2);
						 }else if(nodeName.equalsIgnoreCase("imageUrl3")){
							 String imageUrl3 = parser.nextText();
							 userInfo.setImageUrl3(imageUrl3);
						 }else if(nodeName.equalsIgnoreCase("spaceUrl")){
							 String spaceUrl = parser.nextText();
							 userInfo.setSpaceUrl(spaceUrl);
						 }else if(nodeName.equalsIgnoreCase("mbUrl")){
							 String mbUrl = parser.nextText();
							 userInfo.setMbUrl(mbUrl);
				        }
						 break;
						case XmlPullParser.END_TAG:
							 // The user object is attached only when its closing tag is reached. A
							 // document without UserInfo leaves only the result code and message
							 // set.
							 if(nodeName.equalsIgnoreCase("UserInfo")){
								 userInfoResult.setUserInfo(userInfo);
							 }
							 break;
						    }
				    	     eventType = parser.next();
					}
					
		     }finally{
		    	 if(resultStream != null){
		    		 try{
		    			 resultStream.close();
		    			 }catch(IOException e){}
		    	        } 
		    } 
	    return userInfoResult;
	}
	public static void sendMusicXml2Server(MusicApplication musicApplication,final String appId,final String context){
		  // Fixed endpoint with no query string. The data goes in the POST body, not the URL.
		  String newUrl = "http://www.music-server.example:/center/importSync/syncValueAction2";
		  try {
			// The XML text is sent as a single multipart string field named "importSync.xml".
			InputStream resultStream = _post(musicApplication, newUrl, new HashMap<String, Object>(){{
				  put("importSync.xml", context);
			}},null);
			// The response body is not read; the stream is only closed. Transport and close errors
			// are printed and never reach the caller.
			resultStream.close();
		} catch (AppException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	}
    /**
     * Same pull-parser pattern, for a music list: each MusicInfo element becomes one entry, and
     * resCounter is recorded as text. Returns null for a null stream.
     */
    private static MusicListRsp getMusics(final InputStream resultStream )throws IOException,
	XmlPullParserException {
		if(null == resultStream)
			return null;
		MusicListRsp musicListRsp = new MusicListRsp();
        ArrayList<MusicInfo> musicInfos = null;
        MusicInfo musicInfo = null;
		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(resultStream, "UTF-8");
				int eventType = parser.getEventType();
			// 循环调用next事件，进行事件的检测
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:  //开始事件
					 if(nodeName.equalsIgnoreCase("resCode")){
						 String resCode=parser.nextText();
						 musicListRsp.setResCode(resCode);
					 }else if(nodeName.equalsIgnoreCase("resMsg")){
						 String resMsg = parser.nextText();
						 musicListRsp.setResMsg(resMsg);
					 }else if(nodeName.equalsIgnoreCase("resCounter")){
						 String resCounter = parser.nextText();
						 musicListRsp.setResCounter(resCounter);
					 }else if(nodeName.equalsIgnoreCase("MusicInfo")){
						 musicInfo = new MusicInfo();
					 }else if(nodeName.equalsIgnoreCase("musicId")){
						 String musicId = parser.nextText();
						 musicInfo.setMusicId(musicId);
					 }else if(nodeName.equalsIgnoreCase("count")){
						 String count = parser.nextText();
						 musicInfo.setCount(count);
					 }else if(nodeName.equalsIgnoreCase("crbtValidity")){
						 String crbtValidity = parser.nextText();
						 musicInfo.setCrbtValidity(crbtValidity);
					 }else if(nodeName.equalsIgnoreCase("price")){
						 String price = parser.nextText();
						 musicInfo.setPrice(price);
					 }else if(nodeName.equalsIgnoreCase("songName")){
						 String songName = parser.nextText();
						 musicInfo.setSongName(songName);
					 }else if(nodeName.equalsIgnoreCase("singerName")){
						 String singerName = parser.nextText();
						 musicInfo.setSingerName(singerName);
					 }else if(nodeName.equalsIgnoreCase("singerId")){
						 String singerId = parser.nextText();
						 musicInfo.setSingerId(singerId);
					 }else if(nodeName.equalsIgnoreCase("ringValidity")){
						 String ringValidity = parser.nextText();
						 musicInfo.setRingValidity(ringValidity);
					 }else if(nodeName.equalsIgnoreCase("songValidity")){
						 String songValidity = parser.nextText();
						 musicInfo.setSongValidity(songValidity);
				     }else if(nodeName.equalsIgnoreCase("albumPicDir")){
						 String albumPicDir = parser.nextText();
						 musicInfo.setAlbumPicDir(albumPicDir);
					 }else if(nodeName.equalsIgnoreCase("singerPicDir")){
						 String singerPicDir = parser.nextText();
						 musicInfo.setSingerPicDir(singerPicDir);
					 }else if(nodeName.equalsIgnoreCase("crbtListenDir")){
						 String crbtListenDir = parser.nextText();
						 musicInfo.setCrbtListenDir(crbtListenDir);
					 }else if(nodeName.equalsIgnoreCase("ringListenDir")){
						 String ringListenDir = parser.nextText();
						 musicInfo.setRingListenDir(ringListenDir);
					 }else if(nodeName.equalsIgnoreCase("songListenDir")){
						 String songListenDir=parser.nextText();
						 musicInfo.setSongListenDir(songListenDir);
					 }else if(nodeName.equalsIgnoreCase("lrcDir")){
						 String lrcDir=parser.nextText();
						 musicInfo.setLrcDir(lrcDir);
					 }
			      break;
					case XmlPullParser.END_TAG: //结束事件
						// Each closed MusicInfo is appended. The list is created on the first one,
						// so an empty response leaves musics unset.
						if(nodeName.equalsIgnoreCase("MusicInfo")){
							if(musicInfos == null){
								musicInfos = new ArrayList<MusicInfo>();
								musicListRsp.setMusics(musicInfos);
							}
							musicInfos.add(musicInfo);
						}
					// The END_TAG case has no break of its own and falls into default, which only
					// breaks, so the behaviour is the same as an explicit break.
					default:
						break;
					} 
					eventType = parser.next();

				}

				}finally{
					if(resultStream != null){
						try{
							resultStream.close();
						}catch(Exception e){}
				    }
				}
			return musicListRsp;
			}

	/**
	 * Pull parser for a single singer record. SingerInfo opens it, its child tags fill the fields,
	 * and the closing tag stores it on the result.
	 */
	private static SingerInfoRsp getSingerInfo(final InputStream resultStream) throws XmlPullParserException, IOException{
		if(resultStream == null)
			return null;
		SingerInfoRsp singerInfoResult = new SingerInfoRsp();
		SingerInfo singerInfo = null;
			try{
			    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			    XmlPullParser parser = factory.newPullParser();
			    parser.setInput(resultStream, "UTF-8");
				int eventType = parser.getEventType();
				// 循环调用next事件，进行事件的检测
				while (XmlPullParser.END_DOCUMENT != eventType) {
					  String nodeName = parser.getName();
					  switch (eventType) {
						case XmlPullParser.START_TAG:  //开始事件
					   if(nodeName.equalsIgnoreCase("resCode")){
						   String resCode=parser.nextText();
					       singerInfoResult.setResCode(resCode);
					   }else if(nodeName.equalsIgnoreCase("resMsg")){
						   String resMsg = parser.nextText();
						   singerInfoResult.setResMsg(resMsg);
					  }else if(nodeName.equalsIgnoreCase("SingerInfo")){
						  singerInfo = new SingerInfo();
					  }else if(nodeName.equalsIgnoreCase("singerId")){
						  String singerId= parser.nextText();
						  singerInfo.setSingerId(singerId);
					  }else if(nodeName.equalsIgnoreCase("name")){
						  String name = parser.nextText();
						  singerInfo.setName(name);
					  }else if(nodeName.equalsIgnoreCase("englishName")){
						  String englishName = parser.nextText();
						  singerInfo.setEnglishName(englishName);
					  }else if(nodeName.equalsIgnoreCase("country")){
						  String country = parser.nextText();
						  singerInfo.setCountry(country);
					  }else if(nodeName.equalsIgnoreCase("sex")){
						  String sex = parser.nextText();
						  singerInfo.setSex(sex);
					  }else if(nodeName.equalsIgnoreCase("bloodType")){
						  String bloodType = parser.nextText();
						  singerInfo.setBloodType(bloodType);
					  }else if(nodeName.equalsIgnoreCase("astro")){
						  String astro = parser.nextText();
						  singerInfo.setAstro(astro);
					  }else if(nodeName.equalsIgnoreCase("birthday")){
						  String birthday = parser.nextText();
						  singerInfo.setBirthday(birthday);
					  }else if(nodeName.equalsIgnoreCase("birthCity")){
						  String birthCity = parser.nextText();
						  singerInfo.setBirthCity(birthCity);
					  }else if(nodeName.equalsIgnoreCase("imgUrl")){
						  String imgUrl = parser.nextText();
						  singerInfo.setImgUrl(imgUrl);
					  }else if(nodeName.equalsIgnoreCase("nickName")){
						  String nickName = parser.nextText();
						  singerInfo.setNickName(nickName);
					  }else if(nodeName.equalsIgnoreCase("height")){
						  String height = parser.nextText();
						  singerInfo.setHeight(height);
					  }else if(nodeName.equalsIgnoreCase("startPlace")){
						  String song_startPlace = parser.nextText();
						  singerInfo.setStartPlace(song_startPlace);
					  }
				      break;
			      case XmlPullParser.END_TAG:
			    	  // The singer object is attached only at its closing tag. Without a
			    	  // SingerInfo element the result carries just the code and message.
			    	  if(nodeName.equalsIgnoreCase("SingerInfo")){
			    		  singerInfoResult.setSingerInfo(singerInfo);
			    	  }
			    	  break;
			      }
			    eventType = parser.next();
			}
				
        }finally{
        	if(resultStream != null){
        		try{
        			resultStream.close();
        		}catch(IOException e){}
        	}
        }
     return singerInfoResult;
  }
	public static void sendSingerXml2Server(MusicApplication musicApplication,final String appId,final String context){
		  // Singer sync uses a different endpoint and sends the XML under the field "xml". The
		  // response is discarded, as in sendMusicXml2Server.
		  String newUrl = "http://www.music-server.example:/awake/sync/singerSyncAction";
		  try {
			InputStream resultStream = _post(musicApplication, newUrl, new HashMap<String, Object>(){{
				  put("xml", context);
			}},null);
			resultStream.close();
		} catch (AppException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * 用户注册
	 * @param loginid
	 * @param pwd
	 * @param sex
	 * @param phoneNum
	 * @param nickName
	 * @return
	 * @throws AppException
	 */
	  public static BaseRes registerUser(MusicApplication musicApplication,final String appId
			  ,final String loginid,final String pwd,final String sex,final String nickName,final String phoneNum) throws AppException {
		  // nickname and phone are sent only when non-empty. loginid, loginpwd and sex are always
		  // sent.
		  BaseRes baseRes = new BaseRes();
		  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/register", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("loginid",loginid);
			  put("loginpwd",pwd);
			  put("sex",sex);
			  if(!StringUtils.isEmpty(nickName))
				  put("nickname",nickName);
			  if(!StringUtils.isEmpty(phoneNum))
				  put("phone",phoneNum);
	          }
	     });
		  // The log line goes through maskPassword, so loginpwd appears as *** in debug output.
		  DebugLog.systemOutPring("newUrl"+maskPassword(newUrl));
		    try {
				return baseRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
	    }

      public static UserRes registerAuthoUser(MusicApplication musicApplication,final String appId
    		  ,final String loginid,final String loginPwd,final String openId,final String type
    		  ,final String nickName,final String sex) throws AppException{
    	  UserRes userRes = new UserRes();
    	  // Unlike registerUser, every field is sent even when empty, together with the
    	  // third-party type and id under othertype and otherid.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/otherLoginNoReg", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("loginid",loginid);
			  put("loginpwd",loginPwd);
			  put("sex",sex);
			  put("nickname",nickName);
			  put("othertype",type);
			  put("otherid",openId);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+maskPassword(newUrl));
		    try {
				return userRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
    	  
      }
      
      public static UserRes longinAuthUser(MusicApplication musicApplication,final String appId
    		  ,final String otherid,final String othertype,final String longs,final String lats) throws AppException{
    	  UserRes userRes = new UserRes();
    	  // Third-party login carries no password, so the URL is logged as it is. Location goes
    	  // under "long" and "lat".
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/otherlogin", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("otherid",otherid);
			  put("othertype",othertype);
			  put("long",longs);
			  put("lat",lats);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+newUrl);
		    try {
				return userRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
    	  
      }
      
      public static UserRes longinUser(MusicApplication musicApplication,final String appId
    		  ,final String loginid,final String pwd,final String longs,final String lats) throws AppException{
    	  UserRes userRes = new UserRes();
    	  // Password login with location. The logged URL hides loginpwd.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/login", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("loginid",loginid);
			  put("loginpwd",pwd);
			  put("long",longs);
			  put("lat",lats);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+maskPassword(newUrl));
		    try {
				return userRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
      }
      
      public static BaseRes getVertify(MusicApplication musicApplication,final String appId
    		  ,final String phonenNum,final String type) throws AppException{
    	  BaseRes baseRes = new BaseRes();
    	  // Asks the server to send a verification code to the phone. The type value is passed
    	  // through as given.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getPhoneValidNumber", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("phone",phonenNum);
			  put("type",type);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+newUrl);
		    try {
				return baseRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
      }
      
      public static BaseRes binderPhoneNum(MusicApplication musicApplication,final String appId
    		  ,final String loginId,final String phonenNum,final String vertify) throws AppException{
    	  BaseRes baseRes = new BaseRes();
    	  // The code received through getVertify is sent back under "validate", together with the
    	  // account and the new phone number.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/updatePhone", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("loginid",loginId);
			  put("phone",phonenNum);
			  put("validate",vertify);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+newUrl);
		    try {
				return baseRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
    	  
      }
    
      public static UserRes changPasswordByPhoneNum(MusicApplication musicApplication,final String appId
    		  ,final String password,final String phonenNum,final String vertify) throws AppException{
    	  UserRes userRes = new UserRes();
    	  // The new password goes under "loginpwdnew", which the (new)? group in maskPassword also
    	  // hides in the log.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/findBackPassword", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("loginpwdnew",password);
			  put("phone",phonenNum);
			  put("validate",vertify);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+maskPassword(newUrl));
		    try {
				return userRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
      }
      
      public static BaseRes changPasswordByOld(MusicApplication musicApplication,final String appId
    		  ,final String loginId,final String nPassword,final String oPassword) throws AppException{
    	  BaseRes baseRes = new BaseRes();
    	  // Sends both the new password (loginpwdnew) and the old one (loginpwd). Both are masked
    	  // in the logged URL.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/updatePassword", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("loginid",loginId);
			  put("loginpwdnew",nPassword);
			  put("loginpwd",oPassword);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+maskPassword(newUrl));
		    try {
				return baseRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
      }
      
      public static BaseRes checkAccount(MusicApplication musicApplication,final String appId
    		  ,final String loginId)throws AppException{
    	  BaseRes baseRes = new BaseRes();
    	  // Checks whether the login id is already registered. The meaning is carried in the
    	  // returned BaseRes code.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/sameLoginId", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("loginid",loginId);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+newUrl);
		    try {
				return baseRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
      }
     
      public static BaseRes checkPhoneNum(MusicApplication musicApplication,final String appId
    		  ,final String phoneNum)throws AppException{
    	  BaseRes baseRes = new BaseRes();
    	  // Same check for a phone number.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/samePhone", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("phone",phoneNum);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+newUrl);
		    try {
				return baseRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
      }
      
      public static BaseRes checkNickname(MusicApplication musicApplication,final String appId
    		  ,final String nickname)throws AppException{
    	  BaseRes baseRes = new BaseRes();
    	  // Same check for a nickname.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/sameNickName", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("nickname",nickname);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+newUrl);
		    try {
				return baseRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
      }
      
      public static BaseRes modifyNickname(MusicApplication musicApplication,final String appId
    		  ,final String loginid,final String nickname)throws AppException{
    	  BaseRes baseRes = new BaseRes();
    	  // Changes the nickname of the given login id. Failures are thrown as AppException.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/updateNickName", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("loginid",loginid);
			  put("nickname",nickname);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+newUrl);
		    try {
				return baseRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
      }
      
      public static BaseRes modifySex(MusicApplication musicApplication,final String appId
    		  ,final String loginid,final int sex)throws AppException{
    	  BaseRes baseRes = new BaseRes();
    	  // The int sex is appended as its decimal digits through String.valueOf.
    	  String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/updateSex", new HashMap<String, Object>() {{
			  put("appid",appId);
			  put("loginid",loginid);
			  put("sex",sex);
	          }
	     });
		  DebugLog.systemOutPring("newUrl"+newUrl);
		    try {
				return baseRes.parse(http_get(musicApplication,newUrl));
			} catch (Exception e) {
				 if (e instanceof AppException)
		                throw (AppException) e;
				 throw AppException.network(e);
			}
      }
      
	 /**
	 * 获取专辑信息
	 * @param context
	 * @param singerId
	 * @param pageNumber
	 * @param numberPerPage
	 * @return
	 */
	public static List<AlbumInfo> getAlbumsBySingerId(Context context,String singerId,int pageNumber,int numberPerPage){
		List<AlbumInfo> albumInfos = null;
		// Delegates to MusicQueryInterface with no HTTP code of this class. Returns null when the
		// response or its album list is null, logging the result code and message to tell the two
		// apart.
		AlbumListRsp albumListRsp = MusicQueryInterface.getAlbumsBySingerId(context, singerId, pageNumber, numberPerPage);
		if(null != albumListRsp){
			albumInfos = albumListRsp.getAlbumInfos();
			if(null != albumInfos){
				DebugLog.systemOutPring("ApiClient.getAlbumsBySingerId"+"albumInfos.size()"+albumInfos.size());
				return albumInfos;
			}else{
				DebugLog.systemOutPring("ApiClient.getAlbumsBySingerId"+albumListRsp.getResCode()+albumListRsp.getResMsg());
			}
		}else{
			DebugLog.systemOutPring("ApiClient.getAlbumsBySingerId"+"albumListRsp = null");
		}
		
		return null;
	}
	
	/**
	 * 获取专辑的详情
	 */
	public static List<MusicInfo> getMusicsByAlbumId(Context context,String albumId,int pageNumber,int numbers){
		List<MusicInfo> musicInfos = null;
		// Same delegation pattern for the songs of one album. Null is returned for either a
		// missing response or a missing list.
		MusicListRsp musicListRsp = MusicQueryInterface.getMusicsByAlbumId(context, albumId, pageNumber, numbers);
		if(null != musicListRsp){
			musicInfos = musicListRsp.getMusics();
			if(null != musicInfos){
				return musicInfos;
			}else {
				DebugLog.systemOutPring("ApiClient.getMusicsByAlbumId"+musicListRsp.getResCode()+musicListRsp.getResMsg());
			}
		}else {
			DebugLog.systemOutPring("ApiClient.getMusicsByAlbumId"+"musicListRsp = null");
		}
		return null;
	}
	
	/**
	 * 获取歌手信息
	 * @param context
	 * @param singerId
	 * @return
	 */
	public static SingerInfo getSingerInfoBySingerId(Context context,String singerId){
		SingerInfo singerInfo = null;
		// Delegates to MusicQueryInterface.getSingerInfo. Returns the singer or null, and the
		// debug line says which level was missing.
		SingerInfoRsp singerInfoRsp = MusicQueryInterface.getSingerInfo(context, singerId);
		if(null != singerInfoRsp){
			singerInfo = singerInfoRsp.getSingerInfo();
			if(null != singerInfo){
				return singerInfo;
			}else{
				DebugLog.systemOutPring("ApiClient.singerInfo==null");
			}
		}
		else{
			DebugLog.systemOutPring("ApiClient.singerInfoRsp==null");
		}
		return null;
	}

	@Override
	public SingerListRes getSingerList(MusicApplication musicApplication, final String appId, final String typeId) {
		SingerListRes singerListRes = new SingerListRes();
		// The NoRows endpoint takes no paging parameters. Every exception is swallowed, so callers
		// get null on any failure.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getSingerBySingerTypeNoRows", new HashMap<String, Object>() {{
			put("typeid",typeId);
			put("appid",appId);
		}});
		SingerListRes res = null;
		 DebugLog.systemOutPring("获取歌手" + newUrl);
		try {
			res = singerListRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public SingerListRes getRecommendedSingerList(MusicApplication musicApplication, final String appId,final String typeId) {
		SingerListRes singerListRes = new SingerListRes();
		// Same as getSingerList, against the recommended-singer endpoint. Null on any failure.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRecommendSingerBySingerTypeNoRows", new HashMap<String, Object>() {{
			put("typeid",typeId);
			put("appid",appId);
		}});
		DebugLog.systemOutPring("获取推荐歌手" + newUrl);
		SingerListRes res = null;
		try {
			res = singerListRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public BaseRes getMusicsByKey(final MusicApplication musicApplication,final String appId, final String key) {
		BaseRes baseRes = new BaseRes();
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/saveSearchKeyAction", new HashMap<String, Object>() {{
			put("appid",appId);
			// The login id is read while the map is built, before the try. An exception from
			// getUser_2() or getLoginId() is therefore not swallowed by the catch below.
			put("loginid",musicApplication.getUser_2().getLoginId());
			put("key",key);
		}});
		DebugLog.systemOutPring("提交搜索关键字" + newUrl);
		BaseRes res = null;
		try {
			// Despite its name, this records the search key on the server. Null on any failure.
			res =  baseRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public KeywordRes getRecommendedKeyword(MusicApplication musicApplication, final String appId) {
		KeywordRes keywordRes = new KeywordRes();
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRecommendSearchKeyOnInter", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("获取推荐关键字" + newUrl);
		// 请求失败时使用默认关键字
		try {
			keywordRes = keywordRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			// Any failure returns four built-in keywords instead of an error. keywordRes is
			// reassigned only when parsing succeeds, so the defaults go into the object created at
			// the start.
			ArrayList<String> keyword = new ArrayList<>();
			keyword.add("王力宏");
			keyword.add("周杰伦");
			keyword.add("see you again");
			keyword.add("那英");
			keywordRes.setKeywords(keyword);
		}
		return keywordRes;
	}

	@Override
	public GoodsRes getGoods(MusicApplication musicApplication,final String appId, final String loginid,final int pageIndex, final int pageSize) {
		GoodsRes goodsRes = new GoodsRes();
		// Points-shop goods for one login id, paged with "page" and "row". Null on any failure.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getGoodsOnInter", new HashMap<String, Object>() {{
			put("appid",appId);
			put("loginid",loginid);
			put("page",pageIndex);
			put("row" , pageSize);
		}});
		DebugLog.systemOutPring("获取积分商城" + newUrl);
		GoodsRes res = null;
		try {
			res = goodsRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public AccumulatePointsRes purchaseGoods(final MusicApplication musicApplication,final String appId, final String loginid,final String passWord
			, final String phoneNum, final String goodsId) {
		AccumulatePointsRes accumulatePointsRes = new AccumulatePointsRes();
		// Pays with points. The login password is sent and masked in the log. The reply is read
		// with parse4purchase, and null comes back on any failure.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/memberIntegralPayAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("loginid",loginid);
			put("goodsid" , goodsId);
			put("loginpwd" , passWord);
			put("mobile"   , phoneNum);
		}});
		DebugLog.systemOutPring("商品消费" + maskPassword(newUrl));
		AccumulatePointsRes res = null;
		try {
			res = accumulatePointsRes.parse4purchase(http_get(musicApplication,newUrl));

		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public AccumulatePointsRes getAccumulatePoints(MusicApplication musicApplication, final String appId, final String loginid) {
		AccumulatePointsRes accumulatePointsRes  = new AccumulatePointsRes();
		// Calls the member sign-in endpoint and parses the reply as points. Null on any failure.
		String newUrl  = _MakeURL("http://www.music-server.example:/awake/inter/memberSigninAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("loginid",loginid);
		}});
		DebugLog.systemOutPring("获取积分" + newUrl);
		AccumulatePointsRes res = null;
		try {
			res = accumulatePointsRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public PointDetailRes getAccumulatePointsDetail(final MusicApplication musicApplication,final String appId,final String loginid) {
		PointDetailRes pointDetailRes = new PointDetailRes();
		// Same shape as getAccumulatePoints. Null on any failure.
		String newUrl  = _MakeURL("http://www.music-server.example:/awake/inter/--------------------->", new HashMap<String, Object>() {{
			put("appid",appId);
			put("loginid",loginid);
		}});
		DebugLog.systemOutPring("积分记录" + newUrl);
		PointDetailRes res = null;
		try {
			res = pointDetailRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public LabelGroupRes getLabelGroups(MusicApplication musicApplication,final String appId) {
		LabelGroupRes lableGroupRes = new LabelGroupRes();
		// Label groups for the app. Their ids are what getLabelList sends as "groupid". Null on
		// any failure.
		String newUrl  = _MakeURL("http://www.music-server.example:/awake/inter/getLabelGroupOnInter", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("获取标签分组" + newUrl);
		LabelGroupRes res = null;
		try {
			res = lableGroupRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public TagListRes getLabelList(MusicApplication musicApplication, final String appId, final String groupId) {
		TagListRes tagListRes = new TagListRes();
		// Labels of one group. Null on any failure.
		String newUrl  = _MakeURL("http://www.music-server.example:/awake/inter/getLabelByGroupIdOnInterAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("groupid"  , groupId);
		}});
		DebugLog.systemOutPring("通过标签分组获取标签" + newUrl);
		TagListRes res = null;
		try {
			res = tagListRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public TagListRes getDownloadLabelList(MusicApplication musicApplication,final String appId) {
		TagListRes tagListRes = new TagListRes();
		// Download labels. Null on any failure.
		String newUrl  = _MakeURL("http://www.music-server.example:/awake/inter/getDownLoadLabel", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("获取下载标签" + newUrl);
		TagListRes res = null;
		try {
			res = tagListRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public TagListRes getReseachLabelList(MusicApplication musicApplication, final String appId) {
		TagListRes tagListRes = new TagListRes();
		// Search labels. Null on any failure.
		String newUrl  = _MakeURL("http://www.music-server.example:/awake/inter/getSearchLabel", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("获取搜索标签" + newUrl);
		TagListRes res = null;
		try {
			res = tagListRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public GoodsDetailRes getConsumeGoodsDetail(MusicApplication musicApplication,final String appId, final String loginid) {
		GoodsDetailRes goodsDetailRes = new GoodsDetailRes();
		// Points-payment history for a login id. Null on any failure.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getIntegralPayAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("loginid",loginid);
		}});
		DebugLog.systemOutPring("商品消费明细" + newUrl);
		GoodsDetailRes res = null;
		try {
			res = goodsDetailRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	public Music getMusicRingInfo(MusicApplication musicApplication,final String appId, final String musicId, Music music) {
		MusicRes musicRes = new MusicRes();
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRingInfoByMusicId", new HashMap<String, Object>() {{
			put("appid",appId);
			put("id",musicId);
		}});
		DebugLog.systemOutPring("获取彩铃信息" + newUrl);
		try {
			// The parser fills ring information into the Music passed in. On an AppException the
			// argument is returned as it was received.
			music = musicRes.parse(http_get(musicApplication,newUrl),music);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return music;
	}

	@Override
	public boolean reportError(MusicApplication musicApplication,
                               final String appId,
                               final String musicId,
                               final String musicName,
                               final String singerId,
                               final String singerName,
                               final String url,
                               final String errorType) {
		// Reports a failed item (music, singer and the URL involved) together with an error type.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/imageErrorAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("musicid",musicId);
			put("musicname",musicName);
			put("singerid",singerId);
			put("singername",singerName);
			put("imageurl",url);
			put("errortype",errorType);
		}});
		DebugLog.systemOutPring("上报错误信息" + newUrl);
		BaseRes baseRes = new BaseRes();
		try {
			baseRes = baseRes.parse(http_get(musicApplication,newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		// Returns true only for resCode "0". After a printed AppException the code is read from
		// the BaseRes created above.
		return baseRes.getResCode().equals("0");
	}

	@Override
	public SkinRes getSkin(MusicApplication musicApplication, final String appId,final int pageIndex,final int pageSize) {
		// Skins, paged with "page" and "row".
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/imageColorAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("page",pageIndex);
			put("row",pageSize);
		}});
		DebugLog.systemOutPring("获取网络皮肤" + newUrl);
		SkinRes skinRes = new SkinRes();
		// Only AppException is caught and printed. The SkinRes created above is returned in place
		// of a parsed one.
		try {
			skinRes = skinRes.parse(http_get(musicApplication,newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		return skinRes;
	}

	@Override
	public MusicListRes getMusicListReleaseBy6Yuan(MusicApplication musicApplication, final String appId, final String position) {
		MusicListRes musicListRes = new MusicListRes();
		// Requests the six-yuan ring package list for a position. It is parsed with the same
		// no-ring-info parser as getMusicsNoRingInfo.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getMusicListReleaseBySixYuan", new HashMap<String, Object>() {{
			put("appid",appId);
			put("position",position);
		}});
		DebugLog.systemOutPring("6元振铃包" + newUrl);
		try {
			musicListRes = musicListRes.parseNoRingInfo(http_get(musicApplication,newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		return musicListRes;
	}

	@Override
	public boolean saveMonthPayAction(MusicApplication musicApplication,final String appId, final String phone,
									  final String productid, final String price, final String imsi, final String loginid) {

		// Records a completed monthly order on the server. Returns true only for resCode "0", with
		// the same fallback as reportError.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/saveMonthPayAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("phone",phone);
			put("productid",productid);
			put("price",price);
			put("imsi",imsi);
			put("loginid",loginid);
		}});
		DebugLog.systemOutPring("订购成功同步后台数据" + newUrl);
		BaseRes baseRes = new BaseRes();
		try {
			baseRes = baseRes.parse(http_get(musicApplication,newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		return baseRes.getResCode().equals("0");
	}

	@Override
	public BannerRes getIndexBanner(MusicApplication musicApplication,final String appId) {
		BannerRes bannerRes = new BannerRes();
		// First of five banner fetches that differ only in endpoint (index, album, song list,
		// video, column). Each returns its own BannerRes when an AppException is printed.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getBannerByIndexAction", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("首页banner" + newUrl);
		try {
			bannerRes = bannerRes.parse(http_get(musicApplication,newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		return bannerRes;
	}

	@Override
	public BannerRes getAlbumBanner(MusicApplication musicApplication,final String appId) {
		BannerRes bannerRes = new BannerRes();
		// Album-page banner, same pattern.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getBannerByAlbumAction", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("专辑banner" + newUrl);
		try {
			bannerRes = bannerRes.parse(http_get(musicApplication,newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		return bannerRes;
	}

	@Override
	public BannerRes getSongListBanner(MusicApplication musicApplication,final String appId) {
		BannerRes bannerRes = new BannerRes();
		// Song-list-page banner, same pattern.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getBannerBySongListAction", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("歌单banner" + newUrl);
		try {
			bannerRes = bannerRes.parse(http_get(musicApplication,newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		return bannerRes;
	}

	@Override
	public BannerRes getVideoBanner(MusicApplication musicApplication,final String appId) {
		BannerRes bannerRes = new BannerRes();
		// Video-page banner, same pattern.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getBannerByVideoAction", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("视频banner" + newUrl);
		try {
			bannerRes = bannerRes.parse(http_get(musicApplication,newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		return bannerRes;
	}

	@Override
	public BannerRes getSpecialBanner(MusicApplication musicApplication,final String appId) {
		BannerRes bannerRes = new BannerRes();
		// Column-page banner, same pattern.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getBannerByColumnistAction", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("专栏banner" + newUrl);
		try {
			bannerRes = bannerRes.parse(http_get(musicApplication,newUrl));
		} catch (AppException e) {
			e.printStackTrace();
		}
		return bannerRes;
	}

	@Override
	public MusicListRes getSingerRecommend(MusicApplication musicApplication, final String appId) {
		MusicListRes musicListRes = new MusicListRes();
		// Catches every Exception, not just AppException, and returns the MusicListRes created
		// above when parsing or transport fails.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getSongListBySingleRecommend", new HashMap<String, Object>() {{
			put("appid",appId);
		}});
		DebugLog.systemOutPring("单曲推荐" + newUrl);
		try {
			musicListRes = musicListRes.parseRecommendSinger(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return musicListRes;
	}

	@Override
	public AlbumListRes getAlbumRecommend(MusicApplication musicApplication, final String appId,final int row,final int page) {
		AlbumListRes albumListRes = new AlbumListRes();
		// This endpoint pages with "row", while getAllAlbum uses "rows". The key must match what
		// each endpoint expects.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getAlbumsByRecommendAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("row",row);
			put("page",page);
		}});
		DebugLog.systemOutPring("所有推荐专辑" + newUrl);
		try {
			albumListRes = albumListRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return albumListRes;
	}

	@Override
	public AlbumListRes getAlbumInfoById(MusicApplication musicApplication, final String appId, final String id) {
		AlbumListRes albumListRes = new AlbumListRes();
		// Looks up one album by id, using the single-album parser parseById.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getAlbumByIdAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("id",id);
		}});
		DebugLog.systemOutPring("根据ID获取专辑信息" + newUrl);
		try {
			albumListRes = albumListRes.parseById(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return albumListRes;
	}

	@Override
	public AlbumListRes getAllAlbum(MusicApplication musicApplication, final String appId, final int row, final int page) {
		AlbumListRes albumListRes = new AlbumListRes();
		// All albums, paged with "rows" and "page". Every failure is printed and the bean is
		// returned.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getAlbumsAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("rows",row);
			put("page",page);
		}});
		DebugLog.systemOutPring("所有推荐专辑" + newUrl);
		try {
			albumListRes = albumListRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return albumListRes;
	}

	@Override
	public VideoRes getRecommendVideo(MusicApplication musicApplication, final String appId, final int row, final int page,final int recommend) {
		VideoRes videoRes = new VideoRes();
		// Shares its endpoint with getAllVideo. This call sends the recommend flag, and
		// getAllVideo sends a type instead.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getVideosForMobAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("rows",row);
			put("page",page);
			put("recommend",recommend);
		}});
		DebugLog.systemOutPring("所有推荐视频" + newUrl);
		try {
			videoRes = videoRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoRes;
	}

	@Override
	public VideoRes getAllVideo(MusicApplication musicApplication, final String appId, final int row, final int page, final int type) {
		VideoRes videoRes = new VideoRes();
		// Same endpoint as getRecommendVideo, filtered by type instead of the recommend flag.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getVideosForMobAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("rows",row);
			put("page",page);
			put("type",type);
		}});
		DebugLog.systemOutPring("所有视频" + newUrl);
		try {
			videoRes = videoRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoRes;
	}

	@Override
	public VideoRes getVideoById(MusicApplication musicApplication, final String appId, final String id) {
		VideoRes videoRes = new VideoRes();
		// Single video by id, read with parse2.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getVideoByIdForMobAction", new HashMap<String, Object>() {{
			put("appid",appId);
			put("id",id);
		}});
		DebugLog.systemOutPring("根据ID获取视频" + newUrl);
		try {
			videoRes = videoRes.parse2(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoRes;
	}

	@Override
	public BaseRes getShareId(MusicApplication musicApplication, final String loginId,final String shareContent,
							  final String musicId,final String musicName,final String photoPath) throws AppException{
		BaseRes baseRes = new BaseRes();
		// The only endpoint here without appid. The login id is sent as "adduser", together with
		// the share text, music and photo path.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/saveShareAction", new HashMap<String, Object>() {{
			put("adduser",loginId);
			put("shareContent",shareContent);
			put("musicId",musicId);
			put("musicName",musicName);
			put("photoPath",photoPath);
		}});
		DebugLog.systemOutPring("分享链接" + newUrl);
		// Errors are converted to AppException exactly as in the endpoints near the top of the
		// class.
		try {
			baseRes.parse(http_get(musicApplication,newUrl));
			return baseRes;
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

    @Override
    public SpecialRes getAllSepcials(MusicApplication musicApplication, final String appId, final int row, final int page) throws AppException {
		SpecialRes specialRes = new SpecialRes();
		// Declared to throw AppException, but every failure is caught and printed, and the
		// SpecialRes created here is returned.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getColuInfoByIndexAndTime", new HashMap<String, Object>() {{
			put("appid",appId);
			put("rows",row);
			put("page",page);
		}});
		DebugLog.systemOutPring("获取所有专栏" + newUrl);
		try {
			specialRes = specialRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return specialRes;
    }

    @Override
    public SpecialRes getSepcialById(MusicApplication musicApplication, final String appId, final String id) throws AppException {
		SpecialRes specialRes = new SpecialRes();
		// Single column by id, read with parseById. Failures are printed, not thrown.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getColumnistInfoById", new HashMap<String, Object>() {{
			put("appid",appId);
			put("id",id);
		}});
		DebugLog.systemOutPring("获取专栏id获取专栏详情" + newUrl);
		try {
			specialRes = specialRes.parseById(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return specialRes;
    }

    @Override
    public ListenerBookRes getAllListenerBooks(MusicApplication musicApplication, final String appId, final int row, final int page) throws AppException {
		ListenerBookRes bookRes = new ListenerBookRes();
		// Audiobooks, paged with "row" and "page". Failures are printed, not thrown.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getPageListenBooks", new HashMap<String, Object>() {{
			put("appid",appId);
			put("row",row);
			put("page",page);
		}});
		DebugLog.systemOutPring("获取所有听书" + newUrl);
		try {
			bookRes = bookRes.parse(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookRes;
    }

    @Override
    public ListenerBookRes getListenerBookById(MusicApplication musicApplication, final String appId, final String id) throws AppException {
		ListenerBookRes bookRes = new ListenerBookRes();
		// Single audiobook by id, read with parseById.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getListenBooksById", new HashMap<String, Object>() {{
			put("appid",appId);
			put("id",id);
		}});
		DebugLog.systemOutPring("获取听书id获取听书详情" + newUrl);
		try {
			bookRes = bookRes.parseById(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookRes;
    }

    @Override
    public MusicListRes getMusicBySingerId(MusicApplication musicApplication, final String appId, final String id, final int row, final int page) throws AppException {
		MusicListRes musicListRes = new MusicListRes();
		// Uses a different endpoint and parser than the static getSingerMusic. Here the page size
		// goes under "rows".
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getMusicListBySingerId", new HashMap<String, Object>() {{
			put("appid",appId);
			put("id",id);
			put("rows",row);
			put("page",page);
		}});
		DebugLog.systemOutPring("获取歌手id获取音乐" + newUrl);
		try {
			musicListRes = musicListRes.parseMusicListBySingerId(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return musicListRes;
    }

    @Override
    public VideoRes getMVBySingerId(MusicApplication musicApplication, final String appId, final String id, final int row, final int page) throws AppException {
		VideoRes videoRes = new VideoRes();
		// Music videos of one singer, paged like getMusicBySingerId and read with
		// parseMVBySingerId.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getMVListBySingerId", new HashMap<String, Object>() {{
			put("appid",appId);
			put("id",id);
			put("rows",row);
			put("page",page);
		}});
		DebugLog.systemOutPring("获取歌手id获取MV" + newUrl);
		try {
			videoRes = videoRes.parseMVBySingerId(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoRes;
    }

    @Override
    public SpecialRes getSpecialAndListenerByRecommend(final MusicApplication musicApplication, final String appId, final int row,final int page) throws AppException {
		SpecialRes specialRes = new SpecialRes();
		// One request returns recommended audiobooks and columns together, read by parseRecommend
		// into a single SpecialRes.
		String newUrl = _MakeURL("http://www.music-server.example:/awake/inter/getRecommendListenBookAndColumnist", new HashMap<String, Object>() {{
			put("appid",appId);
			put("rows",row);
			put("page",page);
		}});

		DebugLog.systemOutPring("获取推荐听书和专栏" + newUrl);
		try {
			specialRes = specialRes.parseRecommend(http_get(musicApplication,newUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return specialRes;
    }
}
