/*
 * Stand-in for the PDF pager view of the PDF viewer library (es.voghdev.pdfviewpager.library.PDFViewPager;
 * not served by any registry): a support-library ViewPager declared in XML that shows a PDFPagerAdapter.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
