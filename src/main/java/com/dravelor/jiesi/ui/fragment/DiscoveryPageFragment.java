/*
 * Hosts the Discovery screen: a titled page with a search button, a tab strip and a pager of
 * DiscoveryListFragment pages, one per article category. The pager starts with a single page for
 * category 0. The category reply then fills categoryList with a local "全部" entry at index 0,
 * followed by the server's categories. One page is added for each remaining entry, and only then
 * is the tab strip built, so tabs, pages and categories stay aligned by index. Selecting a page
 * makes its fragment reload from page 1.
 */
package com.dravelor.jiesi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.DiscoveryCategoryReturn;
import com.dravelor.jiesi.ui.activity.SearchRecordActivity;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 发现
 */
public class DiscoveryPageFragment extends BaseTitleFragment {

    /**
     * Tab strip; its titles come from categoryList.
     */
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.discovery_viewPager)
    ViewPager discoveryViewPager;

    /**
     * Index i here matches pager position i and categoryList index i. Index 0 is the
     * "全部" tab with category id 0.
     */
    private List<DiscoveryListFragment> fragmentList;
    /**
     * Serves fragments straight from fragmentList, so a new page appears when that list grows and
     * notifyDataSetChanged is called.
     */
    private FragmentPagerAdapter fragmentPagerAdapter;

    /**
     * Null until the first non-empty category reply; once set, entry 0 is the local "全部" entry.
     */
    private List<BannerImgDto> categoryList;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bindings target the page layout, while the view returned is the one built by the
        // base class.
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        View discoveryView = inflateContentView(R.layout.fgt_discovery_page);
        unbinder = ButterKnife.bind(this, discoveryView);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showBackwardView(false, null);
        setTitle("发现");

        setRighterIcon(R.drawable.search_icon, new View.OnClickListener() {  // 搜索
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchRecordActivity.class);
                intent.putExtra("search_type", 1);
                startActivity(intent);
            }
        });

        // The pager and its first page must exist before the category reply arrives, because
        // setViewPagerData adds to fragmentList and notifies its adapter.
        initFragmentViewPager();
        getCategoryListRequest();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // There are no tabs while no categories have loaded.
                return categoryList == null ? 0 : categoryList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tab_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.base_blue));
                simplePagerTitleView.setText(categoryList.get(index).getTitle());
                // getDimensionPixelSize already yields pixels, so the size is set in px units.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size));
                int padding = UIUtil.dip2px(context, 14);
                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the tab position, which equals the pager position.
                        discoveryViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(DisplayUtil.dip2px(getActivity(), 2));
                indicator.setColors(getResources().getColor(R.color.base_blue));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Links the strip to the pager so that scrolling and selection move the indicator.
        ViewPagerHelper.bind(indicator, discoveryViewPager);
        discoveryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection, including a return to an earlier tab, resets that tab's list to
                // page 1 and reloads it.
                fragmentList.get(position).refreshInfoFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initFragmentViewPager() {
        fragmentList = new ArrayList<>();
        // Page 0 is created up front for category 0, matching the "全部" entry that the category
        // reply later places at categoryList index 0.
        fragmentList.add(DiscoveryListFragment.newInstance(0));
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };
        discoveryViewPager.setAdapter(fragmentPagerAdapter);
    }

    private void setViewPagerData() {
        // Starts at 1 because page 0 already exists. For a reply with category ids 5, 7 and 9,
        // categoryList is [全部, 5, 7, 9] and pages for 5, 7 and 9 are added, giving four pages.
        for (int i = 1; i < categoryList.size(); i++) {
            fragmentList.add(DiscoveryListFragment.newInstance(categoryList.get(i).getId()));
        }
        fragmentPagerAdapter.notifyDataSetChanged();
        // Page 0 is already showing and gets no onPageSelected call, so it is loaded here.
        fragmentList.get(0).refreshInfoFragment();
    }

    private void getCategoryListRequest() {
        HttpClient.getInstance(getActivity()).doRequestGet("/Article/DiscoverCates", null, DiscoveryCategoryReturn.class, new HttpClient.OnRequestListener<DiscoveryCategoryReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // On failure only a toast is shown; the pager keeps just its first page and the
                // tab strip is not built.
                Utils.showOwerToast(getActivity(), msg);
            }

            @Override
            public void onRequestSuccess(DiscoveryCategoryReturn entity) {
                // An empty category list leaves the pager and tab strip untouched.
                if (isAdded() && entity.getData().size() != 0) {
                    BannerImgDto allCategory = new BannerImgDto();
                    allCategory.setId(0);
                    allCategory.setTitle("全部");
                    if (categoryList == null) {
                        categoryList = new ArrayList<>();
                    } else {
                        categoryList.clear();
                    }
                    // The local "全部" entry with id 0 goes first, so category index i lines up with
                    // pager page i.
                    categoryList.add(allCategory);
                    categoryList.addAll(entity.getData());
                    setViewPagerData();
                    // Built only after categoryList is filled, so the tab count matches the pages.
                    initMagicIndicator();
                }
            }
        });
    }

}
