/*
 * Rewrites request URLs so that a host name is replaced by an IP address from DnsManager's HTTP
 * DNS lookup, and records per-host outcomes into UCDNSLog objects. The string overloads do the
 * parsing and replacement. The URL overloads wrap them and fall back to the original URL object
 * when nothing changed or the result cannot be parsed. Two static flags, set by setNeedUserIp and
 * read by needUserIp, hold one answer for the API host and one shared answer for every other host.
 * DnsManager calls depend on CommonVars.context.
 */
package cn.uc.paysdk.common.dns;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.dns.houyihttpdns.DnsManager;
import cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UCDNSHelper {

	/**
	 * Matches dotted quads whose first octet is 1 to 255 and whose other octets are 0 to 255;
	 * find() searches within the string rather than requiring a full match.
	 */
	private static Pattern mIPPattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
	private static boolean apiUserIp = false;
	private static boolean logUserIp = false;
	private static boolean logHostDisable = false;

	public static void addStat(boolean result, String url, UCDNSLog log, String reason) {
		// When the flag is set, outcomes for the fixed log endpoint's host are dropped without
		// touching log.
		if(logHostDisable && getHostName(url).equals(getHostName("http://log.paysdk.example:8080/psdk/logv3.htm"))){
			logHostDisable = true;
			return;
		}
		if(log != null){
			try {
				log.setHostName(new URL(url).getHost());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				log.setHostName(url);
			}
			log.setResult(result);
			log.setReason(reason);
		}
	}

	/**
	 * Returns "" when url cannot be parsed, so callers comparing hosts simply get no match.
	 */
	public static String getHostName(String url) {
		String host = "";
		try {
			host = new URL(url).getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return host;
	}

	public static String getHostNameAndPort(String url){
		String hostAndPort = "";
		try {
			URL u = new URL(url);
			if(u.getPort() != -1){
				hostAndPort = u.getHost()+":"+u.getPort();
			}else {
				hostAndPort = u.getHost();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return hostAndPort;
	}

	public static boolean isIP(String domain){
		if(TextUtils.isEmpty(domain)){
			return false;
		}else{
			if(domain.length() < 7 || domain.length() > 15){
				return false;
			}
			return mIPPattern.matcher(domain).find();
		}
	}

	public static boolean needUserIp(String hostname) {
		// Only the API host has its own flag; every other host, including unparsable ones, shares
		// logUserIp.
		if(getHostName("https://paycenter.paysdk.example/game/psdk/api.htm").equals(hostname)){
			return apiUserIp;
		}else {
			return logUserIp;
		}
	}


	/**
	 * replaceStr 用 httpDns 域名换 ip
	 */
	public static String replaceHostURLToIpURL(String originUrlStr) {
		String targetIP;
		String host;
		URL originUrl = null;
		try {
			originUrl = new URL(originUrlStr);
		} catch (MalformedURLException e) {
			Log.w("UCDNSHelper", "replaceHostURLToIpURL originUrlStr: " + originUrlStr);
			e.printStackTrace();
			// Returns null here and also when DNS has no answer, unlike the two-argument overload,
			// which returns its input unchanged.
			return null;
		}

		//优先使用 httpDns 请求替换
		host = originUrl.getHost();
		if(isIP(host)){
			return originUrlStr;
		}
		targetIP = requestUCDNSForIP(host);
		if(targetIP == null){
			return null;
		}
		// Only the first occurrence, the URL's own host, is swapped; the path and query stay.
		return originUrlStr.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(targetIP));
	}

	public static String replaceHostURLToIpURL(String originUrlStr, String targetIP) {
		// A null IP leaves the URL unchanged, so this overload never returns null.
		if(targetIP == null){
			return originUrlStr;
		}

		String host = null;
		URL originUrl;
		try {
			originUrl = new URL(originUrlStr);
		} catch (MalformedURLException e) {
			Log.w("UCDNSHelper", " replaceHostURLToIpURL originUrlStr: " + originUrlStr + " replacementIP: " + targetIP);
			e.printStackTrace();
			return originUrlStr;
		}

		host = originUrl.getHost();
		if(isIP(host)){
			return originUrlStr;
		}
		// Pattern.quote stops the dots in the host acting as regex wildcards, and quoteReplacement
		// stops $ or \ in the IP being read as group references.
		return originUrlStr.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(targetIP));
	}

	public static URL replaceHostURLToIpURL(URL url) {
		String originUrlStr = url.toString();
		String replacedStr = replaceHostURLToIpURL(originUrlStr);

		if (replacedStr != null) {
			// A host that is already an IP lands here, and the same instance is returned without
			// reparsing.
			if (originUrlStr.equals(replacedStr)) {
				return url;
			} else {
				try {
					return new URL(replacedStr);
				} catch (MalformedURLException e) {
					Log.w("UCDNSHelper", " replaceHostURLToIpURL originUrlStr: " + replacedStr);
					e.printStackTrace();
					return url;
				}
			}
		} else {
			return url;
		}
	}

	public static URL replaceHostURLToIpURL(URL url, String targetIP) {
		String originUrlStr = url.toString();
		String replacedStr = replaceHostURLToIpURL(originUrlStr, targetIP);
		// replacedStr is never null here, since the string overload falls back to its input.
		if (originUrlStr.equals(replacedStr)) {
			return url;
		} else {
			try {
				return new URL(replacedStr);
			} catch (MalformedURLException e) {
				Log.w("UCDNSHelper", " replaceHostURLToIpURL targetUrlStr: " + replacedStr + " replacementIP: " + targetIP);
				e.printStackTrace();
				return url;
			}
		}
	}

	public static String requestUCDNSForIP(String host) {
		Log.d("HTTPDNS", "UCDNSHelper# requestUCDNSForIP hostName: " + host);
		// IP hosts need no lookup; null tells callers no replacement applies.
		if(UCDNSHelper.isIP(host)){
			return null;
		}
		if(CommonVars.context != null){
			String ucdnsip = DnsManager.getInstance(CommonVars.context.getApplicationContext()).getSuitableDnsIp(host);
			LogUtil.d("HTTPDNS", "域名失败请求后羿ip...");
			// An empty answer from DnsManager is treated the same as no answer.
			if(!TextUtils.isEmpty(ucdnsip)){
				return ucdnsip;
			}
		}
		return null;
	}

	public static void setNeedUserIp(String hostname, boolean isNeed) {
		if(getHostName("https://paycenter.paysdk.example/game/psdk/api.htm").equals(hostname)){
			apiUserIp = isNeed;
		}else {
			logUserIp = isNeed;
		}
	}

	/**
	 * Reports ip as unused for hostName to DnsManager's degradationHostUnuseIp. Class-level
	 * synchronization makes these calls run one at a time, and nothing happens before
	 * CommonVars.context is set.
	 */
	public static synchronized void setUnusedIPFromCacheByHostName(String hostName,String ip){
		if(CommonVars.context != null) {
			DnsManager.getInstance(CommonVars.context.getApplicationContext()).degradationHostUnuseIp(hostName, ip);
		}
	}
}
