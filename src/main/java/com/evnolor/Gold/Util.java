/*
 * httpAsyTask.execute runs doGet on the shared cached pool and parses the body into a JSONObject.
 * It then posts onEnd to the main looper, so reply handlers run on the UI thread. On failure json
 * is null, and err tells a failed fetch apart from a body that could not be parsed.
 */
package com.evnolor.Gold;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class Util {

	// 请求结束的回调, 失败时 json 为 null
	public interface IHttpResbJson {
		void onEnd(JSONObject json, String err);
	}

	// 请求在自己的线程池里执行, 不被长时间运行的 AsyncTask 阻塞
	private static final ExecutorService st_pool = Executors.newCachedThreadPool();

	public static class httpAsyTask {
		private final String mUrl;
		private final IHttpResbJson mCallBack;

		public httpAsyTask(String url, IHttpResbJson cb) {
			mUrl = url;
			mCallBack = cb;
		}

		public void execute() {
			final Handler handler = new Handler(Looper.getMainLooper());
			st_pool.execute(new Runnable() {
				@Override
				public void run() {
					JSONObject json = null;
					String err = null;
					String body = doGet(mUrl);
					// doGet returns null for any non-200 status or exception.
					if (body == null) {
						err = "网络连接失败";
					} else {
						try {
							json = new JSONObject(body);
						} catch (Exception e) {
							err = "数据解析失败";
						}
					}
					final JSONObject retJson = json;
					final String retErr = err;
					handler.post(new Runnable() {
						@Override
						public void run() {
							mCallBack.onEnd(retJson, retErr);
						}
					});
				}
			});
		}
	}

	// 同步GET请求, 失败返回 null
	public static String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	// 参数里的中文和空格按UTF-8编码, 已编码的部分保持不变
	private static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Bytes are signed, so the mask is needed: 0xE4 is read as -28 and becomes 228 before
			// it is encoded.
			int c = b & 0xff;
			// Printable ASCII other than space is kept, including '%', which is why existing
			// escapes survive. For example, "a b" becomes "a%20b".
			if (c > ' ' && c < 0x7f)
				sb.append((char) c);
			else
				sb.append('%').append(String.format("%02X", c));
		}
		return sb.toString();
	}
}
