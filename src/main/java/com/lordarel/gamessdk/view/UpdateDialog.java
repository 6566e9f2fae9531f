/*
 * Shows an app-update dialog whose panels follow the progress of a download run by a Downloader.
 * onCreate builds the views through initView, then applies the isForce flag to cancelability and
 * to the close button. The listener installed in initView turns each download event into a state
 * constant and passes it to handleState. handleState switches the visible panel, starts the
 * spinning animation and writes the progress that the listener stores in mProgress. Until onCreate
 * has run, the setters on this class do nothing because the views and the downloader do not exist
 * yet.
 */
package com.lordarel.gamessdk.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordarel.gamessdk.utils.download.DownloadListener;
import com.lordarel.gamessdk.utils.download.Downloader;
import com.lordarel.gamessdk.utils.util.Logger;
import com.lordarel.gamessdk.utils.util.ResourceMan;

/**
 * 版本更新dialog。
 */
public class UpdateDialog extends android.app.Dialog implements View.OnClickListener {
	/**
	 * Read only in onCreate; while true the dialog cannot be cancelled by back press and the close
	 * button is removed from the layout.
	 */
	private boolean isForce = true;

	public interface DialogDismissCallback {
		void onDismiss();
	}

	private Button updateBtn, updateFinishBtn;
	private View closeBtn;
	private TextView msgView, updateProgressText, title;
	private Downloader downloader;
	/**
	 * When non-null, it is notified by pop just before the dialog dismisses itself.
	 */
	private DialogDismissCallback dismissListn;

	public UpdateDialog(Context context) {
		// The dialog style resource is looked up by name at runtime.
		super(context, ResourceMan.getStyleId(context, "sdk_dialog_style"));
	}

	public UpdateDialog(Context context, int themeResId) {
		super(context, ResourceMan.getStyleId(context, "sdk_dialog_style"));
	}

	private View rootView;

	public View getRootView() {
		return rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setContentView because it is what creates rootView.
		initView();
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		setCancelable(!isForce);
		closeBtn.setVisibility(isForce?View.GONE:View.VISIBLE);
	}

	/**
	 * Ignored before onCreate, since msgView is only assigned in initView.
	 */
	public void setUpdateMsg(String updateMsg) {
		if (msgView != null)
			msgView.setText(updateMsg);
	}

	/**
	 * Ignored before onCreate, since the Downloader is created in initView with an empty URL that
	 * this call replaces.
	 */
	public void setUpdateUrl(String updateUrl) {
		if (downloader != null)
			downloader.setDownloadUrl(updateUrl);
	}

	private void initView() {
		// Inflated with no parent so that setContentView in onCreate can attach the view to the
		// dialog window.
		rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sdk_dialog_update"), null, false);
		closeBtn = findView("img_dialog_close");
		msgView = (TextView) findView("text_dialog_msg");

		updateInitView = findView("sq_sdk_update_view_init");
		updateDownloadingView = findView("sq_sdk_update_view_downloading");
		updateFinishView = findView("sq_sdk_update_view_download_finish");
		// Comes after the three panel lookups because handleState touches them; the views found
		// below are not needed yet, as the initial state skips the switch.
		handleState(STATE_DOWN_INIT);
		updateTips = findView("sq_sdk_update_text_tips");
		imgOuterView = findView("sq_sdk_update_img_outer");
		updateProgressLayout = findView("sq_sdk_update_layout_progress");
		updateProgressText = (TextView) findView("sq_sdk_update_text_progress");
		updateProgress = (ProgressBar) findView("sq_sdk_update_progress_download");
		// Resets both the bar and the shared mProgress field that handleState reads later.
		updateProgress.setProgress(mProgress = 0);
		updateBtn = (Button) findView("btn_ok");
		updateFinishBtn = (Button) findView("sq_sdk_update_btn_finish");
		updateBtn.setOnClickListener(this);
		updateFinishBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		downloader = new Downloader(getContext(), "");
		downloader.setDownloadListener(new DownloadListener() {

			@Override
			public void onStart() {
				handleState(STATE_DOWN_START);
			}

			@Override
			public void onError() {
				// A failed download returns to the initial panel, so the update button can be
				// pressed again.
				handleState(STATE_DOWN_INIT);
			}

			@Override
			public void onUpdate(long completeSize, long apkFileSize) {
				// Truncates to a whole percent, e.g. 1023 of 2048 bytes gives 49.95, stored as 49.
				mProgress = (int) (completeSize / (double) apkFileSize * 100);
				Logger.d("onUpdate, completeSize:" + completeSize + ",apkFileSize:" + apkFileSize + ",progress:" + mProgress);
				handleState(STATE_DOWNLOADING);
			}

			@Override
			public void onPause() {
				Logger.i("Downloader, onPause()");
				handleState(STATE_DOWN_PAUSE);
			}

			@Override
			public void onComplete() {
				// Forced to 100 so the bar reads full even if the last update reported less.
				mProgress = 100;
				Logger.i("Downloader, onComplete()");
				handleState(STATE_DOWN_FINISH);
			}
		});
	}

