/*
 * Shows the app version and, when an upgrade is available, a button that starts the upgrade
 * download and tracks its progress. onCreate binds the views, wires the click handlers and calls
 * refreshUpgradeState. That method either hides the button, or shows it, pushes the current
 * download task through downloadListener and registers that listener for later updates. Button
 * text and enabled state are set only by downloadListener and the click handler. onDestroy
 * unregisters the listener before the views are unbound.
 */
package com.fenvato.smarthome.moudle.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PackageUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

public class AboutActivity extends BaseActivity {
	@BindView(R.id.title)
	CustomTitleBar title;
	@BindView(R.id.tv_version)
	TextView tvVersion;
	@BindView(R.id.bt_upgrage)
	Button btUpgrage;
	Unbinder unbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		unbinder = ButterKnife.bind(this, this);

		initListeners();

		refreshUpgradeState();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed first, so no further download callbacks arrive after unbind()
		// has cleared btUpgrage.
		Beta.unregisterDownloadListener();
		super.onDestroy();
		unbinder.unbind();
	}

	// 刷新升级状态按钮
	private void refreshUpgradeState() {
		// With no upgrade info the button becomes INVISIBLE and keeps its layout space. Otherwise
		// any existing task is fed to the listener at once, so the button matches a download
		// already in progress before live updates start.
		if (Beta.getUpgradeInfo() == null) {
			ClickUtils.setVisibility(btUpgrage, View.INVISIBLE);
		} else {
			ClickUtils.setVisibility(btUpgrage, View.VISIBLE);
			DownloadTask task = Beta.getStrategyTask();
			if (task != null) {
				downloadListener.onReceive(task);
			}
			Beta.registerDownloadListener(downloadListener);
		}
		tvVersion.setText(PackageUtils.getVersionName());
	}

	private void initListeners() {
		title.setIvLeftClickListener(this::onBackClicked);
		btUpgrage.setOnClickListener(this::onUpgradeClicked);
	}

	private void onBackClicked(View view) {
		finish();
	}

	// 点击下载升级
	private void onUpgradeClicked(View view) {
		// The button stays disabled until downloadListener reports an end state, so repeated taps
		// cannot start the download again.
		btUpgrage.setEnabled(false);
		btUpgrage.setText(R.string.downloading);
		showToast(R.string.app_updrage_begin);
		Beta.startDownload();
	}

	DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onReceive(DownloadTask downloadTask) {
			// Callbacks can arrive after the screen is gone, so this returns before btUpgrage is
			// touched.
			if (isDistory())
				return;

			// Statuses 0, 4 and 5 restore the upgrade label, 1 shows the downloaded label, and 2
			// keeps the button disabled while downloading. Any other value leaves the button as it
			// is.
			switch (downloadTask.getStatus()) {
				case 0:
				case 4:
				case 5:
					btUpgrage.setEnabled(true);
					btUpgrage.setText(R.string.version_updrage);
					break;
				case 1:
					btUpgrage.setEnabled(true);
					btUpgrage.setText(R.string.download_successed);
					break;
				case 2:
					btUpgrage.setEnabled(false);
					btUpgrage.setText(R.string.downloading);
					break;
				default:
					break;
			}
		}

		@Override
		public void onCompleted(DownloadTask downloadTask) {
			// 下载完成
			LogUtils.error("updrage", "app下载完成");
			// The toast comes before the isDistory() check, so it still appears after the screen
			// has closed.
			ResUtils.showToast(R.string.app_updrage_success);

			if (isDistory())
				return;

			btUpgrage.setEnabled(true);
			btUpgrage.setText(R.string.download_successed);
		}

		@Override
		public void onFailed(DownloadTask downloadTask, int i, String s) {
			// 下载失败
			LogUtils.error("updrage", "errorcode : " + i + ",errormsg :" + s);
			ResUtils.showToast(getString(R.string.app_updrage_failed));

			if (isDistory())
				return;

			btUpgrage.setEnabled(true);
			btUpgrage.setText(R.string.version_updrage);
		}
	};
}
