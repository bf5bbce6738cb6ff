package com.sellanex.vtsmumbai.support;

import android.content.Context;
import android.text.style.BackgroundColorSpan;

import com.sellanex.vtsmumbai.R;

/**
 * Background of the part of a text that matches a search.
 */
public class HighlightBackgroundSpan extends BackgroundColorSpan {

    public HighlightBackgroundSpan(Context context) {
        super(context.getResources().getColor(R.color.color_highlight));
    }
}
