/*
 * Pages through a fixed list of ready-built Views. Each position adds its list view to the
 * container and removes it on destroy, and the view itself is the page key, so isViewFromObject is
 * an identity check.
 */
package com.caldetra.qzd.views.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class VPagerAdapter extends PagerAdapter {
    /**
     * Kept as given; its size is the page count.
     */
    private List<View> views;

    public VPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fixed text followed by the index, so position 2 gives 标题2.
        return "标题" + position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
