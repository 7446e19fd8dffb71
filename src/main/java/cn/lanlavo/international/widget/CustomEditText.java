package cn.lanlavo.international.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.font.select.TypefaceSpan;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.textattr.m.AgsUnderlineSpan;
import cn.lanlavo.international.modules.textattr.m.SelectionForSize;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;
import androidx.core.content.ContextCompat;
import font.FontSizeCalculator;

/**
 * Rich text editor supporting bold, italic, underline, size and typeface spans.
 */
public class CustomEditText extends CustomCursorEditText {
	public static final String TAG = "CustomEditText";
	/**
	 * Stored text sizes are hundredths of the base size; this many make one step of the size control.
	 */
	public static final int BASE_TEXT_SIZE = 25;
	public static final int TEXT_SIZE_DIVIDER = BASE_TEXT_SIZE;
	private int charsPerLine = 4; // 一行中显示的字符数
	private int numberPerLine = 16; // 每行字符数，用于测量字符大小
    public static float baseFontSize = 22.0f;
    public interface EventBackListener {
		
	}
	
	/** 是否自动计算字体大小 . */
	private boolean autoMeasureFontSize = false; 
	/** One word width. 每个字占据的宽度 . */
	private float oneWordWidth = -1;
	/** Bold toggle button. */
	public SelectButton boldToggleButton;

	/** Italic toggle button. */
	public SelectButton italicToggleButton;

	/** Underline toggle button. */
	public SelectButton underlineToggleButton;

	/** Listener notified of text changes. */
	CustomEditText.TextChangeListener textChangeListener;

	/** Selectio changed listener. */
	CustomEditText.SelectionChangedListener selectionChangedListener;

	/** HTML transfer to TextView image getter. */
	private Html.ImageGetter imageGetter;
	
	/** Whether the last text change inserted no characters. */
	private boolean spanApplied = false;

	/** Flag for last index. */
	private int lastIndex = -1;
	
	/** Text gravity: 0 left, 1 center, 2 right. */
	private int textGravity = 0;
	
	/** Array for char's span style status [bold, italic, underline]. */
	private boolean[] txtAttrsStatus = new boolean[3];
	
	/** SelectForSize for{@link RelativeSizeSpan}. */
	private SelectionForSize selectionForSize;

	
	/** Flag for can change {@link Typeface}. */
	private boolean typefaceChangeAllowed = true;
	/** Font name for {@link TypefaceSpan}. */
	private String fontName = "";
	
	/** Original left padding before indentation, in pixels. */
	private int paddingLeftBase = 0;
	
	/** Indentation step in pixels. */
	private int indentationDefault;
	
	/** Line spacing base, 10dp in pixels. */
	private int lineSpacingBase;
	
	/** Max indent for click button. */
	private int maxIndent = 0;
	
	/** Multiplier applied to {@code lineSpacingBase} for the extra line spacing. */
	private float multSpacing = 0.0f;
	
	/** Context context. */
	private Context context;
	
	/** Whether {@link #baseFontSize} is recalculated on measure. */
	private boolean fontSizeSyncEnabled = true;
	
	/** Font scale rate. */
	private float fontScale = 1;


	/** Selected font size proportion. */
	private Float proportion = 1.0f;

