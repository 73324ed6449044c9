package com.lanmetia.main;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lanmetia.applications.QhhApplication;
import com.lanmetia.applications.QhhLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK from the "url" extra into QhhApplication.imageLocalFile/updata.apk
 * on a background thread, opens the installer on it, then stops.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A restart with no intent, or an intent without "url", downloads nothing and just stops
		// the service.
		final String url = intent == null ? null : intent.getStringExtra("url");
		// The download and file writing run off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = url == null ? null : download(url);
				if (file != null) {
					installApk(file);
				}
				// stopSelf(startId) stops the service only if no later start has come in since.
				stopSelf(startId);
			}
		}).start();
		// If the process is killed, the service is not started again.
		return START_NOT_STICKY;
	}

	/**
	 * @return the downloaded file, or null when the download failed or stopped short
	 */
	private File download(String downloadUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			// Only the connect is limited, to 5000 ms.
			conn.setConnectTimeout(5000);
			// The length is -1 when the server gives none; then any download that reads to the end
			// is accepted.
			int maxLength = conn.getContentLength();
			InputStream is = conn.getInputStream();
			// Every update writes the same file name, replacing the previous APK.
			File file = new File(QhhApplication.imageLocalFile, "updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int total = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
			}
			fos.close();
			is.close();
			// A known length that was not reached means the download broke off.
			return maxLength < 0 || total == maxLength ? file : null;
		} catch (Exception e) {
			QhhLog.e(e);
			return null;
		}
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Started from a service, so it needs a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
