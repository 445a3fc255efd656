/*
 * Adds nothing to ViewPager; both constructors pass straight through, one for code and one for XML
 * layouts.
 */
package com.velnetor.normallib.wallet.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The withdrawal pages' pager. */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
