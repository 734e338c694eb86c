/*
 * Builds the photo folder path on each call from the shared Pictures directory. The trailing slash
 * lets callers append a store's subfolder name directly.
 */
package elun.com.api;

import android.os.Environment;

public class ConnectionClass {

    /**
     * Base folder of the product photos, ending in "/". Each store has a subfolder in it.
     */
    public static String getPhotoPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
    }
}
