/*
 * Renders small header strips for shared prints into bitmaps: a sender block with nickname and
 * optional signature, a timestamp line scaled to fill at least half the width, and a recipient
 * block with the friend's print name and the current time. Each method inflates a layout and fills
 * its text views with fixed pixel sizes. It then measures at the exact given width with
 * unconstrained height, lays the view out at the origin and returns its drawing cache. The
 * bitmap's height is therefore whatever the content needs.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chatstore.FriendsDao;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareImageRenderer {

    public static Bitmap renderFromHeader(Context context, int width, LinearLayout container) {
        LinearLayout fromLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_print_from_top3, container, false);
        TextView txtFromName = (TextView) fromLayout.findViewById(R.id.txt_from_username);
        // Reads the logged-in user from the user manager and dereferences the login result, so it
        // must be available when this runs.
        txtFromName.setText("From: " + UserManager.getInstance().getLoginResult().nickName);
        txtFromName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        String sign = UserManager.getInstance().getLoginResult().personalSign;
        // A null, empty or whitespace-only signature hides the whole signature row, though the
        // text is still set on the hidden view.
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(sign.trim())) {
            fromLayout.findViewById(R.id.lyt_sign).setVisibility(View.GONE);
        }
        TextView txtSign = (TextView) fromLayout.findViewById(R.id.txt_from_sign);
        txtSign.setText(sign);
        txtSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
        fromLayout.setDrawingCacheEnabled(true);
        fromLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        fromLayout.layout(0, 0, fromLayout.getMeasuredWidth(), fromLayout.getMeasuredHeight());
        fromLayout.buildDrawingCache();
        return fromLayout.getDrawingCache();
    }

    public static Bitmap renderTimeHeader(Context context, int width) {
        LinearLayout printTimeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_subscription_paper_header_time, null);
        TextView txtTime = (TextView) printTimeLayout.findViewById(R.id.tv_time);
        txtTime.setText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(new Date()));
        float txtWidth = txtTime.getPaint().measureText(txtTime.getText().toString());
        LogUtils.logDebug("txtWidth: " + txtWidth);
        // Grows the font one pixel at a time until the text is at least half the target width.
        // width / 2 is integer division, so width 385 targets 192. With width 0 or less the loop
        // never runs.
        while (txtWidth < (width / 2)) {
            LogUtils.logDebug("textSize: " + txtTime.getTextSize());
            txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTime.getTextSize() + 1);
            txtWidth = txtTime.getPaint().measureText(txtTime.getText().toString());
        }
        printTimeLayout.setDrawingCacheEnabled(true);

        printTimeLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        printTimeLayout.layout(0, 0, printTimeLayout.getMeasuredWidth(), printTimeLayout.getMeasuredHeight()); /// 确定控件的位置及大小，4个参数分别对应左、上、右、下
        printTimeLayout.buildDrawingCache();
        return printTimeLayout.getDrawingCache();
    }

    public static Bitmap renderToHeader(Context context, int width, long friendId, LinearLayout container) {
        RelativeLayout toLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_print_to_top3, container, false);

        // The cast relies on inflating against the LinearLayout container, which supplies
        // LinearLayout params even though the view is not added to it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        toLayout.setLayoutParams(params);


        TextView txtToName = (TextView) toLayout.findViewById(R.id.txt_to_username);

        // Looks the friend up by id on every call and uses the result directly, so the friend must
        // exist in the local store.
        txtToName.setText("To: " + new FriendsDao().getByUserId(friendId).getShowPrintName());
        txtToName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        TextView txtTime = (TextView) toLayout.findViewById(R.id.txt_time);
        txtTime.setText(DateTimeUtils.formatDateMinute(new Date()));
        txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
        toLayout.setDrawingCacheEnabled(true);
        toLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        toLayout.layout(0, 0, toLayout.getMeasuredWidth(), toLayout.getMeasuredHeight());
        toLayout.buildDrawingCache();
        return toLayout.getDrawingCache();
    }
}
