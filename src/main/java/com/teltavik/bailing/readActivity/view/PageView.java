/*
 * Hosts the reading page. It owns one PageAnimation picked from a PageMode, routes touches to it,
 * and draws the background color plus whatever the animation renders. Page content comes from a
 * PageLoader that getPageLoader creates and that onSizeChanged sizes. The animation asks back
 * through mPageAnimListener whether a previous or next page exists, and those checks make the
 * loader draw that page while also notifying the TouchListener. setTouchListener, getPageLoader, a
 * non-zero size and setPageMode all have to happen before touches or draws, because onTouchEvent,
 * onDraw and computeScroll use mTouchListener, mPageAnim and mPageLoader without null checks.
 */
package com.teltavik.bailing.readActivity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import com.teltavik.bailing.framework.utils.FFLogUtil;
import com.teltavik.bailing.framework.utils.PreUtils;
import com.teltavik.bailing.readActivity.ReadActivity;
import com.teltavik.bailing.readActivity.utils.ScreenUtils;
import com.teltavik.bailing.readActivity.view.animation.CoverPageAnim;
import com.teltavik.bailing.readActivity.view.animation.HorizonPageAnim;
import com.teltavik.bailing.readActivity.view.animation.NonePageAnim;
import com.teltavik.bailing.readActivity.view.animation.PageAnimation;
import com.teltavik.bailing.readActivity.view.animation.ScrollPageAnim;
import com.teltavik.bailing.readActivity.view.animation.SimulationPageAnim;
import com.teltavik.bailing.readActivity.view.animation.SlidePageAnim;
import com.teltavik.bailing.readActivity.view.animation.UpDownAnim;
import com.teltavik.bailing.readActivity.view.animation.leftPageAnim.LeftNonePageAnim;
import com.teltavik.bailing.suggest.data.Book;

/**
 * 需要重复利用
 * 负责页面的显示以及和 {@link PageAnimation} 的交互
 * 与 {@link PageLoader} 的区别在于: {@link PageLoader} 只负责加载当前以及上下两个章节，然后处理文字的解析、数据的存储，
 */
public class PageView extends View {
    private static final String TAG = "PageView";

    //******************对象相关****************//
    //点击监听
    private TouchListener mTouchListener;
    //内部的绘制当前页面的内容
    private PageLoader mPageLoader;
    //动画类
    private PageAnimation mPageAnim;
    //是否允许点击
    private boolean canTouch = true;

    //******************屏幕参数相关****************//
    //宽高
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    //初始化参数
    private int mStartX = 0;
    private int mStartY = 0;

    //是否移动了
    private boolean isMove = false;
    //是否准备完毕
    private boolean isPrepare;

    //*****************效果******************//
    //背景色
    private int mBgColor = -1;

    //*******************翻页模式**************************//
    private PageMode mPageMode = PageMode.SIMULATION;

    // 唤醒菜单的区域
    private RectF mCenterRect = null;

    // 自动滚动速度
    private float autoScrollSpeed =1;

