/*
 * Hosts the main screen: a three-tab bottom segment bound to a non-swipeable pager of three
 * fragments, plus a banner ad slot. init applies a fade transition, builds the tabs, creates the
 * pages and links them to the tabs by index, and then requests ads unless AdConfig disables them.
 * Tab order and page order must match, because the segment selects pages only by position.
 */
package com.quamedex.spzhwwp.kbdwry;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.quamedex.spzhwwp.kbdwry.ad.AdActivity;
import com.quamedex.spzhwwp.kbdwry.ad.AdConfig;
import com.quamedex.spzhwwp.kbdwry.ad.AdManager;
import com.quamedex.spzhwwp.kbdwry.base.BaseFragment;
import com.quamedex.spzhwwp.kbdwry.fragment.HomeFragment;
import com.quamedex.spzhwwp.kbdwry.fragment.SetFragment;
import com.quamedex.spzhwwp.kbdwry.fragment.Tab3Fragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AdActivity {
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(jzfd.spzhwwp.kbdwry.R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Pages in tab order: index 0 shows under the first tab, index 1 under the second, and so on.
     */
    private ArrayList<BaseFragment> mPages;

    private Map<String, Boolean> dialogMap = new HashMap<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Tabs are added before initPages so that setupWithViewPager finds them already present
        // and links them to the pages instead of building its own.
        initTabs();
        initPages();

        showDialogAd();
    }

    private void showDialogAd() {
        if (AdConfig.adDisable) return;

        // Only the value 2 of AdConfig.vacation triggers the full-screen video load. Once ads are
        // enabled, the banner below is requested whatever that value is.
        if (AdConfig.vacation == 2) {
            AdManager.getInstance().setActivity(this).loadFullVideoAd(false);
        }
        showSecondPage_OneBanner(bannerView);
    }

    /**
     * Serves fragments straight from the list it is given. getCount is the list size, so adding a
     * page also needs a matching tab.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        public PageAdapter(FragmentManager fm, List<BaseFragment> data) {
            super(fm);
            this.list = data;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    private void initTabs() {
        // One builder is reused for all three tabs. The bold typeface, 12sp text size and icon
        // settings set here carry into every build, while the drawables and text are overwritten
        // for each tab.
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        builder.setSelectedIconScale(1)
                .setTextSize(QMUIDisplayHelper.sp2px(this, 12), QMUIDisplayHelper.sp2px(this, 12))
                .setDynamicChangeIconColor(false);
        QMUITab home = builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel))
                .setText("首页")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);

        QMUITab beauty = builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel))
                .setText("美颜")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);

        QMUITab person = builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel))
                .setText("个人")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);

        tabSegment.addTab(home);
        tabSegment.addTab(beauty);
        tabSegment.addTab(person);

        // Refreshes the segment after the tabs are added so that they render.
        tabSegment.notifyDataChanged();
    }

    private void initPages() {
        mPages = new ArrayList<>();
        mPages.add(new HomeFragment());
        mPages.add(new Tab3Fragment());
        mPages.add(new SetFragment());

        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), mPages));
        // With swiping off, only tab taps change the page.
        viewPager.setSwipeable(false);
        // false keeps the three tabs built in initTabs instead of taking titles from the adapter,
        // which supplies no page titles.
        tabSegment.setupWithViewPager(viewPager, false);
    }
}
