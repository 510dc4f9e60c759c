/*
 * College screen: under the inherited title bar it shows a ViewPager of four CollegeListFragment
 * tabs, created with types 2, 3, 4 and 10. A MagicIndicator tab strip above it takes its titles
 * from the college_category string array. The search icon on the right opens SearchRecordActivity
 * with search_type 2. A caller can choose a tab through setFragmentPage before or after the view
 * exists, and every page selection asks that tab's fragment to refresh.
 */
package com.dravelor.jiesi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.ui.activity.SearchRecordActivity;
import com.dravelor.jiesi.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 学院页面
 */
public class CollegeFragment extends BaseTitleFragment {
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    Unbinder unbinder;
    /**
     * Built in initFragmentViewPager and shared by the pager adapter, the indicator adapter and
     * the page listener, all of which index it by tab position.
     */
    private List<CollegeListFragment> fragmentList;

    //页面选择
    private int selectIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        // The content layout goes into the base class's content frame; the returned view is that
        // frame, and ButterKnife finds the pager and indicator inside it.
        View view = inflateContentView(R.layout.fgt_college);
        unbinder = ButterKnife.bind(this, view);
        // The base layout is returned as the fragment's view, not the content layout, so the title
        // bar stays on screen.
        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the back arrow that BaseTitleFragment shows by default.
        showBackwardView(false, null);
        setTitle("学院");
        setRighterIcon(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), SearchRecordActivity.class);
                intent.putExtra("search_type",2);
                startActivity(intent);
            }
        });
        // The pager must be built before the indicator, because the indicator's count reads
        // fragmentList and ViewPagerHelper binds it to this pager.
        initFragmentViewPager();
        initMagicIndicator();
        // Applies a tab chosen through setFragmentPage before the view existed.
        viewPager.setCurrentItem(selectIndex);
    }

    public void setFragmentPage(int index) {
        selectIndex = index;
        // Before the view exists the index is only stored, and onViewCreated applies it later.
        if (null != viewPager) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentList == null ? 0 : fragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The titles are indexed by tab position, so the array needs at least as many
                // entries as fragmentList.
                String[] titleArray = getResources().getStringArray(R.array.college_category);

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleArray[index]);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tab_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.base_blue));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and ViewPagerHelper then moves the
                        // indicator to match.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In wrap-content mode the underline is as wide as the title; here it is 2dp high
                // and drawn in the base blue.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(DisplayUtil.dip2px(getActivity(), 2));
                indicator.setColors(getResources().getColor(R.color.base_blue));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void initFragmentViewPager() {
        fragmentList = new ArrayList<>();
        // Each number is passed to CollegeListFragment.newInstance, and the order of this list is
        // the tab order.
        fragmentList.add(CollegeListFragment.newInstance(2));
        fragmentList.add(CollegeListFragment.newInstance(3));
        fragmentList.add(CollegeListFragment.newInstance(4));
        fragmentList.add(CollegeListFragment.newInstance(10));
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList == null ? 0 : fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab, by swipe or by a title tap, reloads that tab's list.
                fragmentList.get(position).refreshCollegeListFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
