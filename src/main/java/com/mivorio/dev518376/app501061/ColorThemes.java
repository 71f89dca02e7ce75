/*
 * Resolves colorPrimary through the context's theme, following references, and returns the
 * resulting colour value; the value is 0 when the theme does not define the attribute.
 */
package com.mivorio.dev518376.app501061;

import android.content.Context;
import android.util.TypedValue;

/**
 * The colour theme in force: the primary colour of the context's theme.
 */
public final class ColorThemes {
    public static int getColorTheme(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
