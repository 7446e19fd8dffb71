/*
 * Shows a bottom sheet where the user picks one of seven barcode formats from a horizontally
 * scrolling strip of tabs and types the barcode content. Each tab change reconfigures the input
 * field's hint, accepted characters and length cap, then clears the text. On confirm, the text is
 * checked for length, start/stop characters or check digit according to the selected format, and
 * the text and format are passed to the listener. The formats list, the tab children of codeLayout
 * and each tab's tag share one index, and selectedIndex points into all three. The views must be
 * bound before initTabs runs, because selectTab reads codeLayout's children and the formats list.
 */
package cn.lanlavo.international.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import barcode.BarcodeFormatUtil;

import app.util.DensityUtils;
import app.util.ToastUtils;

import cn.lanlavo.international.R;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

import keyboard.KeyboardUtils;

public class BarcodeInputDialog extends Dialog implements View.OnClickListener {

	/**
	 * Built in initTabs; entry i is the format for tab child i of codeLayout and for the tab
	 * tagged i.
	 */
	private List<BarcodeFormat> formats;

	private EditText inputText;
	private ImageView cancelView;
	private ImageView completeView;
	private LinearLayout codeLayout;
	private HorizontalScrollView tabScroll;

	/**
	 * Starts at 0, so the first selectTab call clears the selection of child 0 and then selects
	 * that same child again.
	 */
	private int selectedIndex = 0;
	private OnBarcodeInputListener listener;

