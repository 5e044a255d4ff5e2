/*
 * Shows a fixed list of ready-made views as pager pages. instantiateItem adds the view at a
 * position to the container and returns that same view as the page's key. isViewFromObject matches
 * a key by identity, and destroyItem removes the view again.
 */
package com.ralmedor.pieceandroid.Adapter.compute;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of views.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final List<View> listViews;

    public MyPagerAdapter(List<View> listViews) {
        // The list is held, not copied, and getCount reads its size on each call.
        this.listViews = listViews;
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = listViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
