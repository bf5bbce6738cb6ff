package com.sellanex.vtsmumbai.fileManager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.sellanex.vtsmumbai.R;

import java.io.File;

/**
 * Local files: the path behind a picked or cropped image, downloaded attachments, their icons, and
 * opening them in another app.
 */
public class FileManager {

    /**
     * File path of a file:// uri, or the data column of a content:// uri (gallery, MediaStore);
     * null when the provider has no path.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Local path of an attachment downloaded into the public Downloads folder, or "" when it is
     * not there (yet).
     */
    public static String getFilePath(Context context, String fileName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * FontAwesome glyph for the type of the file, by its MIME type.
     */
    public static String getIconString(Context context, String localPath) {
        String mime = getMimeType(localPath);
        int icon = R.string.fa_file;
        if (mime.startsWith("image/")) {
            icon = R.string.fa_file_image;
        } else if (mime.startsWith("audio/")) {
            icon = R.string.fa_file_audio;
        } else if (mime.startsWith("video/")) {
            icon = R.string.fa_file_video;
        } else if (mime.equals("application/pdf")) {
            icon = R.string.fa_file_pdf;
        } else if (mime.contains("word")) {
            icon = R.string.fa_file_word;
        } else if (mime.contains("excel") || mime.contains("sheet")) {
            icon = R.string.fa_file_excel;
        }
        return context.getResources().getString(icon);
    }

    /**
     * Opens the file in an app that views its MIME type. Throws when no app can.
     */
    public static void openFile(Context context, File file) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * MIME type from the file extension; any type when the extension is unknown.
     */
    private static String getMimeType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime == null ? "*/*" : mime;
    }
}
