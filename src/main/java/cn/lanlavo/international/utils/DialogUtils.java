/*
 * Builds and shows the app's dialogs. Custom layouts go through showDialog and
 * createStyledViewDialog, which apply LoadingTheme, wire the optional close views and show the
 * dialog only for a live Activity. System-style prompts go through CachedDialogBuilder, so button
 * handlers can reach the AlertDialog. The GIF, picker and tips dialogs each take their own path.
 * Callers hear about taps through DialogListener, and timeouts run on java.util.Timer threads. The
 * only shared state is the listener's check flag, which DialogBuilder and showCheckDialog set.
 */
package cn.lanlavo.international.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.device.dialog.PrintCountDialog;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.webview.m.GetBookmarkGroupResult;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;
import cn.lanlavo.international.widget.dialog.BaseDialog;
import cn.lanlavo.international.widget.dialog.OpenLocationDialog;
import cn.lanlavo.international.widget.wheel.WheelView;
import adapter.WheelTextAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import device.DeviceManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static helpers that build, style and show the app's dialogs. Most return the Dialog so the
 * caller can dismiss it later; the ones that go through createStyledViewDialog are shown at once,
 * but only when the Context is an Activity that is not finishing.
 */
public class DialogUtils {

    /**
     * Used only by showGifDialog, to log a null context.
     */
    private static final String TAG = "o";


