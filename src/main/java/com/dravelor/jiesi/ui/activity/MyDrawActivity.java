/*
 * Shows the user's draw entries as two tabbed CouponListFragment pages, and has a link that opens
 * the draw hall. The fragment list is built first. It then drives both the pager adapter and the
 * tab navigator, so the page and tab counts come from one source. Tapping a tab moves the pager,
 * and ViewPagerHelper keeps the indicator in step with swipes. The draw hall link passes the
 * current user's token in the page URL.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.ui.fragment.CouponListFragment;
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
 * Description  :我的抽奖界面
 */
public class MyDrawActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.discovery_viewPager)
    ViewPager discoveryViewPager;

    /**
     * This holds both page fragments. initFragmentViewPager must fill it before
     * initMagicIndicator, because the navigator sizes itself from it.
     */
    private List<CouponListFragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_my_coupon);
        ButterKnife.bind(this);
        setTitle("我的抽奖");
        initFragmentViewPager();
        initMagicIndicator();
    }

    /**
     * 初始化Fragment ViewPager
     */
    private void initFragmentViewPager() {
        fragmentList = new ArrayList<>();
        // Fragments are built up front with arguments 0 and 1, and getItem returns them by
        // position, so the list order is the tab order.
        fragmentList.add(CouponListFragment.newInstance(0));
        fragmentList.add(CouponListFragment.newInstance(1));
        discoveryViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        });
    }

    /**
     * 初始化滑动导航条
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tab titles evenly across the navigator's width instead of
        // letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs, not a crash, if the navigator asks before the list
                // is built.
                return fragmentList == null ? 0 : fragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // R.array.my_draw must have at least as many entries as fragmentList, because
                // index runs from 0 to size-1.
                String[] titleArray = getResources().getStringArray(R.array.my_draw);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleArray[index]);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tab_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.base_blue));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        discoveryViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(DisplayUtil.dip2px(MyDrawActivity.this, 2));
                // MODE_WRAP_CONTENT sizes the underline to the title text, not to the full tab
                // width.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.base_blue));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, discoveryViewPager);
    }


    @OnClick(R.id.ll_draw_hall)
    public void onViewClicked(View view) {
        Intent drawIntent = new Intent(this, DrawActivity.class);
        // The token is read when the link is clicked, and the relative path is passed under
        // "link_url" for DrawActivity to load.
        drawIntent.putExtra("link_url", "/Pages/Draw.aspx?token=" + User.getInstance().getToken());
        startActivity(drawIntent);
    }
}
