/*
 * Shows one page of fonts in a grid and turns a tap into a selection, a trip to the web font page,
 * or a download. A tap goes through onItemClick to selectFont. A font whose loader has no typeface
 * is downloaded through downloadFont, whose callback posts progress (what 2) and completion (what
 * 3) to a handler; handleDownloadMessage then drives the progress dialog. The page index, font
 * list and listener should be set before onActivityCreated, which hands them to the adapter built
 * in findViewById. onDestroyView drops queued messages and cancels the current loader.
 */
package app.font.select;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.download.FontModelLoader;
import app.font.view.FontGridAdapter;
import app.util.NetworkUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.font.m.DownloadModel;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.webview.v.WebFontsActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.CircleProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mvp.base.BasePresenter;

public class FontPagerFragment extends MvpFragment implements AdapterView.OnItemClickListener {
    /**
     * Page position passed along with every selection reported to the listener; set through
     * setCurrentPageIndex.
     */
    private int pageIndex = 0;
    private List<FontModel> fontList = new ArrayList<FontModel>();
    private FontGridAdapter adapter;
    /**
     * Download dialog, reused across downloads until a finished download sets it back to null.
     */
    private Dialog progressDialog;
    /**
     * Loader for the most recently tapped font, replaced on each selectFont call; downloadFont and
     * cancelDownload act on whichever loader is current.
     */
    private FontModelLoader downloadTask;
    /**
     * Receives selections; taken from the activity in onAttach when it implements the interface,
     * or set through setFontListener.
     */
    private FontSelectListener fontListener;
    private FontPagerHandler handler;
    private TextView emptyView;

    /**
     * Reaches the fragment through a weak reference, so queued messages do not keep the fragment
     * reachable.
     */
    private static class FontPagerHandler extends Handler {
        WeakReference<FontPagerFragment> fragmentRef;

        public FontPagerHandler(FontPagerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            fragmentRef.get().handleDownloadMessage(msg);
            super.handleMessage(msg);
        }
    }

