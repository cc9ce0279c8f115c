/*
 * Sets up the application once at process start. It stores the instance for static access, creates
 * the async thread pool, and installs an OkHttp client whose interceptor passes every request URL
 * through mapUrl. It then starts the chat SDK and the push and share services. WebView screens
 * call mapUrl directly, so page loads and API calls are redirected the same way.
 */
package com.xm.greeuser.activity;

import android.app.Application;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until that has run.
     */
    private static MyApplication instance;
    /** AsyncTask 用的线程池 (ThreadUtil.execAsyncTask) */
    public ExecutorService asyncTaskPool;
    /** 友盟推送 */
    public PushAgent mPushAgent;

    /** 代码里写的服务器地址 */
    private static final String[] SERVERS = {"https://203.0.113.10:8088", "https://203.0.113.1:8088"};

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        asyncTaskPool = Executors.newCachedThreadPool();

        // Both timeouts are 10 seconds. After initClient, every OkHttpUtils request in the app
        // goes through this client and its interceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String url = request.url().toString();
                        String mapped = mapUrl(url);
                        // The request is rebuilt only when mapping changed the URL. If the mapped
                        // string does not parse, the original request is sent unchanged.
                        if (!mapped.equals(url)) {
                            HttpUrl httpUrl = HttpUrl.parse(mapped);
                            if (httpUrl != null) {
                                request = request.newBuilder().url(httpUrl).build();
                            }
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        OkHttpUtils.initClient(client);

        //环信
        EMClient.getInstance().init(this, new EMOptions());
        //友盟推送、分享
        mPushAgent = PushAgent.getInstance(this);
        UMShareAPI.get(this);
    }

    /**
     * 服务器地址设置 (系统属性 greeuser.server): 设了就把代码里的两个地址换成它, 没设原样返回.
     * OkHttp 的请求经拦截器改写, WebView 等自己加载的地址也用它.
     */
    public static String mapUrl(String url) {
        // The property is read on every call, so setting it later takes effect from the next
        // request on.
        String server = System.getProperty("greeuser.server");
        if (url == null || server == null || server.length() == 0) {
            return url;
        }
        // One trailing slash is dropped so the join with the path gives no double slash. Example:
        // with the property set to X/, a listed server followed by /web/protocol becomes
        // X/web/protocol.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        for (String s : SERVERS) {
            // A listed server matches only if it is the whole URL or is followed by '/', '?' or
            // '#'. A URL whose host or port merely continues the same characters, such as a port
            // with an extra digit, is therefore left alone.
            if (url.startsWith(s) && (url.length() == s.length() || "/?#".indexOf(url.charAt(s.length())) >= 0)) {
                return server + url.substring(s.length());
            }
        }
        return url;
    }
}
