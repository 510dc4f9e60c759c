package com.dravelor.jiesi.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dravelor.jiesi.ui.view.SharePopup;

/**
 * Opens the share sheet for one item. The WeChat, QQ and Qzone choices hand title, text and link
 * to the system share chooser; "copy link" puts the link on the clipboard (the popup shows the
 * toast). A new instance is made for each call, so no Activity outlives its screen.
 */
public class ShareTools {

    private final Context context;

    private ShareTools(Context context) {
        this.context = context;
    }

    /**
     * context must be the Activity the popup is shown over.
     */
    public static ShareTools getInstance(Context context) {
        return new ShareTools(context);
    }

    /**
     * Any value may be null when the item has not loaded yet. imgUrl is not sent, since a plain
     * text share cannot carry it.
     */
    public void showShare(View parent, final String title, final String text, final String url, String imgUrl) {
        SharePopup popup = new SharePopup(context, parent);
        popup.setShareClickListener(new SharePopup.ShareActionClickListener() {
            @Override
            public void shareWechatMoments() {
                share(title, text, url);
            }

            @Override
            public void shareWechatFriends() {
                share(title, text, url);
            }

            @Override
            public void shareQzone() {
                share(title, text, url);
            }

            @Override
            public void shareSina() {
                share(title, text, url);
            }

            @Override
            public void shareQQ() {
                share(title, text, url);
            }

            @Override
            public void copyLink() {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            }
        });
        popup.show();
    }

    private void share(String title, String text, String url) {
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{title, text, url}) {
            if (!TextUtils.isEmpty(part))
                body.append(body.length() > 0 ? "\n" : "").append(part);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
