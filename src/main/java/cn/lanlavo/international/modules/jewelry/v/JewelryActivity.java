/*
 * Shows the jewelry menu as a grid of seven tiles and sends each tap to the matching screen.
 * initData builds the tile list once, and findViewById hands that list to the adapter and attaches
 * the click listener. onItemClick chooses the target by comparing the tapped tile's name with
 * localized strings. onValueSelected is a second entry point: it forwards a picked value as a URL
 * to the web print screen.
 */
package cn.lanlavo.international.modules.jewelry.v;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.edit.text.TextPrintActivity;
import cn.lanlavo.international.modules.jewelry.m.JewelryListModel;
import cn.lanlavo.international.modules.jewelry.view.banner.BannerTxtActivity;
import cn.lanlavo.international.modules.jewelry.v.printpic.PrintPicActivity;
import cn.lanlavo.international.modules.jewelry.v.smalltxt.SmallTxtSizeActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.webview.v.WebPrintActivity;
import jewelry.adapter.JewelryListAdapter;
import app.url.AppUrlPresenter;
import app.callback3.ValuePickListener;

import java.util.ArrayList;
import java.util.List;

public class JewelryActivity extends BaseActivity implements ValuePickListener {
    /**
     * Created lazily in initData; its order decides the "type" number sent for tiles that fall
     * through to the style list.
     */
    private List<JewelryListModel> models;
    private GridView gridView;
    private JewelryListAdapter adapter;

    @Override
    protected void findViewById() {
        findViewById(R.id.lyt_jewelry_top).setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.gv_jewelry_list);
        // The adapter receives whatever list object models refers to at this moment, so initData
        // must have built the list before this runs.
        adapter = new JewelryListAdapter(mContext, models);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.jewel));
        // The null check stops a second initData call from rebuilding the list and duplicating
        // tiles.
        if (models == null) {
            models = new ArrayList<>();
            models.add(new JewelryListModel(R.drawable.icon_jewelry_todo, getString(R.string.list_do), getString(R.string.record_life_convenience_quick)));
            models.add(new JewelryListModel(R.drawable.icon_jewelry_notes, getString(R.string.sticky_note), getString(R.string.office_study_print_paste)));
            models.add(new JewelryListModel(R.drawable.icon_jewelry_learn, getString(R.string.a_small_print), getString(R.string.office_study_print_paste)));
            models.add(new JewelryListModel(R.drawable.icon_jewelry_web_print, getString(R.string.web_print), getString(R.string.print_your_vision)));
            models.add(new JewelryListModel(R.drawable.icon_jewelry_banner, getString(R.string.banner), getString(R.string.voice_will_be_big_bile_expression)));
            models.add(new JewelryListModel(R.mipmap.tool_icon_text, getString(R.string.print_plain_text), ""));
            models.add(new JewelryListModel(R.drawable.icon_jewelry_print_pic, getString(R.string.print_pic), ""));
        }
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
    }

    /**
     * Branches are tried in order and the first name match wins; a tile with no match falls
     * through to the style list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (models.get(position).getJewelryName().equals(getString(R.string.a_small_print))) {
                startActivity(SmallTxtSizeActivity.class, null);
            } else if(models.get(position).getJewelryName().equals(getString(R.string.web_print))){
                StatisticsReporter.report("83");
                // The presenter is created with this activity, and onStop is called on it at once,
                // right after the statistics report.
                new AppUrlPresenter(JewelryActivity.this).onStop();
            }else if(models.get(position).getJewelryName().equals(getString(R.string.print_plain_text))){
                Bundle bundle = new Bundle();
                // For text printing opened from this menu, "action" is set to -1.
                bundle.putInt("action", -1);
                startActivity(TextPrintActivity.class, bundle);
            }else if (models.get(position).getJewelryName().equals(getString(R.string.banner))) {
                startActivity(BannerTxtActivity.class, null);
            }else if (models.get(position).getJewelryName().equals(getString(R.string.print_pic))){
                startActivity(PrintPicActivity.class, null);
            }else if (models.get(position).getJewelryName().equals(getString(R.string.developing))){
                // entries still in development do nothing
            }else {
                Bundle bundle = new Bundle();
                // In the list built by initData, the tiles at positions 0 and 1 have no matching
                // branch as long as their names differ from the others, so they send type 1 and 2.
                bundle.putInt("type", position + 1);
                startActivity(JewelryStyleListActivity.class, bundle);
            }
        }
    };

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onValueSelected(String tag, String value) {
        // The tag argument is ignored, and value goes into the bundle unchanged under "url".
        Bundle bundle = new Bundle();
        bundle.putString("url",value);
        startActivity(WebPrintActivity.class, bundle);
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_jewelry;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }
}
