/*
 * Builds a spannable copy of a string with the first occurrence of a key marked. A partial match
 * gets a HighlightBackgroundSpan, and a key that covers the whole string gets the primary-dark
 * text colour instead.
 */
package com.sellanex.vtsmumbai.support;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.sellanex.vtsmumbai.R;

public class TextDecorator {

    public static SpannableStringBuilder getHighlightedText(Context context, String str, String key) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(str);

        if (key.equalsIgnoreCase("")) {
            //no text to be made highlighted
        } else {
            // Only str is lower-cased, so the key must already be in lower case to match.
            if (str.toLowerCase().contains(key)) {
                if (str.length() == key.length()) {
                    // A whole-string match gets the text colour instead of the background span.
                    stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    // Only the first match is marked, and end_index is exclusive, so "Hello world"
                    // with the key "wor" is marked from 6 to 9.
                    int start_index = str.toLowerCase().indexOf(key);
                    int end_index = start_index + key.length();
                    stringBuilder.setSpan(new HighlightBackgroundSpan(context), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return stringBuilder;
    }
}
