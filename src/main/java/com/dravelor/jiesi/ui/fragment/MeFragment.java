/*
 * Shows the signed-in user's profile page: avatar, nickname with a sex icon, age, daily sign-in
 * state and an unread-message icon, plus entries to other screens. Its data comes from four GET
 * calls on the shared HttpClient. Their callbacks fill the userInfo field and the views, and
 * updateUserInfo renders that field. The profile is fetched when the view is created, when the
 * fragment is shown again, and on resume if it is still missing, in each case only while User
 * holds a token. A broadcast receiver lives from onViewCreated to onDestroyView and refreshes the
 * avatar when another screen changes it, while activity results either reload the profile or reset
 * the page to its logged-out state.
 */
package com.dravelor.jiesi.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.SignReturn;
import com.dravelor.jiesi.okhttp.model.StringDataReturn;
import com.dravelor.jiesi.okhttp.model.UserInfoReturn;
import com.dravelor.jiesi.ui.activity.LoginActivity;
import com.dravelor.jiesi.ui.activity.MessageListActivity;
import com.dravelor.jiesi.ui.activity.MyCollectActivity;
import com.dravelor.jiesi.ui.activity.MyDrawActivity;
import com.dravelor.jiesi.ui.activity.MyIntegralActivity;
import com.dravelor.jiesi.ui.activity.PersonalActivity;
import com.dravelor.jiesi.ui.activity.SignInDialogActivity;
import com.dravelor.jiesi.ui.activity.SystemSettings;
import com.dravelor.jiesi.ui.activity.WebViewActivity;
import com.dravelor.jiesi.ui.view.CircleImageView;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MeFragment extends BaseFragment {

    /**
     * ButterKnife binds these fields in onCreateView, and they are only valid until unbind in
     * onDestroyView.
     */
    @BindView(R.id.iv_me_bg)
    ImageView ivMeBg;
    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_qiandao)
    TextView tvQiandao;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.tv_my_draw)
    TextView tvMyDraw;
    @BindView(R.id.tv_age)
    TextView tvAge;
    /**
     * Request codes for the screens started for a result; they differ (55 and 330) so
     * onActivityResult can tell a logout from a profile edit.
     */
    private static final int LOGOUT_REQ = 0X37;
    /**
     * Latest profile from /Account/UserInfo; it is null until the first response and again after
     * logout, and several click branches check it before acting.
     */
    private UserInfoReturn.UserInfo userInfo;
    private static final int UPDATE_USER_INFO_REQUEST = 0X14a;
    /**
     * Broadcast action that other screens send with a "header_url" extra to push a new avatar to
     * this page.
     */
    public static final String UPDATE_HEADER_ACTION = "com.dravelor.jiesi.update_header_action";
    private HeaderChangeReceiver headerChangeReceiver;
    private IntentFilter intentFilter;
    /**
     * Link from /Account/FriendLink; it stays null until that request succeeds, so the friend-link
     * entry does nothing before then.
     */
    private String friendUrl;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the container supply layout params without attaching the view; the
        // fragment manager attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fgt_me, container, false);
        unbinder = ButterKnife.bind(this, view);
        setHasCustomTitle(true, ivMsg);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The friend link is loaded even without a login, while the profile needs a token.
        getFriendUrl();
        if (!User.getInstance().isTokenEmpty()) {
            getUserInfo();
        }
        // The receiver is registered with the activity here and removed in onDestroyView, so its
        // registration follows the view's lifetime.
        intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_HEADER_ACTION);
        headerChangeReceiver = new HeaderChangeReceiver();
        getActivity().registerReceiver(headerChangeReceiver, intentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by hide/show do not get onResume, so showing this page again reloads
        // the profile and message state here.
        if (!hidden) {
            if (!User.getInstance().isTokenEmpty()) {
                getUserInfo();
                getUnreadMessageRequest();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message state is refreshed on every resume, but the profile only when none is loaded
        // yet; later profile changes come through onHiddenChanged and onActivityResult.
        if (!User.getInstance().isTokenEmpty()) {
            getUnreadMessageRequest();
        }
        if (userInfo == null && !User.getInstance().isTokenEmpty()) {
            getUserInfo();
        }
    }

    @Override
    protected boolean isDark() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        getActivity().unregisterReceiver(headerChangeReceiver);
    }


    /**
     * Seven of the ten entries need a login and send a user without a token to LoginActivity
     * instead; about us, the guide and the friend link open without one.
     */
    @OnClick({R.id.iv_msg, R.id.tv_qiandao, R.id.tv_personal_info, R.id.tv_my_integral, R.id.tv_my_draw,
            R.id.tv_my_collect, R.id.tv_about_us, R.id.tv_instruction, R.id.tv_settings, R.id.tv_friend_url})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_msg:
                if (User.getInstance().isTokenEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // 消息箱
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_qiandao:
                if (User.getInstance().isTokenEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // 签到
                if (userInfo != null) {
                    if (userInfo.is_signed()) {
                        Utils.showOwerToast(getActivity(), "一天只能签到一次");
                        return;
                    }
                    signRequest();
                }
                break;
            case R.id.tv_personal_info:
                if (User.getInstance().isTokenEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // 个人资料
                if (userInfo != null) {
                    Intent intent1 = new Intent(getActivity(), PersonalActivity.class);
                    intent1.putExtra("userInfo", userInfo);
                    startActivityForResult(intent1, UPDATE_USER_INFO_REQUEST);
                }
                break;
            case R.id.tv_my_integral:
                if (User.getInstance().isTokenEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // 我的积分
                if (userInfo != null) {
                    Intent intent2 = new Intent(getActivity(), MyIntegralActivity.class);
                    intent2.putExtra("point", userInfo.getPoint());
                    startActivity(intent2);
                }
                break;
            case R.id.tv_my_draw:
                if (User.getInstance().isTokenEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // 我的抽奖
                Intent intent3 = new Intent(getActivity(), MyDrawActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_my_collect:
                if (User.getInstance().isTokenEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // 我的收藏
                Intent intent4 = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent4);
                break;
            case R.id.tv_about_us:
                // 关于我们
                Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
                intent5.putExtra("title", "关于我们");
                intent5.putExtra("link_url", "/Pages/About.aspx");
                startActivity(intent5);
                break;
            case R.id.tv_instruction:
                // 操作指南
                Intent intent6 = new Intent(getActivity(), WebViewActivity.class);
                intent6.putExtra("title", "操作指南");
                intent6.putExtra("link_url", "/Pages/Operation.aspx");
                startActivity(intent6);
                break;
            case R.id.tv_settings:
                if (User.getInstance().isTokenEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // 系统设置
                Intent intent7 = new Intent(getActivity(), SystemSettings.class);
                // Started for a result so that a RESULT_OK from settings is treated as a logout in
                // onActivityResult.
                startActivityForResult(intent7, LOGOUT_REQ);
                break;
            case R.id.tv_friend_url:
                // 友情链接
                if (!TextUtils.isEmpty(friendUrl)) {
                    openBrowse(friendUrl);
                }
                break;
        }
    }

    /**
     * 用浏览器打开外链接
     *
     * @param url
     */
    private void openBrowse(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Checking for a handler first avoids ActivityNotFoundException when no app can view the
        // URL; in that case a toast is shown instead. The chooser lets the user pick among several
        // browsers.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            intent.resolveActivity(getActivity().getPackageManager());
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Utils.showOwerToast(getActivity(), "没有匹配的程序");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out, leaves the page unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UPDATE_USER_INFO_REQUEST) {
                getUserInfo();
            } else if (requestCode == LOGOUT_REQ) {
                // Logout resets the views to placeholders and drops userInfo, so the next onResume
                // with a token fetches a fresh profile.
                tvNickname.setText("未登录");
                tvAge.setText("--岁");
                userInfo = null;
                civHead.setImageResource(R.drawable.header_default);
                ivMeBg.setImageResource(R.drawable.header_default);
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {

        // The request is asynchronous; the profile arrives in the listener and is stored before
        // updateUserInfo reads it.
        HttpClient.getInstance(getActivity()).doRequestGet("/Account/UserInfo", null, UserInfoReturn.class, new HttpClient.OnRequestListener<UserInfoReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(getActivity(), msg);
            }

            @Override
            public void onRequestSuccess(UserInfoReturn entity) {
                // The response can arrive after the fragment is detached and its views are
                // unbound, so in that case it is dropped.
                if (isAdded()) {
                    userInfo = entity.getData();
                    updateUserInfo();
                }
            }
        });
    }

    /**
     * 友情链接
     */
    private void getFriendUrl() {

        HttpClient.getInstance(getActivity()).doRequestGet("/Account/FriendLink", null, StringDataReturn.class, new HttpClient.OnRequestListener<StringDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(getActivity(), msg);
            }

            @Override
            public void onRequestSuccess(StringDataReturn entity) {
                // The value is only kept for the friend-link click; nothing is shown when it
                // arrives.
                friendUrl = entity.getData();
            }
        });
    }

    /**
     * 签到
     */
    private void signRequest() {

        HttpClient.getInstance(getActivity()).doRequestGet("/Account/Sign", null, SignReturn.class, new HttpClient.OnRequestListener<SignReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(getActivity(), msg);
            }

            @Override
            public void onRequestSuccess(SignReturn entity) {
                // The result dialog gets the streak, the message and the points earned. The local
                // profile is then marked signed and its points updated, so a second tap shows the
                // once-a-day toast without another request.
                SignReturn.SignData signData = entity.getData();
                Intent intent = new Intent(getActivity(), SignInDialogActivity.class);
                intent.putExtra("countinue_days", signData.getContinue_cnt());
                intent.putExtra("msg", signData.getMsg());
                intent.putExtra("add_point", signData.getAdd_point());
                startActivity(intent);

                // 刷新签到状态
                userInfo.setIs_signed(true);
                userInfo.setPoint(signData.getPoint());
                tvQiandao.setText("今日已签到");
            }
        });
    }

    /**
     * 请求未读消息
     */
    private void getUnreadMessageRequest() {

        // The response data is a string that setMessageIconState reads as a count.
        HttpClient.getInstance(getActivity()).doRequestGet("/Message/HaveNew", null, StringDataReturn.class, new HttpClient.OnRequestListener<StringDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(getActivity(), msg);
            }

            @Override
            public void onRequestSuccess(StringDataReturn entity) {
                // Skipped once the fragment is detached, because ivMsg is no longer bound then.
                if (isAdded()) {
                    setMessageIconState(entity.getData());
                }
            }
        });
    }

    /**
     * 设置消息图标 是否有新消息
     *
     * @param newMes
     */
    private void setMessageIconState(String newMes) {
        // Text that is not an integer keeps size at 0, which shows the plain icon. For example,
        // "3" gives size 3 and the new-message icon, while "0" gives the plain one.
        int size = 0;
        if (Utils.isInteger(newMes))
            size = Integer.valueOf(newMes);
        if (size > 0) {
            ivMsg.setImageResource(R.drawable.msg_new_gray);
        } else {
            ivMsg.setImageResource(R.drawable.msg_icon_gray);
        }
    }

    /**
     * Pushes userInfo into every profile view; it is called only after a successful fetch.
     */
    private void updateUserInfo() {

        if (userInfo != null) {
            // A getIs_used() of 0 hides the draw entry, and any other value shows it.
            tvMyDraw.setVisibility(userInfo.getIs_used() == 0 ? View.GONE : View.VISIBLE);

            // 更新头像
            ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(userInfo.getAvatar()), civHead, ImageLoadOptions.getOptions(R.drawable.header_default));
            // The same avatar fills the round head and the background, and both fall back to
            // header_default.
            ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(userInfo.getAvatar()), ivMeBg, ImageLoadOptions.getOptions(R.drawable.header_default));
            tvNickname.setText(userInfo.getNick_name());
            Drawable drawable = null;
            // Only the two matched values get an icon. Any other or null sex leaves drawable null,
            // which clears the left icon. setCompoundDrawables uses the bounds as set, so they
            // must be given first.
            if ("男".equals(userInfo.getSex())) {
                drawable = getResources().getDrawable(R.drawable.man_sex);
            } else if ("女".equals(userInfo.getSex())) {
                drawable = getResources().getDrawable(R.drawable.woman_sex);
            }
            if (drawable != null)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvNickname.setCompoundDrawables(drawable, null, null, null);
            tvNickname.setCompoundDrawablePadding(DisplayUtil.dip2px(getActivity(), 4.0F));

            // 签到
            tvQiandao.setText(userInfo.is_signed() ? "今日已签到" : "签到领积分");

            // Parsing the birthday or computing the age may throw on missing or bad data. The
            // exception is logged, and the age text keeps its previous value, such as the
            // placeholder set at logout.
            try {
                tvAge.setText(Utils.getAge(Utils.parse(userInfo.getBirthday())) + "岁");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改了头像接受广播
     */
    class HeaderChangeReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread because the receiver was registered without a handler. It shows
         * the new avatar on both images and stores the absolute URL in the profile, so later
         * renders keep it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UPDATE_HEADER_ACTION.equals(intent.getAction())) {
                String headerUrl = intent.getStringExtra("header_url");
                String url = Utils.getAbsoulteUrl(headerUrl);
                ImageLoader.getInstance().displayImage(url, civHead, ImageLoadOptions.getOptions(R.drawable.header_default));
                ImageLoader.getInstance().displayImage(url, ivMeBg, ImageLoadOptions.getOptions(R.drawable.header_default));
                // 保存到userinfo
                userInfo.setAvatar(url);
            }
        }
    }
}
