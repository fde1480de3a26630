// Stand-in for the Banner library 1.4.x (com.youth.banner:banner), which no registry here serves.
// Only the members the app calls are here.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    /** A plain slide: pages keep their normal position. */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
