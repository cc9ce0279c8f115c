/*
 * Shows one of several full-size child views according to an integer state, and loads the data for
 * that state in the background. show() marks the page as loading, refreshes visibility, runs the
 * subclass's load() off the UI thread, stores its result in the shared state field, then posts
 * showPage() back to the UI thread. The loading, error and empty views are built in the
 * constructor, while the success view is built lazily on first success.
 */
package com.xm.greeuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.xm.greeuser.R;
import com.xm.greeuser.util.LogUtils;
import com.xm.greeuser.util.ThreadUtil;
import com.xm.greeuser.util.UiUtils;

public abstract class LoadingPage extends FrameLayout {

	public static final int STATE_LOADING = 1; // 正在加载
	public static final int STATE_ERROR = 2; // 加载失败
	public static final int STATE_EMPTY = 3; // 数据为空
	public static final int STATE_SUCCESS = 4; // 加载成功
	/**
	 * Written by the background loader and read by showPage on the UI thread. It starts at
	 * loading, so STATE_UNKNOWN appears only if assigned from outside.
	 */
	public int state = STATE_LOADING;
	private static final int STATE_UNKNOWN = 0; // 未知

	private View loadingView;
	private View errorView;
	private View emptyView;
	private View successView;

	public LoadingPage(Context context) {
		super(context);
		init();
	}

	public LoadingPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化界面, 只执行一次
	 */
	private void init() {
		// Each child fills the frame, and later-added children draw above earlier ones.
		if (loadingView == null) {
			loadingView = createLoadingView();
			addView(loadingView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (errorView == null) {
			errorView = createErrorView();
			addView(errorView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (emptyView == null) {
			emptyView = createEmptyView();
			addView(emptyView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 创建加载中界面
	 */
	private View createLoadingView() {
		View view = UiUtils.inflate(R.layout.loadingpage_loading);

		return view;
	}

	/**
	 * 创建加载失败界面
	 */
	private View createErrorView() {
		View view = UiUtils.inflate(R.layout.loadingpage_error);
		// Retry button: show() turns the error state back into loading and reloads.
		view.findViewById(R.id.page_bt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
		return view;
	}

	/**
	 * 创建加载为空界面
	 */
	private View createEmptyView() {
		View view = UiUtils.inflate(R.layout.loadingpage_empty);
		return view;
	}

	/**
	 * 显示正确的界面
	 */
	public void showPage() {
		// 加载中界面，找到界面 然后给它加载出来
		loadingView.setVisibility(state == STATE_UNKNOWN //
				|| state == STATE_LOADING ? View.VISIBLE : View.GONE);

		errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE
				: View.GONE);

		emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE
				: View.GONE);

		// Built only once, on the first success, and added last so it sits on top. If
		// createSuccessView returns null, nothing is shown, and a later success tries again.
		if (state == STATE_SUCCESS && successView == null) {
			successView = createSuccessView();
			if (successView != null) {
				addView(successView, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				successView.setVisibility(View.VISIBLE);

			}
		}
	}

	public abstract View createSuccessView();

	/**
	 * Runs on a background thread and should return a STATE_ constant. Any other value hides every
	 * built-in view.
	 */
	public abstract int load();

	public void show() {
		// Empty and success states are kept, so the current page stays visible while reloading.
		// For example, error (2) becomes loading (1), which shows the loading view until load
		// returns.
		if (state == STATE_UNKNOWN || state == STATE_ERROR) {
			state = STATE_LOADING;
		}
		showPage();
		// 在后台线程加载数据
		ThreadUtil.runOnBackThread(new Runnable() {
			@Override
			public void run() {
				LogUtils.e("%s", "根据服务器返回结果 更改界面");
				// State is replaced before showPage is posted, so the UI thread sees the new
				// value.
				state = load();
				// 提交给主线程执行更新显示界面的任务
				ThreadUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						showPage();
					}
				});
			}
		});
	}
}
