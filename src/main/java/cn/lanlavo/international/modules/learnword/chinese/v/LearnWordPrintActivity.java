/*
 * Builds a printable writing-practice sheet for one Chinese character: a header with a stroke
 * image and pinyin, grid rows of stroke images read from the LitePal database, and the word's
 * basic meanings. The user can append up to five blank rows or remove them again, and the sheet is
 * then drawn into a bitmap and sent to the printer. initData reads the character and word model
 * from the intent extras, and findViewById builds the sheet from those fields. The count of added
 * rows lives only as the text of rowNumText, which onClick and updateRowButtons both parse.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.BasicMeansModel;
import cn.lanlavo.international.modules.learnword.chinese.m.CharacterStrokeModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;
import cn.lanlavo.international.utils.ViewBitmapUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import handler.TaskHandler;
import mvp.base.BasePresenter;
import app.print3.PrintManager;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class LearnWordPrintActivity extends MvpActivity implements View.OnClickListener{

  /**
   * Number of cells per grid row. It sets how query results are split into rows and the cell width
   * in sizeStrokeImage, and fillStrokes only has five image ids, so it must stay at five or below.
   */
  private int columnCount = 4;

  private ScrollView scrollView;
  private ImageView addImage;
  private ImageView reduceImage;
  private TextView rowNumText;
  private LinearLayout contentLayout;
  private View printLayout;
  private ImageView completeImage;

  private String character;
  private ChineseWordModel wordModel;
  private View headerView;

  /**
   * Uses the same bounds as onClick, five and zero, to show the disabled icon at each limit. It
   * changes images only, so onClick still has to check the bounds itself.
   */
  private void updateRowButtons() {
    int num = Integer.valueOf(rowNumText.getText().toString());
      if (num == 5) {
        addImage.setImageResource(R.drawable.ch_icon_add_dis);
      } else {
        addImage.setImageResource(R.drawable.ch_icon_add_nor);
      }
      if (num == 0) {
        reduceImage.setImageResource(R.drawable.ch_icon_reduce_dis);
      } else {
        reduceImage.setImageResource(R.drawable.ch_icon_reduce_nor);
      }

  }

    /**
     * 加入头部,上部笔画和汉语拼音
     */
    private void addHeader() {
        // The header uses the last record with colorType 0 and sizeType 1, while the grid rows
        // query sizeType 0 with colorType 1.
        CharacterStrokeModel headStrokeModel = DataSupport.where("character = ? and colorType = ? and sizeType = ?",
                this.character,
                String.valueOf(0),
                String.valueOf(1)).findLast(CharacterStrokeModel.class);

        headerView = getLayoutInflater().inflate(R.layout.item_learn_word_print_header, null);
        TextView headerText = (TextView) headerView.findViewById(R.id.tv_print_header);
        ImageView headerImageView = (ImageView) headerView.findViewById(R.id.iv_print_header);
        // With no header record, the inflated header is dropped before it reaches contentLayout,
        // so neither the stroke image nor the pinyin appears.
        if (headStrokeModel == null) {
            return;
        }

        Glide.with(mContext).load(headStrokeModel.getStrokeBmp()).error(R.drawable.bg_character_empty_small).into(headerImageView);

        LinearLayout pinyinLayout = (LinearLayout) headerView.findViewById(R.id.ll_container_pinyin);

        ChineseWordModel wordModel = this.wordModel;
        if (wordModel != null) {
            List<SpellModel> list = wordModel.getPinyin();

            // Adds one view per reading, each formatted through the list-item title string and
            // pushed down by 10dp.
            for (SpellModel pinyin : list) {
                View text = getLayoutInflater().inflate(R.layout.include_pinyin, pinyinLayout, false);
                TextView pinyin_tv = (TextView) text.findViewById(R.id.tvBasicMeanPinyin);
                pinyin_tv.setText(String.format(mContext.getString(R.string.chines_book_list_item_title), pinyin.getPinyin()));
                pinyin_tv.setPadding(0, DensityUtils.dp2px(mContext, 10f), 0, 0);
                pinyinLayout.addView(text);
            }
        }
        contentLayout.addView(headerView);
    }

  /**
   * Returns without adding anything when there is no word model or no meanings. The container is
   * looked up in the activity layout, not inside headerView.
   */
  private void addBasicMeans() {
    ChineseWordModel wordModel = this.wordModel;
    if (wordModel == null) {
      return;
    }
      ArrayList<BasicMeansModel> basicMeans = this.wordModel.getBasic_means();
      if (basicMeans == null || basicMeans.size() < 1) {
        return;
      }
      LinearLayout meanLayout = (LinearLayout) findViewById(R.id.ll_container_means);
      for (BasicMeansModel basicMeansModel : basicMeans) {
        View text = getLayoutInflater().inflate(R.layout.include_basic_means, meanLayout, false);

        TextView pinyinText = (TextView) text.findViewById(R.id.tvBasicMeanPinyin);
        pinyinText.setText(getViewString(R.string.chines_book_list_item_title, basicMeansModel.getPinyin()));

        TextView meansText = (TextView) text.findViewById(R.id.tvBasicMeans);
        meansText.setText("");
        // Each definition is followed by a newline, so the text always ends with a blank line.
        for (String definition : basicMeansModel.getDefinition()) {
          meansText.append(definition);
          meansText.append("\n");
        }

        meanLayout.addView(text);
      }
  }

  private void sizeStrokeImage(ImageView imageView) {
    // Screen width minus 5dp padding on both sides and six 10dp gaps. For example, at 1080px and
    // density 3 this gives 1080 - 30 - 180 = 870.
    int imageViewW = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 5f) * 2 - DensityUtils.dp2px(mContext, 10f) * 6;
    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
    // The margin divides by a fixed 5, not by columnCount. In the example, (870 / 5) / 4 = 43 and
    // width = 870 / 4 = 217, using integer division.
    int margin = (imageViewW / 5) / 4;

    int width = imageViewW / columnCount;

    layoutParams.width = width;
    layoutParams.height = width;

    ((LinearLayout.LayoutParams) layoutParams).topMargin = margin;

    imageView.setLayoutParams(layoutParams);
  }

    /**
     * Maps list positions 0 to 4 onto the row's five image views in order. A null entry passes
     * null to Glide instead of reading the record.
     */
    private void fillStrokes(View parentView, List<CharacterStrokeModel> strokes) {
        ImageView imageView = null;
        for (int i = 0; i < strokes.size(); i++) {
            if (i == 0) {
                imageView = (ImageView) parentView.findViewById(R.id.iv_stroke_one);
            } else if (i == 1) {
                imageView = (ImageView) parentView.findViewById(R.id.iv_stroke_two);
            } else if (i == 2) {
                imageView = (ImageView) parentView.findViewById(R.id.iv_stroke_three);
            } else if (i == 3) {
                imageView = (ImageView) parentView.findViewById(R.id.iv_stroke_four);
            } else if (i == 4) {
                imageView = (ImageView) parentView.findViewById(R.id.iv_stroke_five);
            }
            sizeStrokeImage(imageView);
            CharacterStrokeModel stroke = strokes.get(i);
            Glide.with(mContext).load(stroke == null ? null : stroke.getStrokeBmp()).into(imageView);
        }
    }

    /**
     * Appends a row of columnCount copies of the blank-cell record, matched by character "matt"
     * and strokeIndex -1. If that record is missing, every cell receives null.
     */
    public void addStrokeRow() {
        // blank grid cell
        CharacterStrokeModel emptyModel = DataSupport.where("character = ? and strokeIndex = ? and sizeType = ?",
                "matt",
                String.valueOf(-1),
                String.valueOf(0)).findFirst(CharacterStrokeModel.class);

        List<CharacterStrokeModel> list = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            list.add(emptyModel);
        }

        View strokeLayout = getLayoutInflater().inflate(R.layout.item_word_print, null);
        fillStrokes(strokeLayout, list);
        contentLayout.addView(strokeLayout);
        // Posting defers the scroll until after the new row is laid out, so the bottom includes
        // it. The scroll is skipped when isActivityInactivation returns true.
        new TaskHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

  /**
   * Queries the grid strokes off the main thread, then in the callback pads and splits them into
   * rows of columnCount.
   */
  public void loadStrokeRows(){
    DataSupport.where("character = ? and sizeType = ? and colorType = ?", this.character,
        String.valueOf(0), String.valueOf(1)).findAsync(CharacterStrokeModel.class).listen(new FindMultiCallback() {
          @Override
          public <T> void onFinish(List<T> list) {
            CharacterStrokeModel emptyModel = DataSupport.where("character = ? and strokeIndex = ? and sizeType = ?",
                    "matt",
                    String.valueOf(-1),
                    String.valueOf(0)).findFirst(CharacterStrokeModel.class);
            if (emptyModel != null) {
              // fill up the last row, then add two blank rows
              int more = list.size() % columnCount;
              if (more > 0) {
                int less = columnCount - more;
                for (int i = 0; i < less; i++) {
                  list.add((T) emptyModel);
                }
              }
              for (int i = 0; i < (columnCount) * 2; i++) {
                list.add((T) emptyModel);
              }
            }
            int lineCount = list.size() / columnCount;
            for (int i = 0; i < lineCount; i++) {
              View strokeLayout = getLayoutInflater().inflate(R.layout.item_word_print, null);
              // Each row gets the subList view from i*columnCount up to the next multiple of
              // columnCount.
              fillStrokes(strokeLayout, (List) list.subList(i*columnCount, i*columnCount+columnCount));
              contentLayout.addView(strokeLayout);
            }
          }
    });

  }

  /**
   * Removes whatever child is last in contentLayout. onClick only calls it while the count is
   * above zero, so each call pairs with an earlier addStrokeRow.
   */
  public void removeLastRow(){
    contentLayout.removeViewAt(contentLayout.getChildCount() - 1);

      new TaskHandler().post(new Runnable() {
          @Override
          public void run() {
              if (isActivityInactivation()) return;
              scrollView.fullScroll(View.FOCUS_DOWN);
          }
      });
  }
  @Override
  protected BasePresenter createPresenter() {
    return null;
  }

    void doPrint() {
        // Renders the layout_content view, which holds the header, rows and meanings, into the
        // bitmap that gets printed.
        Bitmap bitmap = ViewBitmapUtils.toBitmap(printLayout);
        PrintSingleConfigModel printSingleConfigModel = new PrintSingleConfigModel(bitmap, 1);
        PrintManager.getInstance().print(mContext, printSingleConfigModel, false);
    }

    @Override
  protected void findViewById() {
    scrollView = (ScrollView) findViewById(R.id.scroll_view);
    addImage = (ImageView) findViewById(R.id.iv_add_row);
    reduceImage = (ImageView) findViewById(R.id.iv_reduce_row);
    rowNumText = (TextView) findViewById(R.id.tv_add_row_num);
    contentLayout = (LinearLayout) findViewById(R.id.content_view);
    printLayout = findViewById(R.id.layout_content);
    completeImage = (ImageView) findViewById(R.id.iv_complete);
      completeImage.setImageResource(R.drawable.icon_print);

      // Both methods read character and wordModel, so initData must already have filled them.
      addHeader();
    loadStrokeRows();
    addBasicMeans();

    LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.animation_view);
    animationView.setImageAssetsFolder("images");
      animationView.setOnClickListener(this);

      findViewById(R.id.btn_back).setOnClickListener(this);
  }

    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
  protected void setDataToView() {

  }

  @Override
  protected void initData() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // When there are no extras, character and wordModel stay null.
      this.character = extras.getString("stroke_character");
      this.wordModel = (ChineseWordModel) extras.getSerializable(ChineseWordModel.class.getSimpleName());

    }
  }

  @Override
    protected void setListener() {
        completeImage.setOnClickListener(this);
        addImage.setOnClickListener(this);
        reduceImage.setOnClickListener(this);
    }

    @Override
  public void onClick(View v) {
    // The row count is parsed from the label text on every click, so that text must always be a
    // plain integer.
    int num = Integer.valueOf(rowNumText.getText().toString());
    switch (v.getId()) {
      case R.id.iv_add_row:
        // Five added rows is the upper limit, and zero is the lower limit below.
        if (num < 5) {
          addStrokeRow();
          num++;
          rowNumText.setText(String.valueOf(num));
        }
        updateRowButtons();
        break;
      case R.id.iv_reduce_row:
        if (num > 0) {
          removeLastRow();
          num--;
          rowNumText.setText(String.valueOf(num));
        }
        updateRowButtons();
        break;
      case R.id.animation_view:
          // Printing goes through the permission helper rather than calling doPrint directly.
          LearnWordPrintPermissionHelper.doPrintWithPermissionCheck(this);
          break;
      case R.id.btn_back:
          finishUI();
          break;
    }
  }

    @Override
  protected int initLayout() {
    return R.layout.activity_learn_word_print;
  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fade transition is set before super.onCreate so it applies to this activity's entry.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);

    }
}
