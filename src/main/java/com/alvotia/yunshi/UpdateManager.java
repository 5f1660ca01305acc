/*
 * Fetches a small key=value text from a URL, parses its versionCode and apkUrl, and asks the user
 * to update when that versionCode is above the installed one. GetUrlContent supplies the text and
 * isHasNewVersion consumes it. The fetch blocks until the whole body is read, while the prompt
 * needs a context that can show a dialog.
 */
package com.alvotia.yunshi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 检查更新：读取更新地址上的版本信息（key=value 行：versionCode 与 apkUrl），
 * 比本程序的 versionCode 新时提示用户下载。
 */
public class UpdateManager {
	/**
	 * Used both to read the installed package's versionCode and to host the dialog and start the
	 * download view, so it should be an Activity.
	 */
	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** 读取更新信息；读不到时返回 ""。系统属性 yunshi.update.url 可改指更新地址。 */
	public String GetUrlContent() {
		// The property is read on every call, so setting it just before a call redirects that
		// check.
		String updateUrl = System.getProperty("yunshi.update.url", "http://xingzuo.example/update.txt");
		try (InputStream in = new URL(updateUrl).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Any read failure becomes the empty string, which the version check then treats as
			// version 0.
			return "";
		}
	}

	/** 版本信息里的 versionCode 比本程序的新时，弹出更新提示。 */
	@SuppressWarnings("deprecation")
	public void isHasNewVersion(String content) {
		Properties info = new Properties();
		int currentVersion;
		try {
			info.load(new StringReader(content));
			currentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (IOException | PackageManager.NameNotFoundException e) {
			return;
		}
		// A missing versionCode defaults to 0, so empty or unreadable content never prompts.
		int newVersion = Integer.parseInt(info.getProperty("versionCode", "0").trim());
		final String apkUrl = info.getProperty("apkUrl", "").trim();
		// Equal versions do not prompt: remote 1 against installed 1 returns here.
		if (newVersion <= currentVersion) {
			return;
		}
		new AlertDialog.Builder(mContext)
		.setTitle("软件更新")
		.setMessage("发现新版本，是否立即更新？")
		.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
			}
		})
		.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
}
