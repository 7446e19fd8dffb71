/*
 * Simple confirm dialog on top of BaseDialog: it inflates its layout and wires the close button to
 * clickNo and the ok button to clickYes. Those methods notify the base listener and then dismiss.
 * The view lookups happen inside setViewListener, so findViewById and setViewData are empty.
 */
package cn.lanlavo.international.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;

public class OpenLocationDialog extends BaseDialog{

    public OpenLocationDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_open_sys_location;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setViewListener() {

        // These lookups run during onCreate, after BaseDialog has already set the content view in
        // its constructor.
        findViewById(R.id.tv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNo();
            }
        });

        findViewById(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickYes();
            }
        });

    }

    @Override
    protected void setViewData() {

    }


}
