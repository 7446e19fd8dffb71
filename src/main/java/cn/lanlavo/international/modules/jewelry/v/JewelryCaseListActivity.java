/*
 * Shows five jewelry entries in a vertical list and opens the matching screen on tap. The list
 * object exists from construction. findViewById gives it to the adapter, initData fills it, and
 * setListener attaches the click handler, which dispatches on the tapped entry's name.
 */
package cn.lanlavo.international.modules.jewelry.v;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.jewelry.m.JewelryListModel;
import cn.lanlavo.international.modules.jewelry.view.banner.BannerTxtActivity;
import cn.lanlavo.international.modules.jewelry.v.smalltxt.SmallTxtSizeActivity;
import cn.lanlavo.international.modules.webview.v.WebPrintActivity;
import jewelry.adapter.JewelryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class JewelryCaseListActivity extends BaseActivity {

    private ListView listView;
    /**
     * Created with the instance, so the adapter and the click handler get a non-null list even
     * before initData adds entries.
     */
    private List<JewelryListModel> models = new ArrayList<>();

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.lv_jewelry_list);
        listView.setAdapter(new JewelryListAdapter(mContext, models));
    }

    @Override
    protected void initData() {
        ((ImageView)findViewById(R.id.iv_complete)).setVisibility(View.GONE);
        // There is no guard here, so each call to initData appends another five entries.
        models.add(new JewelryListModel(R.drawable.icon_jewelry_todo, getString(R.string.list_do), getString(R.string.record_life_convenience_quick)));
        models.add(new JewelryListModel(R.drawable.icon_jewelry_notes, getString(R.string.sticky_note), getString(R.string.office_study_print_paste)));
        models.add(new JewelryListModel(R.drawable.icon_jewelry_learn, getString(R.string.a_small_print), getString(R.string.office_study_print_paste)));
        models.add(new JewelryListModel(R.drawable.icon_jewelry_web_print, getString(R.string.web_print), getString(R.string.print_your_vision)));
        models.add(new JewelryListModel(R.drawable.icon_jewelry_banner, getString(R.string.banner), getString(R.string.voice_will_be_big_bile_expression)));
    }

    /**
     * Unlike JewelryActivity, this handler has no plain-text or picture branches, and web print
     * opens WebPrintActivity directly, without a bundle or the presenter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (models.get(position).getJewelryName().equals(getString(R.string.a_small_print))) {
                startActivity(SmallTxtSizeActivity.class);
            } else if(models.get(position).getJewelryName().equals(getString(R.string.web_print))){
                startActivity(WebPrintActivity.class);
            }else if (models.get(position).getJewelryName().equals(getString(R.string.banner))) {
                startActivity(BannerTxtActivity.class);
            }else {
                Bundle bundle = new Bundle();
                // With this list, positions 0 and 1 fall through and send type 1 and 2, as long as
                // their names differ from the names matched above.
                bundle.putInt("type", position + 1);
                startActivity(JewelryStyleListActivity.class, bundle);
            }
        }
    };

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {
        finish();
        // Called after finish so that closing uses the push_top_in and push_bottom_out animations
        // instead of the default ones.
        overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_jewelry_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }
}
