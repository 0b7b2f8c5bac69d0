/*
 * Applies one typeface to a run of text both when measuring and when drawing. Line breaks and
 * widths are therefore computed with the same font that is painted.
 */
package com.evrinex.enviromonitor.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws the spanned text with the given typeface (e.g. a font resource); a null typeface leaves
 * the text as it is.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface mTypeface;

    public CustomTypefaceSpan(@Nullable Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        apply(paint);
    }

    /**
     * Both overrides route through here, so the measure pass and the draw pass can never disagree
     * about the font.
     */
    private void apply(Paint paint) {
        if (mTypeface != null) {
            paint.setTypeface(mTypeface);
        }
    }
}
