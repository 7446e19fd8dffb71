package cn.lanlavo.international.modules.textattr.m;

import android.text.TextUtils;
import android.widget.EditText;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.ArrayList;

/**
 * Text range kept with start no greater than end.
 */
public class SelectionForSize extends BaseEntity {
    int start;
    int end;

    public SelectionForSize(int start, int end) {
        this.start = start;
        this.end = end;
        // Swaps reversed bounds, so a backward selection gives the same range as a forward one.
        if (start > end) {
            this.start = end;
            this.end = start;
        }
    }

    /**
     * Applies this selection object to the given EditText.
     */
    public void apply(EditText editText) {
        editText.setSelection(this.start, this.end);
    }

    /**
     * Returns a list of selection objects representing the individual lines in
     * this selection.
     */
    public ArrayList<SelectionForSize> buildSelectionsForLines(CharSequence text) {
        // The range is split at each newline inside it. For example, start 0 and end 7 over
        // "ab\ncd\nef" give (0,2), (3,5), (6,7).
        ArrayList<SelectionForSize> selections = new ArrayList<>();

        int lineStartIndex = start;
        while (true) {
            int lineEndIndex = TextUtils.indexOf(text, '\n', lineStartIndex, end);
            if (lineEndIndex > -1) {
                selections.add(new SelectionForSize(lineStartIndex, lineEndIndex));
                lineStartIndex = lineEndIndex + 1;
            } else {
                break;
            }
        }
        // The final piece always gets added, so the result is never empty, even for an empty
        // range.
        selections.add(new SelectionForSize(lineStartIndex, end));

        return selections;
    }

    /**
     * Returns a new SelectionForSize object that selects the full lines of all lines in
     * this SelectionForSize object.
     */
    public SelectionForSize extendToFullLine(CharSequence text) {
        int newStart = start;
        int newEnd = end;

        // Seek newStart backward until it is sitting just after a '\n' (or at the beginning of the buffer).
        while (newStart > 0) {
            if (text.charAt(newStart - 1) == '\n') {
                break;
            }
            newStart--;
        }

        // Seek newEnd forward until it is sitting on a '\n' (or it reaches the end of the buffer)
        while (newEnd < text.length()) {
            if (text.charAt(newEnd) == '\n') {
                break;
            }
            newEnd++;
        }

        return new SelectionForSize(newStart, newEnd);
    }

    public int getEnd() {
        return this.end;
    }

    public int getStart() {
        return this.start;
    }

    /**
     * Returns true if this SelectionForSize's start and end point are coincident.
     */
    public boolean isEmpty() {
        return start == end;
    }

    public SelectionForSize(EditText editText) {
        this(editText.getSelectionStart(), editText.getSelectionEnd());
    }
}