    /**
     * Cancels the loader from the last selectFont call, if any; called when the dialog is
     * dismissed and when the view is destroyed.
     */
    private void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * Shows the dialog at 0% and starts the loader that selectFont already created, so selectFont
     * must run first. Progress and success reach the dialog as handler messages and failure as a
     * posted runnable.
     */
    private void downloadFont(final FontModel model) {
        // The first download builds the dialog; later ones reuse it unless a finished download has
        // cleared it.
        if (progressDialog == null) {
            progressDialog = DialogUtils.showDownloadDialog(mContext);
        } else {
            progressDialog.show();
        }

        final TextView textView = (TextView) progressDialog.findViewById(R.id.tv_progress);
        textView.setText(getViewString(R.string.download_percent, "0", "%"));
        // Every dismissal, whether by the user or by the callbacks below, calls cancelDownload on
        // the current loader.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelDownload();
            }
        });

        // Raw callback type, so onSuccess receives an Object and casts it to FontModel before
        // handleSuccess.
        downloadTask.load(new DownloadCallback() {
            public void handleSuccess(FontModel fontModel) {
                LogUtils.e("onSuccess");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Passes the model to handleDownloadMessage as a what 3 message, which shows 100%,
                // reports the selection and schedules the dialog's removal.
                Message message = new Message();
                message.what = 3;
                message.obj = fontModel;
                handler.sendMessage(message);
            }

            @Override
            public void onCancel() {
                LogUtils.e("onCancel");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(final String resultMsg) {
                // Posted so the dialog and toast are handled on the handler's thread; an empty
                // message closes the dialog without a toast.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(resultMsg)) {
                            Toast.makeText(BaseApplication.getInstance(), resultMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

            @Override
            public void onProgress(int progress) {
                // Boxed as an Integer in obj and unboxed in handleDownloadMessage, so a progress
                // of 45 shows 45% and sets the bar to 45.
                Message message = new Message();
                message.what = 2;
                message.obj = progress;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object font) {
                handleSuccess((FontModel) font);
            }
        });
    }

    /**
     * A null model is ignored. Each other call replaces downloadTask with a loader for the model,
     * which downloadFont later starts.
     */
    private void selectFont(final FontModel model) {
        if (model == null) {
            return;
        }
        downloadTask = new FontModelLoader(model);
        // A null typeface from the loader is the case that starts a download; otherwise the font is
        // selected at once.
        if (downloadTask.getTypeface() == null) {
            // 0: no network, 1: wifi, 2-4: mobile network
            int stateType = NetworkUtils.getNetworkType(mContext);
            // With no network only a toast is shown; values outside 0 to 4 match no branch and
            // nothing happens.
            if (stateType == 0) {
                Toast.makeText(getActivity(), getViewString(R.string.without_network_please_check_setting),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (stateType == 1) {
                downloadFont(model);
            } else if (stateType == 2 || stateType == 3 || stateType
                    == 4) {
                // On mobile data the download starts only after the user confirms the dialog.
                DialogUtils.showMessageDialog(mContext, getString(R.string.currently_using_mobile_network),
                        new DialogUtils.DialogListener() {
                            @Override
                            public void onYesBtnClick(Dialog dialog) {
                                downloadFont(model);
                            }
                        });

            }
        } else {
            // Without a listener the tap has no effect, not even a redraw.
            if (fontListener != null) {
                fontListener.onFontSelected(model, pageIndex);
                notifyAdapterChanged();
            }
        }
    }

    /**
     * Returns without drawing when the dialog is cleared, the handler is not yet created or the
     * fragment is no longer added, so messages arriving after teardown are dropped.
     */
    private void handleDownloadMessage(Message msg) {
        if (progressDialog == null || handler == null || !this.isAdded()) {
            return;
        }
        TextView textView = (TextView) progressDialog.findViewById(R.id.tv_progress);
        CircleProgressBar progressBar = (CircleProgressBar) progressDialog.findViewById(R.id.pb_circle);
        int progress = 0;
        // 2: download progress, 3: download finished
        switch (msg.what) {
            case 2:
                // obj holds the Integer boxed in onProgress.
                progress = (int) msg.obj;
                textView.setText(getViewString(R.string.download_percent, String.valueOf(progress), "%"));
                progressBar.setProgress(progress);
                break;
            case 3:
                textView.setText(getViewString(R.string.download_percent, "100", "%"));
                progressBar.setProgress(100);
                Object object = msg.obj;

                // Any other obj skips the selection but still shows 100% and closes the dialog.
                if (object instanceof FontModel) {
                    FontModel fontModel = (FontModel) object;
                    if (fontListener != null) {
                        fontListener.onFontSelected(fontModel, pageIndex);
                        // Reloads the downloaded ids from FileUtils so the grid reflects the new
                        // font before redrawing.
                        this.adapter.setDownloadedIds(FileUtils.getDownloadedFontIds());
                        notifyAdapterChanged();
                    }
                }

                // Waits 300 ms so 100% stays visible, then dismisses the dialog and nulls it so
                // the next download builds a fresh one; skipped when isActivityInactivation
                // returns true.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityInactivation()) {
                            return;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }, 300);

                break;
            default:
                break;
        }
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the list; it reaches the adapter in onActivityCreated, so a list set after that
     * is not passed on by this code.
     */
    public void setFontList(List<FontModel> fontList) {
        this.fontList = fontList;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // The adapter starts with the ids from FileUtils.getDownloadedFontIds and receives its
        // fonts later, in onActivityCreated.
        emptyView = (TextView) findViewById(R.id.tvEmpty);
        emptyView.setVisibility(View.GONE);
        GridView gridView = (GridView) findViewById(R.id.gv_fonts);
        adapter = new FontGridAdapter(getActivity(), FileUtils.getDownloadedFontIds());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_font_pager_item;
    }

    @Override
    protected void initView() {
        // The handler must exist before any download, because the download callbacks send to it
        // without a null check.
        handler = new FontPagerHandler(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when the grid was not built; otherwise the page index and list set earlier are
        // copied in here.
        if (adapter != null) {
            adapter.setPageIndex(pageIndex);
            adapter.setFonts(fontList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FontSelectListener) {
            fontListener = (FontSelectListener) activity;
        }
    }

    @Override
    public void onDestroyView() {
        // Drops pending progress and finish messages so they do not reach a view that is going
        // away, then cancels the loader.
        if (handler != null) {
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
        cancelDownload();
        super.onDestroyView();
    }

    public void onPageSelected(int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ids -1 and -2 are special entries: -1 goes straight to the listener without a download,
        // -2 opens the web font page, and any other id goes through selectFont.
        final FontModel model = adapter.getItem(position);
        if (model.getFontId() == -1) {
            if (fontListener != null) {
                fontListener.onFontSelected(model, pageIndex);
                notifyAdapterChanged();
            }
        } else if (model.getFontId() == -2) {
            // opens the web font page, passing the ids of fonts already downloaded
            Fragment frg = this.getParentFragment();
            // Only acts when the parent is the view package's FontPagerFragment, whose font list
            // supplies the ids; otherwise the tap does nothing.
            if (frg instanceof app.font.view.FontPagerFragment) {
                Intent intent = new Intent(getActivity(), WebFontsActivity.class);

                app.font.view.FontPagerFragment pagerFragment = (app.font.view.FontPagerFragment) frg;
                List<FontModel> fontList = pagerFragment.getFonts();
                if (fontList != null) {
                    StringBuffer buffer = new StringBuffer();
                    int size = fontList.size();
                    for (int index = 0; index < size; index++) {
                        FontModel fontModel = fontList.get(index);
                        // The two special entries never enter the id list.
                        if (fontModel.getFontId() == -1 || fontModel.getFontId() == -2) {
                            continue;
                        }
                        DownloadModel downloadModel = DownloadModel.getDownloadModel(fontModel.getFontName(),
                                "font");
                        // Only fonts whose download record reports success are listed; for
                        // example, ids -1, 5 and 7 with 5 and 7 downloaded give "5,7".
                        if (downloadModel != null && downloadModel.isDownloadSuccess()) {
                            buffer.append(fontModel.getFontId());
                            if (index < (size - 1)) {
                                buffer.append(",");
                            }
                        }
                    }
                    intent.putExtra("download", buffer.toString());
                    // Started from the parent fragment, so the result for request code 0x442 goes
                    // to the parent, not to this page.
                    pagerFragment.startActivityForResult(intent, 0x442);
                }


            }
        } else {
            selectFont(model);
        }
    }

    /**
     * Must be called before onActivityCreated for the adapter to get the index; after that it only
     * changes the index reported to the listener.
     */
    public void setCurrentPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setFontListener(FontSelectListener listener) {
        fontListener = listener;
    }

    @Override
    protected void setListener() {

    }

}
