/*
 * Replaces the link spans of a text so that links keep their URL and click handling but are drawn
 * without an underline.
 */
package com.obvoro.mygeomarket.utils;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class TextViewUtils {
    public static Spannable removeUnderlines(Spannable p_Text) {

        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        // Each URLSpan is removed, and a no-underline span with the same URL is set on the same
        // range with flags 0. The text is changed in place and also returned.
        for (URLSpan span : spans) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(span, start, end, 0);
        }

        return p_Text;
    }

    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String p_Url) {
            super(p_Url);
        }

        @Override
        public void updateDrawState(TextPaint p_DrawState) {
            super.updateDrawState(p_DrawState);
            // Runs after the parent has applied link styling, so the link colour stays and only
            // the underline is turned off.
            p_DrawState.setUnderlineText(false);
        }
    }
}
