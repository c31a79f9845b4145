/*
 * Shows one switch tied to a stored boolean preference: afterCreate sets it from the stored value
 * (false when the key is absent), and each click stores the opposite of the stored value.
 */
package com.teltavik.bailing.activity;

import android.annotation.SuppressLint;

import androidx.appcompat.widget.SwitchCompat;

import com.teltavik.bailing.R;
import com.teltavik.bailing.config.BaseActivity;
import com.teltavik.bailing.framework.utils.PreUtils;

@SuppressLint("NonConstantResourceId")
public class ManagePushActivity extends BaseActivity {


    SwitchCompat sw_switch;

    @Override
    public int getContentViewId() {
        return R.layout.activity_managepush;
    }

    @Override
    public void findView() {
        setTitle(getString(R.string.learn_and_manage_push));
        sw_switch = findViewById(R.id.sw_switch);
    }

    @Override
    public void afterCreate() {
        sw_switch.setChecked(PreUtils.getBoolean("wuyong",false));
    }

    @Override
    public void setListener() {
        sw_switch.setOnClickListener(v ->{
            // Flips the stored value rather than reading isChecked, so the switch and the
            // preference agree only while nothing else writes this key.
            PreUtils.setBoolean("wuyong",!PreUtils.getBoolean("wuyong",false));
        });
    }


}