    /**
     * Bridges animation callbacks back into this view. hasPrev and hasNext are not pure queries:
     * they make the loader draw the neighbouring page.
     */
    private final PageAnimation.OnPageChangeListener mPageAnimListener = new PageAnimation.OnPageChangeListener() {

        @Override
        public boolean hasPrev() {
            return PageView.this.hasPrevPage();
        }

        @Override
        public boolean hasNext() {
            return PageView.this.hasNextPage();
        }

        @Override
        public void pageCancel() {
            PageView.this.pageCancel();
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Records the size and sets isPrepare, without which drawNextPage and drawCurPage return at
     * once. A loader that already exists is laid out again for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;

        isPrepare = true;
        if (mPageLoader != null) {
            mPageLoader.prepareDisplay(w, h);
        }
    }

    /**
     * The animation is rebuilt only once both dimensions are known. Before that, only the mode is
     * stored and mPageAnim keeps its previous value, which may be null.
     */
    void setPageMode(PageMode pageMode) {
        mPageMode = pageMode;

        //初始化完成才设置，否则会产生abort错误
        if (mViewWidth != 0 && mViewHeight != 0) {
            switch (mPageMode) {
                case SIMULATION:
                    mPageAnim = new SimulationPageAnim(mViewWidth, mViewHeight,
                            this, mPageAnimListener);
                    break;
                case COVER:
                    mPageAnim = new CoverPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                    break;
                case SLIDE:
                    mPageAnim = new SlidePageAnim(mViewWidth, mViewHeight,
                            this, mPageAnimListener);
                    break;
                case NONE:
                    mPageAnim = new NonePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                    break;
                case SCROLL:
                    // Scroll mode widens the animation's height by twice the loader margin and
                    // offsets it by one margin. For example, height 1800 with margin 40 gives 1880
                    // and an offset of 40. Unlike the other branches, this one needs mPageLoader
                    // to exist.
                    mPageAnim = new ScrollPageAnim(mViewWidth, mViewHeight + mPageLoader.getMarginHeight() * 2, 0, mPageLoader.getMarginHeight(), this, mPageAnimListener, mPageLoader.mSafeInsetTop);
                    break;
                case LEFT_HAND:
                    mPageAnim = new LeftNonePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                    break;
                case UP_DOWN:
                    mPageAnim = new UpDownAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                    break;
                default:
                    mPageAnim = new SimulationPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
            }
        }
    }

    /**
     * Returns null until an animation exists. Otherwise it returns the animation bitmap that
     * drawNextPage and drawCurPage hand to the loader to paint.
     */
    public Bitmap getNextBitmap() {
        if (mPageAnim == null) return null;
        return mPageAnim.getNextBitmap();
    }

    public Bitmap getBgBitmap() {
        if (mPageAnim == null) return null;
        return mPageAnim.getBgBitmap();
    }

    /***
     * 向前翻页，也就是所谓的 “上一页” 动作。这里只是翻页
     *
     * @return
     */
    public boolean autoPrevPage() {
        // Scroll mode has no whole-page backward step, so it reports false and does nothing.
        if (mPageAnim instanceof ScrollPageAnim) {
            return false;
        } else {
            startPageAnim(PageAnimation.Direction.PRE);
        }
        return true;
    }

    /***
     * 向后翻页，也就是所谓的 “下一页” 动作。
     *
     * @return
     */
    public boolean autoNextPage() {
        // Scroll mode advances by lines instead of animating a page. Either way true is returned,
        // even when startPageAnim stops early because no next page exists.
        if (mPageAnim instanceof ScrollPageAnim) {
            ((ScrollPageAnim) mPageAnim).onNextLines();
        } else {
            startPageAnim(PageAnimation.Direction.NEXT);
        }
        return true;
    }

    /**
     * Simulates a tap at a bottom corner: NEXT starts from (width, height) and PRE from (0,
     * height). Nothing happens without a TouchListener. The existence check runs after the start
     * point is set and also draws the target page, so when it fails the animation is positioned
     * but never started.
     */
    private void startPageAnim(PageAnimation.Direction direction) {
        if (mTouchListener == null) return;

        //取消已经执行的动画
        abortAnimation();

        //判断是否下一页、上一页是否存在
        boolean hasPage;
        if (direction == PageAnimation.Direction.NEXT) {
            int x = mViewWidth;
            int y = mViewHeight;
            //初始化动画
            mPageAnim.setStartPoint(x, y);
            mPageAnim.setTouchPoint(x, y);
            hasPage = hasNextPage();
            mPageAnim.setDirection(direction);
            if (!hasPage) return;
        } else {
            int y = mViewHeight;
            //初始化动画
            mPageAnim.setStartPoint(0, y);
            mPageAnim.setTouchPoint(0, y);
            mPageAnim.setDirection(direction);
            hasPage = hasPrevPage();
            if (!hasPage) return;
        }
        // postInvalidate schedules onDraw, which paints the animation's current frame.
        mPageAnim.startAnim();
        this.postInvalidate();
    }

    /**
     * mBgColor keeps its initial -1 until setBgColor is called. The animation then paints over
     * that fill.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景
        canvas.drawColor(mBgColor);

        //绘制动画
        mPageAnim.draw(canvas);
    }

    /**
     * Long-press support: a runnable posted on DOWN fires after 2000 ms unless the finger moved or
     * the gesture already ended. Its flag makes UP skip the tap handling.
     */
    private Runnable mLongPressRunnable;
    private boolean isLongPressTriggered = false;
    private Handler mLongPressHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A pending long press is removed on UP or CANCEL before any of the early returns below,
        // so it cannot fire after the gesture ends.
        super.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && mLongPressRunnable != null) {
            mLongPressHandler.removeCallbacks(mLongPressRunnable);
        }
        // When the listener refused the gesture on DOWN, every later event of that gesture is
        // consumed without reaching the animation. The next DOWN asks again.
        if (!canTouch && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        // Raw screen coordinates drive every region test and are what mStartX and mStartY store.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        //检测扩展事件
        if (percentRect(x, y)) {
            return false;
        }

        // Touches below the app height reported by ScreenUtils are dropped.
        if (isSafeArea(event)) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                //检测扩展事件
                if (titleRect(x, y)) {
                    return false;
                }

                // 检测是否左侧点击事件
                if (isLeftThirdArea(x, y)) {
                    return false;
                }
                //初始化
                mStartX = x;
                mStartY = y;
                isMove = false;
                isLongPressTriggered = false;
                // The listener decides whether this gesture may continue. Its answer, stored in
                // canTouch, gates every later MOVE and UP.
                canTouch = mTouchListener.onTouch();
                mPageAnim.onTouchEvent(event);
                mPressedTime = System.currentTimeMillis();

                // 启动长按任务，2秒后触发如果没有移动
                mLongPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!isMove && !isLongPressTriggered) {
                            isLongPressTriggered = true;
                            if (mPageLoader != null) {
                                mPageLoader.longPressed(mStartX, mStartY);
                            }
                        }
                    }
                };
                mLongPressHandler.postDelayed(mLongPressRunnable, 2000);

                break;
            case MotionEvent.ACTION_MOVE:
                // 判断是否移动了
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!isMove) {
                    isMove = Math.abs(mStartX - event.getX()) > slop || Math.abs(mStartY - event.getY()) > slop;
                }

                // 如果移动了，取消长按任务
                if (isMove && mLongPressRunnable != null) {
                    mLongPressHandler.removeCallbacks(mLongPressRunnable);
                }

                //处理滚动动画的效果
                if (isMove) {
                    // MOVE reaches the animation only after the slop is exceeded, so jitter within
                    // it starts no drag.
                    mPageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP: {
                mTouchListener.up();
                if (mLongPressRunnable != null) {
                    mLongPressHandler.removeCallbacks(mLongPressRunnable);
                }
                // After a long press, UP tells the hosting activity to hide its corner info and
                // skips the loader-click and center-tap checks below, but the UP still reaches the
                // animation.
                if (isLongPressTriggered && getContext() instanceof ReadActivity) {
                    ReadActivity activity = (ReadActivity) getContext();
                    activity.onLongPressHideCornerInfo();
                }
                //判断是否点击了中间
                if (!isMove) {
                    //设置中间区域范围
                    if (mCenterRect == null) {
                        // Built once from the size at the first tap: the middle three-fifths
                        // across and the middle third down. On a 1080x1920 view that is (216, 640)
                        // to (864, 1280). It is not rebuilt if the size changes later.
                        mCenterRect = new RectF(
                                mViewWidth / 5f,
                                mViewHeight / 3f,
                                mViewWidth * 4 / 5f,
                                mViewHeight * 2 / 3f
                        );
                    }

                    if (!isLongPressTriggered) {
                        //是否点击了菜单阅读
                        if (mPageLoader != null && mPageLoader.clicked(x, y)) {
                            break;
                        }

                        //是否点击了中间区域
                        if (mCenterRect.contains(x, y)) {
                            if (mTouchListener != null) {
                                mTouchListener.center();
                            }
                            break;
                        }
                    }


                }
                // Every other UP, whether the end of a drag or a plain tap, lets the animation
                // complete or cancel the turn.
                mPageAnim.onTouchEvent(event);
                break;

            }
        }
        return true;
    }

    private long mPressedTime = 0;

    /**
     * The listener is notified first, then the loader draws the previous page. The loader's
     * boolean is what the animation receives as hasPrev.
     */
    private boolean hasPrevPage() {
        mTouchListener.prePage();
        return mPageLoader.drawPreviousPage();
    }

    private boolean hasNextPage() {
        mTouchListener.nextPage();
        return mPageLoader.drawNextPage();

    }

    /**
     * Runs when the animation abandons a turn. Both the listener and the loader are told.
     */
    private void pageCancel() {
        mTouchListener.cancel();
        mPageLoader.pageCancel();
    }

    /**
     * View.draw calls this each frame, which lets the animation step its scrolling.
     */
    @Override
    public void computeScroll() {
        //进行滑动
        mPageAnim.scrollAnim();
        super.computeScroll();
    }

    public void abortAnimation() {
        mPageAnim.abortAnim();
    }

    public boolean isRunning() {
        if (mPageAnim == null) return false;
        return mPageAnim.isRunning();
    }

    public void drawNextPage() {
        if (!isPrepare) return;

        // Only horizontal animations keep a pair of bitmaps to swap. Other modes skip straight to
        // repainting.
        if (mPageAnim instanceof HorizonPageAnim) {
            ((HorizonPageAnim) mPageAnim).changePage();
        }

        // getNextBitmap 需要在 pageAnim.changePage()之后调用，因为上面代码改变了PageAnim内部的背景图片缓存
        mPageLoader.drawPage(getNextBitmap());
    }


    public void drawCurPage() {
        if (!isPrepare) return;

        // Scroll mode resets its bitmaps before the loader repaints the current page into the
        // next-page bitmap.
        if (mPageAnim instanceof ScrollPageAnim)
            ((ScrollPageAnim) mPageAnim).resetBitmap();

        mPageLoader.drawPage(getNextBitmap());
    }

    /**
     * Stops and clears the animation and drops both references. After this, onDraw or a touch
     * needs setPageMode and getPageLoader again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPageAnim.abortAnim();
        mPageAnim.clear();

        mPageLoader = null;
        mPageAnim = null;
    }

    /**
     * 获取 PageLoader
     *
     * @param book : 传入书籍
     * @return
     */
    public PageLoader getPageLoader(Book book) {
        // After the first call the existing loader is returned and the book argument is ignored.
        if (mPageLoader != null) {
            return mPageLoader;
        }
        mPageLoader = new PageLoader(this, book.getBookId(), book.getName());
        // A new loader is laid out at once when either dimension is already known. Otherwise
        // onSizeChanged does it later.
        if (mViewWidth != 0 || mViewHeight != 0) {
            mPageLoader.prepareDisplay(mViewWidth, mViewHeight);
        }
        return mPageLoader;
    }

    /**
     * Returns true for any touch inside the title area, even outside its back and book-name parts,
     * so such touches are swallowed.
     */
    private boolean titleRect(int x, int y) {
        if (mPageLoader.getTitleRect().contains(x, y)) {
            if (mPageLoader.getBackRect().contains(x, y)) {
                mTouchListener.back();
            } else if (mPageLoader.getBookNameRect().contains(x, y)) {
                mTouchListener.bookDetail();
            }
            return true;
        }
        return false;

    }

    /**
     * Mirrors titleRect for the progress area: the whole area is claimed, but only its
     * chapter-skip parts act.
     */
    private boolean percentRect(int x, int y) {
        if (mPageLoader.getPercentRect().contains(x, y)) {
            if (mPageLoader.getPreChapterRect().contains(x, y)) {
                mPageLoader.skipPreChapter();
            } else if (mPageLoader.getNextChapterRect().contains(x, y)) {
                mPageLoader.skipNextChapter();
            }
            return true;
        }
        return false;

    }


    private boolean isLeftThirdArea(int x, int y) {
        // The preference is read on every call. The third is measured on the full screen size, and
        // the cast needs getContext() to be an AppCompatActivity or it throws.
        boolean needLeftNext = PreUtils.getBoolean("LEFT_NEXT", false);
        if (!needLeftNext) {
            return false;
        }

        int width = ScreenUtils.INSTANCE.getScreenSize((AppCompatActivity) getContext())[0];
        int height = ScreenUtils.INSTANCE.getScreenSize((AppCompatActivity) getContext())[1];

        int leftThirdWidth = width / 3;
        Rect leftThirdRect = new Rect(0, 0, leftThirdWidth, height);

        if (leftThirdRect.contains(x, y)) {
            mTouchListener.leftNext();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 安全区域检验
     *
     * @return
     */
    private boolean isSafeArea(MotionEvent event) {
        // Compares the view-relative Y with the app height from ScreenUtils. Anything beyond it is
        // logged and rejected.
        int bottom = ScreenUtils.INSTANCE.getAppSize()[1];
        if (event.getY() > bottom) {
            FFLogUtil.i(((AppCompatActivity) getContext()).getLocalClassName(), "该区域为安全范围---------------------------");
            return true;
        }
        return false;
    }

    /*******************************public methods*********************************/
    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
    }

    public float getAutoScrollSpeed() {
        return autoScrollSpeed;
    }

    public void setAutoScrollSpeed(float autoScrollSpeed) {
        this.autoScrollSpeed = autoScrollSpeed;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    /*******************************interface*****************************************/
    public interface TouchListener {

        void center();

        boolean onTouch();

        void back();

        void bookDetail();

        void leftNext();

        void prePage();

        void nextPage();

        void cancel();

        void up();
    }
}
