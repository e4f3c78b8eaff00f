/*
 * Pages a fixed list of BaseFragment instances in a classic ViewPager. getItem returns the stored
 * instances by index and getCount follows the list size. Titles are used only when they match the
 * fragments one for one.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quamedex.spzhwwp.kbdwry.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    private ArrayList<String> titles;

    public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);

        this.fragments = fragments;
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        if (fragments == null) {

            this.fragments = new ArrayList<>();
        }
    }

    public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);

        this.fragments = fragments;
        if (fragments == null) {

            this.fragments = new ArrayList<>();
        }
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    /**
     * With 3 fragments and 2 titles the sizes differ, so every page falls back to the base title.
     */
    @Override
    public CharSequence getPageTitle(int position) {

        //TabLayout   模式
        if (titles != null && titles.size() == fragments.size()) {

            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }
}
