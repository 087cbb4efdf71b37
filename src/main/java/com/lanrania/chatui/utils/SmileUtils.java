package com.lanrania.chatui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 表情文字. The app ships no emoticon images, so the text is returned as it is, as a Spannable.
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
