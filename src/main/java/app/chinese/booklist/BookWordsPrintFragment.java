/*
 * Builds a print preview of one Chinese word taken from a serialized ChineseWordModel in the
 * arguments, and prints a bitmap of that preview. findViewById fills the header, the basic
 * meanings and, 400 ms later, the stroke practice pages built from the bitmaps StrokesView
 * delivers. It reads wordModel, so initView must have run first, and setListener uses
 * printSettingInfoView, which findViewById assigns. A settings dialog, created on first use,
 * chooses which sections show and how many extra practice rows follow each stroke page;
 * scrollOffset keeps that row count so a later change adds or removes only the difference. After
 * each change the paper info text is recomputed from the laid-out sizes of the visible sections.
 */
package app.chinese.booklist;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.adaptation.model.TermsBookWordsModel;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.BookTermWordAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.BasicMeansModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.IdiomPrintContentType;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import cn.lanlavo.international.widget.OnViewClickListener;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import cn.lanlavo.international.widget.customtextview.CustomTextView;
import cn.lanlavo.international.widget.stroke.StrokesView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.dialog.BaseDialog;
import app.dialog.BookWordsPrintDialog;
import app.config.TermsWordsConfig;
import app.util.DensityUtils;
import device.DeviceManager;
import app.print3.PrintManager;
import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookWordsPrintFragment extends MvpFragment implements View.OnClickListener {

    /**
     * Created in loadStrokes to delay the building of stroke rows. onDestroy clears its callbacks
     * and sets it to null, and the stroke callbacks stop as soon as they see null.
     */
    private Handler handler;

    private RecyclerView recyclerView;
    private LinearLayout meansContainer;
    private LinearLayout detailMeansContainer;
    private LinearLayout practiceContainer;
    private CustomTextView titleView;
    private StrokesView strokesView;

    private SubsamplingScaleImageView photoView;

    /**
     * Read from the arguments in initView; the builders return early without it or dereference it
     * directly.
     */
    private ChineseWordModel wordModel;
    private BookTermWordAdapter termAdapter;
    /**
     * Passed in by newInstance, and resolvePrintType maps it to the print record type. -1 means no
     * argument was given.
     */
    private int lastActivityType = -1;
    /**
     * Fill image for stroke cells that have no stroke bitmap. While it is null the cells stay
     * empty; in loadStrokes they also stay empty while it is recycled.
     */
    private Bitmap bitmap;

    private TextView paperInfoView;
    /**
     * Used only in the paper-size line built in setListener; the copy count that is actually
     * printed comes from the dialog.
     */
    private int printCount = 1;
    /**
     * Created lazily by showPrintSettingDialog and reused afterwards, so its choices persist.
     * While it is null, copies default to 1.
     */
    private BookWordsPrintDialog printDialog;
    private PrintSettingInfoView printSettingInfoView;
    /**
     * Index 0 holds the content-type text and index 1 the copies-or-paper text.
     */
    private ArrayList<String> printInfoList;

    /**
     * Adds up the heights the visible sections would have when scaled to the given width, keeping
     * each aspect ratio. For example, a 600 by 300 section scaled to width 1200 adds 600. The
     * header counts the pinyin container if it is shown and laid out, otherwise the grid, and
     * never both. The detail-means container is not counted.
     */
    private int getContentHeight(int width) {
        int height = 0;
        if (meansContainer.getVisibility() == View.VISIBLE) {
            height += computeScaledHeight(meansContainer, width);
        }
        if (practiceContainer.getVisibility() == View.VISIBLE) {
            height += computeScaledHeight(practiceContainer, width);
        }
        LinearLayout llContainerWords = (LinearLayout) findViewById(R.id.ll_container_words);
        // A height of 0 means the view has not been laid out or is empty, so it is skipped rather
        // than scaled.
        if (llContainerWords.getVisibility() == View.VISIBLE && llContainerWords.getHeight() > 0) {
            height += computeScaledHeight(llContainerWords, width);
        } else if (recyclerView.getVisibility() == View.VISIBLE && recyclerView.getHeight() > 0) {
            height += computeScaledHeight(recyclerView, width);
        }
        return height;
    }

    /**
     * The keys used here must match the ones initView reads back.
     */
    public static BookWordsPrintFragment newInstance(ChineseWordModel wordModel, int lastActivityType) {
        Bundle args = new Bundle();
        BookWordsPrintFragment fragment = new BookWordsPrintFragment();
        args.putSerializable(ChineseWordModel.class.getSimpleName(), wordModel);
        args.putInt("LAST_ACTIVITY_TYPE", lastActivityType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps lastActivityType 0 and 1 to the two print record type ids passed to the dialog and to
     * the print record. Any other value, including the -1 default, gives -1.
     */
    private int resolvePrintType() {
        switch (lastActivityType) {
            case 0:
                return 10023;
            case 1:
                return 10024;
            default:
                return -1;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_book_words_print;
    }

    /**
     * Restores the word and the activity type saved by newInstance. Without arguments, wordModel
     * stays null and the type stays -1.
     */
    @Override
    protected void initView() {
        if (getArguments() != null) {
            wordModel = (ChineseWordModel) getArguments().getSerializable(ChineseWordModel.class.getSimpleName());
            lastActivityType = getArguments().getInt("LAST_ACTIVITY_TYPE", -1);
        }
    }

    /**
     * Needs printSettingInfoView from findViewById. Builds the initial print info from the saved
     * idiom content type and applies that type's section visibility, so the preview matches the
     * stored setting before the dialog is ever opened.
     */
    @Override
    protected void setListener() {
        printSettingInfoView.setCallback(createPrintSettingCallback());

        printInfoList = new ArrayList<>();
        int printIdiomContentType = PreferenceUtils.getPrintIdiomContent();
        printInfoList.add(IdiomPrintContentType.getContent(getContext(), printIdiomContentType));
        List<Integer> supportPaperWidthList = DeviceManager.getInstance().getSupportPaperWidths();
        // The copies-and-paper-size line is used only when the device supports more than one paper
        // width; otherwise a fixed text is used. printCount is still 1 at this point.
        if (supportPaperWidthList != null && supportPaperWidthList.size() > 1) {
            printInfoList.add(String.format(getString(R.string.poetry_original_info_4), "" + printCount, PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
        } else {
            printInfoList.add(getString(R.string.book_words_original_info_2));
        }

        // A separate list carries only the second entry, so the content-type text at index 0 is
        // not shown in the view.
        List<String> showPrintInfoList = new ArrayList<>();
        showPrintInfoList.add(printInfoList.get(1));
        printSettingInfoView.setPrintInfoContent(showPrintInfoList);

        setContainerVisibility(printIdiomContentType);
    }

    /**
     * Does nothing when wordModel is null, which leaves every view field unset. Binds the views,
     * fills the header and the meanings at once, and defers the stroke rows by 400 ms. The order
     * matters: populatePinyin needs recyclerView, and populateBasicMeans needs meansContainer.
     */
    @Override
    protected void findViewById() {
        if (wordModel == null) return;
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Uses MvpActivity.finishUI when the host is one, otherwise a plain finish, and
                // does nothing once the fragment is detached.
                if (getActivity() instanceof MvpActivity) {
                    ((MvpActivity) getActivity()).finishUI();
                } else {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        });

        titleView = ((CustomTextView) findViewById(R.id.tv_practice_word_title));
        photoView = (SubsamplingScaleImageView) findViewById(R.id.photo_view);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        View layout_title = findViewById(R.id.layout_title);
        if (layout_title != null) {
            layout_title.setVisibility(View.VISIBLE);
        }
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.ch_preview);

        meansContainer = (LinearLayout) findViewById(R.id.ll_container_means);
        practiceContainer = (LinearLayout) findViewById(R.id.llPractice);
        detailMeansContainer = (LinearLayout) findViewById(R.id.ll_detail_means);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Four columns for the term grid that populatePinyin fills when the word matches neither
        // the single-image layout nor the two-spelling layout.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

        populatePinyin();

        printSettingInfoView = (PrintSettingInfoView) findViewById(R.id.psv_print_setting);
        printSettingInfoView.setShowLanguageType(1);
        printSettingInfoView.updateLanguageTexts();

        titleView.setMatchScreenWidth(true);
        titleView.setNumberPerLineAndPadding(TermsWordsConfig.getTitleHeight(), DensityUtils.dp2px(getContext(), 20.0F));
        populateBasicMeans();

        // The stroke page is built 400 ms later and is skipped if the activity is no longer active
        // by then.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                loadStrokes();
            }
        }, 400);
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
    }

    /**
     * Bridges PrintSettingInfoView to this fragment. Printing reports a statistics event before
     * calling doPrint, the copy count falls back to 1 before the dialog exists, and the dialog is
     * built once with resolvePrintType and then reused.
     */
    @NonNull
    private PrintSettingInfoView.PrintCallback createPrintSettingCallback() {
        return new PrintSettingInfoView.PrintCallback() {

            @Override
            public void doPrint() {
                StatisticsReporter.report("131");
                BookWordsPrintFragment.this.doPrint();
            }

            @Override
            public int getPrintCount() {
                if (printDialog != null) {
                    return printDialog.getPrintCount();
                }
                return 1;
            }

            @Override
            public void showPrintSettingDialog() {
                if (printDialog == null) {
                    printDialog = new BookWordsPrintDialog(getContext(), new BaseDialog.PrintInfoCallback() {
                        @Override
                        public void onPrintInfoChanged(List<String> printInfoConent) {
                            printSettingInfoView.setPrintInfoContent(printInfoConent);
                            onScrollChanged(printDialog.getContentRowCount());
                            int printIdiomContentType = printDialog.getPrintIdiomContentType();
                            setContainerVisibility(printIdiomContentType);
                            refreshPaperInfo();
                        }
                    }, resolvePrintType(), 1);
                }
                printDialog.show();
            }
        };
    }

    /**
     * No presenter is created.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void finishUI() {
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * Content type 0 shows only the practice section, 1 only the meanings, and any other value
     * shows both. The header and the detail meanings are not touched.
     */
    private void setContainerVisibility(int printIdiomContentType) {
        switch (printIdiomContentType) {
            case 0:
                practiceContainer.setVisibility(View.VISIBLE);
                meansContainer.setVisibility(View.GONE);
                break;
            case 1:
                practiceContainer.setVisibility(View.GONE);
                meansContainer.setVisibility(View.VISIBLE);
                break;
            default:
                practiceContainer.setVisibility(View.VISIBLE);
                meansContainer.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Widths read here are 0 until the views have been laid out, so the reading runs 500 ms later.
     * The width is that of the single visible section, or the sum of both when two of the three
     * are visible; when all three or none are visible it falls back to the practice width. For
     * example, meanings 600 wide and practice 600 wide with the detail section hidden give 1200,
     * and getContentHeight then scales each section to that width.
     */
    private void refreshPaperInfo() {
        printSettingInfoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                int width;
                if (meansContainer.getVisibility() == View.VISIBLE && detailMeansContainer.getVisibility() == View.GONE && practiceContainer.getVisibility() == View.GONE) {
                    width = meansContainer.getWidth();
                } else if (meansContainer.getVisibility() == View.GONE && detailMeansContainer.getVisibility() == View.VISIBLE && practiceContainer.getVisibility() == View.GONE) {
                    width = detailMeansContainer.getWidth();
                } else if (meansContainer.getVisibility() == View.GONE && detailMeansContainer.getVisibility() == View.GONE && practiceContainer.getVisibility() == View.VISIBLE) {
                    width = practiceContainer.getWidth();
                } else if (meansContainer.getVisibility() == View.VISIBLE && detailMeansContainer.getVisibility() == View.GONE && practiceContainer.getVisibility()
                        == View.VISIBLE) {
                    width = practiceContainer.getWidth() + meansContainer.getWidth();
                } else if (meansContainer.getVisibility() == View.GONE && detailMeansContainer.getVisibility() == View.VISIBLE && practiceContainer.getVisibility()
                        == View.VISIBLE) {
                    width = practiceContainer.getWidth() + detailMeansContainer.getWidth();
                } else if (meansContainer.getVisibility() == View.VISIBLE && detailMeansContainer.getVisibility() == View.VISIBLE && practiceContainer.getVisibility()
                        == View.GONE) {
                    width = meansContainer.getWidth() + detailMeansContainer.getWidth();
                } else {
                    width = practiceContainer.getWidth();
                }
                // The settings view turns the content width and the scaled height into the paper
                // info text.
                String printInfo = printSettingInfoView.calculatePrintInfo(width, getContentHeight(width));
                paperInfoView.setText(printInfo);
            }
        }, 500);
    }

    /**
     * Picks one of three header layouts from the image and spelling counts. One image gives a
     * header with every pinyin line and that image; two spellings with two images give a four-cell
     * row pairing syllables with images; anything else fills the grid from the first spelling. It
     * reads wordModel before any null check, so it needs a word.
     */
    private void populatePinyin() {
        LinearLayout pinyinInfo = (LinearLayout) findViewById(R.id.ll_container_words);
        // Cleared first so a repeated call does not stack headers.
        pinyinInfo.removeAllViews();

        ArrayList<SpellModel> spells = wordModel.getPinyin();
        ArrayList<String> imgList = wordModel.getIcon_l();
        // Exactly one image selects this layout, however many spellings the word has.
        if (imgList.size() == 1) {
            pinyinInfo.setVisibility(View.VISIBLE);
            View headerView = getLayoutInflater().inflate(R.layout.item_learn_word_print_header, pinyinInfo, false);
            LinearLayout llContainerPinyin = headerView.findViewById(R.id.ll_container_pinyin);
            llContainerPinyin.removeAllViews();
            if (wordModel != null) {
                for (SpellModel spell : spells) {
                    View pinyinItem = getLayoutInflater().inflate(R.layout.include_pinyin_16sp, llContainerPinyin, false);
                    pinyinItem.findViewById(R.id.ivVoice).setVisibility(View.GONE);
                    pinyinItem.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 10.0F));
                    CustomTextView tvBasicMeanPinyin = (CustomTextView) pinyinItem.findViewById(R.id.tvBasicMeanPinyin);
                    tvBasicMeanPinyin.setText(getViewString(R.string.chines_book_list_item_title, spell.getPinyin()));
                    tvBasicMeanPinyin.setMatchScreenWidth(true);
                    tvBasicMeanPinyin.setNumberPerLineAndPadding(TermsWordsConfig.getTitleHeight(), DensityUtils.dp2px(getContext(), 20.0F));
                    llContainerPinyin.addView(pinyinItem);
                }
            }
            String imgUrl = imgList.get(0);
            ImageView ivPrintHeader = headerView.findViewById(R.id.iv_print_header);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The image is square, sized by TermsWordsConfig from the screen width minus 20 dp.
            params.height = TermsWordsConfig.getScaledSpacing(DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 20.0F));
            params.width = TermsWordsConfig.getScaledSpacing(DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 20.0F));
            ivPrintHeader.setLayoutParams(params);
            GlideImageLoader.loadImage(mContext, imgUrl, ivPrintHeader);
            pinyinInfo.addView(headerView);
        } else if (spells.size() == 2 && imgList.size() == 2) {
            pinyinInfo.setVisibility(View.VISIBLE);
            List<String> pinyinStrList = new ArrayList<>();
            List<String> imgUrlList = new ArrayList<>();
            // Full-width commas are dropped and each spelling is split on spaces. A spelling whose
            // syllable count differs from the image count stops the loop, so later spellings are
            // not added. For example, spellings "a b" and "c d" give syllables a, b, c, d, paired
            // with images 0, 1, 0, 1.
            for (SpellModel spell : spells) {
                String pin = spell.getPinyin().replaceAll("，", "");
                String[] split = pin.split(" ");
                if (imgList.size() != split.length) {
                    break;
                }
                for (int i = 0; i < split.length; i++) {
                    pinyinStrList.add(split[i]);
                    imgUrlList.add(imgList.get(i));
                }
            }
            // The row is built only when both spellings had exactly two syllables, giving four
            // cells for the four item ids. Otherwise the container is visible but empty.
            if (imgUrlList.size() == 4) {
                View pinyinRow = getLayoutInflater().inflate(R.layout.include_a_word_2_pinyin, pinyinInfo, false);
                int[] ids = new int[]{R.id.item1, R.id.item2, R.id.item3, R.id.item4};
                for (int i = 0; i < imgUrlList.size(); i++) {
                    TextView tvPinyin = pinyinRow.findViewById(ids[i]).findViewById(R.id.tvPinyin);
                    ImageView ivImageView = pinyinRow.findViewById(ids[i]).findViewById(R.id.imageView);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = TermsWordsConfig.getScaledSpacing(DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 20.0F));
                    params.width = TermsWordsConfig.getScaledSpacing(DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 20.0F));
                    ivImageView.setLayoutParams(params);
                    tvPinyin.setText(pinyinStrList.get(i));
                    GlideImageLoader.loadImage(mContext, imgUrlList.get(i), ivImageView);
                }
                pinyinInfo.addView(pinyinRow);
            }
        } else {
            // With no spellings, the grid gets no adapter and keeps its layout visibility.
            if (spells.size() > 0) {
                SpellModel spellModel = spells.get(0);
                String pinyinContent = spellModel.getPinyin();
                // Puts spaces around full-width commas so that splitting on spaces keeps the comma
                // as its own token. For example, "ab， cd" becomes "ab ， cd" and splits into ab,
                // the comma and cd.
                if (pinyinContent.contains("， ")) {
                    pinyinContent = pinyinContent.replaceAll("， ", " ， ");
                } else if (pinyinContent.contains(" ，")) {
                    pinyinContent = pinyinContent.replaceAll("，", " ， ");
                } else if (pinyinContent.contains("，")) {
                    pinyinContent = pinyinContent.replaceAll("，", " ， ");
                }
                pinyinContent = pinyinContent.replaceAll("[ ]", " ");
                String[] pinyins = pinyinContent.split(" ");
                // The grid receives all images of the word together with the tokens of the first
                // spelling only.
                termAdapter = new BookTermWordAdapter(null);
                termAdapter.setNewData(wordModel.getIcon_l());
                termAdapter.setPinyins(pinyins);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(termAdapter);
            }
        }
    }

    /**
     * Rebuilds the meanings section as a divider, a title and one block per meaning with its
     * pinyin and definitions, each definition followed by a newline. With no meanings it returns
     * before clearing, so the section keeps whatever it already holds.
     */
    private void populateBasicMeans() {
        if (wordModel == null) return;
        ArrayList<BasicMeansModel> basicMeans = wordModel.getBasic_means();
        if (basicMeans == null || basicMeans.size() < 1) return;

        meansContainer.removeAllViews();
        CustomTextView tvTitle = new CustomTextView(mContext);
        tvTitle.setMatchScreenWidth(true);
        tvTitle.setNumberPerLineAndPadding(TermsWordsConfig.getBodyHeight(), DensityUtils.dp2px(getContext(), 20.0F));
        tvTitle.setTextColor(getResources().getColor(R.color.black_deep));
        tvTitle.setText(getString(R.string.basic_means));
        tvTitle.setPadding(0, DensityUtils.dp2px(mContext, 10.0F), 0, 0);
        View linearLayout = getLayoutInflater().inflate(R.layout.line_gray_e1e1e1, meansContainer, false);
        meansContainer.addView(linearLayout);
        meansContainer.addView(tvTitle);

        for (BasicMeansModel meansModel : basicMeans) {
            View meansView = getLayoutInflater().inflate(R.layout.include_basic_means, meansContainer, false);
            CustomTextView tvBasicMeanPinyin = (CustomTextView) meansView.findViewById(R.id.tvBasicMeanPinyin);
            CustomTextView basicMeansInfo = (CustomTextView) meansView.findViewById(R.id.tvBasicMeans);
            tvBasicMeanPinyin.setMatchScreenWidth(true);
            tvBasicMeanPinyin.setNumberPerLineAndPadding(TermsWordsConfig.getTitleHeight(), DensityUtils.dp2px(getContext(), 20.0F));
            basicMeansInfo.setMatchScreenWidth(true);
            basicMeansInfo.setNumberPerLineAndPadding(TermsWordsConfig.getTitleHeight(), DensityUtils.dp2px(getContext(), 20.0F));
            tvBasicMeanPinyin.setText(getViewString(R.string.chines_book_list_item_title, meansModel.getPinyin()));
            // Emptied before appending so that only these definitions remain.
            basicMeansInfo.setText("");
            List<String> definition = meansModel.getDefinition();
            for (String s : definition) {
                basicMeansInfo.append(s);
                basicMeansInfo.append("\n");
            }
            meansContainer.addView(meansView);
        }
    }

    /**
     * Required by View.OnClickListener; the back button has its own listener, set in findViewById.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Releases the stroke view and clears pending handler work before the superclass call. Setting
     * handler to null makes any stroke callback still queued or running return without touching
     * views.
     */
    @Override
    public void onDestroy() {
        if (strokesView != null) {
            strokesView.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Starts StrokesView on the word's strokes and builds one practice page for each bitmap batch
     * it delivers. Each page is tagged with its row count so that addExtraWordRows can recognise
     * it. Also creates the handler that onDestroy clears, and needs wordModel.
     */
    private void loadStrokes() {
        if (wordModel == null) return;

        final LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);
        // The container is cleared so a repeated call replaces pages rather than adding to them.
        container.removeAllViews();
        strokesView = (StrokesView) findViewById(R.id.strokeView);
        strokesView.setFitsSystemWindows(true);
        strokesView.setMinimumHeight(DensityUtils.dp2px(mContext, 60.0F));
        strokesView.setMinimumWidth(DensityUtils.dp2px(mContext, 60.0F));

        ArrayList<LearnWordModel> models = wordModel.getStrokes();
        handler = new Handler();
        strokesView.showStrokes(models, 1, false, new StrokesView.StrokeListener() {
            @Override
            public void onStrokeBitmaps(final LearnWordModel learnWord, final List<Bitmap> bitmaps) {
                // Stops once the activity is inactive, or once the fragment was destroyed and the
                // handler cleared.
                if (isActivityInactivation()) return;
                if (handler == null) return;

                // The work is posted 10 ms later and rechecks the activity, since the fragment may
                // be going away. A word whose status is not 1 adds no page.
                handler.postDelayed(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        if (isActivityInactivation()) return;
                        if (learnWord.getStatus() != 1) {
                            return;
                        }
                        if (bitmaps != null) {
                            int bitSize = bitmaps.size();
                            if (bitSize > 0) {
                                int total = 0;
                                int size = TermsWordsConfig.getBodyMargin();
                                // The row count is the batch size divided by the cells per row,
                                // rounded up, plus the footer rows. For example, 10 bitmaps at 4
                                // per row give 2 full rows and a remainder, so 3 rows, and 2
                                // footer rows make 5.
                                int page = bitSize / size;
                                if (bitSize % size > 0) {
                                    page++;
                                }
                                page += TermsWordsConfig.getFooterLines();
                                int finalTotal = page;
                                ImageView iv;

                                LinearLayout tLlPage = new LinearLayout(mContext);
                                {
                                    tLlPage.setTag(R.id.object_model, finalTotal);
                                    tLlPage.setOrientation(LinearLayout.VERTICAL);
                                    tLlPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                    for (int i = 0; i < finalTotal; i++) {
                                        // 一张LinearLayout需要渲染几个一组的排版
                                        total = i * size;
                                        // A destroyed fragment stops the build partway, and the
                                        // page is never attached.
                                        if (handler == null) return;

                                        View strokeRow = getLayoutInflater().inflate(R.layout.include_chinese_word_item, container, false);
                                        // Cells five to eight start hidden; the cells in the
                                        // chosen id list are made visible again below.
                                        strokeRow.findViewById(R.id.iv_stroke_five).setVisibility(View.GONE);
                                        strokeRow.findViewById(R.id.iv_stroke_six).setVisibility(View.GONE);
                                        strokeRow.findViewById(R.id.iv_stroke_seven).setVisibility(View.GONE);
                                        strokeRow.findViewById(R.id.iv_stroke_eight).setVisibility(View.GONE);

                                        TermsBookWordsModel termsWordsModel = TermsWordsConfig.getSmallWordsModel();
                                        strokeRow.findViewById(R.id.view_divider_1).setVisibility(termsWordsModel.getViewDivider1Visiable());
                                        strokeRow.findViewById(R.id.view_divider_2).setVisibility(termsWordsModel.getViewDivider2Visiable());
                                        strokeRow.findViewById(R.id.view_divider_3).setVisibility(termsWordsModel.getViewDivider3Visiable());
                                        strokeRow.findViewById(R.id.view_divider_4).setVisibility(termsWordsModel.getViewDivider4Visiable());
                                        strokeRow.findViewById(R.id.view_divider_5).setVisibility(termsWordsModel.getViewDivider5Visiable());
                                        strokeRow.findViewById(R.id.view_divider_6).setVisibility(termsWordsModel.getViewDivider6Visiable());
                                        strokeRow.findViewById(R.id.view_divider_7).setVisibility(termsWordsModel.getViewDivider7Visiable());
                                        strokeRow.findViewById(R.id.view_divider_8).setVisibility(termsWordsModel.getViewDivider8Visiable());
                                        strokeRow.findViewById(R.id.view_divider_9).setVisibility(termsWordsModel.getViewDivider9Visiable());

                                        // The cells filled follow the small words model's image
                                        // count. A count other than 4, 6, 8 or 10 leaves the list
                                        // empty and the row without images.
                                        List<Integer> ids = new ArrayList<>();
                                        List<Integer> ids_4 = new ArrayList<>(Arrays.asList(R.id.iv_stroke_one, R.id.iv_stroke_two, R.id.iv_stroke_three,
                                                R.id.iv_stroke_four));
                                        List<Integer> ids_6 = new ArrayList<>(Arrays.asList(R.id.iv_stroke_one, R.id.iv_stroke_two, R.id.iv_stroke_three, R.id.iv_stroke_four, R.id.iv_stroke_five
                                                , R.id.iv_stroke_six));
                                        List<Integer> ids_8 = new ArrayList<>(Arrays.asList(R.id.iv_stroke_one, R.id.iv_stroke_two, R.id.iv_stroke_three,
                                                R.id.iv_stroke_four, R.id.iv_stroke_five, R.id.iv_stroke_six, R.id.iv_stroke_seven, R.id.iv_stroke_eight));
                                        List<Integer> ids_10 = new ArrayList<>(Arrays.asList(R.id.iv_stroke_one, R.id.iv_stroke_two, R.id.iv_stroke_three,
                                                R.id.iv_stroke_four, R.id.iv_stroke_five, R.id.iv_stroke_six, R.id.iv_stroke_seven, R.id.iv_stroke_eight,
                                                R.id.iv_stroke_nine, R.id.iv_stroke_ten));
                                        if (termsWordsModel.getImgSrcCount() == 4) {
                                            ids = ids_4;
                                        }
                                        if (termsWordsModel.getImgSrcCount() == 6) {
                                            ids = ids_6;
                                        }
                                        if (termsWordsModel.getImgSrcCount() == 8) {
                                            ids = ids_8;
                                        }
                                        if (termsWordsModel.getImgSrcCount() == 10) {
                                            ids = ids_10;
                                        }
                                        // Cell k of row i shows the bitmap at index i times the
                                        // per-row count plus k. Cells past the last bitmap, such
                                        // as those in the footer rows, get the fill bitmap instead
                                        // when it exists.
                                        for (int k = 0; k < ids.size(); k++) {
                                            // 找到id。
                                            iv = strokeRow.findViewById(ids.get(k));
                                            resizeImageView(iv);
                                            iv.setVisibility(View.VISIBLE);
                                            if (total + k <= bitSize - 1) {
                                                // 填入图片。
                                                iv.setImageBitmap(bitmaps.get(total + k));
                                                iv.setVisibility(View.VISIBLE);
                                            } else {
                                                if (bitmap != null && !bitmap.isRecycled()) {
                                                    iv.setImageBitmap(bitmap);
                                                }
                                            }
                                        }
                                        strokeRow.setAlpha(0f);
                                        tLlPage.addView(strokeRow);
                                        // 设置动画，由透明到浮现。
                                        strokeRow.animate().alpha(1f).setDuration(300).start();
                                    }
                                }

                                container.addView(tLlPage);
                                // The new page changes the content height, so the paper info is
                                // recomputed.
                                refreshPaperInfo();
                            }
                        }
                    }
                }, 10);
            }

            @Override
            public void onStart() {
                if (isActivityInactivation()) return;
                progressShow();
            }

            // After loading, the saved row count is applied 100 ms later through onScrollChanged,
            // so extra rows go to whichever pages exist by then. The progress indicator shown in
            // onStart is hidden here.
            @Override
            public void onFinish() {
                if (isActivityInactivation()) return;
                LogUtils.log("comfirm:onFinish");
                container.postDelayed(new Runnable() {
                    public void run() {
                        if (isActivityInactivation()) return;
                        onScrollChanged(PreferenceUtils.getPrintIdiomContentRowCount());
                    }
                }, 100);
                progressHide();
            }
        });
    }

    /**
     * 计算控件缩放后的高的像素点
     */
    private float computeScaledHeight(View view, int scaledWidth) {
        // Keeps the aspect ratio by computing height times target width over current width. For
        // example, a 400 by 200 view scaled to width 800 gives 400. Equal widths return the height
        // unchanged without dividing.
        int originWidth = view.getWidth();
        int originHeight = view.getHeight();
        if (originWidth == scaledWidth) return originHeight;
        return originHeight * 1.0f / originWidth * scaledWidth;
    }

    /**
     * Captures layout_content as one bitmap, so the print shows whichever sections are visible at
     * that moment. Copies come from the dialog, or 1 before it exists, and the record carries the
     * resolved type id and the paper length from the settings view.
     */
    private void doPrint() {
        int num = printDialog == null ? 1 : printDialog.getPrintCount();
        int typeId = resolvePrintType();
        Bitmap bitmap = ViewBitmapUtils.createViewBitmap((LinearLayout) findViewById(R.id.layout_content));
        PrintSingleConfigModel printSingleConfig = new PrintSingleConfigModel(bitmap, num, null);
        printSingleConfig.setPrintRecord(typeId, printSettingInfoView.getPaperLength());
        PrintManager.getInstance().print(mContext, printSingleConfig, false);
    }

    /**
     * Makes each stroke cell a square whose side is the screen width less 2 × 5 dp and 6 × 10 dp,
     * divided by the per-row count, with a 10 dp top margin. For example, at 1080 px with 5 dp as
     * 15 px and 10 dp as 30 px: 1080 − 30 − 180 = 870, and at 4 per row each cell is 217 px after
     * integer division. The cast requires the cell to have LinearLayout params.
     */
    private void resizeImageView(ImageView iv) {
        int width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 5.0F) * 2 - DensityUtils.dp2px(mContext, 10.0F) * 6;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
        params.width = width / TermsWordsConfig.getBodyMargin();
        params.height = params.width;
        params.topMargin = DensityUtils.dp2px(mContext, 10.0F);
        iv.setLayoutParams(params);
    }

    /**
     * Treats count as the wanted number of extra rows per page and scrollOffset as the number
     * already applied, then adds or removes only the difference. For example, going from 2 to 5
     * adds 3 rows, and then going to 1 removes 4. scrollOffset is updated even when no page exists
     * yet, so pages built later do not get these rows.
     */
    private void onScrollChanged(int count) {
        int delta = Math.abs(count - scrollOffset);
        if (count != scrollOffset) {
            if (count > scrollOffset) {
                addExtraWordRows(delta);
            } else {
                removeExtraViews(delta);
            }
        }
        scrollOffset = count;
    }

    /**
     * Appends delta rows to every child page tagged with an Integer row count, so only the stroke
     * pages from loadStrokes receive them. Extra rows use the large words model for dividers and
     * cell visibility, and each cell shows the fill bitmap when it is set, otherwise it stays
     * empty.
     */
    @SuppressLint("WrongConstant")
    private void addExtraWordRows(int delta) {
        final LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);
        int childCount = llContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = llContainer.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout page = (LinearLayout) view;
                Object tag = page.getTag(R.id.object_model);
                if (tag instanceof Integer) {
                    for (int j = 0; j < delta; j++) {
                        View rowView = getLayoutInflater().inflate(R.layout.include_chinese_word_item, llContainer, false);

                        List<Integer> ids = new ArrayList<>();
                        TermsBookWordsModel termsWordsModel = TermsWordsConfig.getLargeWordsModel();
                        rowView.findViewById(R.id.view_divider_1).setVisibility(termsWordsModel.getViewDivider1Visiable());
                        rowView.findViewById(R.id.view_divider_2).setVisibility(termsWordsModel.getViewDivider2Visiable());
                        rowView.findViewById(R.id.view_divider_3).setVisibility(termsWordsModel.getViewDivider3Visiable());
                        rowView.findViewById(R.id.view_divider_4).setVisibility(termsWordsModel.getViewDivider4Visiable());
                        rowView.findViewById(R.id.view_divider_5).setVisibility(termsWordsModel.getViewDivider5Visiable());
                        rowView.findViewById(R.id.view_divider_6).setVisibility(termsWordsModel.getViewDivider6Visiable());
                        rowView.findViewById(R.id.view_divider_7).setVisibility(termsWordsModel.getViewDivider7Visiable());
                        rowView.findViewById(R.id.view_divider_8).setVisibility(termsWordsModel.getViewDivider8Visiable());
                        rowView.findViewById(R.id.view_divider_9).setVisibility(termsWordsModel.getViewDivider9Visiable());

                        rowView.findViewById(R.id.iv_stroke_five).setVisibility(termsWordsModel.getTian5Visiable());
                        rowView.findViewById(R.id.iv_stroke_six).setVisibility(termsWordsModel.getTian6Visiable());
                        rowView.findViewById(R.id.iv_stroke_seven).setVisibility(termsWordsModel.getTian7Visiable());
                        rowView.findViewById(R.id.iv_stroke_eight).setVisibility(termsWordsModel.getTian8Visiable());
                        rowView.findViewById(R.id.iv_stroke_nine).setVisibility(termsWordsModel.getTian9Visiable());
                        rowView.findViewById(R.id.iv_stroke_ten).setVisibility(termsWordsModel.getTian10Visiable());

                        List<Integer> ids_4 = new ArrayList<>(Arrays.asList(R.id.iv_stroke_one, R.id.iv_stroke_two, R.id.iv_stroke_three,
                                R.id.iv_stroke_four));
                        List<Integer> ids_6 = new ArrayList<>(Arrays.asList(R.id.iv_stroke_one, R.id.iv_stroke_two, R.id.iv_stroke_three, R.id.iv_stroke_four, R.id.iv_stroke_five
                                , R.id.iv_stroke_six));
                        List<Integer> ids_8 = new ArrayList<>(Arrays.asList(R.id.iv_stroke_one, R.id.iv_stroke_two, R.id.iv_stroke_three,
                                R.id.iv_stroke_four, R.id.iv_stroke_five, R.id.iv_stroke_six, R.id.iv_stroke_seven, R.id.iv_stroke_eight));
                        List<Integer> ids_10 = new ArrayList<>(Arrays.asList(R.id.iv_stroke_one, R.id.iv_stroke_two, R.id.iv_stroke_three,
                                R.id.iv_stroke_four, R.id.iv_stroke_five, R.id.iv_stroke_six, R.id.iv_stroke_seven, R.id.iv_stroke_eight,
                                R.id.iv_stroke_nine, R.id.iv_stroke_ten));
                        if (termsWordsModel.getImgSrcCount() == 4) {
                            ids = ids_4;
                        }
                        if (termsWordsModel.getImgSrcCount() == 6) {
                            ids = ids_6;
                        }
                        if (termsWordsModel.getImgSrcCount() == 8) {
                            ids = ids_8;
                        }
                        if (termsWordsModel.getImgSrcCount() == 10) {
                            ids = ids_10;
                        }
                        for (Integer integer : ids) {
                            ImageView imageView = rowView.findViewById(integer);
                            resizeImageView(imageView);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                        page.addView(rowView);
                    }
                }
            }
        }
    }

    /**
     * Takes delta rows off the end of every LinearLayout page, tagged or not, whether or not
     * addExtraWordRows added them. The first child of a page is never removed, so each page keeps
     * at least one row.
     */
    private void removeExtraViews(int delta) {
        final LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);
        int childCount = llContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = llContainer.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout page = (LinearLayout) view;
                for (int j = 0; j < delta; j++) {
                    int lastIndex = page.getChildCount() - 1;
                    if (lastIndex > 0) {
                        page.removeViewAt(lastIndex);
                    }
                }
            }
        }
    }

    /**
     * Number of extra rows currently appended to each stroke page. It starts at 0 and only
     * onScrollChanged changes it.
     */
    private int scrollOffset = 0;
}
