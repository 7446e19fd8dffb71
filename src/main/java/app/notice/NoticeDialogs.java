/*
 * Shows a server notice as a dialog. The image notice first loads its picture with Glide, then
 * builds and shows the dialog from the bitmap; the text notice builds its dialog at once from
 * title and content. Every button tap stores the notice id through PreferenceUtils, and a tap on
 * the image also opens the notice's url in WebViewActivity.
 */
package app.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.m.GetNoticeResult;
import cn.lanlavo.international.modules.webview.v.WebViewActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

/**
 * The server's notice dialogs, as a screen that shows notices (MainViewSwitcher) opens them: one
 * with an image, whose picture opens the notice's page, and a text-only one. Either button records
 * the notice as shown.
 */
public final class NoticeDialogs {

    /**
     * Only static methods are offered; no instance is made.
     */
    private NoticeDialogs() {
    }

    public static void showImageNotice(final Activity activity, final GetNoticeResult notice) {
        // A notice is shown only when it has an image; the dialog is built once Glide has loaded
        // the bitmap.
        if (activity.isFinishing() || notice == null || notice.img == null) return;
        // If the image fails to load, onResourceReady is never called and no dialog appears.
        Glide.with(activity).load(notice.img).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                // Views are looked up on the returned dialog, so its layout must contain
                // tv_dialog_ok and iv_img_content.
                final Dialog dialog = DialogUtils.showAdvertiseDialog(activity, bitmap);
                View tvOk = dialog.findViewById(R.id.tv_dialog_ok);
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Both buttons record the notice id, so the same notice is marked as shown
                        // whichever one is tapped.
                        if (notice != null)
                            PreferenceUtils.setNoticeHasShowId(notice.id);
                    }
                });

                View ivImg = dialog.findViewById(R.id.iv_img_content);
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the page opens, so it is gone when the
                        // user comes back.
                        dialog.dismiss();
                        if (notice != null) {
                            PreferenceUtils.setNoticeHasShowId(notice.id);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // WebViewActivity receives an empty title and the notice url, under
                            // the keys "title" and "url".
                            bundle.putString("title", "");
                            bundle.putString("url", notice.url);
                            intent.putExtras(bundle);
                            intent.setClass(activity, WebViewActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
                // Both listeners are attached before the dialog is shown.
                dialog.show();
            }
        });
    }

    public static void showTextNotice(final Activity activity, final GetNoticeResult notice) {
        // A text notice with empty content is not shown.
        if (activity.isFinishing() || notice == null || TextUtils.isEmpty(notice.content))
            return;
        final Dialog dialog = DialogUtils.showNoticeDialog(activity, notice.title, notice.content);
        View tvOk = dialog.findViewById(R.id.tv_dialog_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the id is stored before dismissing; either order saves the same id.
                if (notice != null)
                    PreferenceUtils.setNoticeHasShowId(notice.id);
                dialog.dismiss();
            }
        });
    }
}
