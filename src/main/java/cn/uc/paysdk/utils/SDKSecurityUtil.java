/*
 * Detects changes to a file by comparing MD5 digests of the Base64 form of its first and last
 * BLOCK_SIZE bytes with digests kept in SdkPreference under the given name. isFirst, or an empty
 * stored digest, stores the current one; otherwise any mismatch returns false.
 */
package cn.uc.paysdk.utils;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.setting.SdkPreference;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录入安全类工具类，现在做一些dex加壳保护的校验<br>
 */
public class SDKSecurityUtil {
	/** Data每次读取大小 */
	private static final int BLOCK_SIZE = 5 * 1024;

	/**
	 * odex检验，通过md5签名方式取得odex的签名信息<br>
	 * @param szOdexPath odex路径
	 * @param name 存储签名所用的名称
	 * @param isFirst 是否第一次加载，为true时直接保存当前签名；否则与本地存的签名比较
	 * @return 如果签名未被更改，直接return true
	 */
	public static boolean ODexValidate(String szOdexPath, String name, boolean isFirst) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(szOdexPath, "r");
			long nLength = raf.length();
			// BLOCK_SIZE is 5120 bytes; an 8000-byte file has a first block at 0 to 5119 and a
			// last block from offset 2880, so the two overlap.
			if (nLength < BLOCK_SIZE) {
				return false;
			}
			
			long nOffSet = nLength - (BLOCK_SIZE);
			if(nOffSet < 0){
				return false;
			}
			
			byte[] cFirstData = new byte[BLOCK_SIZE];
			byte[] cLastData = new byte[BLOCK_SIZE];
			
			int ret = raf.read(cFirstData);
			if (ret == -1)
				return false;
			String szFirstMd5 = SecurityUtil.md5(Base64.encode(cFirstData));
			
			String szValue;
			if (isFirst || TextUtils.isEmpty(
					(szValue = SdkPreference.getODexPerfixMd5(name)))) {
				SdkPreference.setODexPerfixMd5(name, szFirstMd5);
			} else {
				if (szValue.equals(szFirstMd5)) {
				} else {
					// Returning here leaves the stored suffix digest unchanged.
					return false;
				}
			}
					
			// 最后BLOCK_SIZE字节
			raf.seek(nOffSet);
			ret = raf.read(cLastData);
			if(ret == -1)
				return false;
			
			String szLastMd5 = SecurityUtil.md5(Base64.encode(cLastData));
			if(isFirst) {
				SdkPreference.setODexSuffixMd5(name, szLastMd5);
			} else if(TextUtils.isEmpty((szValue = SdkPreference.getODexSuffixMd5(name)))) {
				SdkPreference.setODexSuffixMd5(name, szLastMd5);
			} else {
				if(!szValue.equals(szLastMd5))
					return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O failure, a missing file included, counts as not validated.
			return false;
		} finally {
			if(raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}	
	
}
