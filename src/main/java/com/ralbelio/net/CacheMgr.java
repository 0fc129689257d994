package com.ralbelio.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Fetches a URL over HTTP and keeps a file cache of the answers under the app's files dir.
 */
public class CacheMgr {

	private static final String TAG = "CacheMgr";

	/** Cache folder under the files dir; a body is kept as shortUrl(url) + ".body". */
	public static final String cacheFolder = "/Cache/";

	private static final int TIME_OUT = 20 * 1000;

	/**
	 * Returns the resource at url, or null when it can't be had. With useCache, an answer cached
	 * less than expireSecond ago is given without a request, and a fetched answer is cached.
	 */
	public static InputStream GetResource(String url, int expireSecond, Context context, boolean useCache) {
		File body = new File(context.getFilesDir().getAbsolutePath() + cacheFolder + shortUrl(url) + ".body");
		if (useCache && body.exists()
				&& System.currentTimeMillis() - body.lastModified() < expireSecond * 1000L) {
			try {
				return new FileInputStream(body);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte[] data = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeIllegalChars(url)).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				data = InputStream2Byte(conn.getInputStream());
			} else {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
			}
		} catch (IOException e) {
			Log.w(TAG, url + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (data == null) {
			return null;
		}
		if (useCache) {
			try {
				body.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(body);
				out.write(data);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new ByteArrayInputStream(data);
	}

	/**
	 * Percent-encodes, as UTF-8, only the characters a URI can't hold (spaces, quotes, braces,
	 * Chinese, …); the rest of the URL goes out as given.
	 */
	private static String encodeIllegalChars(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append(c);
			} else {
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, end).getBytes("UTF-8")) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}

	public static byte[] InputStream2Byte(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * The cache file name of a URL: the MD5 of the URL in hex.
	 */
	public static String shortUrl(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Whether a network connection is available.
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
}
