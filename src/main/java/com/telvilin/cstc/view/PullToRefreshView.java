/*
 * Watches touches on their way to its children and, on release, turns a long enough vertical drag
 * into a header or footer refresh callback, without ever taking the touch. The refreshing flag
 * blocks further callbacks until the caller reports completion through either complete method,
 * both of which clear the same flag, so one refresh runs at a time.
 */
package com.telvilin.cstc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 下拉刷新, 上拉加载: a drag down from the top of its list asks for a refresh, a drag up from the
 * bottom for more.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Compared with raw touch coordinates, so it is in pixels, not dp.
	 */
	private static final int PULL_DISTANCE = 60;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private float downY;
	private boolean refreshing;

	public PullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The drag is measured from this down point to the release.
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing) {
			float dy = ev.getY() - downY;
			AdapterView<?> list = findList();
			// E.g. a 80 px pull down with the list at its first item fires the header callback;
			// with no list child any long enough drag counts.
			if (dy > PULL_DISTANCE && headerListener != null
					&& (list == null || list.getFirstVisiblePosition() == 0)) {
				refreshing = true;
				headerListener.onHeaderRefresh(this);
			} else if (dy < -PULL_DISTANCE && footerListener != null
					&& (list == null || list.getLastVisiblePosition() >= list.getCount() - 1)) {
				refreshing = true;
				footerListener.onFooterRefresh(this);
			}
		}
		// Always false, so the events still reach the list and it scrolls as usual.
		return false;
	}

	/**
	 * Finds only the first direct AdapterView child; a list nested deeper is not found.
	 */
	private AdapterView<?> findList() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				return (AdapterView<?>) child;
			}
		}
		return null;
	}
}
