/*
 * An activity shown as a dialog that lists label-device statuses. The list arrives as a parcelable
 * array list under "deviceStatusList", which createArguments writes and readArguments reads during
 * initData. setDataToView then puts the list into a vertical RecyclerView through
 * LabelDeviceStatusAdapter. The know button closes the screen with no transition animation.
 */
package cn.lanlavo.international.modules.device.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.device.adapter.LabelDeviceStatusAdapter;
import cn.lanlavo.international.modules.device.m.LabelDeviceStatusModel;

import java.util.ArrayList;

import mvp.base.BasePresenter;

public class LabelDeviceStatusDialog extends MvpActivity {

    private RecyclerView recyclerView;
    private TextView knowButton;

    private ArrayList<LabelDeviceStatusModel> statusList;

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void findViewById() {
        recyclerView=findViewById(R.id.rv_recycler_view);
        knowButton=findViewById(R.id.tv_know);
    }

    @Override
    public void finishUI() {
        finish();
        // Passing zero for both animations removes the exit transition that would otherwise play
        // after finish.
        overridePendingTransition(0,0);
    }

    @Override
    protected void initData() {
        statusList=new ArrayList<LabelDeviceStatusModel>();
        // Gives the window a black_50p background behind the list.
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(mContext,R.color.black_50p));
        readArguments();
    }

    private void readArguments() {
        // Without extras, the list stays as the empty one created in initData. setDataToView
        // builds the adapter from statusList, so this read must happen before that.
        Bundle arguments=getIntent().getExtras();
        if(null !=arguments){
            statusList=arguments.getParcelableArrayList("deviceStatusList");
        }
    }

    @Override
    protected void setDataToView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        LabelDeviceStatusAdapter deviceStatusAdapter=new LabelDeviceStatusAdapter(statusList);
        recyclerView.setAdapter(deviceStatusAdapter);

    }

    @Override
    protected void setListener() {
        knowButton.setOnClickListener(view -> onKnowClick(view));
    }

    private void onKnowClick(View view){
        finishUI();
    }


    public static Bundle createArguments(ArrayList<LabelDeviceStatusModel> statusModelArrayList) {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("deviceStatusList",statusModelArrayList);
        return arguments;
    }

    @Override
    protected int initLayout() {
        return R.layout.device_dialog_device_stauts;
    }

}
