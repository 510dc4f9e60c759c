package com.dravelor.jiesi.okhttp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.BaseReturn;
import com.dravelor.jiesi.ui.activity.LoginActivity;
import com.dravelor.jiesi.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the server at R.string.server_url. Paths are relative ("/Account/Login"); the login
 * token, when there is one, goes along as the query parameter token. Requests that carry a password
 * send their params as a POST form body. Replies are parsed with Gson and reported on the main
 * thread: onRequestSuccess only for Code 2000, otherwise onRequestFail with the reply's Msg. An
 * expired token (4002/4003) also logs the user out and opens the login screen.
 */
public class HttpClient {

    private static HttpClient self;

    private final Context context;
    private final String serverUrl;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public interface OnRequestListener<T> {
        void onRequestFail(String msg);

        void onRequestSuccess(T entity);
    }

    private HttpClient(Context context) {
        this.context = context;
        serverUrl = context.getString(R.string.server_url);
    }

    /**
     * Only the application context is kept, so passing an Activity does not leak it.
     */
    public static synchronized HttpClient getInstance(Context context) {
        if (self == null)
            self = new HttpClient(context.getApplicationContext());
        return self;
    }

    /**
     * GET path with the params of post (may be null) as the query string, in their order.
     */
    public <T extends BaseReturn> void doRequestGet(String path, BasePost post, Class<T> clazz, OnRequestListener<T> listener) {
        enqueue(new Request.Builder().url(buildUrl(path, post)).build(), clazz, listener);
    }

    /**
     * POSTs the params of post as a form body, so that they (passwords) stay out of the URL.
     */
    public <T extends BaseReturn> void doRequestPost(String path, BasePost post, Class<T> clazz, OnRequestListener<T> listener) {
        FormBody.Builder form = new FormBody.Builder();
        for (Param param : post.getParams()) {
            form.add(param.getKey(), param.getValue());
        }
        enqueue(new Request.Builder().url(buildUrl(path, null)).post(form.build()).build(), clazz, listener);
    }

    /**
     * POSTs the file as multipart/form-data in the form field "file".
     */
    public <T extends BaseReturn> void uploadFileRequest(String path, String filePath, Class<T> clazz, OnRequestListener<T> listener) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        enqueue(new Request.Builder().url(buildUrl(path, null)).post(body).build(), clazz, listener);
    }

    private HttpUrl buildUrl(String path, BasePost post) {
        HttpUrl.Builder builder = HttpUrl.parse(serverUrl + path).newBuilder();
        if (post != null) {
            for (Param param : post.getParams()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        if (!User.getInstance().isTokenEmpty()) {
            builder.addQueryParameter("token", User.getInstance().getToken());
        }
        return builder.build();
    }

    private <T extends BaseReturn> void enqueue(Request request, final Class<T> clazz, final OnRequestListener<T> listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, "网络连接失败", listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T entity = null;
                try {
                    entity = gson.fromJson(response.body().string(), clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                deliver(entity, "数据解析失败", listener);
            }
        });
    }

    /**
     * Hands the result to the listener on the main thread; a null entity fails with failMsg.
     */
    private <T extends BaseReturn> void deliver(final T entity, final String failMsg, final OnRequestListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (entity == null) {
                    listener.onRequestFail(failMsg);
                } else if (entity.isSuccessful()) {
                    listener.onRequestSuccess(entity);
                } else {
                    if (entity.isTokenOverdue()) {
                        tokenOverdue();
                    }
                    listener.onRequestFail(entity.getMsg());
                }
            }
        });
    }

    /**
     * Clears the saved token and opens the login screen. Only the first of several replies with
     * the same expired token does this, since the token is already empty for the others.
     */
    private void tokenOverdue() {
        if (User.getInstance().isTokenEmpty())
            return;
        SharedPreferencesUtil.saveString("token", "");
        User.getInstance().reloadUserData();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
