/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager2, one page per list entry, in
 * list order.
 */
package com.talrobex.scan.business.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class CommonViewPager2Adapter extends FragmentStateAdapter {
    public final List<Fragment> fragments;

    public CommonViewPager2Adapter(FragmentManager fragmentManager, Lifecycle lifecycle,
            List<? extends Fragment> fragments) {
        super(fragmentManager, lifecycle);
        // The caller's list is kept without copying, so later changes to it change what the pager
        // reads; position indexes it directly.
        this.fragments = (List<Fragment>) fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
