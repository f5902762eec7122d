package com.jallavio.shengqingmg.base.Presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jallavio.shengqingmg.R;
import com.jallavio.shengqingmg.base.BaseNewPresenter2;
import com.jallavio.shengqingmg.base.netWork.LoginContract;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the app's server for a screen: each reply reaches the attached view on the main thread.
 */
public class PressenterImpl extends BaseNewPresenter2<LoginContract.IView> {
    /**
     * One client is shared by every presenter, so OkHttp's connection pool and threads are reused
     * across screens.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Posts the fields as a form to path, resolved against the server setting, so "/appapi/x" and
     * "appapi/x" reach the same place. The reply, parsed into replyType, goes to requesta; a failed
     * call or an unreadable reply goes to fail.
     */
    public void sendMessage(Context context, String path, Map<String, String> fields, Class replyType) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        // HttpUrl.get throws on a malformed server setting, and it does so on the calling thread,
        // before any request is queued.
        HttpUrl url = HttpUrl.get(context.getString(R.string.server_url)).resolve(path);
        CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response even when reading or parsing throws.
                try (Response reply = response) {
                    // Gson gives null for an empty body, which deliver turns into the "empty
                    // reply" error.
                    Object bean = new Gson().fromJson(reply.body().string(), replyType);
                    // The error text is used only when bean is null.
                    deliver(bean, "empty reply from " + url);
                } catch (Exception e) {
                    deliver(null, e.toString());
                }
            }
        });
    }

    private void deliver(Object reply, String error) {
        // OkHttp calls back on its own threads. Attachment is checked when the post runs, because
        // the screen may have gone in the meantime.
        main.post(() -> {
            if (!isViewAttached()) {
                return;
            }
            if (reply != null) {
                getView().requesta(reply);
            } else {
                getView().fail(error);
            }
        });
    }
}
