package cn.uc.paysdk.common.dns.houyihttpdns.utils;

import cn.uc.paysdk.common.security.SecurityUtil;

/**
 * MD5 of the DNS request's check value.
 */
public class Md5Util {
	public static String MD5(String text) {
		return SecurityUtil.md5(text);
	}
}
