package com.sellanex.vtsmumbai.support;

import android.content.Context;
import android.net.Uri;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.dlogic.AttachmentData;
import com.sellanex.vtsmumbai.fileManager.FileManager;
import com.sellanex.vtsmumbai.network.FileUploader;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Files attached to a homework or a PT Connect message: the picked file, checked against the
 * supported types, and their upload to the user's FTP folder before the post.
 */
public class AttachmentHelper {

    /**
     * Path of the picked file; throws when its extension is not one of file_extensions.
     */
    public static String getPickedPath(Context context, Uri uri) throws Exception {
        String path = FileManager.getPath(context, uri);
        String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        if (!Arrays.asList(context.getResources().getStringArray(R.array.file_extensions)).contains(extension))
            throw new Exception("This file type is not supported.");
        return path;
    }

    /**
     * Uploads the attachments one by one (on a worker thread) and gives their names as
     * [{"FileName": ...}]; throws at the first that fails.
     */
    public static JSONArray upload(Context context, List<AttachmentData> attachments) throws Exception {
        JSONArray files = new JSONArray();
        FileUploader fileUploader = new FileUploader(context);
        for (int i = 0; i < attachments.size(); i++) {
            File file = new File(attachments.get(i).getAttachment_path());
            fileUploader.uploadFile(file);
            if (!fileUploader.flag)
                throw new Exception("Error in uploading attachments");
            files.put(new JSONObject().put("FileName", file.getName()));
        }
        return files;
    }
}
