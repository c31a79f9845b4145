package com.teltavik.bailing.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.teltavik.bailing.framework.http.FFNetWork;
import com.teltavik.bailing.framework.http.FFNetWorkCallBack;
import com.teltavik.bailing.framework.widget.FFProgress;
import com.teltavik.bailing.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the framework's screens: keeps the stack of live screens, sends requests through its
 * own FFNetWork and shows the progress dialog and toasts those requests ask for.
 */
public abstract class FFBaseActivity extends AppCompatActivity {
    /** Live screens, oldest first. */
    private static final List<Activity> activities = new ArrayList<>();

    protected FFNetWork mNet;
    /** Runs delayed work of the screen on the main thread; cleared when the screen is destroyed. */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private FFProgress progress;

    /** Finishes every live screen. */
    public static void removeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** Finishes every screen opened after the newest screen of class cls; none if cls is not open. */
    public static void removeAboveActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                for (Activity activity : new ArrayList<>(activities.subList(i + 1, activities.size()))) {
                    activity.finish();
                }
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        mNet = new FFNetWork(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        handler.removeCallbacksAndMessages(null);
        activities.remove(this);
        mNet.onDestory();
        super.onDestroy();
    }

    /** Read by FFNetWork, which drops the answers of requests whose screen is gone. */
    public boolean getDestroyed() {
        return isDestroyed();
    }

    public <T> void post(String url, String words, Class<T> clazz, FFNetWorkCallBack<T> callBack) {
        post(url, words, clazz, callBack, null);
    }

    /** words, when given, is shown in the progress dialog while the request runs. */
    public <T> void post(String url, String words, Class<T> clazz, FFNetWorkCallBack<T> callBack, JSONObject params) {
        mNet.post(url, words, callBack, clazz, params);
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.INSTANCE.showToastCenter(this, msg);
        }
    }

    public void showProgress(String words) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progress == null) {
            progress = new FFProgress(this);
        }
        if (!progress.isShowing()) {
            progress.show();
        }
        progress.setMessage(words);
    }

    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
