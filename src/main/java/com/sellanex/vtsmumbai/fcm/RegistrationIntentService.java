/*
 * Registers the device for push messages. onHandleIntent fetches the current Firebase instance
 * token and stores it under the gcm_token key that DeRegistrationIntentService later reads. When a
 * real user name is stored, sendRegistrationToServer posts the user name, token and an AndroidUser
 * value to the register endpoint. A Success reply sets sentTokenToServer to true and calls
 * subscribeChannels for the school-stuff and school channel topics. Any other reply, or any
 * exception on the way, sets the flag to false.
 */
package com.sellanex.vtsmumbai.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.SchoolStuff;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    /**
     * Also passed to the superclass as the worker thread name.
     */
    private static final String TAG = "RegIntentService";
    String token;
    /**
     * Assigned before the try block in onHandleIntent, so both catch blocks can write the flag
     * through it.
     */
    SharedPreferences sharedPreferences;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sharedPreferences=getSharedPreferences(getResources().getString(R.string.spref_name),Context.MODE_PRIVATE);
        try {
            token = FirebaseInstanceId.getInstance().getToken();
            // The token is saved before the user-name check, so it is stored even when no
            // registration post is sent.
            getSharedPreferences(getResources().getString(R.string.spref_name),Context.MODE_PRIVATE).edit().putString(getResources().getString(R.string.gcm_token),token).apply();
            String username=getSharedPreferences(getResources().getString(R.string.spref_name),Context.MODE_PRIVATE).getString("user_name","");

            SchoolStuff.log("username",""+username);
            // The post goes out only for a name that is neither "0" nor empty.
            if(!username.equalsIgnoreCase("0")&&!username.isEmpty()) {
                sendRegistrationToServer(username,token);
            }

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer",false).apply();
        }
    }

    private void sendRegistrationToServer(String username, String token) {
        try {
            // The URL joins the API base path from the local database with the account and
            // register-token path pieces from resources.
            DbHandler dbHandler = new DbHandler(getApplicationContext());
            //URL
             String url = dbHandler.getTeacherApiPath() + getResources().getString(R.string.api_account_url) + getResources().getString(R.string.gcm_register_token_url);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserName", username);
            jsonObject.put("GCM_Token", token);
            jsonObject.put("AndroidUser", "1");
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new StringEntity(jsonObject.toString()));
            httppost.addHeader("content-type", "application/json");
            httppost.setHeader("accept", "application/json");
            String line;
            // The nested finally blocks close the reader after the first line and shut down the
            // client whether execute succeeds or throws. A thrown exception still reaches the
            // outer catch, which writes false.
            try {
                HttpResponse response = httpclient.execute(httppost);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                try {
                    line=rd.readLine();
                } finally {
                    rd.close();
                }
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            // The server answers with a quoted string, so strip the quotes
            String msg=line.substring(1,line.length()-1);
           // A quoted "Success" body strips to Success, and the match ignores case.
           if(msg.equalsIgnoreCase("Success")) {
               sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
               // Topics are subscribed only after the server has accepted the token.
               subscribeChannels();
           }
            else {
               sharedPreferences.edit().putBoolean("sentTokenToServer",false).apply();
           }

        }
        catch (Exception e)
        {
            Log.d(TAG, "Failed to send token to server", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer",false).apply();
        }
    }

    /**
     * Subscribes to the school-stuff topic from resources first, then to the channel_name stored
     * in preferences; exceptions are caught inside, so callers never receive the declared
     * IOException.
     */
    private void subscribeChannels() throws IOException {

        try {
            // Subscribe to topic channels
            String school_stuff_channel_name = getResources().getString(R.string.school_stuff_channel_name);
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + school_stuff_channel_name);
            String school_channel = getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE).getString("channel_name", "");
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + school_channel);
        }
        catch (Exception e)
        {

        }
    }
}
