/*
 * Shows one group of emojis as pages of a grid and passes a tapped emoji to the editor activity
 * that hosts it. The group comes from the fragment arguments in onCreate, and initView later picks
 * the data source from the group id. Id -2 and -1 read their emojis from resource arrays, and a
 * positive id fetches them from the server through loadEmojis. When the activity already has an
 * emoji chosen, the pager opens on the page that holds it. The hosting picker dialog calls
 * refreshSelection to redraw the visible page.
 */
package app.dialog2;

import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.template.m.GetThemesRequest;
import cn.lanlavo.international.modules.tiaotiaoji.m.EmojiModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.GroupModel;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import app.ui.pager.PagedGridAdapter;
import api.service.EmojiApi;
import callback.ResultCallback;
import androidx.core.content.ContextCompat;
import mvp.base.BasePresenter;
import app.session.UserManager;
import app.http.ResponseSubscriber;
import ui.ttj.EmojiGridAdapter;

public class EmojiGridFragment extends MvpFragment {
    /**
     * Set in onCreate from the arguments; initView reads its id without a null check, so instances
     * must come from newInstance.
     */
    private GroupModel group;
    private EmojiGridAdapter adapter;
    private ViewPager viewPager;
    /**
     * The emoji the editor activity already holds; it is read once per initView and compared by
     * emotion id.
     */
    private EmojiModel selectedEmoji;
    /**
     * Stays null until filled, so a view that is rebuilt on the same fragment instance reuses the
     * loaded list instead of reading or fetching it again.
     */
    private ArrayList<EmojiModel> emojis=null;
    /**
     * Handed to the adapter as its selected id; no code here changes it from -1.
     */
    private int gridSelection=-1;
    /**
     * Position of the selected emoji in the list, turned into a page number by dividing by eight.
     */
    private int emojiIndex=0;
    /**
     * Stores the group under its class's simple name, which is the key onCreate reads back.
     */
    public static EmojiGridFragment newInstance(GroupModel group) {
        Bundle args = new Bundle();
        args.putSerializable(GroupModel.class.getSimpleName(), group);
        EmojiGridFragment fragment = new EmojiGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_ttj_icon_grid;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {
        // Casts only after the instanceof check, so another host activity leaves selectedEmoji
        // null.
        if (getActivity() instanceof  TTJEditorActivity){
            TTJEditorActivity activity= (TTJEditorActivity) getActivity();
            selectedEmoji = activity.getEmojiModel();
        }
        // local groups (negative ids) are built from resource arrays
        if (emojis==null&&-2==group.getGroupId()) {
            emojis = new ArrayList<>();
            TypedArray typedArray = getResources().obtainTypedArray(R.array.ttj_emojis);
            for (int i = 0; i < typedArray.length(); i++) {
                EmojiModel emojiModel=new EmojiModel();
                emojiModel.setName("localEmoji_"+i);
                int resourceId=typedArray.getResourceId(i,R.mipmap.logo);
                emojiModel.setGroupId(group.getGroupId());
                emojiModel.setEmotionId(resourceId);
                emojis.add(emojiModel);
            }
            // Releases the TypedArray once its ids are copied into the models.
            typedArray.recycle();
        }else if (emojis==null&&-1==group.getGroupId()){
            emojis = new ArrayList<>();
            TypedArray typedArray = getResources().obtainTypedArray(R.array.ttj_miao);
            for (int i = 0; i < typedArray.length(); i++) {
                EmojiModel emojiModel=new EmojiModel();
                emojiModel.setName("localEmoji_"+i);
                int resourceId=typedArray.getResourceId(i,R.mipmap.logo);
                emojiModel.setGroupId(group.getGroupId());
                emojiModel.setEmotionId(resourceId);
                emojis.add(emojiModel);
                // When more than one entry matches, the last match wins, since the loop keeps
                // going after a hit.
                if (selectedEmoji!=null&&selectedEmoji.getEmotionId()==emojiModel.getEmotionId()){
                    emojiIndex= i;
                }
            }
            typedArray.recycle();
        }
        viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        adapter = new EmojiGridAdapter(getActivity(),2,4);
        adapter.setSelectedId(gridSelection);
        // Server groups reach this point with emojis still null, and the adapter gets its items
        // later in loadEmojis.
        if (emojis!=null) adapter.setItems(emojis);
        viewPager.setAdapter(adapter);
        // eight emojis per page
        int pos = emojiIndex / 8;
        viewPager.setCurrentItem(pos);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the page that just became visible so its selection state is up to date.
                adapter.notifyPageChanged(position);
            }
        });
        CirclePageIndicator indicator = (CirclePageIndicator) mView.findViewById(R.id.indicator);

        indicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.pink));
        indicator.setDefaultColor(ContextCompat.getColor(getActivity(),R.color.hint_gray));
        indicator.setViewPager(viewPager);

        adapter.setPageListener(new PagedGridAdapter.OnPageItemClickListener() {
            @Override
            public void onPageItemClick(Object object, int position) {
                // The position indexes the emojis list directly, so the adapter must report
                // positions across all pages and not within one page.
                EmojiModel emojiModel = emojis.get(position);
                LogUtils.log("position:"+position+ "--"+gridSelection);
                adapter.setSelectedId(gridSelection);
                adapter.notifyPageChanged(viewPager.getCurrentItem());
                if (getActivity() instanceof  TTJEditorActivity){
                    TTJEditorActivity activity= (TTJEditorActivity) getActivity();
                    activity.showEmoji(emojiModel,true);
                }
            }
        });
        // Group ids of zero or below that are not -1 or -2 get no data and show an empty grid.
        if (emojis==null&&group.getGroupId() >0){
            loadEmojis();
        }
    }

    /**
     * The request carries the logged-in user id and the group id, and the callback fills the
     * adapter and then jumps to the page of the selected emoji.
     */
    private void loadEmojis() {
        if (group==null)return;
        GetThemesRequest request = new GetThemesRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setGroupId(group.getGroupId());
        EmojiApi.getEmojiIcons(request,new ResponseSubscriber<BaseResultEntity<List<EmojiModel>>>(new ResultCallback<BaseResultEntity<List<EmojiModel>>>() {
            @Override
            public void onNext(BaseResultEntity<List<EmojiModel>> emojiModelBaseResultEntity) {
                // Drops the result if the host activity has gone, since the adapter and pager
                // below belong to it.
                if (isActivityInactivation())return;
                if (emojiModelBaseResultEntity==null)return;
                List<EmojiModel> response = emojiModelBaseResultEntity.content;
                if (response!=null){
                    emojis= (ArrayList<EmojiModel>) response;
                    adapter.setItems(emojis);
                    adapter.notifyDataSetChanged();
                    // Stops at the first emoji whose emotion id matches; with no match the pager
                    // stays on page 0.
                    for (int i = 0; i < response.size(); i++) {
                        EmojiModel emojiModel = response.get(i);
                        if (selectedEmoji!=null&&selectedEmoji.getEmotionId()==emojiModel.getEmotionId()){
                            emojiIndex = i;
                            int pos = emojiIndex / 8;
                            viewPager.setCurrentItem(pos);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {

            }
        }));
    }

    public void refreshSelection(){
        // Returns before any page views have been created, so nothing is redrawn when the pager is
        // still empty.
        if (viewPager.getChildCount()<1)return;
        if (getActivity() instanceof  TTJEditorActivity){
            TTJEditorActivity activity= (TTJEditorActivity) getActivity();
        }
        adapter.notifyPageChanged(viewPager.getCurrentItem());
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            group = (GroupModel) getArguments().getSerializable(GroupModel.class.getSimpleName());
        }
    }
}
