/*
 * Converts file URIs to paths and passes other strings through.
 */
package exif;

import android.net.Uri;

/**
 * Turns a file URI string into a plain file path; other strings come back unchanged.
 */
public class UriUtils {
    public static String toFilePath(String uri) {
        // The prefix test is case sensitive, and a null uri throws.
        if (uri.startsWith("file:")) {
            // getPath also decodes escapes such as %20.
            return Uri.parse(uri).getPath();
        }
        return uri;
    }
}
