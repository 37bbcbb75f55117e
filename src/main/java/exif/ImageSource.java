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
            fileUri = Uri.parse("file://" + filePath);
        }
        else {
            fileUri = uri;
            filePath = UriUtils.toFilePath(uri.toString());
        }
    }

    private String resolveExternalPath(Uri uri) {
        // Need to convert content:// URIs to file paths

        String external_part = uri.toString().split("external_files")[1];
        return Environment.getExternalStorageDirectory().getAbsolutePath() + external_part;
    }

    public Uri getUri() {
        if (Build.VERSION.SDK_INT >= 23) {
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
