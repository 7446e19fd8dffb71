/*
 * Composite view for picking an image. It inflates a layout with an add prompt, a note text, an
 * image view and a progress bar, and replaces the prompt with the image once a bitmap is set. The
 * last bitmap set is kept, and getImageBitmap returns null until setImageBitmap has been called.
 */
package cn.lanlavo.international.widget.combination;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

public class AddImageView extends LinearLayout {
    private LinearLayout addLayout;
    private TextView addNoteView;
    private ImageView contentImageView;
    private Bitmap imageBitmap;
    private ProgressBar progressBar;

    public AddImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_add_image_view_timer, this);
        addLayout = findViewById(R.id.ll_add_layout_add_image_view);
        addNoteView = findViewById(R.id.tv_add_note_layout_add_image_view);
        contentImageView = findViewById(R.id.iv_content_layout_add_image_view);
        progressBar = findViewById(R.id.pb_layout_add_image_view);
    }

    public AddImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setAddNote(String addNote) {
        addNoteView.setText(addNote);
    }

    /**
     * Overload that takes a string resource id instead of literal text.
     */
    public void setAddNote(int resId) {
        addNoteView.setText(resId);
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        // GONE hides the add prompt so it no longer takes space. No call here shows it again, so
        // the prompt stays hidden after the first bitmap.
        addLayout.setVisibility(View.GONE);
        contentImageView.setVisibility(View.VISIBLE);
        contentImageView.setImageBitmap(imageBitmap);
        this.imageBitmap = imageBitmap;
    }
}
