/*
 * Editor bottom toolbar that inflates its own layout, gathers seven tool buttons and sends each
 * click to a tool action. Text, table, barcode and expression tools place a panel fragment in the
 * container through the callback's fragment manager. When shouldDelayToolSwitch is true, that swap
 * waits 200 ms and is skipped if the host activity is finishing by then. Image, theme and graffiti
 * tools start an activity for a result and then hide the toolbar panel. setToolsViewListener must
 * be called before any click or show method, because the callback is used without a null check.
 * selectTool keeps the selected state of the buttons, and the optional ivDown view mirrors the
 * container's visibility.
 */
package cn.lanlavo.international.modules.edit.editor.widget;

import app.textstyle.TableSettingFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callback5.ActionView;
import app.callback5.AlignmentView;
import app.callback5.BarcodeView;
import app.callback5.BitmapView;
import app.callback5.CollectionGroupView;
import app.callback5.EditorView;
import app.callback5.FontStyleView;
import app.callback5.LayoutAdjustView;
import app.callback5.LineSpacingView;
import app.callback5.TextSizeView;
import app.editor.text.ExpressionToolsFragment;
import app.editor.text.QrCodeLabelFragment;
import app.editor.text.TextToolsLabelFragment;
import app.font.select.FontSelectListener;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.modules.graffiti.v.GraffitiActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.template.v.TemplatePreviewActivity;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.widget.sticker.tableview.TableView;

import java.util.ArrayList;

public class EditorToolsView extends LinearLayout implements View.OnClickListener {
    /**
     * Last fragment passed to replaceToolFragment. It is written there and not read anywhere else
     * in this class.
     */
    private BaseFragment currentFragment;
    /**
     * Optional close arrow supplied by the host. When set, it follows the container's visibility.
     */
    private ImageView ivDown;
    private ToolsViewCallback callback;
    private View barcodeView;
    private FrameLayout containerLayout;
    private LinearLayout toolsLayout;
    /**
     * Tool buttons in order: text, table, image, expression, theme, barcode, graffiti. Both click
     * binding and selection go through this list.
     */
    private ArrayList<View> toolItems;

    /**
     * The layout is inflated and clicks are bound here, but the callback is still unset until
     * setToolsViewListener is called.
     */
    public EditorToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public EditorToolsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void bindViews() {
        toolItems = new ArrayList<>();
        toolItems.add(findViewById(R.id.ll_txt_layout_editor_tools));
        toolItems.add(findViewById(R.id.ll_table_layout_editor_tools));
        toolItems.add(findViewById(R.id.ll_image_layout_editor_tools));
        toolItems.add(findViewById(R.id.ll_expression_layout_editor_tools));
        toolItems.add(findViewById(R.id.ll_theme_layout_editor_tools));
        // The barcode button is also kept in its own field, besides being added to toolItems.
        barcodeView = findViewById(R.id.ll_barcode_layout_editor_tools);
        toolItems.add(barcodeView);
        toolItems.add(findViewById(R.id.ll_graffiti_layout_editor_tools));

        containerLayout = (FrameLayout) findViewById(R.id.fl_container_layout_editor_tools);
        toolsLayout = (LinearLayout) findViewById(R.id.ll_tools_layout_editor_tools);
    }