	/**
	 * Instantiates a new custom edit text.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(context, attrs);
		init();
	}

	/**
	 * Instantiates a new custom edit text.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		readAttributes(context, attrs);
		init();
	}

	/**
	 * Replaces the size spans of the range with one scaled by the proportion.
	 * 
	 * @param proportion
	 *            the proportion
	 */
	private void applySizeSpan(int selStart, int selEnd, Float proportion) {
		Spannable spanText = getText();
		// selectionForSize is kept as a field and overwritten on every size change.
		selectionForSize = new SelectionForSize(selStart, selEnd);
		if (null != spanText) {
			 RelativeSizeSpan[] spans = getSizeSpans(spanText, selectionForSize);
			for (RelativeSizeSpan span : spans) {
				int spanStart = spanText.getSpanStart(span);
				int spanEnd = spanText.getSpanEnd(span);
				spanText.removeSpan(span);
				if (spanStart < selStart) {
					spanText.setSpan(new RelativeSizeSpan(span.getSizeChange()), spanStart, selStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (spanEnd > selEnd) {
					spanText.setSpan(new RelativeSizeSpan(span.getSizeChange()), selEnd, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			LogUtils.logInfo("currentTextSize: " + CustomEditText.this.getTextSize());
			LogUtils.logInfo("currentTextSizePx: " + DensityUtils.dpToPx(context, 24 * 0.8f));
			// Size spans inside the range are removed first, so sizes never stack. The stored
			// value is proportion times fontScale.
			spanText.setSpan(new RelativeSizeSpan(proportion * fontScale), selStart, selEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setSelection(selStart, selEnd);

	}

	/**
	 * 添加下划线.
	 * 
	 * @param selectionStart
	 *            the selection start
	 * @param selectionEnd
	 *            the selection end
	 */
	private void applyUnderlineSpan(int selectionStart, int selectionEnd) {
		boolean hasUnderline = false;
		Editable editable = getText();
		if (null != editable) {
			// 查找已经存在的下划线Spans
			AgsUnderlineSpan[] underlineSpans = editable.getSpans(selectionStart, selectionEnd, AgsUnderlineSpan.class);
			
			// 存储新的首尾节点
			int newStart = -1;
			int newEnd = -1;
			for (AgsUnderlineSpan span : underlineSpans) {
				hasUnderline = true;
				// Parts of existing spans that stick out of the selection are rebuilt below, so
				// only the selected range loses the underline.
				if (editable.getSpanStart(span) < selectionStart) {
					// 选中文本与当前下划线文本有重叠，保留选区前的部分
					newStart = editable.getSpanStart(span);
				}
				if (editable.getSpanEnd(span) > selectionEnd) {
					// 选中文本与当前下划线文本有重叠，保留选区后的部分
					newEnd = editable.getSpanEnd(span);
				}
				editable.removeSpan(span);
			}
			// Only the last span that reaches outside each side is remembered; earlier ones that
			// overlap are dropped entirely.
			if (newStart > -1) {
				editable.setSpan(new AgsUnderlineSpan(), newStart, selectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (newEnd > -1) {
				editable.setSpan(new AgsUnderlineSpan(), selectionEnd, newEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// 无下划线则加下划线
		if (!hasUnderline && editable != null) {
			AgsUnderlineSpan underlineSpan = new AgsUnderlineSpan();
			editable.setSpan(underlineSpan, selectionStart, selectionEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			if (null != underlineToggleButton) {
				underlineToggleButton.setStatus(false);
			}
		}
		setSelection(selectionStart, selectionEnd);
	}

	/**
	 * Checks for underline style applied one by one.
	 * 
	 * @return the int [0:全部;1:没有;2:部分]
	 */
	private int getUnderLineStyleExistType() {
		Spanned editable = getText();
		AgsUnderlineSpan[] spans = editable.getSpans(0, length(), AgsUnderlineSpan.class);
		boolean hasPartial = false;
		for (AgsUnderlineSpan span : spans) {
			// Returns 0 only when a single span covers the whole text. Several adjacent spans that
			// together cover it still count as partial (2).
			if (editable.getSpanStart(span) == 0 && editable.getSpanEnd(span) == length()) {
				return 0; // 全部带下划线
			}
			hasPartial = true;
		}
		if (hasPartial) {
			return 2; // 只有部分带下划线
		}
		return 1; // 没有下划线
	}
	
	/**
	 * Toggles bold style on the range.
	 */
	private void applyBoldSpan(int selectionStart, int selectionEnd) {
		applyStyleSpan(selectionStart, selectionEnd, Typeface.BOLD);
	}
	
	private RelativeSizeSpan[] getSizeSpans(Spannable spannable, SelectionForSize size) {
		return spannable.getSpans(size.getStart(), size.getEnd(), RelativeSizeSpan.class);
	}
	
	/**
	 * 设置字体的粗体、斜体.
	 * 
	 * @param selectionStart
	 *            the selection start
	 * @param selectionEnd
	 *            the selection end
	 * @param style
	 *            the style
	 */
	private void applyStyleSpan(int selectionStart, int selectionEnd, int style) {

		Editable editable = getText();
		boolean hasStyle = false;
		if (null != editable) {
			StyleSpan[] styleSpans = editable.getSpans(selectionStart, selectionEnd, StyleSpan.class);
			// 存储新的首尾节点
			int newStart = -1;
			int newEnd = -1;
			for (StyleSpan span : styleSpans) {
				// Only spans of exactly this style are toggled, so a BOLD_ITALIC span is neither
				// split nor removed.
				if (span.getStyle() == style) {
					hasStyle = true;
					if (editable.getSpanStart(span) < selectionStart) {
						// 选中文本与当前文本有重叠，保留选区前的部分
						newStart = editable.getSpanStart(span);
					}
					if (editable.getSpanEnd(span) > selectionEnd) {
						// 选中文本与当前文本有重叠，保留选区后的部分
						newEnd = editable.getSpanEnd(span);
					}
					editable.removeSpan(span);
				}
			}
			if (newStart > -1) {
				editable.setSpan(new StyleSpan(style), newStart, selectionStart,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (newEnd > -1) {
				editable.setSpan(new StyleSpan(style), selectionEnd, newEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// 无此样式则增加此样式
		if (!hasStyle && editable != null) {
			StyleSpan bold = new StyleSpan(style);
			editable.setSpan(bold, selectionStart, selectionEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			switch (style) {
			case Typeface.BOLD:
				if (null != boldToggleButton) {
					boldToggleButton.setStatus(false);
				}
				break;
			case Typeface.ITALIC:
				if (null != italicToggleButton) {
					italicToggleButton.setStatus(false);
				}
				break;
			default:
				break;
			}
		}

		setSelection(selectionStart, selectionEnd);
	}
	
	/**
	 * Read attributes from attribute set.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (null != attrs && null != context) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, 
					R.styleable.CustomEditText);
			autoMeasureFontSize = typedArray.getBoolean(R.styleable.CustomEditText_isAutoMeasureFontSize, false);
			numberPerLine = typedArray.getInt(R.styleable.CustomEditText_numberPerLine, 16);
			typedArray.recycle();
		}
	}
	
	/**
	 * 初始化控件属性,
	 * 注册文本变化监听器.
	 */
	private void init() {
		// image getter
		imageGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				return null;
			}
		};
		this.setTextColor(ContextCompat.getColor(context, R.color.black));
		addTextChangedListener(new EditTextWatcher());
		lineSpacingBase = DensityUtils.dpToPx(getContext(), 10);
		indentationDefault = DensityUtils.dpToPx(getContext(), 5);
		// This must run after lineSpacingBase is set, because the spacing is lineSpacingBase times
		// the multiplier.
		setLineSpacing(0.3f);
	}

	/**
	 * Sets the align for selected text.
	 * 
	 * @param align
	 *            the new align
	 */
	private void setTextAlign(Layout.Alignment align) {
		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();
		int tempS = selectionStart;
		int tempE = selectionEnd;
		selectionStart = tempS <= tempE ? tempS : tempE;
		selectionEnd = tempS > tempE ? tempS : tempE;
		
		if (selectionEnd > selectionStart) {
			Spannable spanText = getText();
			if (null != spanText) {
				AlignmentSpan alignSpan = new AlignmentSpan.Standard(align);
				spanText.setSpan(alignSpan, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				setSelection(selectionStart, selectionEnd);
			}
		}
	}

	/**
	 * Toggles italic style on the range.
	 * 
	 * @param selectionStart
	 *            the selection start
	 * @param selectionEnd
	 *            the selection end
	 */
	private void applyItalicSpan(int selectionStart, int selectionEnd) {
		applyStyleSpan(selectionStart, selectionEnd, Typeface.ITALIC);
	}

	/**
	 * Pastes the clipboard items over the range; when not styled, spans are dropped.
	 * 
	 * @param selectionStart
	 *            the selection start
	 * @param selectionEnd
	 *            the selection end
	 * @param styled
	 *            the styled
	 */
	private void pasteFromClipboard(int selectionStart, int selectionEnd, boolean styled) {
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
				Context.CLIPBOARD_SERVICE);
		if (null != clipboard) {
			ClipData clip = clipboard.getPrimaryClip();
			if (null != clip) {
				boolean hasPasteFirst = false;
				for (int i = 0; i < clip.getItemCount(); i++) {
					CharSequence paste = null;
					if (styled) {
						paste = clip.getItemAt(i).coerceToStyledText(getContext());
					} else {
						paste = clip.getItemAt(i).coerceToText(getContext());
						// A plain paste strips spans by turning the text into a String.
						if (paste instanceof Spanned) {
							paste = paste.toString();
						}
					}
					if (null != paste) {
						Editable content = getText();
						if (!hasPasteFirst) {
							// The caret is moved to selectionEnd before the replace; later items
							// are appended after the current caret, each on a new line.
							Selection.setSelection(content, selectionEnd);
							if (null != content) {
								content.replace(selectionStart, selectionEnd, paste);
							}
							hasPasteFirst = true;
						} else {
							if (null != content) {
								content.insert(getSelectionEnd(), "\n");
								content.insert(getSelectionEnd(), paste);
							}
						}

					}
				}
			}
		}

	}

	public void setPerLineLayout(int fontNum, int charsNumber) {
		charsPerLine = charsNumber;
		setNumberPerLine(fontNum);
	}

	public void setTypefaceWithName(Typeface typeface, String fontName) {
		this.fontName = fontName;
		super.setTypeface(typeface);
	}

	/**
	 * Apply the bold, italic, underline or size style to selected text.
	 * 
	 * @param what
	 *            the what
	 */
	public void applyStyle(int what) {

		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();

		int tempStart = selectionStart;
		int tempEnd = selectionEnd;

		selectionStart = tempStart <= tempEnd ? tempStart : tempEnd;
		selectionEnd = tempStart <= tempEnd ? tempEnd : tempStart;

		if (selectionEnd > selectionStart) {
			switch (what) {
			case 0:
				applyBoldSpan(selectionStart, selectionEnd);
				break;
			case 1:
				applyItalicSpan(selectionStart, selectionEnd);
				break;
			case 2:
				applyUnderlineSpan(selectionStart, selectionEnd);
				break;
			case 3:
				applySizeSpan(selectionStart, selectionEnd, proportion);
				break;
			}
		}
	}

	/**
	 * 修改字体.
	 * 
	 * @param typeface
	 *            the typeface
	 * @param fontName
	 *            the font name
	 */
	public void applyTypefaceSpan(Typeface typeface, String fontName) {
		this.fontName = fontName;
		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();
		int tempStart = selectionStart;
		int tempEnd = selectionEnd;
		selectionStart = tempStart <= tempEnd ? tempStart : tempEnd;
		selectionEnd = tempStart <= tempEnd ? tempEnd : tempStart;
		if (selectionEnd > selectionStart) {
			Spannable spanText = getText();
			if (null != spanText) {
				spanText.setSpan(new TypefaceSpan(typeface, fontName), selectionStart,
						selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			setSelection(selectionStart, selectionEnd);
		}
	}

	/**
	 * Gets the char num.
	 * 
	 * @return the char num
	 */
	public int getCharNum() {
		if (null == getLayout()) {
			return 0;
		}
		return getLayout().getLineEnd(getLineNum());
	}

	/**
	 * Get text size of the select text.
	 * 
	 * @return the current select text size
	 */
	public int getCurrentSelectTextSize() {
		int start = Math.min(getSelectionStart(), getSelectionEnd());
		int end = Math.max(getSelectionStart(), getSelectionEnd());
		Spanned spanText = getText();
		if (null == spanText) {
			return getMeasureTextSize();
		}
		CharacterStyle[] styles = spanText.getSpans(start, end, CharacterStyle.class);
		if (null == styles) {
			return getMeasureTextSize();
		}

		for (CharacterStyle style : styles) {
			if (style instanceof RelativeSizeSpan) {
				float tempDenstirySize = ((RelativeSizeSpan) style).getSizeChange();
				
				// The first RelativeSizeSpan found wins, even when the selection covers several
				// sizes.
				int textSize = Math.round(toFontSize(tempDenstirySize) * 100); 
				return textSize;
			}
		}
		return getMeasureTextSize();
	}

	/**
	 * Gets the default text size.
	 * 
	 * @return the default text size
	 */
	public int getDefaultTextSize() {
		// A fontScale of exactly 1 returns 0 rather than a measured size.
		if (fontScale == 1) {
			return 0;
		} else {
			return getMeasureTextSize();
		}
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * Get the value of {@code indentationDefault}.
	 * 
	 * @return the indentaion default value
	 */
	public int getIndentaionDefaultValue() {
		return indentationDefault;
	}

	/**
	 * Gets padding from left of {@link CustomEditText} beyond the original padding.
	 *  
	 * @return the indentation value <b>DP</b>
	 */
	public int getIndentation() {
		return DensityUtils.pxToDp(getContext(),getPaddingLeft() - paddingLeftBase);
	}

	/**
	 * At present line num.
	 * 
	 * @return the line num
	 */
	public int getLineNum() {
		Layout layout = getLayout();
		if (null == layout) {
			return 0;
		}
		// This is the line at the last full line height of the content area, so getCharNum counts
		// characters up to the end of the visible lines.
		int line = layout.getLineForVertical(getHeight() - getPaddingTop()
				- getPaddingBottom() - getLineHeight());
		return line;
	}

	/**
	 * Gets the text change listener.
	 * 
	 * @return the mb text watch listener
	 */
	public CustomEditText.TextChangeListener getMbTextWatchListener() {
		return textChangeListener;
	}

	/**
	 * Gets the default fontSize, auto measured
	 * .
	 * @return the measure text size
	 */
	public int getMeasureTextSize() {
		// oneWordWidth is -1 until measured, so before the first measure this gives a negative
		// size.
		int fontSize = Math.round(getTextSize() * CustomEditText.baseFontSize / oneWordWidth);
		return fontSize;
	}

	/**
	 * @return the line spacing multiplier
	 */
	public float getMultSpacing() {
		return multSpacing;
	}
	
	/**
	 * Gets the one word width.
	 * @return the one word width
	 */
	public float getOneWordWidth() {
		if (oneWordWidth > 0) {
			return oneWordWidth;
		} else {
			return context.getResources().getDimensionPixelSize(R.dimen.editor_text_default_size);
		}
	}
	
	/**
	 * Gets the proportion.
	 * 
	 * @return the proportion
	 */
	public Float getProportion() {
		return proportion;
	}

	/**
	 * Gets the selects the font model.
	 * 
	 * @return the selects the font model
	 */
	public FontModel getSelectFontModel() {

		int start = Math.min(getSelectionStart(), getSelectionEnd());
		int end = Math.max(getSelectionStart(), getSelectionEnd());
		Editable spanText = getText();
		if (null == spanText || spanText.length() == 0 ) {
			if (fontName != null) {
				FontModel font = new FontModel();
				font.setFontName(fontName);
				return font;
			}
			return null;
		}
		CharacterStyle[] styles = spanText.getSpans(start, end, CharacterStyle.class);
		if (null == styles) {
			return null;
		}
		for (CharacterStyle style : styles) {
			if (style instanceof TypefaceSpan) {
				String familyName = ((TypefaceSpan) style).getFamily();
				if (!TextUtils.isEmpty(familyName)) {
					// replaceAll takes a regex, so the dot matches any character.
					familyName = familyName.replaceAll(".ttf", "");
					FontModel font = new FontModel();
					font.setFontName(familyName);
					return font;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the selection changed listener.
	 * 
	 * @return the selection changed listener
	 */
	public CustomEditText.SelectionChangedListener getSelectionChangedListener() {
		return selectionChangedListener;
	}

	/**
	 * @return the spanned text
	 */
	public Spanned getSpannedText() {
		return this.getText();
	}

	/**
	 * Gets the string text.
	 * 
	 * @return the string text
	 */
	public String getStringText() {
		Editable spanText = getText();
		if (null != spanText) {
			return spanText.toString();
		}
		return "";
	}

	/**
	 * Get alignment style.
	 * 
	 * @return the text gravity
	 */
	public int getTextGravity() {
		return textGravity;
	}
	
	/**
	 * @return the text as HTML
	 */
	public String getTextHTML() {
		return Html.toHtml(this.getText());
	}
	
	/**
	 * Return bold, italic and underline Array of char in select range.
	 * 
	 * @return the txt attrs status [bold, italic, underline]
	 */
	public boolean[] getTxtAttrsStatus() {
		return txtAttrsStatus;
	}

	/**
	 * Returns this view as an {@link EditText}.
	 */
	EditText getEditText(){
		return this;
	}

	public EventBackListener getEventBack() {
		return null;
	}

	public void setEventBack(EventBackListener eventBack) {
	}

	/**
	 * Gets the line end offset. 得到某一行的末尾结束点
	 * 
	 * @param lineNum
	 *            the line num
	 * @return the line end offset
	 */
	public int getLineEndOffset(int lineNum) {
		if (lineNum < 0) {
			return 0;
		}
		Layout layout = getLayout();
		if (null == layout) {
			return 0;
		}
		return layout.getLineEnd(lineNum);
	}
	
	/**
	 * Converts a relative size change to the font size shown to the user.
	 * 
	 * @param currentSize the relative size change
	 * @return the font size for show
	 */
	public float toFontSize(float currentSize) {
		// This divides out fontScale, undoing the scale that applySizeSpan multiplied into the
		// span.
		return currentSize / fontScale * baseFontSize / 100 ;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		event.getKeyCode();
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The width is computed only while oneWordWidth is unset, so later measures keep the first
		// value. setNumberPerLine resets it to -1 to force a recalculation.
		if (this.autoMeasureFontSize && this.oneWordWidth <= 0) {
			final int availableWidth = this.getMeasuredWidth()
					- this.getPaddingLeft() - this.getPaddingRight()
					- DensityUtils.dpToPx(context, 5);
			// Integer division, so the width is floored to whole pixels. Example: 805 px usable
			// over 16 characters gives 50.
			this.oneWordWidth = availableWidth / this.numberPerLine;
			if (this.oneWordWidth > 0) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.oneWordWidth);
			}
		}
		if (fontSizeSyncEnabled) {
			// Shown size in percent of the usable width. Example: oneWordWidth 40, charsPerLine 4,
			// usable width 800 gives 40*100*4/800 = 20. The width here is the measured width,
			// which is already known before the first layout.
			baseFontSize = (getOneWordWidth() * 100 * charsPerLine) /
					(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - DensityUtils.dpToPx(context, 5)) ;
			LogUtils.logDebug("====fontSize==change==" + baseFontSize);
		}
	}

	/**
	 * 得到选中区域的文本样式.
	 */
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		
		Log.e(TAG, "-----------------onSelectionChanged-----------------");
		Log.e(TAG, "selStart = " + selStart + ", selEnd = " + selEnd);
		
		boolean isBlod = false; // 粗体，斜体，下划线
		boolean isItalic = false;
		boolean isUDL = false;
		
		Spanned spanned = getText();
		if (null == spanned) {
			// 没有任何文字,do nothing
		} else if (selStart > 0 && selStart == selEnd) {
			CharacterStyle[] characterStyles = spanned.getSpans(selStart - 1, selStart, CharacterStyle.class);
			for (int i = 0; i < characterStyles.length; i++) {
				if (characterStyles[i] instanceof StyleSpan) {
					if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.BOLD) {
						isBlod = true;
					} else if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.ITALIC) {
						isItalic = true;
					} else if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.BOLD_ITALIC) {
						isBlod = true;
						isItalic = true;
					}
				} else if (characterStyles[i] instanceof AgsUnderlineSpan) {
					isUDL = true;
				} 
			}
			
		} else {
			// 查找全部
			if (!(TextUtils.isEmpty(spanned))) {
				CharacterStyle[] characterStyles = spanned.getSpans(selStart, selEnd, CharacterStyle.class);
				
				for (int i = 0; i < characterStyles.length; i++) {
					if (characterStyles[i] instanceof StyleSpan) {
						if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.BOLD) {
							if (spanned.getSpanStart(characterStyles[i]) <= selStart) {
								spanned.getSpanEnd(characterStyles[i]);
							}
							isBlod = true;
						} else if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.ITALIC) {
							if (spanned.getSpanStart(characterStyles[i]) <= selStart) {
								spanned.getSpanEnd(characterStyles[i]);
							}
							isItalic = true;
						} else if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.BOLD_ITALIC) {
							if (spanned.getSpanStart(characterStyles[i]) <= selStart) {
								spanned.getSpanEnd(characterStyles[i]);
							}
							isBlod = true;
							isItalic = true;
						}
					} else if (characterStyles[i] instanceof AgsUnderlineSpan) {
						if (spanned.getSpanStart(characterStyles[i]) <= selStart) {
							spanned.getSpanEnd(characterStyles[i]);
						}
						isUDL = true;
					} else if (characterStyles[i] instanceof TypefaceSpan) {
						((TypefaceSpan) characterStyles[i]).getFamily();
					} 
				}
			}
		}
		// A new array is made on each call, so arrays handed out earlier by getTxtAttrsStatus keep
		// their old values.
		txtAttrsStatus = new boolean[3];
		txtAttrsStatus[0] = isBlod;
		txtAttrsStatus[1] = isItalic;
		txtAttrsStatus[2] = isUDL;

		// 监听光标选中
		if (null != selectionChangedListener) {
			selectionChangedListener.onSelectionChanged(selStart, selEnd);
		}

	}

	@Override
	public boolean onTextContextMenuItem(int id) {

		int selectionStart = 0;
		int selectionEnd = length();
		if (isFocused()) {
			final int start = getSelectionStart();
			final int end = getSelectionEnd();
			// When the view is unfocused, paste replaces the whole text. The offsets are clamped
			// because either one can be -1.
			selectionStart = Math.max(0, Math.min(start, end));
			selectionEnd = Math.max(0, Math.max(start, end));
		}
		switch (id) {
		case android.R.id.paste:
			try {
				pasteFromClipboard(selectionStart, selectionEnd, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onTextContextMenuItem(id);
	}

	/**
	 * Sets gravity to left and stops applying the current font to typed text.
	 */
	public void disableTypefaceChange() {
		// Set gravity to left.
		setTextGravity(0);
		typefaceChangeAllowed = false;
	}

	/**
	 * Sets the auto measure font size.
	 * 
	 * @param enabled
	 *            the enabled
	 */
	public void setAutoMeasureFontSize(boolean enabled) {
		this.autoMeasureFontSize = enabled;
	}

	/**
	 * Sets the bold toggle button.
	 * 
	 * @param boldToggleButton
	 *            the new bold toggle button
	 */
	public void setBoldToggleButton(SelectButton boldToggleButton) {
		this.boldToggleButton = boldToggleButton;
		this.boldToggleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				applyStyle(0);
				// applyStyle runs before the button flips. The apply methods may clear the status
				// first, and the flip then inverts that.
				if (CustomEditText.this.boldToggleButton.getStatus()) {
					CustomEditText.this.boldToggleButton.setStatus(false);
				} else {
					CustomEditText.this.boldToggleButton.setStatus(true);
				}
			}
		});
	}

	/**
	 * Sets the image getter.
	 * 
	 * @param imgGetter
	 *            the new image getter
	 */
	public void setImageGetter(Html.ImageGetter imgGetter) {
		this.imageGetter = imgGetter;
	}

	/**
	 * Sets the indentation step in pixels.
	 * 
	 * @param indentation
	 *            the new indentaion default
	 */
	public void setIndentaionDefaultValue(int indentation) {
		this.indentationDefault = indentation;
	}
	
	/**
	 * Sets the indentation from left.
	 * 
	 * @param indentation
	 *            the new indentation, base on dp
	 */
	public void setIndentation(int indentation) {
		// The first call records the unindented padding; later calls add on top of that base. A
		// base padding of 0 gets recorded again on each call.
		if (paddingLeftBase == 0) {
			paddingLeftBase = getPaddingLeft();
		}
		setPadding(paddingLeftBase + DensityUtils.dpToPx(getContext(), indentation), this.getPaddingTop(), 
				this.getPaddingRight(), this.getPaddingBottom());
	}
	
	/**
	 * Sets the italic toggle button.
	 * 
	 * @param italicToggleButton
	 *            the italic toggle button
	 */
	public void setItalicToggleButton(SelectButton italicToggleButton) {
		this.italicToggleButton = italicToggleButton;
		this.italicToggleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				applyStyle(1);
				if (CustomEditText.this.italicToggleButton.getStatus()) {
					CustomEditText.this.italicToggleButton.setStatus(false);
				} else {
					CustomEditText.this.italicToggleButton.setStatus(true);
				}
			}
		});
	}

	/**
	 * @param lineSpacingMultiplier
	 *            multiplier of the base line spacing, 0 means 0.3
	 */
	public void setLineSpacing(float lineSpacingMultiplier) {
		// A multiplier of 0 is treated as the default 0.3, so the extra spacing can never be
		// turned off. Example: 10dp base times 0.3 gives 3dp.
		if (lineSpacingMultiplier == 0) {
			lineSpacingMultiplier = 0.3f;
		}
		this.multSpacing = lineSpacingMultiplier;
		this.setLineSpacing(lineSpacingBase * lineSpacingMultiplier, 1);
	}
	
	/**
	 * Sets the text change listener.
	 * 
	 * @param mbTextWatchListener
	 *            the new mb text watch listener
	 */
	public void setMbTextWatchListener(CustomEditText.TextChangeListener mbTextWatchListener) {
		this.textChangeListener = mbTextWatchListener;
	}

	/**
	 * Sets the need change typeface.
	 * 
	 * @param changeTypeface
	 */
	public void setNeedChangeTypeface(boolean changeTypeface) {
		this.typefaceChangeAllowed = changeTypeface;
		// fontName becomes null, which stops onTextChanged from applying a typeface to new text.
		this.fontName = null;
	}
	
	/**
	 * @param numberPerLine
	 */
	public void setNumberPerLine(int numberPerLine) {
		this.oneWordWidth = -1;
		this.numberPerLine = numberPerLine;
		CustomEditText.this.invalidate();
	}
	
	/**
	 * Sets the proportion.
	 * 
	 * @param proportion
	 *            the new proportion
	 */
	public void setProportion(float proportion) {
		this.proportion = proportion;
	}

	/**
	 * Sets the selection changed listener.
	 * 
	 * @param selectionChangedListener
	 *            the new selection changed listener
	 */
	public void setSelectionChangedListener(
			CustomEditText.SelectionChangedListener selectionChangedListener) {
		this.selectionChangedListener = selectionChangedListener;
	}
	
	/**
	 * Sets the proportion and applies it to the selected text.
	 * 
	 * @param proportion
	 *            the proportion
	 */
	/**
	 * Height of the laid-out text with the paddings; the view's height before layout.
	 */
	public int getContentHeight() {
		if (getLayout() == null) {
			return getHeight();
		}
		return getLayout().getHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
	}

	public void setSizeSeekButton(float proportion) {
		setProportion(proportion);
		applyStyle(3);
	}

	/**
	 * @param spanned
	 */
	public void setSpannedText(Spanned spanned) {
		setText(spanned);
	}

	/**
	 * Sets the string text.
	 * 
	 * @param stringText
	 *            the new string text
	 */
	public void setStringText(String stringText) {
		setText(stringText);
	}

	/**
	 * Sets the gravity of the whole text: 0 left, 1 center, 2 right.
	 * 
	 * @param textGravity
	 *            the new gravity
	 */
	public void setTextGravity(int textGravity) {
		switch (textGravity) {
		case 0:
			setGravity(Gravity.LEFT);
			break;
		case 1:
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 2:
			setGravity(Gravity.RIGHT);
			break;
		}
		this.textGravity = textGravity;
	}

	/**
	 * @param string
	 */
	public void setTextHTML(String string) {
		this.setText(Html.fromHtml(string, imageGetter, null));
	}

	/**
	 * Sets the underline toggle button.
	 * 
	 * @param underlineToggleButton
	 *            the underline toggle button
	 */
	public void setUnderlineToggleButton(SelectButton underlineToggleButton) {
		this.underlineToggleButton = underlineToggleButton;
		this.underlineToggleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				applyStyle(2);
				if (CustomEditText.this.underlineToggleButton.getStatus()) {
					CustomEditText.this.underlineToggleButton.setStatus(false);
				} else {
					CustomEditText.this.underlineToggleButton.setStatus(true);
				}
			}
		});
	}

	/**
	 * Resets the base padding and removes one indentation step from the left padding.
	 */
	public void resetIndent() {
		this.paddingLeftBase = 0;
		// paddingLeftBase is already 0 here, so the floor on the next line only stops the padding
		// from going negative.
		int previewIndent = getPaddingLeft() - indentationDefault;
		previewIndent = previewIndent < paddingLeftBase ? paddingLeftBase : previewIndent;
		setPadding(previewIndent, this.getPaddingTop(), 
				this.getPaddingRight(), this.getPaddingBottom());
		
	}
	
	/**
	 * Removes the typeface spans in the given range.
	 * 
	 * @param selectionStart
	 *            the selection start
	 * @param selectionEnd
	 *            the selection end
	 * @param editable
	 */
	public void removeTypefaceSpans(int selectionStart, int selectionEnd, Spannable editable) {
		TypefaceSpan[] typefaceSpans = editable.getSpans(selectionStart, selectionEnd, TypefaceSpan.class);
		if (typefaceSpans != null) {
			for (int i = 0; i < typefaceSpans.length; i++) {
				TypefaceSpan typefaceSpan = typefaceSpans[i];
				LogUtils.logDebug("removeTypefaceSpans----" + typefaceSpan.getFamily());
				// The span has already been removed, so the start and end read afterwards are -1.
				editable.removeSpan(typefaceSpan);
				int start = editable.getSpanStart(typefaceSpan);
				int end = editable.getSpanEnd(typefaceSpan);
			}
		}
			
	}

	/**
	 * Apply indentation from left.
	 */
	public void applyIndent() {
		if (paddingLeftBase == 0) {
			paddingLeftBase = getPaddingLeft();
		}
		int currentIndent = getPaddingLeft() + indentationDefault;
		if (maxIndent == 0) {
			// On first use the indent is capped at half the current width. If the width is still
			// 0, the cap stays 0 and is recomputed next time.
			maxIndent = (int) (getWidth() * 0.5f);
		}
		if (currentIndent > maxIndent) {
			currentIndent = maxIndent;
		}
		setPadding(currentIndent, this.getPaddingTop(), 
				this.getPaddingRight(), this.getPaddingBottom());
	}
	
	/**
	 * Set editor font size.
	 * 
	 * @param position
	 *            index of the selected size
	 * @param sizeCalculator
	 *            Calculate font size by scale index.
	 */
	public void setFontSizeByScale(int position, FontSizeCalculator sizeCalculator) {
		CustomEditText.this.requestLayout();
		float oldSize = getTextSize();
		float fontSize = sizeCalculator.getFontSize(position);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		// The old and new pixel sizes give the scale. Example: from 44 to 22 px sets fontScale 2.
		// Size sync is switched off, so onMeasure keeps the calculator's base size.
		setSizeParams(oldSize / fontSize, false, sizeCalculator.getBaseSize(), sizeCalculator.getLimit());
	}

	public void setSizeParams (float fontScale, boolean fontSizeSyncEnabled, float oneWordWidth, float fontSize) {
		this.fontScale = fontScale;
		this.fontSizeSyncEnabled = fontSizeSyncEnabled;
		this.oneWordWidth = oneWordWidth;
		// baseFontSize is static, so this changes the value for every CustomEditText.
		baseFontSize = fontSize;
	}

	// /////////////////////////////////////////////////////////////////////////
	// --------------------------Classes & Subclass--------------------------//
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Callback for selection changes.
	 * 监听光标选择已改变
	 */
	public interface SelectionChangedListener {

		/**
		 * Selection changed.
		 * 
		 * @param selStart
		 *            the sel start
		 * @param selEnd
		 *            the sel end
		 */
		void onSelectionChanged(int selStart, int selEnd);
	}

	/**
	 * Callback for changes of this EditText's text.
	 */
	public interface TextChangeListener {

		/**
		 * Text changed.
		 * 
		 * @param s
		 *            the s
		 * @param start
		 *            the start
		 * @param before
		 *            the before
		 * @param count
		 *            the count
		 */
		void onChanged(CharSequence s, int start, int before, int count);

		/**
		 * Text after changed.
		 * 
		 * @param editable
		 *            the editable
		 */
		void afterTextChanged(Editable editable);
	}
	
	private class EditTextWatcher implements TextWatcher {

	    /** Selection start before the change. */
	    private int lastSelection = 0;
	    
	    /** Flag for changing count. */
	    private int changeCount = 0; 
	    
	    /** Last text length record by {@code #beforeTextChange}.  */
	    private int lastLength;

	    /** Is over len, limit max length of str. */
	    private boolean isOverLen = false;
	    
	    @Override
	    public void afterTextChanged(Editable s) {
	        if (null != textChangeListener) {
				textChangeListener.afterTextChanged(s);
			}


	        try {

	            // This local hides the outer lastIndex field, and the field is never updated here.
	            int lastIndex = Selection.getSelectionStart(CustomEditText.this.getText());

	            // The caret distance is used as the number of inserted characters. This holds only
	            // when the caret sits at the end of the insertion.
	            changeCount = Math.abs(lastIndex - lastSelection);

	            // The stored length is refreshed before every early return, so the next
	            // beforeTextChanged compares against current text.
	            if (changeCount == 0 || spanApplied) { 
	               lastLength = getEditText().getText().toString().length();
	                return;
	            }
	            if (lastIndex < 0) {
	            	lastIndex = 0;
				}
	            if (isOverLen) {
	            	// This deletes the changeCount characters before the new caret. Example: the
	            	// caret moves from 100 to 105, so offsets 100 to 105 are removed.
	            	getEditableText().delete(lastIndex - changeCount, lastIndex);
	                isOverLen = false;
	                return;
	            }
	            if (lastIndex > 0) {
	                int start = lastIndex - changeCount;
	                // This reads the spans on the character just before the insertion. It needs
	                // start >= 1; smaller values can throw IndexOutOfBoundsException, which is
	                // caught below.
	                CharacterStyle[] styles = s.getSpans(start -1, start, CharacterStyle.class);

	                StyleSpan oldStyleSpan1 = null;
	                StyleSpan oldStyleSpan2 = null;
	                AgsUnderlineSpan oldLineSpan = null;
	                ForegroundColorSpan oldFc = null;
	                for (int i = 0; i < styles.length; i++) {
	                    if (styles[i] instanceof StyleSpan) {
	                        if (((StyleSpan) styles[i]).getStyle() == Typeface.BOLD) {
	                            oldStyleSpan1 = (StyleSpan) styles[i];
	                        } else if (((StyleSpan) styles[i]).getStyle() == Typeface.ITALIC) {
	                            oldStyleSpan2 = (StyleSpan) styles[i];
	                        }
	                    } else if (styles[i] instanceof AgsUnderlineSpan) {
	                        oldLineSpan =  (AgsUnderlineSpan) styles[i];
	                    } else if (styles[i] instanceof ForegroundColorSpan && null == oldFc) {
	                        oldFc = (ForegroundColorSpan) styles[i];
	                    }
	                }

	            }

	        } catch (IndexOutOfBoundsException e) {
	            e.printStackTrace();
	        }
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	        int lastIndex = Selection.getSelectionStart(CustomEditText.this.getText());
	        lastLength = getEditText().getText()
	                .toString().length();
	        int currLength = lastLength;
	        // maximum text length
	        if (currLength + after > 15000) {
	            isOverLen = true;
	        }
	        if (lastIndex < 0) {
	            lastIndex = 0;
			}
	        // The caret is clamped to 0 because getSelectionStart returns -1 when there is no
	        // selection.
	        lastSelection = lastIndex;
	        if (count - after == 1
	                || (s.length() == 0 && lastIndex > 0)) {
	            getText();
	        }
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
	            int count) {
	        // A change that inserts no characters (count 0, a pure deletion) sets this flag, and
	        // afterTextChanged then returns early without deleting or restyling anything.
	        spanApplied = count == 0 ? true : false;
	        try {
	            if (typefaceChangeAllowed && !TextUtils.isEmpty(fontNameOf(CustomEditText.this))) {
	                Spannable spanText = getText();
	                
	                if (spanText != null) {
	                	// Every inserted run [start, start + count) gets the current font as an
	                	// exclusive span, so typed or pasted text keeps the chosen typeface even
	                	// when its neighbours use another one.
	                	spanText.setSpan(new TypefaceSpan(AppUtils.loadTypefaceOrDefault(
	                            fontNameOf(CustomEditText.this)), fontNameOf(CustomEditText.this)), start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                }
	            }
	        }catch (Exception e) {
	            e.printStackTrace();
	        }
	        if (null != textChangeListener) {
				textChangeListener.onChanged(s, start, before, count);
			}
	    }
	}

	static String fontNameOf(CustomEditText text) {
		return text.fontName;
	}

	static boolean isSpanApplied(CustomEditText text) {
		return text.spanApplied;
	}

	static boolean isTypefaceChangeAllowed(CustomEditText text) {
		return text.typefaceChangeAllowed;
	}

	static void setSpanApplied(CustomEditText text, boolean spanApplied) {
		text.spanApplied = spanApplied;
	}
}
