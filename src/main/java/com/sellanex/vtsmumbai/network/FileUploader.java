package com.sellanex.vtsmumbai.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;

public class FileUploader {
    Context context;
    FTPClient client;
    ProgressDialog progressDialog;
    /**
     * The connection settings are read once in the constructor; file_name and fileSize are
     * refreshed by each upload for the progress dialog.
     */
    String ftp_server_prefix, ftp_host_name, ftp_user_name, ftp_password, file_name;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    private int progressDialogStatus = 0;
    private long fileSize = 0;
    /**
     * Each upload sets this false first and true only after client.upload returns, so callers read
     * it after the call to learn whether the file went through.
     */
    public boolean flag;




    /**
     * Transfer callbacks that drive a horizontal progress dialog whose maximum is fileSize and
     * that set flag on completion, abort or failure; they build toasts and the dialog directly
     * from context.
     */
    public class MyTransferListener implements FTPDataTransferListener {

        public void started() {
            Toast.makeText(context, "Uploading Started", Toast.LENGTH_SHORT).show();
            // Transfer started
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(true);
            progressDialog.setTitle("Uploading Attachments");
            progressDialog.setMessage("Uploading File : " + file_name);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax((int) fileSize);
            progressDialog.show();

        }

        public void transferred(int length) {

            progressDialog.setProgress(length);

            // Yet other length bytes has been transferred since the last time this
            // method was called
        }

        public void completed() {
            // Transfer completed
            progressDialog.dismiss();
            flag = true;
        }

        public void aborted() {
            Toast.makeText(context, "Aborted.", Toast.LENGTH_SHORT).show();

            progressDialog.dismiss();
            flag = false;
        }

        public void failed() {
            Toast.makeText(context, "Failed.", Toast.LENGTH_SHORT).show();
            // Transfer failed

            progressDialog.dismiss();
            flag = false;
        }

    }


