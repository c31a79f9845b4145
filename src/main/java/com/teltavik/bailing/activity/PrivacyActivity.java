/*
 * Privacy settings screen that sends clicks from two rows and two labels to one onClick, which
 * picks the action by view id: the first row opens InformationActivity, the second opens
 * ManagePushActivity, and either label shows the same toast.
 */
package com.teltavik.bailing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.teltavik.bailing.R;
import com.teltavik.bailing.config.BaseActivity;

@SuppressLint("NonConstantResourceId")
public class PrivacyActivity extends BaseActivity implements View.OnClickListener{


    ConstraintLayout cl_daochu,cl_tuijian;
    TextView tv_one_quanxian,tv_two_quanxian;

    @Override
    public int getContentViewId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void findView() {
        setTitle(getString(R.string.setting_privacy));
        cl_daochu = findViewById(R.id.cl_daochu);
        cl_tuijian = findViewById(R.id.cl_tuijian);
        tv_one_quanxian = findViewById(R.id.tv_one_quanxian);
        tv_two_quanxian = findViewById(R.id.tv_two_quanxian);
    }

    /**
     * No setup is needed after creation; views are looked up in findView and wired in setListener.
     */
    @Override
    public void afterCreate() {

    }

    @Override
    public void setListener() {
        // Uses the fields assigned in findView, so it must run after that method or these calls
        // dereference null.
        cl_daochu.setOnClickListener(this);
        cl_tuijian.setOnClickListener(this);
        tv_two_quanxian.setOnClickListener(this);
        tv_one_quanxian.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Ids are compared in an if/else chain; a click from any view not matched here does
        // nothing.
        if (v.getId() == R.id.cl_daochu) {
            startActivity(new Intent(this,InformationActivity.class));
        } else if (v.getId() == R.id.cl_tuijian) {
            startActivity(new Intent(this,ManagePushActivity.class));
        }else if (v.getId() == R.id.tv_one_quanxian){
            showToast(getString(R.string.setting_permission_on));
        }else if (v.getId() == R.id.tv_two_quanxian){
            showToast(getString(R.string.setting_permission_on));
        }
    }
}