	/**
	 * Written by the download listener and read by handleState, so it always holds the last
	 * reported percentage.
	 */
	private int mProgress = 0;
	private static final int STATE_DOWN_INIT = 1;
	private static final int STATE_DOWN_START = 2;
	private static final int STATE_DOWN_PAUSE = 3;
	private static final int STATE_DOWNLOADING = 4;
	private static final int STATE_DOWN_FINISH = 5;
	private View updateInitView, updateDownloadingView, updateFinishView;
	private View updateTips, imgOuterView;
	private View updateProgressLayout;
	private ProgressBar updateProgress;
	/**
	 * Set once the rotation animator starts, so repeated download events reuse it instead of
	 * stacking new animators.
	 */
	public boolean isAnimateRunning = false;

	@SuppressLint("SetTextI18n")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void handleState(int state) {
		// Exactly one panel is visible for each state; start, downloading and pause all share the
		// downloading panel.
		updateInitView.setVisibility(state == STATE_DOWN_INIT ? View.VISIBLE : View.GONE);
		updateDownloadingView.setVisibility(state == STATE_DOWN_START || state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE ? View.VISIBLE : View.GONE);
		updateFinishView.setVisibility(state == STATE_DOWN_FINISH ? View.VISIBLE : View.GONE);
		switch (state) {
			case STATE_DOWN_START:
			case STATE_DOWN_PAUSE:
			case STATE_DOWNLOADING:
				// The tip shows only while starting, and the progress row only once progress or a
				// pause has been reported.
				updateTips.setVisibility(state == STATE_DOWN_START ? View.VISIBLE : View.GONE);
				updateProgressLayout.setVisibility(state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE ? View.VISIBLE : View.GONE);
				if (!isAnimateRunning) {
					// One full turn every 1.2 seconds, restarting from 0 forever, with easing at
					// each end of the turn.
					ObjectAnimator ani = ObjectAnimator.ofFloat(imgOuterView, "rotation", 0f, 360f).setDuration(1200);
					ani.setInterpolator(new AccelerateDecelerateInterpolator());
					ani.setRepeatCount(ValueAnimator.INFINITE);
					ani.setRepeatMode(ObjectAnimator.RESTART);
					ani.start();
					isAnimateRunning = true;
				}
				// The bar keeps its value on start and is only written for downloading or pause,
				// each of which also sets its own text.
				if (state != STATE_DOWN_START && updateProgress != null && mProgress >= 0) {
					updateProgress.setProgress(mProgress);
					if (state == STATE_DOWNLOADING) {
						updateProgressText.setText("更新中 - " + mProgress + " %");
					}
					if (state == STATE_DOWN_PAUSE) {
						updateProgressText.setText("更新已暂停，请在 [下载管理] 中继续");
					}
				}
				break;
		}
	}

	private View findView(String res) {
		// Resource IDs are resolved by name against the inflated root's context.
		return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			pop();
		} else if (v == updateBtn || v == updateFinishBtn) {
			if (downloader != null)
				downloader.down();
		}
	}

	private void pop() {
		// The callback runs before dismiss, so the listener sees the dialog while it is still
		// showing.
		if (dismissListn != null)
			dismissListn.onDismiss();
		dismiss();
	}
}
