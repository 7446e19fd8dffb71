/*
 * Invisible activity that opens the photo album as soon as its data is set, then hands the picked
 * result to PrintPicActivity. onActivityResult copies the returned intent, points it at
 * PrintPicActivity with isFromAlbum set, and starts it. It closes itself whether or not a picture
 * was chosen.
 */
package cn.lanlavo.international.modules.jewelry.v.printpic;

import android.content.Intent;
import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.IntentUtils;
import mvp.base.BasePresenter;

public class PrintPicTransparentActivity extends MvpActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.layout_print_pic;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViewById() {
        // Hides the root layout so only the empty window shows while the album is open.
        findViewById(R.id.ll_root_view).setVisibility(View.GONE);
    }

    @Override
    protected void setDataToView() {
        launchImagePicker();
    }

    @Override
    protected void setListener() {

    }

    private void launchImagePicker() {
        startActivityForResult(IntentUtils.getAlbumIntent(1), 32);
    }

    @Override
    public void finishUI() {
        finish();
        // After finish, the window background is made transparent and a bottom-out exit animation
        // replaces the default one.
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        overridePendingTransition(0, R.anim.push_bottom_out_with_alpha);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32) {
            // A cancelled pick or null data launches nothing, and the activity just closes.
            if (resultCode == RESULT_OK && data != null) {
                // Copying the result keeps the picker's data and extras for PrintPicActivity.
                Intent intent = new Intent(data);
                intent.setClass(this, PrintPicActivity.class);
                intent.putExtra("isFromAlbum", true);
                startActivity(intent);
            }
            finishUI();
        }
    }
}
