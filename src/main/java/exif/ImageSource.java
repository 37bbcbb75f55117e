/*
 * Wraps an image URI and derives a file path and file URI from it by scheme: content URIs go
 * through resolveExternalPath, other schemes through UriUtils.toFilePath.
 */
package exif;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

public class ImageSource {
    private Uri contentUri;
    private String filePath;
    private Uri fileUri;

    public ImageSource(Uri uri) {
        if (uri.getScheme().equals("content")) {
            contentUri = uri;
            filePath = resolveExternalPath(contentUri);
            // When no path resolves, filePath and fileUri both stay null.
            fileUri = filePath == null ? null : Uri.parse("file://" + filePath);
        }
        else {
            fileUri = uri;
            filePath = UriUtils.toFilePath(uri.toString());
        }
    }

    private String resolveExternalPath(Uri uri) {
        // Need to convert content:// URIs to file paths. Only a provider path with the
        // external_files segment names one; others, e.g. a media store URI, give null.
        String[] parts = uri.toString().split("external_files");
        // Example: for a path ending in external_files/Pictures/a.jpg, the text /Pictures/a.jpg is
        // appended to the external storage root.
        if (parts.length < 2) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + parts[1];
    }

    public Uri getUri() {
        // A source built from a file URI has no content URI, so it gives its file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && contentUri != null) {
            return contentUri;
        }
        else {
            return fileUri;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public Uri getFileUri() {
        return fileUri;
    }
}
