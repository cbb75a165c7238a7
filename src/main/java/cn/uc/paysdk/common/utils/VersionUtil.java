package cn.uc.paysdk.common.utils;

/**
 * Compares dotted version numbers part by part.
 */
public class VersionUtil {
	/**
	 * Above 0 when v1 is newer, below 0 when older, 0 when equal; a missing or empty part (or an
	 * empty version) counts as 0, e.g. "4.9.5.4" is newer than "4.9.5" and "4.10" is newer than "4.9".
	 */
	public static int versionCompare(String v1, String v2) {
		String[] parts1 = v1.split("\\.");
		String[] parts2 = v2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int p1 = i < parts1.length && !parts1[i].trim().isEmpty() ? Integer.parseInt(parts1[i].trim()) : 0;
			int p2 = i < parts2.length && !parts2[i].trim().isEmpty() ? Integer.parseInt(parts2[i].trim()) : 0;
			if (p1 != p2) {
				return p1 > p2 ? 1 : -1;
			}
		}
		return 0;
	}
}
