/*
 * A ViewPager with only the constructors needed for code and for XML inflation; it adds no
 * behaviour of its own.
 */
package com.mivorio.dev680484.app773268;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
