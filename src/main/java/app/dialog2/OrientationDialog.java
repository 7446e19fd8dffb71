/*
 * Lets the user choose between horizontal and vertical layout with two radio buttons and tells the
 * editor activity right away. The start value comes from the arguments, and the buttons are
 * checked to match it before any listener is attached.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;

public class OrientationDialog extends BaseDialogFragment{
    /**
     * Read in onCreate from the arguments; newInstance always sets them.
     */
    private boolean vertical;
    public static OrientationDialog newInstance(boolean vertical) {
        Bundle args = new Bundle();
        args.putBoolean("orientationVertical",vertical);
        OrientationDialog fragment = new OrientationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_fragment_ttj_orientation;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        TextView tvTitle=findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.orientation));
        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RadioButton rb_horizontal=findViewById(R.id.rb_horizontal);
        RadioButton rb_vertical=findViewById(R.id.rb_vertical);
        // Sets the checked state before the listeners below exist, so opening the dialog does not
        // send a direction change back to the activity.
        if (vertical){
            rb_vertical.setChecked(true);
            rb_horizontal.setChecked(false);
        }else {
            rb_horizontal.setChecked(true);
            rb_vertical.setChecked(false);
        }
        // Acts only when the button becomes checked, so the button being unchecked does not send a
        // second call.
        rb_horizontal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    if (getActivity() instanceof TTJEditorActivity){
                        ((TTJEditorActivity) getActivity()).toggleDirection(false);
                    }

                }
            }
        });
        rb_vertical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    if (getActivity() instanceof TTJEditorActivity){
                        ((TTJEditorActivity) getActivity()).toggleDirection(true);
                    }

                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments without a null check, so the dialog must be built through
        // newInstance.
        vertical =getArguments().getBoolean("orientationVertical");
    }
}
