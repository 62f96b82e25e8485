/*
 * An ImageButton that layouts can declare, adding no behaviour of its own.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CustomButton extends ImageButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
