/*
 * Lets the user turn a fixed paper length on or off and pick it digit by digit on three wheels.
 * Wheel 1 holds the hundreds digit, 0 to 4. Its listener swaps the tens values so that hundreds 0
 * only allows tens 2 to 9, and hundreds 4 only allows tens 0 to 2. The tens listener then limits
 * units to 0 when the value would be 420, which keeps the range at 20 to 420. On confirm the
 * chosen length is sent to the editor activity, or 0 when the switch is off.
 */
package app.dialog2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;
import cn.lanlavo.international.widget.wheel.WheelView;

import java.util.ArrayList;

import ui.ttj.IntegerWheelView;
import wheellistener.OnWheelChangedListener;

public class PaperLengthDialog extends BaseDialogFragment {
    /**
     * A value of zero or less means no fixed length, and the switch starts off.
     */
    private  int paperLength;
    public static PaperLengthDialog newInstance(int paperLength) {
        Bundle args = new Bundle();
        args.putInt("paperLength",paperLength);
        PaperLengthDialog fragment = new PaperLengthDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_fragment_ttj_paper_length;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        TextView tvTitle=findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.length));
        // the length is picked digit by digit: hundreds, tens and units wheels
        ArrayList<Integer> integers1 = new ArrayList<>();
        // Hundreds digit values 0 to 4.
        for (int i = 0; i < 5; i++) {
            integers1.add(i);
        }
        WheelView wheel_view1 = findViewById(R.id.wheel1);
        final IntegerWheelView wheelAdapter1 = new IntegerWheelView(getActivity());
        wheelAdapter1.setValues(integers1);
        wheel_view1.setVisibleItems(3);
        wheelAdapter1.setTextColor(Color.BLACK);
        wheel_view1.setLineColor(0xEEEEEE);
        wheel_view1.setViewAdapter(wheelAdapter1);

        ArrayList<Integer> integers2 = new ArrayList<>();
        // Tens values used when the hundreds digit is 0, starting at 2 so the length is never
        // below 20.
        for (int i = 2; i < 10; i++) {
            integers2.add(i);
        }
        ArrayList<Integer> integers3 = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            integers3.add(i);
        }
        // Tens values 0 to 2, used when the hundreds digit is 4.
        ArrayList<Integer> integers4 = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            integers4.add(i);
        }
        // Sole units value, used at 42x so the length stops at 420.
        ArrayList<Integer> integers5 = new ArrayList<>();
        integers5.add(0);
        WheelView wheel_view2 = findViewById(R.id.wheel2);
        final IntegerWheelView wheelAdapter2 = new IntegerWheelView(getActivity());
        wheelAdapter2.setValues(integers2);
        wheel_view2.setVisibleItems(3);
        wheelAdapter2.setTextColor(Color.BLACK);
        wheel_view2.setLineColor(0xEEEEEE);
        wheel_view2.setViewAdapter(wheelAdapter2);
        final WheelView wheel_view2_ = wheel_view2;

        WheelView wheel_view3 = findViewById(R.id.wheel3);
        final IntegerWheelView wheelAdapter3 = new IntegerWheelView(getActivity());
        wheelAdapter3.setValues(integers3);
        wheel_view3.setVisibleItems(3);
        wheelAdapter3.setTextColor(Color.BLACK);
        wheel_view3.setLineColor(0xEEEEEE);
        wheel_view3.setViewAdapter(wheelAdapter3);
        final WheelView wheel_view3_ = wheel_view3;

        wheel_view1.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the wheel index, and on wheel 1 the index equals the digit because
                // its values start at 0.
                if (newValue==0){
                    wheelAdapter2.setValues(integers2);
                }else if (newValue==4){
                    wheelAdapter2.setValues(integers4);
                }else {
                    wheelAdapter2.setValues(integers3);
                }
                wheel_view2_.setViewAdapter(wheelAdapter2);
                // Resets tens to its first entry, because the old index may not exist in the new
                // list.
                wheel_view2_.setCurrentItem(0);
            }
        });
        wheel_view2.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // When hundreds is 4, tens uses integers4, where index 2 holds the value 2, so
                // this matches a length of 42x.
                if (wheel_view1.getCurrentItem()==4 && newValue==2){
                    wheelAdapter3.setValues(integers5);
                }else {
                    wheelAdapter3.setValues(integers3);
                }
                wheel_view3_.setViewAdapter(wheelAdapter3);
                wheel_view3_.setCurrentItem(0);
            }
        });
        View ll_wheel=findViewById(R.id.ll_wheel);
        // The wheels start hidden and appear only when the switch is turned on.
        ll_wheel.setVisibility( View.INVISIBLE);
        final TextView tvBottom=findViewById(R.id.tvBottom);
        Switch switchView = findViewById(R.id.switchView);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    ll_wheel.setVisibility(View.VISIBLE);
                    tvBottom.setText(getString(R.string.ttj_paper_length_notice));
                    ll_wheel.animate().alpha(1f).setDuration(300l).start();
                }else{
                    tvBottom.setText(getString(R.string.ttj_paper_length_auto));
                    // The wheels fade out but stay VISIBLE, and the bottom text shows the
                    // auto-length message.
                    ll_wheel.animate().alpha(0f).setDuration(300l).start();
                }
            }
        });
        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getActivity() instanceof TTJEditorActivity){
                    TTJEditorActivity activity= (TTJEditorActivity) getActivity();
                    // When the switch is off, the activity gets 0.
                    if (!switchView.isChecked()){
                        activity.setLength(0);
                    }else {
                        // Each wheel index is mapped through its adapter's current values. For
                        // example, hundreds 0 with tens at index 3 gives the value 5, and units 7
                        // gives 0 * 100 + 5 * 10 + 7 = 57.
                        int hund = wheel_view1.getCurrentItem();
                        int hundInt = wheelAdapter1.getValues().get(hund);
                        int decs = wheel_view2.getCurrentItem();
                        int decsInt = wheelAdapter2.getValues().get(decs);
                        int unit = wheel_view3.getCurrentItem();
                        int unitInt = wheelAdapter3.getValues().get(unit);
                        int tLength = hundInt * 100 + decsInt * 10 + unitInt;
                        activity.setLength(tLength);
                    }
                }
            }
        });
        if (paperLength<=0){
            switchView.setChecked(false);
        }else {
            switchView.setChecked(true);
        }
        if (paperLength>0){
            // For example, 157 splits into hundreds = 1, tens = 5 and units = 7.
            int hundreds=paperLength/100;
            int tens = (paperLength % 100) / 10;
            int units = paperLength % 10;
            wheel_view1.setCurrentItem(hundreds);
            // When hundreds is 0, the tens list starts at 2, so index = tens - 2; for 57 that is
            // index 3.
            wheel_view2.setCurrentItem(hundreds==0?tens-2:tens);
            wheel_view3.setCurrentItem(units);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null) paperLength = getArguments().getInt("paperLength");
    }
}
