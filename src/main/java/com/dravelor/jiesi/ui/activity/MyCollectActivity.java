/*
 * Shows the user's saved items as three swipeable list pages under a tab strip, and lets the user
 * select and remove saved items across all pages. Pressing the forward button switches between
 * normal and edit mode, and edit mode shows a cancel-collect button. The pager adapter records the
 * fragment tag of each page it creates, so the activity can later reach every live
 * CollectListFragment through the FragmentManager. Through those tags it toggles edit mode,
 * gathers selected ids and refreshes the pages. Removing items joins the selected ids into a comma
 * list, asks for confirmation, sends it to the server, and refreshes every page on success.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.StringDataReturn;
import com.dravelor.jiesi.ui.fragment.CollectListFragment;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.Utils;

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
 * Description  :我的收藏界面
 */
public class MyCollectActivity extends BaseTitleFragmentActivity {
    /**
     * Created in initFragmentViewPager; the click handlers, the delete flow and the success
     * callback all reach the pages only through this adapter.
     */
    private CollectListAdapter pagerAdapter;
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_cancel_collect)
    TextView tvCancelCollect;
    /**
     * The two listeners hand the forward button back and forth, so it acts as a toggle between
     * edit and normal mode.
     */
    private View.OnClickListener onClickListenerEdit, onClickListenerNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_my_collect);
        ButterKnife.bind(this);
        setTitle("我的收藏");
        // The adapter must be set on the ViewPager before initMagicIndicator binds the indicator
        // to that pager.
        initFragmentViewPager();
        initMagicIndicator();
        // With only three pages, a limit of 5 keeps every page attached once created, so each
        // fragment stays findable by its recorded tag.
        viewPager.setOffscreenPageLimit(5);

        // This reads onClickListenerNormal only when clicked, after both fields are assigned, so
        // it can refer to the listener created just below.
        onClickListenerEdit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward button now reads "取消" and is wired to the normal listener, so the
                // next press leaves edit mode.
                showForwardView("取消", onClickListenerNormal);
                pagerAdapter.setEditableState(true);
                tvCancelCollect.setVisibility(View.VISIBLE);
            }
        };
        onClickListenerNormal = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardView("编辑", onClickListenerEdit);
                pagerAdapter.setEditableState(false);
                tvCancelCollect.setVisibility(View.GONE);
            }
        };
        // The screen starts in normal mode, with the cancel-collect button hidden until edit mode
        // is entered.
        showForwardView("编辑", onClickListenerEdit);
    }

    /**
     * 初始化Fragment adapter
     */
    private void initFragmentViewPager() {
        pagerAdapter = new CollectListAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 初始化滑动导航栏
     */
    private void initMagicIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // This must equal CollectListAdapter.getCount() and must not exceed the entries in
                // R.array.my_collect, because titleArray is indexed by tab position.
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                String[] titleArray = getResources().getStringArray(R.array.my_collect);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleArray[index]);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tab_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.base_blue));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_MATCH_EDGE makes the underline span the full width of its tab title.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setLineHeight(DisplayUtil.dip2px(MyCollectActivity.this, 2));
                indicator.setColors(getResources().getColor(R.color.base_blue));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }


    @OnClick(R.id.tv_cancel_collect)
    public void onViewClicked() {
        // It gathers the selected ids from every page, for example pages holding [3] and [7, 12]
        // give "3,7,12".
        final String ids = convertListToString(pagerAdapter.getSelectIds());
        // An empty string means nothing is selected, so no dialog opens and no request is sent.
        if (!TextUtils.isEmpty(ids)) {
            Utils.showChoiceDialog(MyCollectActivity.this, "确定要删除选中的收藏列表？",
                    null, null, null, new Utils.DialogClickInterface() {
                        @Override
                        public void onClick() {
                            cancelCollectListRequest(ids);
                        }
                    }, null);
        }
    }

    /**
     * This joins the ids with commas and no trailing separator, for example [5, 9] gives "5,9". A
     * null or empty list gives "" so the caller can skip the request.
     */
    private String convertListToString(List<Integer> list) {
        if (list == null || list.isEmpty()) return "";

        StringBuilder strBuilder = new StringBuilder();
        int length = list.size();
        for (int i = 0; i < length; i++) {
            strBuilder.append(String.valueOf(list.get(i)));
            if (i < (length - 1)) {
                strBuilder.append(",");
            }
        }
        return strBuilder.toString();
    }

    /**
     * The server takes all ids in one "ids" parameter. On success every page is reloaded so
     * removed items disappear, and on failure only the server message is shown.
     */
    private void cancelCollectListRequest(String ids) {
        BasePost basePost = new BasePost();
        basePost.putParam("ids", ids);
        HttpClient.getInstance(this).doRequestGet("/Article/CancleFavorite", basePost, StringDataReturn.class,
                new HttpClient.OnRequestListener<StringDataReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(MyCollectActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(StringDataReturn entity) {
                        pagerAdapter.update();
                    }
                });
    }

    /**
     * The superclass tags each page fragment it creates. The adapter keeps its own list of those
     * tags so the activity can look the fragments up later.
     */
    public class CollectListAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        /**
         * Tags are appended as pages are instantiated and removed as they are destroyed, so the
         * order follows creation order, not position.
         */
        private List<String> tagList = new ArrayList<String>();

        public CollectListAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CollectListFragment getItem(int position) {
            // Positions 0 to 2 map to fragment arguments 1 to 3.
            return CollectListFragment.newInstance(position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With the default getItemId, which returns the position, page 2 in a container with
            // id N gets the tag "android:switcher:N:2", the same tag the superclass gives its
            // fragment.
            tagList.add(makeFragmentName(container.getId(), getItemId(position)));
            Log.e("collect_debug", "instant---position=" + position);
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            tagList.remove(makeFragmentName(container.getId(), getItemId(position)));
            Log.e("collect_debug", "remove----position=" + position);
        }

        public void setEditableState(boolean isEditable) {
            for (int i = 0; i < getCount(); i++) {
                // When i exceeds the recorded tags, tagList.get throws. The loop therefore relies
                // on all three pages having been instantiated.
                CollectListFragment fragment = (CollectListFragment) fragmentManager.findFragmentByTag(tagList.get(i));
                // The loop stops at the first fragment it cannot find, so later pages are not
                // updated.
                if (fragment == null) break;
                fragment.setEditable(isEditable);
            }
        }

        public List<Integer> getSelectIds() {
            List<Integer> idList = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                CollectListFragment fragment = (CollectListFragment) fragmentManager.findFragmentByTag(tagList.get(i));
                // Each page's fragment is dereferenced directly, so every recorded tag must
                // resolve to a live fragment here.
                idList.addAll(fragment.getSelectList());
            }
            return idList;
        }

        public void update() {
            for (int i = 0; i < getCount(); i++) {
                CollectListFragment fragment = (CollectListFragment) fragmentManager.findFragmentByTag(tagList.get(i));
                // A page whose fragment is not found is skipped, and the remaining pages are still
                // refreshed.
                if (fragment == null) continue;
                fragment.refreshCollectFragment();
            }
        }

        /**
         * 与FragmentPagerAdapter生成的Fragment tag格式一致
         */
        private String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }


}
