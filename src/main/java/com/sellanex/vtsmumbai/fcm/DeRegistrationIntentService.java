/*
 * Removes this device's push registration from the server and from its message topics.
 * onHandleIntent reads the stored token, school channel name and user name from the app's private
 * preferences and passes them to deRegister. deRegister posts them as JSON to the account API's
 * deregister endpoint. Only a reply reading Success clears the sentTokenToServer flag and
 * unsubscribes from the school channel and school-stuff topics; any other reply sets the flag back
 * to true. deRegister relies on the fields that onHandleIntent fills, so it must run after them.
 */
package com.sellanex.vtsmumbai.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.databaseHandlers.DbHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DeRegistrationIntentService extends IntentService {
    String token;
    /**
     * Topic name read in onHandleIntent and used by deRegister to build the "/topics/" path it
     * unsubscribes from.
     */
    String school_channel;
    /**
     * Opened in onHandleIntent before deRegister is called, because deRegister writes the
     * sentTokenToServer flag through it.
     */
    SharedPreferences sPref;

    public DeRegistrationIntentService() {
        super("DeRegistrationIntentService");
    }
    @Override
    protected void onHandleIntent(Intent intent)
    {
        try {
            sPref=getSharedPreferences(getApplicationContext().getString(R.string.spref_name),Context.MODE_PRIVATE);
            // Reads the token under the same gcm_token key that RegistrationIntentService writes;
            // an empty string is used if none was saved.
            token=sPref.getString(getResources().getString(R.string.gcm_token),"");
            school_channel=getSharedPreferences(getResources().getString(R.string.spref_name),Context.MODE_PRIVATE).getString("channel_name","");
            String username=sPref.getString("user_name","");
            deRegister(username,token);
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage() , Toast.LENGTH_SHORT).show();
        }
    }

    private void deRegister(String username,String token)
    {
        HttpClient httpclient = null;
        try {
            // The URL joins the API base path kept in the local database with two path pieces from
            // string resources.
            DbHandler dbHandler = new DbHandler(getApplicationContext());
            //URL
            String url = dbHandler.getTeacherApiPath() + getResources().getString(R.string.api_account_url) + getResources().getString(R.string.gcm_deregister_token_url);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserName", username);
            jsonObject.put("GCM_Token", token);
            httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new StringEntity(jsonObject.toString()));
            httppost.addHeader("content-type", "application/json");
            httppost.setHeader("accept", "application/json");
            // Blocking call, which is allowed here because IntentService runs onHandleIntent on a
            // worker thread.
            HttpResponse response = httpclient.execute(httppost);
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line;
            line=rd.readLine();
            // The server answers with a quoted string, so strip the quotes
            String msg=line.substring(1,line.length()-1);
            // A body of "Success" inside quotes becomes Success after stripping, and the match
            // ignores case.
            if(msg.equalsIgnoreCase("Success")) {
                // False marks the token as no longer held by the server, the opposite of what a
                // successful registration writes.
                sPref.edit().putBoolean("sentTokenToServer", false).apply();
                // Topic names take the "/topics/" prefix, so a channel named abc becomes
                // "/topics/abc".
                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + school_channel);
                String school_stuff_channel_name=getResources().getString(R.string.school_stuff_channel_name);
                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + school_stuff_channel_name);
            }
            else {
                // Any other reply leaves the token counted as registered on the server.
                sPref.edit().putBoolean("sentTokenToServer", true).apply();
            }
        }catch (Exception e)
        {

        }
        finally {
            // The client is still null if an exception came before it was created; otherwise
            // shutdown releases its connections on both success and failure.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
}
