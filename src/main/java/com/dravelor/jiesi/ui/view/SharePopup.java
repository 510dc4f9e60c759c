/*
 * Shows a full-screen, dimmed popup with a three-column grid of share targets, opened at the
 * bottom of a given parent view. The constructor builds everything once: it inflates the layout,
 * fills the grid from two parallel resource arrays and wires the click handlers. A tapped grid
 * cell is mapped by its position to one callback of the optional ShareActionClickListener, and
 * then the popup closes. Tapping the root layout or the cancel text only closes it. show,
 * isShowing and dismiss all act on the single popup window made in the constructor.
 */
package com.dravelor.jiesi.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.ui.adapter.ShareTerminalAdapter;
import com.dravelor.jiesi.ui.custom.ItemClickSupport;
import com.dravelor.jiesi.utils.Utils;

public class SharePopup {

    private Context context;
    private View parent;
    private BackgroundDarkPopupWindow popupWindow;
    /**
     * Starts true, so the first show() always opens the window; show() sets it to false and
     * nothing here sets it back, so later calls depend on isShowing().
     */
    private boolean isDismissed = true;
    /**
     * Null until setShareClickListener is called; every dispatch checks for null, so a click
     * before then only dismisses the popup, plus the toast for copy link.
     */
    private ShareActionClickListener mShareActionClick;

    public interface ShareActionClickListener{
        void shareWechatMoments();
        void shareWechatFriends();
        void shareQzone();
        void shareSina();
        void shareQQ();
        void copyLink();
    }

    public SharePopup(Context context, View parent){
        this.context = context;
        this.parent = parent;

        initPopWin();
    }

    private void initPopWin() {

        View popView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);

        // Both dimensions are MATCH_PARENT, so the inflated root covers the screen and its click
        // listener below acts as tap-outside-to-close.
        popupWindow = new BackgroundDarkPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.resetDarkPosition();
        popupWindow.darkFillScreen();

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        initView(popView);

        TextView btnCancle=(TextView) popView.findViewById(R.id.tv_cancel_share);
        LinearLayout llRoot= (LinearLayout) popView.findViewById(R.id.ll_root);
        llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView (View popView){
        // typedArray 使用完后必须需要回收，即调用recycle()方法
        TypedArray ar = context.getResources().obtainTypedArray(R.array.share_image_id);
        // Each entry's drawable id is read with 0 as the fallback, so an entry that is not a
        // resource gives 0 in the image array; this array must line up index for index with
        // share_terminal_name.
        int len = ar.length();
        int[] shareImageResId = new int[len];
        for (int i = 0; i < len; i++){
            shareImageResId[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        String[] shareTerminalName = context.getResources().getStringArray(R.array.share_terminal_name);
        RecyclerView shareRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerview);
        ShareTerminalAdapter shareTerminalAdapter = new ShareTerminalAdapter(context, shareTerminalName, shareImageResId);
        shareRecyclerView.setLayoutManager(new GridLayoutManager(context,3));
        shareRecyclerView.setAdapter(shareTerminalAdapter);
        ItemClickSupport.addTo(shareRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Positions follow the order of the resource arrays: 0 moments, 1 friends, 2 copy
                // link, 3 QQ, 4 Qzone; for example, tapping the third cell shows the toast and
                // calls copyLink(). Any other position calls nothing.
                switch (position){
                    case 0:
                        if(mShareActionClick!=null){
                            mShareActionClick.shareWechatMoments();
                        }
                        break;
                    case 1:
                        if(mShareActionClick!=null){
                            mShareActionClick.shareWechatFriends();
                        }
                        break;
                    case 3:
                        if(mShareActionClick!=null){
                            mShareActionClick.shareQQ();
                        }
                        break;
                    case 4:
                        if(mShareActionClick!=null){
                            mShareActionClick.shareQzone();
                        }
                        break;
                    case 2:
                        Utils.showOwerToast(context, "链接复制成功");
                        if(mShareActionClick!=null){
                            mShareActionClick.copyLink();
                        }
                        break;
                }
                // Runs after every click, handled or not, so the popup closes even when no
                // listener is set.
                popupWindow.dismiss();
            }
        });
    }

    public void setShareClickListener(ShareActionClickListener shareActionClick) {
        mShareActionClick = shareActionClick;
    }

    public void show() {
        // show() does nothing while the popup is showing.
        if (isDismissed || !popupWindow.isShowing()) {
            isDismissed = false;
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
