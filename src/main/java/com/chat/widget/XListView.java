/*
 * A ListView that adds a pull-down header and a pull-up footer. Each move at the top or bottom of
 * the list resizes the header height or the footer bottom margin by the finger distance divided by
 * 1.8. On release, a pull past the limit starts a refresh through ChatActivity.loadHistory or a
 * load-more. A Scroller then animates the header or footer back, and computeScroll applies its
 * values each frame. The view listens to its own scroll events and passes them on to the listener
 * given to setOnScrollListener. The footer joins the list only on the first setAdapter call.
 */
package com.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.chat.ChatActivity;
import com.dalrilin.meetinstarry.R;

import app.chat.layout.XListViewHeightListener;

/**
 * 自定义ListView，上拉加载更多，下拉 刷新
 *
 * @see ListView
 */
public class XListView
        extends ListView
        implements AbsListView.OnScrollListener
{

    /**
     * scrollMode tells computeScroll whether the Scroller's value is a header height or a footer
     * margin.
     */
    private static final int SCROLL_MODE_HEADER = 0;
    private static final int SCROLL_MODE_FOOTER = 1;
    /**
     * Pulls grow slower than the finger: a 90 px drag adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 marks that no gesture is being tracked; release resets it.
     */
    public float lastTouchY = -1;       //上次触摸时的 Y 坐标值
    public Scroller scroller;           //滚动对象
    public OnScrollListener externalScrollListener;//外部的 OnScrollListener
    public OnXListViewListener listener;           //上拉加载的监听器
    public int scrollMode;//滚动模式
    public static final int DEFAULT_STATE = XHeaderView.STATE_NORMAL;
    public boolean footerAdded = false;
    public XHeaderView headerView;                 //顶部视图
    public RelativeLayout headerContent;           //顶部视图 布局
    public int headerThreshold;                    //顶部容器的基线值，当下拉超过此值时，则触发顶部刷新机制
    public boolean pullRefreshEnabled = true;      //是否可以顶部刷新
    public boolean refreshing = false;             //是否在刷新状态

    /**
     * Taken from the latest onScroll, so it counts header and footer rows too; the touch code uses
     * it to test for the last row.
     */
    public int totalItemCount;                     //总数
    public LinearLayout footerContainer;   // 底部视图 容器
    public XFooterView footerView;   // 底部视图
    public boolean pullLoadEnabled = true;   // 是否可以底部刷新
    public boolean autoLoadEnabled = false;    //是否自动刷新
    public boolean loading = false;    //是否在刷新状态

    public XListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // 滚动对象
        scroller = new Scroller(context, new DecelerateInterpolator());

        // 自身监听滚动
        super.setOnScrollListener(this);

        // 顶部视图
        headerView = new XHeaderView(context);
        // Looked up through the header view; setPullRefreshEnable hides or shows it.
        headerContent = headerView.findViewById(R.id.header_content);
        //顶部添加到容器
        addHeaderView(headerView);

        // 底部视图
        footerView = new XFooterView(context);

        // 底部视图容器
        footerContainer = new LinearLayout(context);
        // The footer sits in its own container, which setAdapter later attaches as the list
        // footer.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        footerContainer.addView(footerView, params);


        // 顶部容器线条的监听
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer != null)
        {
            // This listener is registered on the header's view tree so it runs on global layout
            // passes.
            observer.addOnGlobalLayoutListener(new XListViewHeightListener(this));
        }

    }

    /**
     * 刷新刷新视图
     */
    public final void resetHeaderHeight() {
        // Animates the header back: to 0 when not refreshing, or down to headerThreshold while
        // refreshing. Example: refreshing, height 300, threshold 120 scrolls from 300 by -180 over
        // 400 ms; not refreshing at height 80 goes from 80 by -80 to 0.
        int visibleHeight = headerView.getVisibleHeight();
        if (visibleHeight == 0) {
            return;
        }
        // While refreshing, a header at or below the threshold is left where it is.
        if (refreshing && visibleHeight <= headerThreshold) {
            return;
        }
        int finalHeight = 0;
        if (refreshing && visibleHeight > headerThreshold) {
            finalHeight = headerThreshold;
        }
        // Routes the scroller's values to the header height in computeScroll.
        scrollMode = SCROLL_MODE_HEADER;//顶部模式
        scroller.startScroll(0, visibleHeight, 0, (finalHeight - visibleHeight),
                400);
        // Invalidating triggers computeScroll, which drives the animation frames.
        invalidate();

    }

    //开始加载更多
    public final void startLoadMore() {
        // While loading is set, drags no longer switch the footer between ready and normal.
        loading = true;
        footerView.setState(XFooterView.STATE_LOADING);
        if (pullLoadEnabled && listener != null) {
            ChatActivity listener = (ChatActivity) this. listener;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true until the 400 ms animation ends, so each frame applies
        // the current Y.
        if (scroller.computeScrollOffset()) {

            if (scrollMode == SCROLL_MODE_HEADER) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            // Asks for another frame so the animation keeps going.
            postInvalidate();
            if (externalScrollListener != null
                    && externalScrollListener instanceof OnXScrollListener) {
                OnXScrollListener l =
                        (OnXScrollListener) externalScrollListener;
                l.onXScrolling(this);
            }
        }
        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stored before forwarding so the touch code sees the latest count.
        this.totalItemCount = totalItemCount;
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Auto loading fires only when scrolling stops with the last row, usually the footer,
        // visible.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnabled &&
                getLastVisiblePosition() == (getCount() - 1)
                ) {
                startLoadMore();

        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once and before super.setAdapter, so later adapters reuse it without
        // duplicates.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerContainer);
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last Y if a gesture reaches this view without a DOWN first.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // the first place finger touch.
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved down.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // is first item
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {

                    // Example: a 36 px downward move adds 20 px of header height; the sum may go
                    // negative, and setVisibleHeight clamps it to 0.
                    float newHeight = deltaY / OFFSET_RADIO;
                    headerView.setVisibleHeight((int) newHeight + headerView.getVisibleHeight());

                    // Ready and normal looks change only when refreshing is allowed and not
                    // already under way.
                    if (pullRefreshEnabled && !refreshing) {
                        if (headerView.getVisibleHeight() > headerThreshold) {
                            headerView.setState(XHeaderView.STATE_READY);
                        } else {
                            headerView.setState(XHeaderView.STATE_NORMAL);
                        }
                    }
                    // Keeps the list pinned at its top while the header grows.
                    setSelection(0);
                    if (externalScrollListener != null
                            && externalScrollListener instanceof OnXScrollListener) {
                        OnXScrollListener l =
                                (OnXScrollListener) externalScrollListener;
                        l.onXScrolling(this);
                    }
                }


                else if (getLastVisiblePosition() == totalItemCount - 1 &&
                            (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                        // Upward moves have negative deltaY, so a -45 px move adds 25 px of
                        // margin.
                        float newHeight = -deltaY / OFFSET_RADIO;
                        int bottomMargin = footerView.getBottomMargin() + (int) newHeight;
                        if (pullLoadEnabled && !loading) {
                            // A margin over 50 px is the point where release starts a load.
                            if (bottomMargin > 50) {
                                footerView.setState(XFooterView.STATE_READY);
                            } else {
                                footerView.setState(XFooterView.STATE_NORMAL);
                            }
                        }
                        // A negative result is ignored by setBottomMargin, so the margin stays at
                        // its last value.
                        footerView.setBottomMargin(bottomMargin);
                }
                break;
            default:
                // Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture
                // and decides what the release does.
                lastTouchY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled
                            && headerView.getVisibleHeight() > headerThreshold) {
                        // The listener is cast to ChatActivity, so any other OnXListViewListener
                        // throws ClassCastException here.
                        refreshing = true;
                        headerView.setState(XHeaderView.STATE_REFRESHING);
                        if (pullRefreshEnabled && listener != null) {
                            ((ChatActivity) listener).loadHistory();
                        }
                    }
                    // Runs after a refresh starts too, so an over-pulled header settles at the
                    // threshold instead of 0.
                    resetHeaderHeight();

                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled
                            && footerView.getBottomMargin() > 50) {
                        // Releasing the footer past 50 px starts loading.
                        startLoadMore();
                    }
                    // 底部视图回弹
                    int bottomMargin = footerView.getBottomMargin();
                    if (bottomMargin > 0) {
                        scrollMode = SCROLL_MODE_FOOTER;
                        // The footer margin always springs back to 0 over 400 ms, whether or not a
                        // load started.
                        scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
                        invalidate();
                    }
                }
                break;
        }
        // The base class still gets every event, so normal list scrolling keeps working.
        return super.onTouchEvent(ev);
    }



    /**
     * enable or disable pull up load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Disabling collapses the footer content to height 0 with no margin and removes the
        // tap-to-load handler.
        if (!pullLoadEnabled) {
            footerView.setBottomMargin(0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.contentView.getLayoutParams();
            lp.height = 0;
            footerView.contentView.setLayoutParams(lp);
            footerView.setPadding( 0, 0, 0, 0);
            footerView.setOnClickListener(null);
        } else {
            // Re-enabling clears loading, restores the content height and lets a tap on the footer
            // start a load.
            loading = false;
            footerView.setPadding( 0, 0, 0, 0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.contentView.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            footerView.contentView.setLayoutParams(lp);
            // setState skips the change if the footer is already normal, so the hint text is then
            // left as it is.
            footerView.setState(XFooterView.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * enable or disable pull down refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE hides the header content but keeps its space; dragging still changes the
            // header height.
            headerContent.setVisibility(INVISIBLE);
        } else {
            headerContent.setVisibility(VISIBLE);
        }
    }

    public void setXListViewListener(OnXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * enable or disable auto load more feature when scroll to bottom.
     *
     * @param enable
     */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    /**
     * set last refresh time
     *
     * @param time
     */
    public void setRefreshTime(String time) {
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener for forwarding instead of replacing this view as the list's own
        // scroll listener, which the constructor set through super.
        externalScrollListener = l;
    }

    /**
     * A marker type with no methods; the touch code works with it only through the ChatActivity
     * cast.
     */
    static public abstract interface OnXListViewListener {

    };

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onXScrolling when header/footer scroll back.
     */
    static public interface OnXScrollListener
            extends OnScrollListener {
        /**
         * Called on each animation frame in computeScroll and on each header drag move, with this
         * list as the view.
         */
        public void onXScrolling(View view);
    }
}