    private void openImagePicker() {
        // The picker is started from the host activity, so the result arrives there under request
        // code 32 and not in this view.
        Intent intent = IntentUtils.getImagePickIntent(3);
        callback.getHostActivity().startActivityForResult(intent, 32);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_editor_tools, this);
        bindViews();
        bindClickListeners();
    }

    @NonNull
    private TextToolsLabelFragment getEditorToolTextLabelFragment() {
        //设置text tools 监听
        return TextToolsLabelFragment.newInstance(callback.getBitmapView(),
                callback.getFontSelectListener(),
                callback.getAlignmentView(),
                callback.getFontStyleView(),
                callback.getOnTxtSizeSelectedListener(),
                callback.getLineSpacingView(),
                callback.getActionView());
    }

    /**
     * commit() only schedules the transaction, but currentFragment is updated at once. It can name
     * a fragment that is not attached yet.
     */
    private void replaceToolFragment(BaseFragment fragment, int enter, int exit) {
        FragmentTransaction ft = callback.getToolFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, exit);
        ft.replace(R.id.fl_container_layout_editor_tools, fragment);
        ft.commit();
        currentFragment = fragment;
    }

    private void bindClickListeners() {
        for (int i = 0; i < toolItems.size(); i++) {
            toolItems.get(i).setOnClickListener(this);
        }
    }

    public void setToolsLayoutHidden(boolean hidden) {
        toolsLayout.setVisibility(hidden ? GONE : VISIBLE);
    }

    public int getToolsContainerLayoutTop() {
        return getTop();
    }

    public int getToolsLayoutHeight() {
        return toolsLayout.getHeight();
    }

    public ArrayList<View> getToolsList() {
        return toolItems;
    }


    /**
     * Unlike the other panel tools, this makes the container visible before the fragment swap and
     * again after it. The panel is therefore already open during the 200 ms delay.
     */
    public void showBarcodeTool() {
        callback.onBarcodeToolSelected();
        callback.prepareToolPanel();
        setContainerLayoutVisibility(VISIBLE);
        if (callback.shouldDelayToolSwitch()) {
            callback.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards against committing a fragment after the host started finishing within
                    // the delay.
                    if (callback.getHostActivity() != null
                            && !callback.getHostActivity().isFinishing()) {
                        replaceToolFragment(QrCodeLabelFragment.newInstance(callback.getEditorView(),
                                callback.getBarcodeView()), 0, 0);

                    }
                }
            }, 200L);
        } else {
            replaceToolFragment(QrCodeLabelFragment.newInstance(callback.getEditorView(),
                    callback.getBarcodeView()), 0, 0);

        }
        setContainerLayoutVisibility(VISIBLE);
        selectTool(R.id.ll_barcode_layout_editor_tools);
    }

    public void showTextTool() {
        callback.onTextToolSelected();
        callback.prepareToolPanel();
        // Here the container is shown only together with the fragment swap. With a delay, the
        // panel stays in its previous state for 200 ms.
        if (callback.shouldDelayToolSwitch()) {
            callback.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback.getHostActivity() != null
                            && !callback.getHostActivity().isFinishing()) {
                        replaceToolFragment(getEditorToolTextLabelFragment(), 0, 0);
                        setContainerLayoutVisibility(VISIBLE);
                    }
                }
            }, 200L);
        } else {
            replaceToolFragment(getEditorToolTextLabelFragment(), 0, 0);
            setContainerLayoutVisibility(VISIBLE);
        }

        // Selection is marked at once, even when the fragment arrives later.
        selectTool(R.id.ll_txt_layout_editor_tools);
    }

    public void hideTools() {
        // 0 is used as "no tool". hideTools also hides the container, which selectTool(0) already
        // does, so the two calls overlap.
        selectTool(0);
        setContainerLayoutVisibility(GONE);
    }

    /**
     * Marks only the button whose id equals selectedId, and clears all the others. An id of 0
     * matches no button and also collapses the container. For example,
     * selectTool(R.id.ll_table_layout_editor_tools) selects only the table button.
     */
    public void selectTool(int selectedId) {
        for (int i = 0; i < toolItems.size(); i++) {
            if (selectedId == toolItems.get(i).getId()) {
                toolItems.get(i).setSelected(true);
            } else {
                toolItems.get(i).setSelected(false);
            }
        }
        if (selectedId == 0) {
            setContainerLayoutVisibility(GONE);
        }
    }

    public void setThemeVisible(boolean isVisible) {
        // The theme button is looked up on each call, even though it is also in toolItems.
        View themeView = findViewById(R.id.ll_theme_layout_editor_tools);
        if (isVisible) {
            themeView.setVisibility(VISIBLE);
        } else {
            themeView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case first reports a fixed statistics code and then runs its tool.
        switch (v.getId()) {
            case R.id.ll_txt_layout_editor_tools:
                StatisticsReporter.report("85");
                showTextTool();
                break;
            case R.id.ll_table_layout_editor_tools:
                StatisticsReporter.report("86");
                {
                    callback.onTableToolSelected();
                    callback.prepareToolPanel();
                    // A new fragment is made on every click. It gets the selected table's rows,
                    // columns, line types, colour types and orientation only when a table is
                    // selected; otherwise it has no arguments.
                    final TableSettingFragment fragment = new TableSettingFragment();
                    TableView tableView = callback.getSelectedTableView();
                    if (tableView != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("rows", tableView.getRowCount());
                        bundle.putInt("columns", tableView.getColumnCount());
                        bundle.putInt("insideLine", tableView.getInsideLineType());
                        bundle.putInt("outsideLine", tableView.getOutsideLineType());
                        bundle.putInt("insideColorType", tableView.getInsideLineColorType());
                        bundle.putInt("outsideColorType", tableView.getOutsideLineColorType());
                        bundle.putBoolean("isVertical", tableView.isVertical());
                        fragment.setArguments(bundle);
                    }
                    // The presenter is attached before the transaction, so the fragment has it
                    // when it is created.
                    fragment.setPresenter(callback.getLayoutAdjustView());
                    if (callback.shouldDelayToolSwitch()) {
                        callback.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (callback.getHostActivity() != null
                                        && !callback.getHostActivity().isFinishing()) {
                                    replaceToolFragment(fragment, 0, 0);
                                    setContainerLayoutVisibility(VISIBLE);
                                }
                            }
                        }, 200L);
                    } else {
                        replaceToolFragment(fragment, 0, 0);
                        setContainerLayoutVisibility(VISIBLE);
                    }
                    selectTool(R.id.ll_table_layout_editor_tools);
                }
                break;
            case R.id.ll_barcode_layout_editor_tools:
                StatisticsReporter.report("90");
                showBarcodeTool();
                break;
            case R.id.ll_expression_layout_editor_tools:
                StatisticsReporter.report("88");
                callback.onExpressionToolSelected();
                callback.prepareToolPanel();
                if (callback.shouldDelayToolSwitch()) {
                    callback.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback.getHostActivity() != null
                                    && !callback.getHostActivity().isFinishing()) {
                                replaceToolFragment(ExpressionToolsFragment.newInstance(callback.getCollectionGroupView()), 0, 0);
                                setContainerLayoutVisibility(VISIBLE);
                            }
                        }
                    }, 200L);
                } else {
                    replaceToolFragment(ExpressionToolsFragment.newInstance(callback.getCollectionGroupView()), 0, 0);
                    setContainerLayoutVisibility(VISIBLE);
                }
                selectTool(R.id.ll_expression_layout_editor_tools);
                break;
            case R.id.ll_image_layout_editor_tools:
                StatisticsReporter.report("87");
                callback.onImageToolSelected();
                openImagePicker();
                // The picker is launched first, then the panel is collapsed and no tool stays
                // selected.
                hideTools();
                break;
            case R.id.ll_theme_layout_editor_tools:
                StatisticsReporter.report("89");
                callback.onThemeToolSelected();
                Bundle b = new Bundle();
                // The current template id is passed so the preview screen opens with it. The
                // result returns under request code 37.
                b.putInt("templateId", callback.getTemplateId());
                callback.getHostActivity().startActivityForResult(TemplatePreviewActivity.class, b, 37);
                callback.getHostActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
                hideTools();
                break;

            case R.id.ll_graffiti_layout_editor_tools:
                StatisticsReporter.report("91");
                // No extras are sent. The result returns under request code 34, using the given
                // enter and exit animations.
                Bundle bundle = null;
                callback.onGraffitiToolSelected();
                callback.getHostActivity().startActivityForResult(GraffitiActivity.class, bundle, 34, R.anim.push_bottom_in, R.anim.push_top_out);
                hideTools();
                break;
        }
    }

    /**
     * ivDown is hidden only for GONE. Both VISIBLE and INVISIBLE make it visible; for example,
     * setContainerLayoutVisibility(INVISIBLE) still shows the arrow.
     */
    public void setContainerLayoutVisibility(int visibility) {
        containerLayout.setVisibility(visibility);
        if (ivDown != null) {
            if (visibility == GONE) {
                ivDown.setVisibility(GONE);
            } else {
                ivDown.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The arrow starts hidden and closes the panel when tapped. Passing null detaches it from
     * later visibility changes.
     */
    public void setIvDown(ImageView ivDown) {
        this.ivDown = ivDown;
        if (ivDown != null) {
            ivDown.setVisibility(GONE);
            ivDown.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTools();
                }
            });
        }
    }

    public void setToolsViewListener(ToolsViewCallback callback) {
        this.callback = callback;
    }

    /**
     * The host supplies every collaborator the tools need: the fragment manager, the handler for
     * delayed swaps, the presenters handed to each panel fragment, and notifications sent before
     * each tool opens.
     */
    public interface ToolsViewCallback {
        Handler getHandler();

        FontSelectListener getFontSelectListener();

        BaseActivity getHostActivity();

        AlignmentView getAlignmentView();

        LineSpacingView getLineSpacingView();

        FontStyleView getFontStyleView();

        ActionView getActionView();

        void onTextToolSelected();

        void onExpressionToolSelected();

        void prepareToolPanel();

        BitmapView getBitmapView();

        void onGraffitiToolSelected();

        void onThemeToolSelected();

        void onTableToolSelected();

        void onImageToolSelected();

        FragmentManager getToolFragmentManager();

        TableView getSelectedTableView();

        EditorView getEditorView();

        BarcodeView getBarcodeView();

        void onBarcodeToolSelected();

        LayoutAdjustView getLayoutAdjustView();

        CollectionGroupView getCollectionGroupView();

        int getTemplateId();

        /** When true, tool fragments are swapped in after a short delay. */
        boolean shouldDelayToolSwitch();

        /**
         * Text-size presenter passed to TextToolsLabelFragment together with the other text
         * presenters.
         */
        TextSizeView getOnTxtSizeSelectedListener();
    }

}
