/*
 * Drives an in-app update: an optional prompt, an APK download with progress, then the system
 * installer. checkUpdate checks connectivity and, based on the needFocusUpdate and canUpdate flags
 * set beforehand, shows a prompt whose update button opens a progress dialog and starts a
 * background download thread. That thread writes the file to external storage and reports through
 * mhandler, which updates the bar, installs on completion or reports failure. The outcome reaches
 * the caller through OnUpdateResult.
 */
package com.ralbelio.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ralbelio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	private String appKey;
	private String appVid;
	/**
	 * This is the download target directory; the APK is always written to the same file, so each
	 * download overwrites the previous one.
	 */
	private final String savePath = Environment.getExternalStorageDirectory() + "/UpdateVersion/";
	private final String saveFileName = savePath + "ndyzt.apk";
	private ProgressBar mProgressBar;
	private Dialog downloadDialog;
	private Dialog noticeDialog;
	/**
	 * Holds a percentage. The download thread writes it, and mhandler reads it when it updates the
	 * bar.
	 */
	private int progress = 0;
	private final int DOWNLOAD_ING = 1;
	private final int DOWNLOAD_OVER = 2;
	private final int DOWNLOAD_FAIL = 3;
	public boolean needFocusUpdate = false;
	private boolean canUpdate = false;
	private String updateMsg = "";
	private String titleMsg = "";
	private OnUpdateResult onUpdateResult;
	private final String TAG = "版本更新";
	/**
	 * Set by the cancel button on the download dialog and reset before each download; the download
	 * loop checks it after every chunk and stops without installing.
	 */
	private Boolean interceptFlag = false;
	private Thread downloadApkThread = null;
	private String apkUrl = "http://downloads.example/wap/install.aspx";

	/**
	 * Callbacks for each way the flow can end. Every call site checks for a null listener first,
	 * so setting one is optional.
	 */
	public interface OnUpdateResult {
		public void onDownSuccess();

		public void onUpdateCancel();

		public void onLateUpdate();

		public void onTeminate();

		public void onNetworkError();
	}

	public void setOnUpdateResult(OnUpdateResult onUpdateResult) {
		this.onUpdateResult = onUpdateResult;
	}

	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}

	public void setTitleMsg(String titleMsg) {
		this.titleMsg = titleMsg;
	}

	public void setNeedFocusUpdate(boolean needFocusUpdate) {
		this.needFocusUpdate = needFocusUpdate;
	}

	private Activity mContext;

	public UpdateManager(Activity context) {
		this.mContext = context;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	/**
	 * Returns false when there is no active network; otherwise returns whether the active one is
	 * available.
	 */
	public boolean checkNetwork(Context ctx) {// 检测网络
		ConnectivityManager cwjManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cwjManager.getActiveNetworkInfo() != null ? cwjManager
				.getActiveNetworkInfo().isAvailable() : false;
	}

	public void checkUpdate() {
		if (!checkNetwork(mContext)) {
			if (onUpdateResult != null)
				onUpdateResult.onNetworkError();
			return;
		}
		// The two flags are checked independently: needFocusUpdate shows a prompt whose negative
		// button finishes the activity, and canUpdate shows one that can be postponed.
		if (needFocusUpdate)
			showMustUpdateDialog(updateMsg);
		if (canUpdate)
			showNoticeDialog(updateMsg);
	}

	private void showMustUpdateDialog(String updateContent) {
		// 显示更新对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(titleMsg);
		builder.setMessage(Html.fromHtml(updateContent));
		builder.setPositiveButton("更新",
				new SureclickListener());
		builder.setNegativeButton("取消",
				new CancleClickListener());
		noticeDialog = builder.create();
		noticeDialog.setCancelable(false);// 不能按返回关闭
		noticeDialog.show();
	}

	private class SureclickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			noticeDialog.dismiss();
			showDownloadDialog();
		}
	}

	private class CancleClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			noticeDialog.dismiss();
			// Declining a forced update closes the host activity before the caller is told.
			mContext.finish();
			if (onUpdateResult != null)
				onUpdateResult.onUpdateCancel();
		}
	}

	private void showNoticeDialog(String updateContent) {
		// 显示更新对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(titleMsg);
		builder.setMessage(Html.fromHtml(updateContent));
		builder.setPositiveButton("更新",
				new SureclickListener());
		builder.setNegativeButton("以后再说",
				new LateClickListener());
		noticeDialog = builder.create();
		noticeDialog.setCancelable(false);// 不能按返回关闭
		noticeDialog.show();
	}

	private class LateClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			noticeDialog.dismiss();
			if (onUpdateResult != null)
				onUpdateResult.onLateUpdate();
		}
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgressBar = (ProgressBar) v
				.findViewById(R.id.updateProgress);
		builder.setView(v);
		builder.setNegativeButton("取消",
				new CancelUpdateClickListener());
		downloadDialog = builder.create();
		downloadDialog.show();
		// The download starts as soon as the dialog is shown, so the bar already exists when the
		// first progress message arrives.
		downloadLatestVersionApk();
	}

	private class CancelUpdateClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			downloadDialog.dismiss();
			interceptFlag = true;
			if (onUpdateResult != null)
				onUpdateResult.onTeminate();
		}
	}

	private void downloadLatestVersionApk() {
		interceptFlag = false;
		downloadApkThread = new Thread(downloadApkRunnable);
		downloadApkThread.start();
	}

	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the
	 * UpdateManager. The download thread only posts message codes here, and all dialog and bar
	 * work happens on that thread.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_ING:
				mProgressBar.setProgress(progress);
				break;
			case DOWNLOAD_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				// In a forced update the download dialog stays open after a failure; otherwise it
				// is dismissed.
				if (!needFocusUpdate)
					downloadDialog.dismiss();
				if (onUpdateResult != null)
					onUpdateResult.onNetworkError();
			}
		};
	};

	private Runnable downloadApkRunnable = new Runnable() {
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream out = null;
			try {
				URL url = new URL(apkUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				Log.e(TAG, "总字节数:" + length);
				is = conn.getInputStream();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(saveFileName);
				out = new FileOutputStream(apkFile);
				int count = 0;
				int readnum = 0;
				byte buf[] = new byte[1024];
				// read returns -1 at the end of the stream. Math.max keeps that from lowering
				// count, and a non-positive read ends the loop with DOWNLOAD_OVER.
				do {
					readnum = is.read(buf);
					count += Math.max(readnum, 0);
					// With an unknown length (-1) the percentage is not updated. For example,
					// 512000 of 1024000 bytes gives (512000/1024000)*100 = 50.
					if (length > 0)
						progress = (int) (((float) count / length) * 100);
					Log.e(TAG, "下载进度" + progress);
					mhandler.sendEmptyMessage(DOWNLOAD_ING);
					if (readnum <= 0) {
						mhandler.sendEmptyMessage(DOWNLOAD_OVER);
						break;
					}
					out.write(buf, 0, readnum);
				} while (!interceptFlag);// 点击取消就停止下载
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
			}
		}
	};

	/**
	 * Does nothing if no downloaded file exists. Otherwise it opens the package installer for the
	 * file through a file URI and reports success once the installer activity is started.
	 */
	public void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		if (onUpdateResult != null)
			onUpdateResult.onDownSuccess();
	}
}
