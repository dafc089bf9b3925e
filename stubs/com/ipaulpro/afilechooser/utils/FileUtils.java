// Stand-in for aFileChooser's FileUtils, which Maven Central does not serve: only getFile, the
// member MainActivity calls.
package com.ipaulpro.afilechooser.utils;

import android.net.Uri;

import java.io.File;

public class FileUtils {

    /** The File that the Uri's path names, or null when it has none. */
    public static File getFile(Uri uri) {
        return uri == null || uri.getPath() == null ? null : new File(uri.getPath());
    }
}
