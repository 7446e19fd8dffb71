/*
 * Activity shown as a dialog: it displays a hint text from the launch extras, and its one OK
 * button closes it without an exit animation. initData reads the hint and darkens the window
 * background. findViewById then puts the text in place, so initData must have run first or the
 * view stays empty. After 200 ms the text is left-aligned if it wraps onto more than one line and
 * centred otherwise.
 */
package cn.lanlavo.international.modules.device.v;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import androidx.core.content.ContextCompat;
import mvp.base.BasePresenter;

public class DevConnByOtherDialog extends MvpActivity {
    private TextView contentView;
    private TextView okButton;
    private String hintText;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the OK button is handled; any other view ID does nothing.
            switch (v.getId()) {
                case R.id.tv_dialog_ok:
                    finishUI();
                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is needed, so the base class receives null.
        return null;
    }

    @Override
    protected void findViewById() {
        contentView = findViewById(R.id.tv_dialog_content);
        contentView.setText(hintText);
        okButton = findViewById(R.id.tv_dialog_ok);
    }

    @Override
    protected void setListener() {
        okButton.setOnClickListener(clickListener);
    }

    @Override
    protected void setDataToView() {
        // Delayed so the TextView has been laid out; before layout getLineCount returns 0, which
        // would always choose centring.
        mBaseAHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(contentView.getLineCount() > 1) {
                    contentView.setGravity(Gravity.LEFT);
                } else {
                    contentView.setGravity(Gravity.CENTER);
                }
            }
        }, 200);

    }

    @Override
    public void finishUI() {
        finish();
        // Passing 0, 0 right after finish removes the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected void initData() {
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_50p));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, hintText stays null and the content view shows no text.
            hintText = bundle.getString("hint");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }
}
