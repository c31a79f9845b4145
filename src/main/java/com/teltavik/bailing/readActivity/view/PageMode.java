package com.teltavik.bailing.readActivity.view;

/**
 * 阅读 Activity 的绘制器翻页模式
 */

public enum PageMode {
    /**
     * PageView.setPageMode builds one animation class for each constant.
     */
    SIMULATION,  //仿真
    COVER,       //覆盖
    SLIDE,       //滑动
    NONE,        //无
    SCROLL,      //上下滚动
    LEFT_HAND,   //左撇子模式
    UP_DOWN      //上下翻页
}