	/**
	 * A null listener is accepted; in that case a valid entry still ends at the generic
	 * invalid-barcode toast in onClick and the dialog stays open.
	 */
	public BarcodeInputDialog(@NonNull Context context, OnBarcodeInputListener listener) {
		super(context, R.style.ActionSheetDialogStyle);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_barcode);
		Window window = getWindow();
		if (window != null) {
			// Anchors the sheet to the bottom edge at full width, with a height that wraps its
			// content.
			window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			WindowManager.LayoutParams p = window.getAttributes();
			p.x = 0;
			p.y = 0;
			p.width = ViewGroup.LayoutParams.MATCH_PARENT;
			p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(p);
		}
		bindViews();
		setupDialog();
	}

	@Override
	public void show() {
		super.show();
		// The keyboard call is posted so that it runs after the focus request has been handled and
		// the window is showing.
		inputText.requestFocus();
		inputText.post(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showKeyboard(getContext(), inputText);
			}
		});
	}

	@Override
	public void dismiss() {
		// Hides the keyboard on every dismiss path, including dismissal after a successful
		// confirm.
		KeyboardUtils.hideKeyboard(getContext(), inputText);
		super.dismiss();
	}

	private void bindViews() {
		cancelView = findViewById(R.id.iv_cancel_layout_dialog_barcode);
		completeView = findViewById(R.id.iv_complete_layout_dialog_barcode);
		inputText = findViewById(R.id.edt_content_layout_dialog_barcode);
		codeLayout = findViewById(R.id.ll_code_layout_dialog_barcode);
		tabScroll = findViewById(R.id.hsv_layout_dialog_barcode);
	}

	/**
	 * The text color follows the selected state through the given list, and the background uses a
	 * selector drawable, so toggling setSelected restyles the tab.
	 */
	private View createTabView(String label, ColorStateList colors) {
		TextView tv = new TextView(getContext());
		tv.setText(label);
		tv.setTextColor(colors);
		tv.setLinkTextColor(getContext().getResources().getColorStateList(R.color.selector_999999_select_ffffff));
		tv.setBackgroundResource(R.drawable.selector_f4f4f4_select_606367);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return tv;
	}

	/**
	 * Tab order follows the order in which formats are added; changing that order also changes
	 * which format is selected by default (index 0).
	 */
	private void initTabs() {
		formats = new ArrayList<>();
		formats.add(BarcodeFormat.CODE_39);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.ITF);
		formats.add(BarcodeFormat.CODABAR);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.EAN_13);

		List<String> labels = new ArrayList<>();
		for (int i = 0; i < formats.size(); i++) {
			labels.add(BarcodeFormatUtil.formatToName(formats.get(i)));
		}

		int gap = DensityUtils.dpToPx(getContext(), 10);
		int paddingH = DensityUtils.dpToPx(getContext(), 7);
		int paddingV = DensityUtils.dpToPx(getContext(), 8);
		int paddingTop = DensityUtils.dpToPx(getContext(), 9);
		int paddingBottom = DensityUtils.dpToPx(getContext(), 10);

		// The two state sets exclude each other: unselected tabs use the hint color and the
		// selected tab uses white.
		int[][] states = new int[][]{
				new int[]{-android.R.attr.state_selected},
				new int[]{android.R.attr.state_selected}
		};
		int[] colors = new int[]{
				getContext().getResources().getColor(R.color.hint),
				getContext().getResources().getColor(R.color.white)
		};
		ColorStateList colorStateList = new ColorStateList(states, colors);

		// The first tab is selected right away, which sets its hint, key listener and filters.
		// Every later tab gets a 10dp left margin. The cast works because addView has already
		// given the child LinearLayout params.
		for (int i = 0; i < labels.size(); i++) {
			View tab = createTabView(labels.get(i), colorStateList);
			tab.setPadding(paddingH, paddingTop, paddingV, paddingBottom);
			codeLayout.addView(tab);
			tab.setTag(i);
			tab.setOnClickListener(tabClickListener);
			if (i == 0) {
				selectTab(tab, 0);
			} else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
				params.leftMargin = gap;
				tab.setLayoutParams(params);
			}
		}
	}

	/**
	 * Scrolls the strip so that the tapped tab is centered. For example, with a 300px wide strip
	 * the cached center is 150; a tab at x=400 that is 80px wide has its center at 440, so with
	 * zero padding the strip scrolls to 290. HorizontalScrollView clamps values outside its scroll
	 * range.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		private float containerCenterX = 0;

		@Override
		public void onClick(View v) {
			int index = (int) v.getTag();
			selectTab(v, index);
			// The center is cached on the first click at which the strip has a non-zero width; it
			// is not recomputed afterwards.
			if (containerCenterX <= 0) {
				containerCenterX = tabScroll.getWidth() / 2f;
			}
			float tabCenterX = v.getX() + (v.getWidth() / 2f);
			int scrollX = Math.round(tabCenterX + tabScroll.getPaddingStart() - containerCenterX);
			tabScroll.scrollTo(scrollX, 0);
		}
	};

	private void setupDialog() {
		// The back key and outside taps cannot close the dialog; only the cancel and complete
		// icons can.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		cancelView.setOnClickListener(this);
		completeView.setOnClickListener(this);
		initTabs();
	}

	/**
	 * Clearing the previously selected child before updating selectedIndex keeps exactly one tab
	 * selected. Tapping the tab that is already selected still clears the typed text.
	 */
	private void selectTab(View tab, int index) {
		View currentTab = codeLayout.getChildAt(selectedIndex);
		currentTab.setSelected(false);
		selectedIndex = index;
		tab.setSelected(true);
		updateInputForFormat();
		inputText.setText("");
	}

	/**
	 * Each case installs a new DigitsKeyListener subclass. Its accepted characters restrict what
	 * can be typed, and its input type chooses a text or numeric soft keyboard. Each case also
	 * replaces the whole filter array, so length caps do not pile up across format changes.
	 */
	private void updateInputForFormat() {
		BarcodeFormat format = formats.get(selectedIndex);
		switch (format) {
			case CODE_39:
				inputText.setHint(R.string.barcode_hint_code_39);
				inputText.setKeyListener(new DigitsKeyListener() {
					// Only uppercase letters are accepted, so lowercase keystrokes are dropped
					// rather than converted.
					private String allowedChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%";

					@Override
					protected char[] getAcceptedChars() {
						return allowedChars.toCharArray();
					}

					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_TEXT;
					}
				});
				inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
				break;
			case CODE_128:
				inputText.setHint(R.string.barcode_hint_code_128);
				inputText.setKeyListener(new DigitsKeyListener() {
					private String allowedChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

					@Override
					protected char[] getAcceptedChars() {
						return allowedChars.toCharArray();
					}

					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_TEXT;
					}
				});
				inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
				break;
			case ITF:
				inputText.setHint(R.string.barcode_hint_itf);
				inputText.setKeyListener(new DigitsKeyListener() {
					private String allowedChars = "0123456789";

					@Override
					protected char[] getAcceptedChars() {
						return allowedChars.toCharArray();
					}

					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL;
					}
				});
				inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
				break;
			// This case clears the filters, so no length cap from the previous format stays in
			// effect.
			case CODABAR:
				inputText.setHint(R.string.barcode_hint_codabar);
				inputText.setKeyListener(new DigitsKeyListener() {
					// Besides the digits, this accepts the letters A–D and T, N, E and '*', which
					// are the start/stop characters that validateInput checks at both ends.
					private String allowedChars = "0123456789ABCDETN-+-*/$.:";

					@Override
					protected char[] getAcceptedChars() {
						return allowedChars.toCharArray();
					}

					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_TEXT;
					}
				});
				inputText.setFilters(new InputFilter[]{});
				break;
			case UPC_A:
				inputText.setHint(R.string.barcode_hint_upca);
				inputText.setKeyListener(new DigitsKeyListener() {
					private String allowedChars = "0123456789";

					@Override
					protected char[] getAcceptedChars() {
						return allowedChars.toCharArray();
					}

					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL;
					}
				});
				// The cap is 12 because validation allows both 11- and 12-digit UPC-A entries.
				inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
				break;
			case EAN_8:
				inputText.setHint(R.string.barcode_hint_ean8);
				inputText.setKeyListener(new DigitsKeyListener() {
					private String allowedChars = "0123456789";

					@Override
					protected char[] getAcceptedChars() {
						return allowedChars.toCharArray();
					}

					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL;
					}
				});
				inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
				break;
			case EAN_13:
				inputText.setHint(R.string.barcode_hint_ean13);
				inputText.setKeyListener(new DigitsKeyListener() {
					private String allowedChars = "0123456789";

					@Override
					protected char[] getAcceptedChars() {
						return allowedChars.toCharArray();
					}

					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL;
					}
				});
				inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_cancel_layout_dialog_barcode:
				KeyboardUtils.hideKeyboard(getContext(), inputText);
				dismiss();
				break;
			case R.id.iv_complete_layout_dialog_barcode:
				String text = inputText.getText().toString();
				if (TextUtils.isEmpty(text.trim())) {
					ToastUtils.show(getContext(), R.string.input_text_is_empty);
					return;
				}
				if (validateInput(text.trim()) && listener != null) {
					try {
						listener.onBarcodeInput(text, formats.get(selectedIndex));
						dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(getContext(), R.string.barcode_unlegal_note);
					}
					return;
				}
				ToastUtils.show(getContext(), R.string.barcode_unlegal_note);
				break;
		}
	}

	/**
	 * CODE_39 and CODE_128 fall to the default branch and always pass. ITF needs an even length,
	 * so "1234" passes and "12345" fails. Each failure shows its own toast before returning false.
	 */
	private boolean validateInput(String text) {
		boolean valid = true;
		BarcodeFormat format = formats.get(selectedIndex);
		switch (format) {
			case ITF:
				valid = text.length() % 2 == 0;
				if (!valid) {
					ToastUtils.show(getContext(), R.string.itf_unlegal_note);
				}
				break;
			case CODABAR:
				// At least three characters are required, so that a start and a stop character can
				// surround some data.
				if (text.length() <= 2) {
					ToastUtils.show(getContext(), R.string.codabar_unlegal_note_length);
					valid = false;
					break;
				}
				// The ends are compared in uppercase. "A123B" passes because both ends are in A–D,
				// and "T45N" passes because both ends are in T, N, '*' and E. "A123T" fails
				// because its ends come from different sets.
				char firstChar = Character.toUpperCase(text.charAt(0));
				char lastChar = Character.toUpperCase(text.charAt(text.length() - 1));
				boolean startIsAbcd = containsChar(codabarAbcdChars, firstChar);
				boolean endIsAbcd = containsChar(codabarAbcdChars, lastChar);
				boolean bothAbcd = startIsAbcd && endIsAbcd;
				boolean startIsTnstar = containsChar(codabarTnstarChars, firstChar);
				boolean endIsTnstar = containsChar(codabarTnstarChars, lastChar);
				boolean bothTnstar = startIsTnstar && endIsTnstar;
				valid = bothAbcd || bothTnstar;
				if (!valid) {
					ToastUtils.show(getContext(), R.string.codabar_unlegal_note_start_end);
				}
				break;
			case UPC_A:
				// Eleven digits are accepted here; the checksum below is run only on twelve.
				if (text.length() != 12 && text.length() != 11) {
					ToastUtils.show(getContext(), R.string.upca_unlegal_note);
					return false;
				}
				if (text.length() == 12 && !isValidEanChecksum(text)) {
					ToastUtils.show(getContext(), R.string.barcode_unlegal_note);
					return false;
				}
				break;
			case EAN_8:
				valid = text.length() == 8;
				if (!valid) {
					ToastUtils.show(getContext(), R.string.ean8_unlegal_note);
				}
				break;
			case EAN_13:
				// For EAN-13, a 13-digit entry must also pass the check digit test. Any other
				// length shows the length toast and returns false through valid.
				valid = text.length() == 13;
				if (valid) {
					if (!isValidEanChecksum(text)) {
						ToastUtils.show(getContext(), R.string.barcode_unlegal_note);
						return false;
					}
					break;
				}
				ToastUtils.show(getContext(), R.string.ean13_unlegal_note);
				break;
			default:
				break;
		}
		return valid;
	}

	/**
	 * Weights the digits from the right: the second-to-last digit and every second digit to its
	 * left count three times, and the last digit and every second digit to its left count once.
	 * The total must be a multiple of 10. For "4006381333931", 3×(3+3+3+8+6+0)=69 plus
	 * (1+9+3+1+3+0+4)=21 gives 90, so it passes. Any non-digit character or an empty input returns
	 * false.
	 */
	private static boolean isValidEanChecksum(CharSequence barcode) {
		int len = barcode.length();
		if (len == 0) return false;
		int sum = 0;
		for (int i = len - 2; i >= 0; i -= 2) {
			int val = (int) barcode.charAt(i) - 48;
			if (val < 0 || val > 9) return false;
			sum += val;
		}
		sum *= 3;
		for (int i = len - 1; i >= 0; i -= 2) {
			int val = (int) barcode.charAt(i) - 48;
			if (val < 0 || val > 9) return false;
			sum += val;
		}
		return sum % 10 == 0;
	}

	/**
	 * Codabar start/stop sets; validateInput requires both ends of the text to come from the same
	 * set.
	 */
	private static final char[] codabarAbcdChars = new char[]{'A', 'B', 'C', 'D'};
	private static final char[] codabarTnstarChars = new char[]{'T', 'N', '*', 'E'};

	/**
	 * Returns false for a null array as well as for a target that is not found.
	 */
	private static boolean containsChar(char[] chars, char target) {
		if (chars != null) {
			for (char c : chars) {
				if (c == target) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Receives the untrimmed text and the selected format. An exception thrown here is caught by
	 * the dialog, which shows an error toast and does not dismiss.
	 */
	public interface OnBarcodeInputListener {
		void onBarcodeInput(String content, BarcodeFormat format);
	}
}