    /** The uploads run on worker threads (photo change, feedback, FileUploader_Fee's): their toasts go to the main thread. */
    static void toast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    public FileUploader(Context context)
    {
        this.context = context;
        client = new FTPClient();
        sPref = context.getSharedPreferences(context.getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        ftp_host_name = sPref.getString("ftp_host_name", "");
        ftp_user_name = sPref.getString("ftp_username", "");
        ftp_password = sPref.getString("ftp_password", "");
        DbHandler dbHandler = new DbHandler(context);

        ftp_server_prefix = dbHandler.getSchoolBackendPath();
        ftp_server_prefix = ftp_server_prefix.replace("http://", "");

    }

    /**
     * Starts folder creation in the background and returns at once; this catch only sees errors
     * raised while starting the task, because FTP errors are handled inside it.
     */
    public void createDirectory(String directory_name) {
        try {

            CreateFolderUtility cfu = new CreateFolderUtility(directory_name);
            cfu.execute();



        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blocking upload into prefix + ftp_directory_prefix + stored user_name + "/"; connect and
     * upload do network I/O on the calling thread.
     */
    public void uploadFile(File source) {
        try {
            flag = false;
            file_name = source.getName();
            fileSize = source.length();

            // Fails fast with the localized no-internet message, which then reaches the user
            // through the catch's toast.
            if (!NetworkDetails.isNetworkAvailable(context))
                throw (new Exception(context.getResources().getString(R.string.no_working_internet_msg)));
            if (!client.isConnected()) {
                client.connect(ftp_host_name, 21);
                client.login(ftp_user_name, ftp_password);
                // Binary type keeps file bytes unchanged instead of converting line endings as
                // ASCII mode would.
                client.setType(client.TYPE_BINARY);

                client.setCompressionEnabled(true);

                client.changeDirectory(ftp_server_prefix + context.getResources().getString(R.string.ftp_directory_prefix) +
                        sPref.getString("user_name", "") + "/");

            }
            // Sends the file under its own name into the current remote directory.
            client.upload(source);
            flag = true;
        }
        catch (Exception e) {
            flag = false;
           toast(context, e.getMessage());
            try {
                // Dropping the connection on any failure makes the next call reconnect and redo
                // the login and directory change rather than reuse a broken session.
                client.disconnect(true);
            } catch (Exception e2) {
                toast(context, e.getMessage());
            }
        }
    }

    /**
     * Same flow as uploadFile, but a fresh connection changes into prefix + profilepic_path.
     */
    public void uploadProfilePic( File source) {
        try {
            flag = false;
            file_name = source.getName();
            fileSize = source.length();

            if (!NetworkDetails.isNetworkAvailable(context))
                throw (new Exception(context.getResources().getString(R.string.no_working_internet_msg)));
            if (!client.isConnected()) {
                client.connect(ftp_host_name, 21);
                client.login(ftp_user_name, ftp_password);
                client.setType(client.TYPE_BINARY);

                client.setCompressionEnabled(true);

                client.changeDirectory(ftp_server_prefix+ context.getResources().getString(R.string.profilepic_path) );

            }

            client.upload(source);
            flag = true;
        }
        catch (Exception e) {

            flag = false;
            toast(context, e.getMessage());
            try {
                client.disconnect(true);
            } catch (Exception e2) {
                toast(context, e.getMessage());

            }


        }
    }

    /**
     * Deletes old_pic from the profile-picture directory silently, without touching flag or
     * showing a toast. A failure while connecting disconnects and returns before the delete is
     * tried.
     */
    public void deleteProfilePic(String old_pic) {

        try {

            if (!NetworkDetails.isNetworkAvailable(context))
                throw (new Exception(context.getResources().getString(R.string.no_working_internet_msg)));
            if (!client.isConnected()) {
                client.connect(ftp_host_name, 21);
                client.login(ftp_user_name, ftp_password);
                client.setType(client.TYPE_BINARY);

                client.setCompressionEnabled(true);

                client.changeDirectory(ftp_server_prefix + context.getResources().getString(R.string.profilepic_path) );

            }

        } catch (Exception e) {

            try {
                client.disconnect(true);
                return;
            } catch (Exception e1) {
                return;
            }
        }

        try{
            // The name is resolved against the current remote directory, which is set only when
            // this or an earlier call opened the connection.
            client.deleteFile( old_pic );
        } catch (Exception e1) {
            try {
                // Closing the connection after a failed delete makes the next call start with a
                // full reconnect.
                client.disconnect(true);
            } catch (Exception e) { }
        }

    }



    /**
     * Feedback attachments go to bugs_attachment_upload_path on its own, without the server prefix
     * used by the other uploads.
     */
    public void uploadFeedbackAttachment( File source) {
        try {
            flag = false;
            file_name = source.getName();
            fileSize = source.length();

            if (!NetworkDetails.isNetworkAvailable(context))
                throw (new Exception(context.getResources().getString(R.string.no_working_internet_msg)));
            if (!client.isConnected()) {
                client.connect(ftp_host_name, 21);
                client.login(ftp_user_name, ftp_password);
                client.setType(client.TYPE_BINARY);

                client.setCompressionEnabled(true);

                client.changeDirectory( context.getResources().getString(R.string.bugs_attachment_upload_path) );

            }

            client.upload(source);
            flag = true;
        }

        catch (Exception e) {

            flag = false;
            toast(context, e.getMessage());
            try {
                client.disconnect(true);
            } catch (Exception e2) {
                toast(context, e.getMessage());

            }


        }
    }

    /**
     * Creates prefix + ftp_directory_prefix + directory_name on a background thread. It connects
     * and logs in every time, records success as the bool_true string under "folder_created", and
     * disconnects.
     */
    private class CreateFolderUtility extends AsyncTask {
        String directory_name;

        public CreateFolderUtility(String directory_name) {
            this.directory_name = directory_name;
        }

        @Override
        protected void onPreExecute() {

        }

        //The code to be executed in a background thread.
        @Override
        protected Object doInBackground(Object... params) {

            try {
                if (!NetworkDetails.isNetworkAvailable(context))
                    throw (new Exception(context.getResources().getString(R.string.no_working_internet_msg)));
                else {
                    client.connect(ftp_host_name, 21);
                    client.login(ftp_user_name, ftp_password);
                    client.createDirectory(ftp_server_prefix + context.getResources().getString(R.string.ftp_directory_prefix) + directory_name);

                    editor = sPref.edit();

                    editor.putString("folder_created",
                            context.getResources().getString(R.string.bool_true));
                    // commit writes synchronously, which is acceptable here because this runs off
                    // the main thread.
                    editor.commit();
                    // Disconnecting lets later uploads, which test isConnected, perform their own
                    // login and directory change.
                    client.disconnect(true);
                }
            } catch (Exception e) {
                // An existing folder counts as created
                if(e.getMessage() != null && e.getMessage().contains("directory already exists")) {
                    editor = sPref.edit();
                    editor.putString("folder_created",
                            context.getResources().getString(R.string.bool_true));
                    editor.commit();
                }
                // Any other error, including no network, leaves folder_created unchanged; the user
                // is not told, and only the connection is closed.
                try {
                    client.disconnect(true);
                } catch (Exception en) { }
            }

            // No result is passed on, so callers learn the outcome only through the folder_created
            // preference.
            return null;

        }
    }

}
