package cn.uc.paysdk.common.net;

import android.content.Context;

import cn.uc.paysdk.common.dns.UCDNSHelper;
import cn.uc.paysdk.common.dns.UCDNSLog;
import cn.uc.paysdk.common.security.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP requests of the SDK.
 */
public class HttpConnection {
	private static final int TIMEOUT_MILLIS = 10000;

	/**
	 * @param useHttpDns whether the host should first be resolved through HTTP DNS; the DNS
	 *                   client itself passes false, and no caller here passes true.
	 */
	public HttpConnection(Context context, boolean useHttpDns) {
	}

	/**
	 * POSTs the params form-encoded and answers the body's bytes, or null when the answer is not
	 * 200. The outcome is recorded on log; an IOException is recorded and passed up.
	 */
	public byte[] getBodyStrByPostEx(String url, Map<String, String> params, UCDNSLog log) throws IOException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				UCDNSHelper.addStat(false, url, log, "http " + code);
				return null;
			}
			byte[] data = StreamUtil.toByteArray(connection.getInputStream());
			UCDNSHelper.addStat(true, url, log, "");
			return data;
		} catch (IOException e) {
			UCDNSHelper.addStat(false, url, log, e.toString());
			throw e;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