    /**
     * Wraps a ready-made content view in a LoadingTheme dialog. If the view has an iv_dialog_close
     * image, tapping it cancels the dialog and also reports a "yes" click. When the context is not
     * a live Activity, the dialog is returned without being shown.
     */
    public static Dialog showDialogWithCancel(Context context, final View contentView,
                                              final DialogListener listener) {

        // The lookup runs on the view before it is attached. When the layout has no close image it
        // returns null, and only the back key can then cancel.
        final View cancelImg = contentView.findViewById(R.id.iv_dialog_close);
        final Dialog dialog = new Dialog(context, R.style.LoadingTheme);

        dialog.setCancelable(true);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        // Handles cancels that come from the back key, because setCancelable(true) lets it dismiss
        // the dialog. The close image also goes through cancel(), so a tap on it reaches onCancel
        // as well as onYesBtnClick.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    // The listener receives the Dialog itself and not the DialogInterface passed
                    // to onCancel.
                    listener.onCancel(dialog);
                }
            }
        });

        if (cancelImg != null) {

            cancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel() runs before the yes callback, so the listener sees onCancel first
                    // and then onYesBtnClick for the same tap.
                    dialog.cancel();

                    if (listener != null) {
                        listener.onYesBtnClick(dialog);
                    }
                }
            });
        }

        // Showing a dialog on a finishing Activity would attach a window to a dying token, so the
        // dialog is only shown when the Activity is still running.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Attaches the listener first, so it is in place before the dialog appears. The isShowing
     * check keeps a dialog that is already up from being shown a second time.
     */
    private static void showListenerDialogIfActive(Context context, BaseDialog dialog, DialogListener listener) {
        dialog.setListener(listener);
        // This test uses AppUtils.isContextAlive, while most methods here test for an Activity
        // that is not finishing.
        if (AppUtils.isContextAlive(context)) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public static Dialog showDoubleClickConnect(Context context) {
        // With no listener, a tap on the close image only cancels the dialog.
        return showDoubleClickConnectWithListener(context, null);
    }

    /**
     * The listener may be null; showDialogWithCancel checks for null before every callback.
     */
    public static Dialog showDoubleClickConnectWithListener(Context context, DialogListener listener) {

        // The layout is inflated with a null parent, so the root's layout_ attributes are dropped
        // and the dialog window decides the size.
        LayoutInflater mLInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mLInflater.inflate(R.layout.dialog_double_click_connect, null);

        ImageView ivDeviceBg = view.findViewById(R.id.iv_device_bg);
        // Only the top corners are rounded, with radius 5f.
        GlideImageLoader.loadRounded(context, R.drawable.equipment_img_bg, ivDeviceBg, 5f, RoundedCornersTransformation.CornerType.TOP);

        LottieAnimationView animationView = view.findViewById(R.id.animation_view);
        // Lottie looks up the image files that the animation refers to in the "images" assets
        // folder.
        animationView.setImageAssetsFolder("images");

        // The dialog comes back whether or not it was shown.
        return showDialogWithCancel(context, view, listener);
    }

    /**
     * Bottom sheet that can't be dismissed and offers two choices. Confirming only closes it.
     * Exiting finishes the Activity and then kills the whole process.
     */
    public static Dialog showLowAgeDialog(Context context) {
        // showDialog has already shown the dialog for a live Activity, so the window settings
        // below apply to a dialog that is on screen.
        final Dialog dialog = showDialog(context, LayoutInflater.from(context).inflate(R.layout.dialog_permission_prompt, null));

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // setLayout(-1, -2) means MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans
        // the full screen width at the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(-1, -2);

        TextView content = dialog.findViewById(R.id.tv_dialog_content);
        content.setText(R.string.low_age_content);
        content.setTypeface(content.getTypeface(), Typeface.BOLD);
        // A fixed dark colour, which overrides the colour set in the layout.
        content.setTextColor(Color.parseColor("#141414"));

        // The title row is hidden, so only the bold content and the two buttons are left.
        dialog.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);

        TextView okTv = dialog.findViewById(R.id.tv_dialog_ok);
        okTv.setText(R.string.low_age_confirm);

        TextView closeTv = dialog.findViewById(R.id.tv_dialog_close);
        closeTv.setText(R.string.low_age_exit_app);

        okTv.setOnClickListener(view -> {
            // Confirm only closes the sheet, and nothing is stored or reported.
            dialog.dismiss();
        });

        closeTv.setOnClickListener(view -> {
            dialog.dismiss();
            // finish() runs only for an Activity context. After it, onTerminate is called directly
            // on the application object and the process is killed, whatever the context type.
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
            // The process is killed right after this call, so nothing placed after killProcess
            // would run.
            BaseApplication.getInstance().onTerminate();
            android.os.Process.killProcess(android.os.Process.myPid());
        });

        return dialog;
    }

    /**
     * Shows the text with the drawable resId placed in front of it as an inline image. The OK
     * button dismisses the dialog before the yes callback runs.
     */
    public static void showIconTextDialog(Context context, @DrawableRes int resId, String strWithIcon, final DialogListener listener) {
        LayoutInflater mLInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLInflater.inflate(R.layout.dialog_notice_confirm, null);
        final Dialog dialog = showDialog(context, view);
        // The back key can dismiss the dialog without calling the listener, because no cancel
        // listener is set.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onYesBtnClick(dialog);
            }
        });
        TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        StringBuffer sb = new StringBuffer();
        // "icon" is a four-character placeholder that the ImageSpan below covers with the
        // drawable. The span end of 4 depends on this exact length, so the prefix and the span end
        // must be changed together.
        sb.append("icon").append(" ").append(strWithIcon);
        SpannableString imgSpanText = new SpannableString(sb.toString());
        Drawable drawable;
        drawable = context.getResources().getDrawable(resId);
        // An ImageSpan needs bounds set on its drawable or it draws at zero size. The intrinsic
        // size keeps the image at its natural dimensions.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at offset 0 joins the image span, and text
        // inserted at offset 4 does not.
        imgSpanText.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // For example, strWithIcon "Paper low" gives "icon Paper low". Characters 0 to 3 are drawn
        // as the image, and the space stays as a gap before the text.
        tv.setText(imgSpanText);
    }

    /**
     * Notice dialog whose single button reads the i_know string.
     */
    public static Dialog showNoticeDialog(Context context, String title, String content) {
        // The title is passed through unchanged, so an empty title leaves the title view empty but
        // still in the layout.
        String ok = context.getString(R.string.i_know);
        return createNoticeDialog(context, title, content, ok);
    }

    /**
     * Notice dialog with only a content text; its button hands the dialog to the listener.
     */
    public static Dialog showNoticeDialog(Context context, String content, final DialogListener listener) {
        // This call already shows the dialog; the OK handler is attached after that.
        final Dialog dialog = showNoticeDialog(context, "", content);
        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener gets a dialog that is no longer
                // showing.
                dialog.dismiss();
                if (listener != null) {
                    listener.onYesBtnClick(dialog);
                }
            }
        });
        return dialog;
    }

    /**
     * The texts are set on the detached view before showDialog attaches it and shows it.
     */
    private static Dialog createNoticeDialog(Context context, String title, String content, String ok) {

        LayoutInflater mLInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mLInflater.inflate(R.layout.dialog_notice, null);

        TextView notice = view.findViewById(R.id.tv_dialog_title);
        notice.setText(title);
        TextView contentTv = view.findViewById(R.id.tv_dialog_content);
        contentTv.setText(content);

        TextView okTv = view.findViewById(R.id.tv_dialog_ok);
        // ok is the button label; the other showNoticeDialog passes the i_know string.
        okTv.setText(ok);

        return showDialog(context, view);
    }

    /**
     * The OpenLocationDialog is shown only while the context is alive.
     */
    public static void showCustomWidgetDialog(Context context, DialogListener listener) {

        BaseDialog dialog = null;
        // Held as a BaseDialog, so showListenerDialogIfActive can give it the listener.
        dialog = new OpenLocationDialog(context);

        showListenerDialogIfActive(context, dialog, listener);
    }

    public static Dialog showPasswordDialog(Context context) {

        // The only buttons wired are the optional iv_dialog_close and tv_cancel views, through
        // createStyledViewDialog; the caller must hook up any other views.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.office_dialog_password, null);
        return showDialog(context, view);
    }

    /**
     * System-style alert that offers to open the app settings screen. An empty or null errMsg
     * falls back to "Permission Denied".
     */
    public static AlertDialog showPermissionDeniedDialog(final Context context, String errMsg) {

        // The builder is kept so the onShow code can fetch the created dialog through getDialog().
        final CachedDialogBuilder builder = new CachedDialogBuilder(context);

        // The back key may cancel. Touching outside may not, because of the call after create()
        // below.
        builder.setCancelable(true);

        builder.setMessage(TextUtils.isEmpty(errMsg) ? "Permission Denied" : errMsg);

        builder.setTitle(R.string.apply_for_permission);

        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "No" only closes the prompt.
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Starting another Activity needs an Activity context. With any other
                        // context the button only dismisses the dialog. A failure to start the
                        // settings screen is printed and then ignored.
                        if (context instanceof Activity) {
                            try {
                                ((Activity) context)
                                        .startActivity(new Intent(
                                                Settings.ACTION_APPLICATION_SETTINGS));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        // create() stores the dialog in the builder, so getDialog() in onShow returns this same
        // object.
        final AlertDialog dialog = builder.create();

        // The window format is set to TRANSLUCENT before the dialog is shown, so rounded or
        // transparent parts of the dialog background are drawn with alpha.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            window.setAttributes(layoutParams);
        }

        // AlertDialog buttons exist only after the dialog is shown, so their colours are applied
        // in onShow and not right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // The colours here are fixed at c_007aff and c_9b9b9b and are not taken from a
                // listener.
                final Dialog cachedDialog = builder.getDialog();
                TextView okBtn = ((AlertDialog) cachedDialog)
                        .getButton(DialogInterface.BUTTON_POSITIVE);
                TextView noBtn = ((AlertDialog) cachedDialog)
                        .getButton(DialogInterface.BUTTON_NEGATIVE);

                okBtn.setTextColor(cachedDialog.getContext().getResources().getColor(R.color.c_007aff));
                noBtn.setTextColor(cachedDialog.getContext().getResources().getColor(R.color.c_9b9b9b));
            }
        });
        // The dialog is shown at once, whatever kind of context was passed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    /**
     * Same permission prompt, but the buttons report to the listener. The cancel button and the
     * button colours call the listener without a null check, so a non-null listener is expected.
     */
    public static void showPermissionDialogWithListener(Context context, String dialogContent, final DialogListener listener) {
        final CachedDialogBuilder builder = new CachedDialogBuilder(context);

        builder.setCancelable(true);
        builder.setMessage(TextUtils.isEmpty(dialogContent) ? "Permission Denied" : dialogContent);
        builder.setTitle(R.string.apply_for_permission);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onNoBtnClick runs before dismiss, so the listener still sees a showing
                        // dialog.
                        final Dialog cachedDialog = builder.getDialog();
                        listener.onNoBtnClick(cachedDialog);
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Both branches open the settings screen. The only difference is whether
                        // onYesBtnClick is called afterwards.
                        if (listener != null) {
                            if (context instanceof Activity) {
                                try {
                                    ((Activity) context)
                                            .startActivity(new Intent(
                                                    Settings.ACTION_APPLICATION_SETTINGS));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // onYesBtnClick runs after the settings screen has been started or has
                            // failed. AlertDialog closes itself after a button click, so this
                            // handler needs no dismiss call.
                            final Dialog cachedDialog = builder.getDialog();
                            listener.onYesBtnClick(cachedDialog);
                        } else {
                            if (context instanceof Activity) {
                                try {
                                    ((Activity) context)
                                            .startActivity(new Intent(
                                                    Settings.ACTION_APPLICATION_SETTINGS));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });

        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            window.setAttributes(layoutParams);
        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The captured AlertDialog is used directly; it is the same object the builder
                // stores.
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                // Type 2 asks the listener for colours that suit a two-button layout.
                positiveButton.setTextColor(dialog.getContext().getResources().getColor(listener.getPositiveBtnColorResId(2)));
                negativeButton.setTextColor(dialog.getContext().getResources().getColor(listener.getNegativeBtnColorResId(2)));
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns null and shows nothing when every permission is already granted and a listener is
     * present; the listener then gets onYesBtnClick(null). With a null listener the prompt is
     * shown even when all permissions are granted.
     */
    public static Dialog showPermissionRequestDialog(Context context, int title, int content, final DialogListener listener, String... permissions) {

        if (PermissionUtils.hasAllPermissions(context, permissions)) {
            if (listener != null) {
                listener.onYesBtnClick(null);
                return null;
            }
        }

        // Uses the same bottom-sheet layout as the low-age dialog, here with a title and content
        // given by the caller.
        final Dialog dialog = showDialog(context, LayoutInflater.from(context).inflate(R.layout.dialog_permission_prompt, null));

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Anchored to the bottom at full width, the same way as the low-age sheet.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(-1, -2);

        TextView tvContent = dialog.findViewById(R.id.tv_dialog_content);
        // content and title are string resource ids, passed to setText(int).
        tvContent.setText(content);

        TextView tvTitle = dialog.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);

        View okTv = dialog.findViewById(R.id.tv_dialog_ok);

        // Both buttons dismiss first and then report. The dialog is not cancelable, so a tap on a
        // button is the only way it closes.
        okTv.setOnClickListener(view -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onYesBtnClick(dialog);
            }
        });

        View closeTv = dialog.findViewById(R.id.tv_dialog_close);

        closeTv.setOnClickListener(view -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onNoBtnClick(dialog);
            }
        });
        return dialog;
    }

    /**
     * Two-button protocol dialog that can't be dismissed by the back key or by touching outside.
     */
    public static Dialog showProtocolDialog(Context context, String title, String content, final DialogListener listener) {
        // With isSingleLine false, both buttons stay visible.
        return createProtocolDialog(context, title, content, false, listener);
    }

    public static Dialog createProtocolDialog(Context context, String title, String content, boolean isSingleLine,
                                              final DialogListener listener) {
        // showDialog shows the dialog for a live Activity, so the setters below act on a dialog
        // that is already visible.
        final Dialog dialog = showDialog(context, LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Single-button mode relabels OK as i_know and hides the close button.
        if (isSingleLine) {
            styleSingleButton(context, dialog);
        }

        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not dismiss, so the listener must close the dialog itself if it should
                // go away.
                if (listener != null) {
                    listener.onYesBtnClick(dialog);
                }
            }
        });

        dialog.findViewById(R.id.tv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the dialog before onNoBtnClick runs.
                dialog.cancel();
                if (listener != null) {
                    listener.onNoBtnClick(dialog);
                }
            }
        });

        // An empty title or content keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = dialog.findViewById(R.id.tv_dialog_title);
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView contentTv = dialog.findViewById(R.id.tv_dialog_content);
            contentTv.setText(content);
        }
        return dialog;
    }

    /**
     * contentTvs must hold at least four entries, in this order: material name, mileage gained,
     * extra mileage, total. Fewer than four throws ArrayIndexOutOfBoundsException. As in the
     * protocol dialog, OK does not dismiss the dialog.
     */
    public static Dialog showRechargeMileageDialog(Context context, String headText, SpannableStringBuilder[] contentTvs, boolean isSingleLine,
                                                   final DialogListener listener) {
        final Dialog dialog = showDialog(context, LayoutInflater.from(context).inflate(R.layout.dialog_recharge_mileage, null));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (isSingleLine) {
            styleSingleButton(context, dialog);
        }

        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onYesBtnClick(dialog);
                }
            }
        });

        dialog.findViewById(R.id.tv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.onNoBtnClick(dialog);
                }
            }
        });

        // An empty headText keeps the layout's own title.
        if (!TextUtils.isEmpty(headText)) {
            TextView titleTv = dialog.findViewById(R.id.tv_dialog_title);
            titleTv.setText(headText);
        }

        final TextView nameTv = dialog.findViewById(R.id.tv_dialog_material_name);
        // The entries are SpannableStringBuilders, so spans the caller applied are kept in the
        // views.
        nameTv.setText(contentTvs[0]);
        final TextView mileageTv = dialog.findViewById(R.id.tv_dialog_mileage_gained);
        mileageTv.setText(contentTvs[1]);
        final TextView extraTv = dialog.findViewById(R.id.tv_dialog_mileage_extra);
        extraTv.setText(contentTvs[2]);
        final TextView totalTv = dialog.findViewById(R.id.tv_dialog_mileage_totally);
        totalTv.setText(contentTvs[3]);
        return dialog;
    }

    /**
     * A null paperTypesResult shows an empty type name. The dialog reads the current device
     * enabled state when it is built, not when it is shown.
     */
    public static PrintCountDialog showPaperTypeDialog(Context context
            , float printingCount, PaperTypesResult paperTypesResult, PrintCountDialog.PrintConfirmListener listener) {

        String typeName;

        // A null result gives an empty type name.
        if (paperTypesResult == null) {
            typeName = "";
        } else {
            typeName = paperTypesResult.getName();
        }

        PrintCountDialog printCountDialog = new PrintCountDialog(context,
                printingCount, typeName, DeviceManager.getInstance().isEnabled(), listener);

        // A null DialogListener is passed; PrintCountDialog reports through its own
        // PrintConfirmListener instead.
        showListenerDialogIfActive(context, printCountDialog, null);
        return printCountDialog;
    }

    /**
     * name must be non-null, because its length positions the cursor at the end of the text. The
     * listener is called without a null check on either button.
     */
    public static Dialog showWebPrintCollectDialog(Context context, String address, String name, List<GetBookmarkGroupResult> groups, final DialogListener listener) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_webprint_collect, null);

        // The dialog is shown before its fields are filled, and the texts appear as they are set
        // below.
        final Dialog dialog = showDialog(context, view);

        EditText editText = dialog.findViewById(R.id.edt_dialog_address);
        EditText editName = dialog.findViewById(R.id.edt_dialog_name);
        // A null address shows an empty field.
        editText.setText(address);

        editName.setText(name);
        // The cursor goes to the end of the name: a 6-character name gets setSelection(6).
        editName.setSelection(name.length());

        final WheelView wheelView = dialog.findViewById(R.id.wheelView);
        // Cyclic scrolling lets the wheel wrap from the last group back to the first.
        wheelView.setCyclic(true);

        WheelTextAdapter mAdapter = new WheelTextAdapter(context);

        // Three visible rows. The same number is the threshold for centring the wheel below.
        int mVisibleItems = 3;
        wheelView.setVisibleItems(mVisibleItems);
        mAdapter.setTextSize(18);
        mAdapter.setTextColor(0xFF000000);
        wheelView.setLineColor(0xFFEEEEEE);

        mAdapter.setItems(groups);
        // The adapter is told which item is current before it is attached, so the first draw can
        // highlight that item.
        int currentIndex = wheelView.getCurrentItem();
        mAdapter.setCurrentIndex(currentIndex);
        wheelView.setViewAdapter(mAdapter);
        wheelView.requestLayout();
        // The wheel only jumps to the middle when there are at least as many items as visible
        // rows. For example, 5 groups start at index 2, while 2 groups stay at the wheel's current
        // item.
        if (mAdapter.getItemsCount() >= mVisibleItems) {
            // Integer division: 4 groups start at index 2, and 3 groups start at index 1.
            wheelView.setCurrentItem(mAdapter.getItemsCount() / 2);
        }

        // The back key can still dismiss the dialog, and then neither listener method runs.
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the callback. The listener can still read the
                // edit fields and the wheel through the dialog it receives.
                listener.onYesBtnClick(dialog);
            }
        });

        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onNoBtnClick(dialog);
            }
        });

        return dialog;

    }

    /**
     * Passing "" as the cancel text, and not null, keeps a negative button labelled with the
     * default "no" string.
     */
    public static void showMessageDialog(Context context, String message, DialogListener listener) {
        showTitledMessageDialog(context, message, "", null, listener, false);
    }

    public static void showCancelableMessageDialog(Context context, String message, DialogListener listener, boolean cancelable) {
        // Same as showMessageDialog, except that the caller decides whether the back key can close
        // the dialog.
        showTitledMessageDialog(context, message, "", null, listener, cancelable);
    }

    public static void showTitledMessageDialog(Context context, String message, String cancel,
                                               String ok, DialogListener listener, boolean cancelable) {
        // The title is null, so no title is set on the alert.
        showConfirmDialog(context, null, message, cancel, ok, listener, cancelable);
    }

    /**
     * Rules for cancel: null means no negative button, an empty string means the button uses
     * R.string.no, and any other value is used as the label. An empty ok falls back to
     * R.string.yes. The listener is called without a null check.
     */
    public static void showConfirmDialog(final Context context, final String title, String message,
                                         final String cancel, final String ok, final DialogListener listener, boolean cancelable) {

        final CachedDialogBuilder builder = new CachedDialogBuilder(context);
        // cancelable applies to the back key; this method makes no setCanceledOnTouchOutside call.
        builder.setCancelable(cancelable);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        // Kept final so the onShow code can choose between one-button and two-button colours.
        final boolean hasNegBtn = (cancel != null);

        if (hasNegBtn) {
            builder.setNegativeButton((TextUtils.isEmpty(cancel) ? context.getResources().getString(
                            R.string.no) : cancel),

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Dialog cachedDialog = builder.getDialog();

                            // The callback runs before dismiss(), so the listener still sees a
                            // showing dialog.
                            listener.onNoBtnClick(cachedDialog);
                            dialog.dismiss();
                        }
                    });
        }

        builder.setPositiveButton((TextUtils.isEmpty(ok) ? context.getResources().getString(
                R.string.yes) : ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Dialog cachedDialog = builder.getDialog();

                        // Yes also calls back before dismiss, so the listener sees a showing
                        // dialog.
                        listener.onYesBtnClick(cachedDialog);
                        dialog.dismiss();
                    }
                });

        // create() stores the dialog before any button can be tapped, so getDialog() in the
        // handlers returns it.
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // With no negative button, getButton returns null for it, which is why the
                // negative button is only used in the two-button branch.
                Button positiveButton = dialog
                        .getButton(DialogInterface.BUTTON_POSITIVE);
                Button negativeButton = dialog
                        .getButton(DialogInterface.BUTTON_NEGATIVE);

                // Type 2 is passed when there are two buttons and type 1 when there is only the
                // positive button. The listener can use the type to colour a lone button
                // differently.
                if (hasNegBtn) {
                    positiveButton.setTextColor(dialog.getContext().getResources().getColor(listener.getPositiveBtnColorResId(2)));
                    negativeButton.setTextColor(dialog.getContext().getResources().getColor(listener.getNegativeBtnColorResId(2)));
                } else {
                    positiveButton.setTextColor(dialog.getContext().getResources().getColor(listener.getPositiveBtnColorResId(1)));
                }
            }
        });

        dialog.show();
    }

    /**
     * Rules for cancel: null hides the close button, an empty string keeps the layout's own text,
     * and any other value replaces it. ok only restyles and relabels when it is non-empty. Both
     * buttons call onBtnClick with the root view, then the yes or no callback, and then dismiss.
     */
    public static void showConfirmOrCancelDialog(final Context context, String content,
                                                 String cancel, String ok, final DialogListener listener, boolean cancelable) {
        // The root view is kept so that both buttons can pass it to onBtnClick.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_or_cancel_4_0, null);
        final Dialog dialog = showDialog(context, view);
        // cancelable governs only the back key; createStyledViewDialog has already turned off
        // touch-outside.
        dialog.setCancelable(cancelable);

        // The dialog is already on screen when these handlers are attached.
        dialog.findViewById(R.id.tv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnClick(view);
                listener.onNoBtnClick(dialog);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnClick(view);
                listener.onYesBtnClick(dialog);
                dialog.dismiss();
            }
        });

        final TextView contentTv = dialog.findViewById(R.id.tv_dialog_content);
        contentTv.setText(content);

        final TextView closeTv = dialog.findViewById(R.id.tv_dialog_close);
        // The dashed grey outline is always applied to the close button, even when the button is
        // hidden below.
        closeTv.setBackgroundResource(R.drawable.shape_stroke_dash_gray_radius_10);

        if (!TextUtils.isEmpty(cancel)) {
            closeTv.setText(cancel);
        } else if (cancel == null) {
            closeTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(ok)) {
            final TextView okTv = dialog.findViewById(R.id.tv_dialog_ok);
            // The themed outline goes on only together with a custom label; an empty ok keeps the
            // layout's background and text.
            okTv.setBackgroundResource(R.drawable.shape_stroke_theme_color_radius_10);
            okTv.setText(ok);
        }
    }

    /**
     * Checkbox dialog about the current paper width. When "never show" is ticked, OK stores that
     * preference. isCheck() reads the flag that DialogBuilder.handleCheck sets on this same
     * listener.
     */
    public static DialogBuilder buildMaterialsCheckDialog(Context context) {
        // Nothing is shown yet: the caller calls show() on the returned builder. The paper width
        // is read now, so the text reflects the width at build time.
        return new DialogBuilder(context)
                .setTitleRes(R.string.f2s_materials_check)
                .setContent(context.getString(R.string.f2s_materials_current,
                        PaperSizeUtils.getPaperSizeText(context, DeviceManager.getInstance().getPrintPaperWidth()))).setIconRes(R.drawable.pop_f2s)
                .setCheckTextRes(R.string.never_show)
                .setOkTextRes(R.string.i_know)
                .setListener(new DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        // This dismisses the Dialog directly and leaves the builder's own
                        // reference set, so a later show() on the same builder reuses this dialog.
                        dialog.dismiss();

                        if (isCheck()) {
                            // Only true is ever written, so an unticked box never clears an
                            // earlier choice.
                            PreferenceUtils.setPaperTypeConfirmNeverShow(true);
                        }
                    }
                });
    }

    /**
     * Single OK button that only closes the dialog, since no check text and no close text are set.
     */
    public static DialogBuilder buildMaterialsErrorDialog(Context context) {
        return new DialogBuilder(context)
                .setTitleRes(R.string.f2s_materials_error)
                .setContentRes(R.string.f2s_materials_change_4inch)
                .setOkTextRes(R.string.i_know)
                .setListener(new DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The title row is always hidden, so title is not displayed. An empty checkContent hides the
     * checkbox. Toggling it sets the listener's check flag through assignCheck. OK does not
     * dismiss the dialog.
     */
    public static Dialog showCheckDialog(Context context, String title, String content,
                                         boolean isSingleLine, String checkContent, String close, String ok,
                                         final DialogListener listener) {
        final Dialog dialog = showDialog(context, LayoutInflater.from(context).inflate(R.layout.dialog_with_check, null));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (isSingleLine) {
            styleSingleButton(context, dialog);
        }

        // Nothing here resets the listener's flag; it changes only when the box is toggled.
        final CheckBox checkBox = dialog.findViewById(R.id.cb_dialog_check);
        if (TextUtils.isEmpty(checkContent)) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(checkContent);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        // assignCheck writes the private field directly. It has the same effect as
                        // setCheck, except that a subclass override of setCheck is not called.
                        DialogListener.assignCheck(listener, isChecked);
                    }
                }
            });
        }

        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onYesBtnClick(dialog);
                }
            }
        });

        dialog.findViewById(R.id.tv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.onNoBtnClick(dialog);
                }
            }
        });

        dialog.findViewById(R.id.ll_title_layout).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(content)) {
            TextView contentTv = dialog.findViewById(R.id.tv_dialog_content);
            contentTv.setText(content);
        }
        // styleSingleButton has already set OK to i_know, so a non-empty ok here replaces that
        // label.
        if (!TextUtils.isEmpty(close)) {
            TextView closeTv = dialog.findViewById(R.id.tv_dialog_close);
            closeTv.setText(close);
        }
        if (!TextUtils.isEmpty(ok)) {
            TextView okTv = dialog.findViewById(R.id.tv_dialog_ok);
            okTv.setText(ok);
        }
        return dialog;
    }

    /**
     * A plain layout dialog: an iv_dialog_close or tv_cancel in it cancels the dialog, and
     * otherwise the caller dismisses it.
     */
    public static Dialog showDownloadDialog(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_download, null);
        return showDialog(context, view);
    }

    /**
     * Reuses the dialog passed in, or makes a new one when it is null. A dialog that is already
     * showing is returned untouched, so repeated calls do not reload the GIF. A null context
     * returns the dialog argument, which may be null.
     */
    private static Dialog showGifDialog(Dialog dialog, Context context, final int res, int gifId,
                                        int backgroundResId) {

        if (context == null) {
            Log.d(TAG, "context can not be null");
            return dialog;
        }

        // A new LoadingTheme dialog is made only when none is passed, so callers can keep one
        // instance across calls.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.LoadingTheme);
        }
        if (dialog.isShowing()) {
            return dialog;
        }

        dialog.setCancelable(true);
        // show() is called before setContentView here, so the window already exists when its
        // layout and attributes are set.
        dialog.show();

        // A reused dialog that is not showing gets its content view set again, which replaces the
        // earlier content.
        dialog.setContentView(res);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            window.setAttributes(layoutParams);
        }

        // iv_dialog_running must exist in the layout that res names. Glide.with(context) ties the
        // load to that context's lifecycle.
        ImageView imageView = dialog.findViewById(R.id.iv_dialog_running);
        // The GIF is not cached on disk. backgroundResId serves both as the placeholder and as the
        // error image. Both listener methods return false, so Glide still applies its default
        // handling.
        Glide.with(context).load(gifId).asGif()
                .placeholder(backgroundResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(backgroundResId)
                .listener(new RequestListener<Integer, GifDrawable>() {

                    @Override
                    public boolean onException(Exception e, Integer integer, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable gifDrawable, Integer integer, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);

        return dialog;
    }

    public static Dialog showSingleButtonDialog(Context context, String content,
                                                DialogListener listener) {
        // A null ok gives the i_know label.
        return showSingleButtonAlert(context, content, null, listener);
    }

    /**
     * A null or empty ok label falls back to i_know. The dialog is dismissed before the listener
     * runs, and the listener may be null.
     */
    public static Dialog showSingleButtonAlert(final Context context,
                                               String content, String ok, final DialogListener listener) {

        final CachedDialogBuilder builder = new CachedDialogBuilder(context);

        // The back key can close the dialog without calling the listener; touching outside cannot,
        // because of the setting below.
        builder.setCancelable(true);

        builder.setMessage(content);

        builder.setPositiveButton((TextUtils.isEmpty(ok) ? context.getResources().getString(
                R.string.i_know) : ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (listener != null) {
                            // getDialog() is read at click time, after create() has stored the
                            // dialog.
                            final Dialog cachedDialog = builder.getDialog();
                            listener.onYesBtnClick(cachedDialog);
                        }
                    }
                });

        final Dialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Dialog cachedDialog = builder.getDialog();
                TextView okBtn = ((AlertDialog) cachedDialog)
                        .getButton(DialogInterface.BUTTON_POSITIVE);

                // The OK colour is fixed at c_007aff and is not asked of the listener.
                okBtn.setTextColor(cachedDialog.getContext().getResources().getColor(R.color.c_007aff));
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown whatever the context type.
        dialog.show();

        return dialog;
    }

    /**
     * Auto-dismisses after 30 * 1000 = 30000 ms, that is 30 seconds. A reused dialog that is
     * already showing gets a new timer on each call.
     */
    public static Dialog showConnectingDialog(Dialog dialog, final Context context, String msg) {
        // bt_connect
        Dialog dialogResult = showGifDialog(dialog, context, R.layout.dialog_bt_connect_gif,
                R.drawable.gif_bt_connect, R.drawable.progress_connect);

        // The timer starts before the label is filled. The order does not matter here, because the
        // timer only dismisses the dialog.
        dismissAfterDelay(dialogResult, 30 * 1000);

        // Assumes showGifDialog returned a non-null dialog, so a null context here leads to a
        // NullPointerException when dialog is also null.
        TextView tv = dialogResult.findViewById(R.id.tv_dialog_running);
        tv.setText(msg);

        return dialogResult;
    }

    /**
     * A picker starting at the given date and time (now where a field is empty): type 0 picks a
     * date, 1 a date and then a time, 2 a time. Months are 1-based; every field is given as text,
     * two digits except the year.
     */
    public static void showPopupDialog(final Context context, String year, String month, String day,
                                       String hour, String minute, int type,
                                       final PopupDialogHelper.PickerListener listener) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // parseOr falls back to today's field when the text is empty or not a number. For example,
        // month "" in June gives 6, and month "03" gives 3.
        final int y = parseOr(year, now.get(java.util.Calendar.YEAR));
        // The +1 turns Calendar's 0-based month into the 1-based month used by the caller.
        final int mo = parseOr(month, now.get(java.util.Calendar.MONTH) + 1);
        final int d = parseOr(day, now.get(java.util.Calendar.DAY_OF_MONTH));
        final int h = parseOr(hour, now.get(java.util.Calendar.HOUR_OF_DAY));
        final int mi = parseOr(minute, now.get(java.util.Calendar.MINUTE));
        // Only type 2 is tested. Types 0 and 1 both open the date picker, and what follows depends
        // on the listener's class and not on the type.
        if (type == 2) {
            showTimePicker(context, h, mi, listener, null);
            return;
        }
        // The date listener is set just below instead of in the constructor; mo - 1 turns the
        // month back into 0-based form.
        final android.app.DatePickerDialog dateDialog = new android.app.DatePickerDialog(context, null, y, mo - 1, d);
        // Cancelling reports onCancel with the date dialog itself.
        dateDialog.setOnCancelListener(dialog -> listener.onCancel(dateDialog));
        dateDialog.setOnDateSetListener((view, py, pm, pd) -> {
            // pm is 0-based, so March arrives as 2 and becomes "03"; the year is not padded.
            String[] date = {String.valueOf(py), two(pm + 1), two(pd)};
            if (listener instanceof PopupDialogHelper.DateSelectedListener) {
                ((PopupDialogHelper.DateSelectedListener) listener).onDateSelected(dateDialog, date[0], date[1], date[2]);
            } else {
                // Any other listener goes on to the time picker, which starts at the hour and
                // minute worked out above and keeps the chosen date.
                showTimePicker(context, h, mi, listener, date);
            }
        });
        dateDialog.show();
    }

    private static void showTimePicker(Context context, int hour, int minute,
                                       final PopupDialogHelper.PickerListener listener, final String[] date) {
        // The one-element array lets the time-set lambda reach its own dialog, which does not
        // exist yet when the lambda is written.
        final android.app.TimePickerDialog[] holder = new android.app.TimePickerDialog[1];
        // The final true makes the picker 24-hour, which matches the HH text that two() produces.
        holder[0] = new android.app.TimePickerDialog(context, (view, ph, pmin) -> {
            // The date-and-time callback fires only after a date was picked. When type 2 leaves
            // date null, a listener that is only a DateTimeSelectedListener gets no selection
            // callback.
            if (date != null && listener instanceof PopupDialogHelper.DateTimeSelectedListener) {
                ((PopupDialogHelper.DateTimeSelectedListener) listener).onDateTimeSelected(holder[0], date[0], date[1], date[2], two(ph), two(pmin));
            } else if (listener instanceof PopupDialogHelper.YearMonthSelectedListener) {
                ((PopupDialogHelper.YearMonthSelectedListener) listener).onTimeSelected(holder[0], two(ph), two(pmin));
            }
        }, hour, minute, true);
        holder[0].setOnCancelListener(dialog -> listener.onCancel(holder[0]));
        holder[0].show();
    }

    private static int parseOr(String value, int fallback) {
        try {
            // trim() lets " 7" parse as 7; overflowing text such as "99999999999" also falls back.
            return TextUtils.isEmpty(value) ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String two(int value) {
        // Pads 0 to 9 with one zero: 7 gives "07", and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static void showPopupDialog(Context context, String title, String content,
                                       String cancelBtn, String confirmBtn, String subtitle, int layoutRes,
                                       PopupDialogHelper.Listener listener) {
        PopupDialogHelper popWindowHelper =
                PopupDialogHelper.getInstance(context);
        View token = popWindowHelper.createView(layoutRes, 3);

        // The dialog is handed to the helper before the texts and the listener are set on it.
        final Dialog dialog = showDialog(context, token);
        popWindowHelper.setDialog(dialog);
        popWindowHelper.setListener(listener);
        popWindowHelper.setContent(title, content, cancelBtn, confirmBtn, subtitle);
        // This second show() also displays the dialog for a non-Activity context, which showDialog
        // did not show.
        dialog.show();
    }

    public static Dialog showDeleteDialog(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_delete, null);
        return showDialog(context, view);
    }

    /**
     * The OK button only works when a listener is given. With a null listener the tap neither
     * dismisses the dialog nor reports anything.
     */
    public static Dialog showActivateFailedDialog(Context context, String deviceName, String deviceSN, final DialogListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_dev_activate_failed, null);
        TextView content = view.findViewById(R.id.tv_dialog_content);
        TextView sn = view.findViewById(R.id.tv_dialog_dev_sn);
        content.setText(deviceName);
        // The serial number is shown with an "S/N:" prefix, for example "S/N:ABC123".
        sn.setText("S/N:" + deviceSN);
        final Dialog dialog = showDialog(context, view);
        // The listener gets the OK button view through onBtnClick and not through onYesBtnClick.
        view.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog is dismissed before the callback runs.
                    dialog.dismiss();
                    listener.onBtnClick(v);
                }
            }
        });
        return dialog;
    }

    /**
     * As with the activate dialog, OK does nothing without a listener. With a listener it cancels
     * the dialog and then reports a "yes" click.
     */
    public static void showConnectFailedDialog(Context context, String title, String content, final DialogListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_dev_connect_failed, null);
        TextView _title = view.findViewById(R.id.tv_dialog_title);
        TextView _content = view.findViewById(R.id.tv_dialog_content);
        _title.setText(title);
        _content.setText(content);
        // The dialog is not returned, so callers react to it only through the listener.
        final Dialog dialog = showDialog(context, view);
        view.findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dialog.cancel();
                    listener.onYesBtnClick(dialog);
                }
            }
        });
    }

    /**
     * -1 means the loading dialog never times out.
     */
    public static Dialog showLoadingDialog(Context context, final int res) {
        return createLoadingDialogWithDelay(context, res, -1L);
    }

    /**
     * timeOutMills is in milliseconds, and -1 disables auto-dismiss. Optional iv_dialog_close and
     * tv_cancel views in the layout cancel the dialog when they are present.
     */
    public static Dialog createLoadingDialog(Context context, final int res, int theme, long timeOutMills) {
        // theme sets the window style; the other factories pass LoadingTheme.
        final Dialog dialog = new Dialog(context, theme);
        dialog.setCancelable(true);

        // Inflating by layout id puts the views into the dialog, so the findViewById calls below
        // can find the close views.
        dialog.setContentView(res);

        dialog.setCanceledOnTouchOutside(false);

        // 关闭按钮
        View closeImg = dialog.findViewById(R.id.iv_dialog_close);
        if (closeImg != null) {

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel() is used and not dismiss(), so an OnCancelListener that the caller
                    // adds to the returned dialog is still called.
                    dialog.cancel();
                }
            });
        }
        View cancelText = dialog.findViewById(R.id.tv_cancel);// 取消按钮
        if (cancelText != null) {

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        }
        // The timeout only starts when the dialog is actually shown, so a dialog that was never
        // shown schedules no timer.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
            // The timer starts after show(); with -1, dismissAfterDelay returns at once.
            dismissAfterDelay(dialog, timeOutMills);
        }
        return dialog;
    }

    public static Dialog createLoadingDialogWithDelay(Context context, final int res, long timeOutMills) {
        return createLoadingDialog(context, res, R.style.LoadingTheme, timeOutMills);
    }

    /**
     * Wraps any content view in a LoadingTheme dialog that never times out, and shows it when the
     * context is a live Activity.
     */
    public static Dialog showDialog(Context context, View contentView) {
        return createTimedDialog(context, contentView, -1L);
    }

    /**
     * Same as createLoadingDialog but takes a ready-made View instead of a layout resource.
     */
    public static Dialog createStyledViewDialog(Context context, View contentView, int theme, long timeOutMills) {
        final Dialog dialog = new Dialog(context, theme);
        dialog.setCancelable(true);

        // contentView must not already have a parent. Every caller here inflates it with a null
        // root, so it has none.
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(false);

        // 关闭按钮
        View closeImg = dialog.findViewById(R.id.iv_dialog_close);
        if (closeImg != null) {
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        }
        View cancelText = dialog.findViewById(R.id.tv_cancel);// 取消按钮
        if (cancelText != null) {
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        }
        // As in createLoadingDialog, a dialog that is not shown gets no timer.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
            dismissAfterDelay(dialog, timeOutMills);
        }
        return dialog;
    }

    public static Dialog createTimedDialog(Context context, View contentView, long timeOutMills) {
        // The timeout is in milliseconds: 5000 dismisses 5 seconds after showing, and -1 never
        // does.
        return createStyledViewDialog(context, contentView, R.style.LoadingTheme, timeOutMills);
    }

    /**
     * Turns a two-button layout into a single button: OK gets the i_know label and a solid
     * background, and close is hidden. Both tv_dialog_ok and tv_dialog_close must be TextViews in
     * the layout.
     */
    private static void styleSingleButton(final Context context, final Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.tv_dialog_ok)).setText(context.getString(R.string.i_know));
        ((TextView) dialog.findViewById(R.id.tv_dialog_ok)).setBackgroundResource(R.drawable.study_class_confirm_bg);
        ((TextView) dialog.findViewById(R.id.tv_dialog_close)).setVisibility(View.GONE);
    }

    /**
     * -1 means keep the dialog until it is closed by hand; any other value is a delay in
     * milliseconds. Each call starts a new java.util.Timer thread, so the dismiss runs off the
     * main thread.
     */
    private static void dismissAfterDelay(final Dialog dialog, long timeout) {
        if (timeout == -1) {
            return;
        }
        // Any value other than -1 is scheduled. A negative delay such as -2 makes Timer.schedule
        // throw IllegalArgumentException.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The isShowing check skips dialogs the user has already closed before the delay
                // ran out.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, timeout);
    }

    /**
     * Callback base class. Only onYesBtnClick is required; the other callbacks default to no-ops.
     * isCheck carries the checkbox state from dialogs that have one.
     */
    public abstract static class DialogListener {

        /**
         * Written by setCheck, assignCheck and DialogBuilder.handleCheck, and read by listeners
         * such as the one in buildMaterialsCheckDialog.
         */
        private boolean isCheck = false;

        /**
         * 是否含有CheckBox处理
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            this.isCheck = check;
        }

        /**
         * Package-level access lets the dialogs in this file set the flag without going through
         * the public setter.
         */
        static void assignCheck(DialogListener listener, boolean check) {
            listener.isCheck = check;
        }

        /**
         * In this class it is called only by showConfirmOrCancelDialog, with the root view, and by
         * showActivateFailedDialog, with the OK button.
         */
        public void onBtnClick(View button) {
        }

        /**
         * This class passes null here only from showPermissionRequestDialog, when the permissions
         * are already held.
         */
        public abstract void onYesBtnClick(Dialog diaLog);

        public void onNoBtnClick(Dialog diaLog) {
        }

        /**
         * In this class it is called only from the cancel listener in showDialogWithCancel.
         */
        public void onCancel(Dialog dialog) {
        }

        /**
         * 自定义颜色
         */
        public int getNegativeBtnColorResId(int type) {
            // Type 1, a single button, gets the blue colour. Any other type gets grey for the
            // negative button.
            return type == 1 ? R.color.c_007aff : R.color.c_9b9b9b;
        }

        /**
         * The same blue for every type; a subclass overrides this to get another colour.
         */
        public int getPositiveBtnColorResId(int type) {
            return R.color.c_007aff;
        }
    }

    /**
     * A listener for dialogs where only some buttons matter: the yes button does nothing unless
     * overridden.
     */
    public abstract static class OnYesClickListener extends DialogListener {
        @Override
        public void onYesBtnClick(Dialog diaLog) {
        }
    }

    public static Dialog showAdvertiseDialog(Context context, Bitmap bitmap) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_advertise, null);
        ImageView imageView = view.findViewById(R.id.iv_img_content);
        // A null bitmap shows an empty image.
        imageView.setImageBitmap(bitmap);
        Dialog dialog = showDialog(context, view);
        return dialog;
    }

    /**
     * Text longer than 12 characters, or empty text, hides the label instead of showing it.
     */
    public static Dialog showRunningDialog(Dialog dialog, Context context, String content) {
        // progress_miaorun serves as the GIF and also as the placeholder and error image.
        Dialog dialogResult = showGifDialog(dialog, context, R.layout.dialog_cat_running_gif,
                R.drawable.progress_miaorun, R.drawable.progress_miaorun);
        TextView tv = dialogResult.findViewById(R.id.tv_dialog_running);
        // For example, a 12-character text is shown and a 13-character text is hidden.
        if (TextUtils.isEmpty(content) || content.length() > 12) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(content);
        }
        return dialogResult;
    }

    /**
     * Fluent builder for the dialog_tips layout. The dialog is created on the first show() and
     * reused on later calls until dismiss() clears it.
     */
    public static class DialogBuilder {
        private DialogListener listener;
        private Context context;
        private String title;
        private String content;
        private String checkText;
        /**
         * 0 means no icon is shown.
         */
        private int iconResId;
        private String okText;
        private String closeText;
        /**
         * Null until the first show() and again after dismiss(); the button and check handlers all
         * read it.
         */
        private Dialog dialog;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitleRes(@StringRes int resId) {
            // The resource is turned into a string at once, through the builder's context.
            return setTitle(context.getString(resId));
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setContentRes(@StringRes int resId) {
            return setContent(context.getString(resId));
        }

        public DialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogBuilder setCheckTextRes(@StringRes int resId) {
            return setCheckText(context.getString(resId));
        }

        public DialogBuilder setCheckText(String checkText) {
            this.checkText = checkText;
            return this;
        }

        public DialogBuilder setIconRes(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public DialogBuilder setOkTextRes(@StringRes int resId) {
            return setOkText(context.getString(resId));
        }

        public DialogBuilder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public DialogBuilder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            // showLoadingDialog already shows the dialog when the context is a live Activity, and
            // the later show() call then applies to a dialog that is already visible.
            if (dialog == null) {
                dialog = showLoadingDialog(context, R.layout.dialog_tips);
            }
            // Set on every show(), so the back key never closes a tips dialog, although
            // showLoadingDialog had made it cancelable.
            dialog.setCancelable(false);
            TextView titleView = dialog.findViewById(R.id.tv_title);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            TextView contentView = dialog.findViewById(R.id.tv_content);
            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
            }
            if (!TextUtils.isEmpty(checkText)) {
                CheckBox checkBox = dialog.findViewById(R.id.checkbox);
                checkBox.setText(checkText);
                checkBox.setVisibility(View.VISIBLE);
                // Set again on every show(), which replaces the earlier listener on the same
                // checkbox.
                checkBox.setOnCheckedChangeListener((compoundButton, b) -> handleCheck(compoundButton, b));
            }
            if (iconResId != 0) {
                ImageView imageView = dialog.findViewById(R.id.imageView);
                imageView.setVisibility(View.VISIBLE);
                // The icon is set as the background and not as the image source, so it stretches
                // to the view's size.
                imageView.setBackgroundResource(iconResId);
            }
            TextView closeView = dialog.findViewById(R.id.tv_dialog_close);
            // Without closeText the close button and its divider are hidden, leaving a single OK
            // button.
            if (TextUtils.isEmpty(closeText)) {
                closeView.setVisibility(View.GONE);
                dialog.findViewById(R.id.ll_divider).setVisibility(View.GONE);
            } else {
                closeView.setText(closeText);
                if (listener != null) {
                    closeView.setOnClickListener(view -> handleCloseListener(view));
                } else {
                    closeView.setOnClickListener(view -> dismissOnClose(view));
                }
            }
            TextView okView = dialog.findViewById(R.id.tv_dialog_ok);
            if (TextUtils.isEmpty(okText)) {
                okText = context.getString(R.string.ok);
            } else {
                okView.setText(okText);
            }
            // With a listener, OK only reports and does not dismiss; without one, OK just closes
            // the dialog.
            if (listener != null) {
                okView.setOnClickListener(view -> handleOkListener(view));
            } else {
                okView.setOnClickListener(view -> dismissOnOk(view));
            }

            // This also shows the dialog for a non-Activity context, which showLoadingDialog had
            // skipped.
            dialog.show();
        }

        private void dismissOnOk(View view) {
            // dismissOnOk and dismissOnClose dismiss the Dialog but keep the field set, so the
            // next show() reuses the same dialog.
            dialog.dismiss();
        }

        private void dismissOnClose(View view) {
            dialog.dismiss();
        }

        /**
         * Clearing the field makes the next show() inflate a new dialog.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        private void handleOkListener(View view) {
            // Passes the current dialog; closing it is left to the listener.
            listener.onYesBtnClick(dialog);
        }

        private void handleCloseListener(View view) {
            listener.onNoBtnClick(dialog);
        }

        /**
         * Only called from the checkbox that show() sets up when checkText is non-empty. The
         * listener is used without a null check, so setting checkText without a listener throws
         * when the box is toggled.
         */
        private void handleCheck(CompoundButton compoundButton, boolean isChecked) {
            listener.setCheck(isChecked);
        }

        public boolean isShowing() {
            // False before the first show() and after dismiss().
            return dialog != null && dialog.isShowing();
        }
    }
}
