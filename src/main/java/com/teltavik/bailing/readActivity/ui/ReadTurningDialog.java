/*
 * Bottom-anchored dialog for choosing how reading pages turn. `onCreate` sets the layout, styles
 * the window, and snapshots the current settings from the `ReadSettingManager` singleton. It then
 * finds the views, checks the radio button for the stored page mode, and finally attaches
 * listeners. The order matters: `initWidget` needs the values that `initData` loaded, and the
 * listeners are added only after the initial check, so restoring the saved mode does not call back
 * into the `PageLoader`. Later selections are passed straight to the `PageLoader` given to the
 * constructor.
 */
package com.teltavik.bailing.readActivity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teltavik.bailing.R;
import com.teltavik.bailing.readActivity.local.ReadSettingManager;
import com.teltavik.bailing.readActivity.view.PageLoader;
import com.teltavik.bailing.readActivity.view.PageMode;
import com.teltavik.bailing.readActivity.view.PageStyle;

/**
 * 阅读页面设置弹窗
 */

public class ReadTurningDialog extends Dialog {
    private final Activity mActivity;

    LinearLayout ll_fanhui, ll_read_turn;
    RadioButton mRbSimulation;
    RadioButton mRbCover;
    RadioButton mRbSlide;
    RadioGroup mRgPageMode;


    private final PageLoader mPageLoader;
    private ReadSettingManager mSettingManager;
    private int mBrightness;
    private int mTextSize;
    private boolean isTextDefault;
    private PageMode mPageMode;
    private PageStyle mPageStyle;

    public ReadTurningDialog(Activity activity, PageLoader pageLoader) {
        super(activity);
        mActivity = activity;
        mPageLoader = pageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before `initWidget` calls `findViewById`, or every lookup
        // returns null.
        setContentView(R.layout.dialog_read_turning);
        setUpWindow();
        initData();
        initWidget();
        initClick();
    }

    /**
     * Makes the dialog span the full width at the bottom of the screen with its content height.
     * The background is left undimmed and transparent, so only the layout's own rounded shape
     * drawable is visible.
     */
    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setDimAmount(0);
        window.getDecorView().setBackground(null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The values are read once when the dialog is created. Settings changed elsewhere while the
     * dialog is open are not reflected here.
     */
    private void initData() {
        mSettingManager = ReadSettingManager.getInstance();
        mBrightness = mSettingManager.getBrightness();
        mTextSize = mSettingManager.getTextSize();
        isTextDefault = mSettingManager.isDefaultTextSize();
        mPageMode = mSettingManager.getPageMode();
        mPageStyle = mSettingManager.getPageStyle();
    }

    private void initWidget() {

        mRgPageMode = findViewById(R.id.read_setting_rg_page_mode);
        mRbSimulation = findViewById(R.id.read_setting_rb_simulation);
        mRbCover = findViewById(R.id.read_setting_rb_cover);
        mRbSlide = findViewById(R.id.read_setting_rb_scroll);

        ll_fanhui = findViewById(R.id.ll_fanhui);
        ll_read_turn = findViewById(R.id.ll_read_turn);
        // Night mode switches the panel to the dark shape; otherwise it gets the white shape with
        // rounded bottom corners.
        if (mSettingManager.isNightMode()){
            ll_read_turn.setBackgroundResource(R.drawable.shape_black);
        }else {
            ll_read_turn.setBackgroundResource(R.drawable.shape_ffffff_radius_bottom_20_bg);
        }

        initPageMode();
    }

    /**
     * 初始化翻页
     */
    private void initPageMode() {
        // Only the three listed modes have a button. Any other stored mode leaves the group with
        // nothing checked.
        switch (mPageMode) {
            case SIMULATION:
                mRbSimulation.setChecked(true);
                break;
            case COVER:
                mRbCover.setChecked(true);
                break;
            case UP_DOWN:
                mRbSlide.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void initClick() {

        //返回
        ll_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //切换翻页
        mRgPageMode.setOnCheckedChangeListener((group, checkedId) -> {
            PageMode pageMode;
            // Every id other than cover or scroll maps to SIMULATION. This includes the simulation
            // button and also -1, which the group reports when its check is cleared.
            if (checkedId == R.id.read_setting_rb_cover) {
                pageMode = PageMode.COVER;
            } else if (checkedId == R.id.read_setting_rb_scroll) {
                pageMode = PageMode.UP_DOWN;
            } else {
                pageMode = PageMode.SIMULATION;
            }
            mPageLoader.setPageMode(pageMode);
        });
    }

}
