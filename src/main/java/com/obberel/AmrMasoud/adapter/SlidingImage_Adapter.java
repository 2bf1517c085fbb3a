/*
 * Supplies a pager with one zoomable page per image URL. Each image is loaded with Picasso when
 * the pager asks for its page, and the page view is removed when the pager destroys it. The page
 * view itself is the key object the pager tracks, and no pager state is saved or restored.
 */
package com.obberel.AmrMasoud.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obberel.AmrMasoud.R;
import com.otaliastudios.zoom.ZoomImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    ArrayList<String> imagesUrls;

    public SlidingImage_Adapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.imagesUrls = images;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imagesUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);

        ZoomImageView zoomlayout = (ZoomImageView) imageLayout.findViewById(R.id.zoom);

        Picasso.get().load(imagesUrls.get(position)).into(zoomlayout);

        // The page must be added to the container here and the same view returned, because
        // isViewFromObject matches pages by equality with that returned object.
        container.addView(imageLayout, 0);

        return imageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
