package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for Fresco's SimpleDraweeView, whose image pipeline needs native libraries that do not
 * load on the JVM: an ImageView, whose setImageURI loads content and file URIs through the
 * ContentResolver.
 */
public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
