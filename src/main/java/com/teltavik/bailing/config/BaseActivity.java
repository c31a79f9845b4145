package com.teltavik.bailing.config;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.teltavik.bailing.databinding.FfActionbarBinding;
import com.teltavik.bailing.framework.base.FFBaseActivity;
import com.teltavik.bailing.framework.utils.FFLogUtil;

/**
 * Frame of the app's screens: the action bar (ff_actionbar, with back button, title and a menu
 * container) above the screen's own content, inside rlBaseView. A screen gives its content by
 * getContentViewView() or, when that is null, by getContentViewId(), and is then set up by
 * findView(), setListener() and afterCreate(), in that order.
 */
public abstract class BaseActivity extends FFBaseActivity {
    /** What startForResult hands the started screen's answer to. */
    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    private static int resultRequests;
    private RelativeLayout rlBaseView;
    private FfActionbarBinding actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rlBaseView = new RelativeLayout(this);
        actionBar = FfActionbarBinding.inflate(getLayoutInflater(), rlBaseView, false);
        View bar = actionBar.getRoot();
        if (bar.getId() == View.NO_ID) {
            bar.setId(View.generateViewId());
        }
        rlBaseView.addView(bar);
        FrameLayout content = new FrameLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, bar.getId());
        rlBaseView.addView(content, params);
        View view = getContentViewView();
        if (view != null) {
            content.addView(view);
        } else if (getContentViewId() != 0) {
            LayoutInflater.from(this).inflate(getContentViewId(), content, true);
        }
        setContentView(rlBaseView);
        actionBar.actionBarBackLl.setOnClickListener(this::onBackPressed);
        findView();
        setListener();
        afterCreate();
    }

    /** The action bar's back button; a screen may add to it and call super. */
    public void onBackPressed(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public int getContentViewId() {
        return 0;
    }

    public View getContentViewView() {
        return null;
    }

    public void findView() {
    }

    public void setListener() {
    }

    public void afterCreate() {
    }

    public RelativeLayout getRlBaseView() {
        return rlBaseView;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (actionBar != null) {
            actionBar.actionBarTitle.setText(title);
        }
    }

    /** Hides the action bar, so the content fills the screen. */
    public void setNoTitle() {
        actionBar.getRoot().setVisibility(View.GONE);
    }

    /** Puts a layout (buttons of the screen) into the action bar's menu container. */
    public View addLayout(int layoutId) {
        View view = LayoutInflater.from(this).inflate(layoutId, actionBar.actionBarMenuContainer, false);
        actionBar.actionBarMenuContainer.addView(view);
        return view;
    }

    /** Puts an icon button into the action bar's menu container. */
    public View addMenu(int iconId, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(iconId);
        button.setBackground(null);
        button.setOnClickListener(listener);
        int size = actionBar.getRoot().getLayoutParams().height;
        actionBar.actionBarMenuContainer.addView(button, new LinearLayout.LayoutParams(
                size > 0 ? size : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    /** Starts a screen and hands its result code and data to callback once it closes. */
    public void startForResult(Intent intent, ResultCallback callback) {
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = getActivityResultRegistry().register("startForResult" + (resultRequests++),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    callback.onResult(result.getResultCode(), result.getData());
                });
        launcher[0].launch(intent);
    }

    /** Draws the screen edge to edge, view included, behind a clear status bar. */
    public void fullScreen(View view) {
        view.setFitsSystemWindows(false);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** Logs msg at error level under the screen's name. */
    public void e(String msg) {
        FFLogUtil.e(getClass().getSimpleName(), msg);
    }

    /** Logs msg at info level under the screen's name. */
    public void i(String msg) {
        FFLogUtil.i(getClass().getSimpleName(), msg);
    }
}
