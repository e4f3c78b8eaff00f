/*
 * Pages pre-built BaseFragment instances in a ViewPager2 hosted by an activity or a parent
 * fragment. createFragment returns the stored instance at each index. setupWithViewPager links a
 * TabLayout whose tabs take titles only when both lists match in size.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quamedex.spzhwwp.kbdwry.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {

    private final ArrayList<BaseFragment> fragments;

    private ArrayList<String> titles;

    /**
     * No constructor here replaces a null list, so fragments must be non-null before getItemCount
     * runs.
     */
    public FragmentAdapter2(@NonNull FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments) {
        super(fragmentActivity);

        this.fragments = fragments;
    }

    public FragmentAdapter2(@NonNull FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragmentActivity);

        this.fragments = fragments;
        this.titles = titles;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, ArrayList<BaseFragment> fragments) {
        super(fragment);

        this.fragments = fragments;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragment);

        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    /**
     * Call this after viewPager2 has this adapter, since attach throws otherwise; passing true
     * lets the mediator rebuild the tabs when the adapter's data changes.
     */
    public void setupWithViewPager(TabLayout tabLayout, ViewPager2 viewPager2) {
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, true,
                (tab, position) -> {

                    //TabLayout   模式
                    if (titles != null && titles.size() == fragments.size()) {

                        // When titles is null or of another size, tabs get no text.
                        tab.setText(titles.get(position));
                    }
                });
        tabLayoutMediator.attach();
    }

}
