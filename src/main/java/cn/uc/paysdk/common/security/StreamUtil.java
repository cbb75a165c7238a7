package cn.uc.paysdk.common.security;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtil {
	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] toByteArray(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Closes each stream that is not null, on error paths too; a failed close is printed.
	 */
	public static void close(Closeable... streams) {
		try {
			for (Closeable stream : streams) {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
