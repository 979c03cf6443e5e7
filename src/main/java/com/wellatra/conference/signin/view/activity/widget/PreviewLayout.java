/*
 * A LinearLayout subclass that adds no behaviour; its two constructors only pass the context and
 * XML attributes on to the parent.
 */
package com.wellatra.conference.signin.view.activity.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PreviewLayout extends LinearLayout {
    public PreviewLayout(Context context) {
        super(context);
    }

    public PreviewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
