/*
 * Builds a per-key file path under the app's cache directory without creating or reading the file.
 * The static cacheDir, shared by all instances, is set on the first construction, and any
 * construction that finds the directory absent creates it. The file name is the 32-character
 * uppercase hex form of the MD5 digest of the key's UTF-8 bytes. Any failure, a null key included,
 * is rethrown as IllegalStateException.
 */
package gifview.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Cache file named by the MD5 hex digest of the key inside the shared cache directory.
 */
public class DiskCache {

    public static final String cacheSuffix = File.separator + "GIFView";
    public static File cacheDir;

    public final String key;
    public final File cacheFile;

    /**
     * @throws IllegalStateException if the cache directory or the file name cannot be created
     */
    public DiskCache(Context context, String key) {
        this.key = key;

        try {
            // Later instances reuse the first value, so a different context passed afterwards does
            // not change the directory.
            if (null == cacheDir) {
                String parentPath = context.getCacheDir() + cacheSuffix;
                cacheDir = new File(parentPath);
            }
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                String error = "Cannot create directory " + cacheDir.getAbsolutePath();
                throw new IOException(error);
            }

            StringBuilder sb = new StringBuilder();
            sb.append(cacheDir.getAbsolutePath()).append(File.separator);

            MessageDigest digest = MessageDigest.getInstance("MD5");

            byte[] keyBytes = key.getBytes("UTF-8");
            digest.update(keyBytes, 0, keyBytes.length);
            byte[] bytes = digest.digest();

            final char[] digits = {
                    '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
            };
            char[] result = new char[bytes.length << 1];
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns the signed byte into 0 to 255 so the table index is never
                // negative: byte -85 gives 171, which writes 'A' (171 >>> 4 = 10) and then 'B'
                // (171 & 15 = 11).
                int d = bytes[i] & 255;
                result[(i << 1)] = digits[(d >>> 4)];
                result[(i << 1) + 1] = digits[(d & 15)];
            }

            sb.append(new String(result));

            String cacheFilePath = sb.toString();
            cacheFile = new File(cacheFilePath);

        } catch (Exception error) {
            throw new IllegalStateException(error);
        }
    }
}
