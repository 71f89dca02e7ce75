/*
 * Extends ViewPager only to record which page showItem requested; the field is package-visible, so
 * code in this package reads and clears it.
 */
package com.mivorio.dev518376.app501061;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of photo pages. requestedPage holds the page that showItem asked for until a page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {
    Integer requestedPage;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showItem(int position, boolean smoothScroll) {
        // Set before setCurrentItem, so a page-change callback fired during that call already sees
        // the request.
        requestedPage = position;
        setCurrentItem(position, smoothScroll);
    }
}
