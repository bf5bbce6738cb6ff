/*
 * A full-screen, translucent, title-less dialog whose layout holds a WebView that loads the
 * bundled asset page dialog.html as soon as the dialog is built.
 */
package com.sellanex.vtsmumbai.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebView;

import com.sellanex.vtsmumbai.R;

public class SchoolStuffDialog extends Dialog{
    public SchoolStuffDialog(Context context) {
        super(context,android.R.style.Theme_Translucent);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);

        WebView webView = (WebView) findViewById(R.id.ss_wv);
        webView.loadUrl("file:///android_asset/dialog.html");
    }
}
