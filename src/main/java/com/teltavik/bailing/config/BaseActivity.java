package com.teltavik.bailing.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teltavik.bailing.databinding.FfActionbarBinding;
import com.teltavik.bailing.framework.base.FFBaseActivity;

/**
 * Frame of the app's screens: the action bar (ff_actionbar, with back button, title and a menu
 * container) above the screen's own content, inside rlBaseView. A screen gives its content by
 * getContentViewView() or, when that is null, by getContentViewId(), and is then set up by
 * findView(), setListener() and afterCreate(), in that order.
 */
public abstract class BaseActivity extends FFBaseActivity {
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
        actionBar.actionBarBackLl.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        findView();
        setListener();
        afterCreate();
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
}
