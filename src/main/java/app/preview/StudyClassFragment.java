/*
 * Grid of the user's study classes, four per row, filled first from the LitePal table and then
 * replaced by the server list, which is also written back to the table. Every fill appends two
 * extra entries: one with group id -1 and a settings entry with id -2. Tapping a class posts it on
 * the event bus. Tapping settings opens StudyClassSettingActivity, whose returned list is saved
 * and redrawn with the earlier selection kept. The static needsRefresh flag makes the next
 * onResume reload from the table.
 */
package app.preview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.GetStudyGroupsRequest;
import cn.lanlavo.international.modules.study.v.StudyClassSettingActivity;
import cn.lanlavo.international.modules.study.v.StudyHistoryFragment;
import cn.lanlavo.international.modules.webview.m.LangParamsModel;
import cn.lanlavo.international.utils.AppUtils;

import app.network.RetrofitClient;
import app.session.UserManager;
import app.http.ResponseSubscriber;
import app.study.adapter.ClassListAdapter;
import app.study.adapter.ClickableViewHolder;
import api.service.StudyApi;

import callback.ResultCallback;
import eventbus.EventBusHelper;
import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class StudyClassFragment extends MvpFragment {
    private ClassListAdapter adapter;
    /**
     * Static and public, so it can be set without a reference to this fragment. It is cleared when
     * onResume uses it and when the settings result arrives.
     */
    public static boolean needsRefresh = false;

    @Override
    protected int initLayout() {
        return R.layout.fragment_study_class;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new ClassListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The stored list shows at once, and the server reply, when it arrives, replaces it.
        loadClassesFromDb();
        fetchClasses();
        findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishUI();
            }
        });
        adapter.setItemClickListener(new ClickableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The list includes the two appended entries, so a position maps straight to its
                // adapter item.
                ArrayList<ClassModel> list = adapter.getItems();
                ClassModel mode = list.get(position);
                if (mode == null) {
                    return;
                }
                boolean selected = mode.isSelected();
                // The selection flag toggles before the switch, for every entry including
                // settings.
                mode.setSelected(!selected);
                // -1 is the "recognized" entry, -2 opens the class settings
                switch (mode.getGroupId()) {
                    case -1:
                        mode.setGroupId(-1);
                        EventBusHelper.getDefault().post(mode);
                        break;
                    case -2:
                        if (mContext != null) {
                            Intent intent = new Intent(mContext, StudyClassSettingActivity.class);
                            intent.putExtra("list", list);
                            // Passes the full list, appended entries included. The result comes
                            // back in onActivityResult under request code 103.
                            startActivityForResult(intent, 103);
                        }
                        break;
                    default:
                        EventBusHelper.getDefault().post(mode);
                        // Only real classes become the adapter's selected class, which
                        // onActivityResult uses to restore the selection.
                        adapter.setSelectedClass(mode);
                        break;
                }
                refreshAdapter();
            }
        });

    }

    private void loadClassesFromDb() {
        // findAll reads every stored row; an empty table still yields the two appended entries.
        List<ClassModel> classModels = DataSupport.findAll(ClassModel.class);
        populateAdapter(classModels);
    }

    private void fetchClasses() {
        GetStudyGroupsRequest request = new GetStudyGroupsRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        LangParamsModel langParamsModel = new LangParamsModel();
        langParamsModel.setLanguage(AppUtils.getCountryFromResources(getResources()));
        // The country sent is the one derived from the app's resources.
        request.country = langParamsModel.getLanguage();
        StudyApi.getStudyUserGroups(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArrayList<ClassModel>>>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<ClassModel>> stringBaseResultEntity) {
                // A reply that arrives after the screen is gone is dropped, and the content is
                // checked for null at each level.
                if (isActivityInactivation() || mView == null) {
                    return;
                }
                if (stringBaseResultEntity == null) {
                    return;
                }
                ArrayList<ClassModel> list = stringBaseResultEntity.content;
                if (list == null) {
                    return;
                }
                // The table is cleared and refilled so that it mirrors the server list. This runs
                // before populateAdapter, so the two appended entries are not stored.
                DataSupport.deleteAll(ClassModel.class);
                DataSupport.saveAll(list);
                populateAdapter(list);
            }
        }));
    }

    /**
     * Appends the two extra entries to the caller's list itself before giving it to the adapter.
     * The cast needs an ArrayList, a null list yields just the two entries, and nothing happens
     * while there is no adapter.
     */
    private void populateAdapter(List<ClassModel> list) {
        if (adapter == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        ClassModel rule = new ClassModel();
        rule.setGroupId(-1);
        rule.setName(getString(R.string.has_ocred));
        ClassModel setting = new ClassModel();
        setting.setGroupId(-2);
        setting.setName(getString(R.string.setting));
        list.add(rule);
        list.add(setting);
        adapter.setItems((ArrayList<ClassModel>) list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void finishUI() {
        // Closing hands control back to the parent, which toggles its choose bar.
        Fragment fragment = getParentFragment();
        if (fragment instanceof StudyHistoryFragment) {
            ((StudyHistoryFragment) fragment).toggleChooseBar();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests made through the shared RetrofitClient once the view is gone.
        RetrofitClient.getInstance().cancelAll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 103: {
                    // The returned list is applied directly, so no reload is needed on resume.
                    needsRefresh = false;
                    ArrayList<ClassModel> returnedClasses = (ArrayList<ClassModel>) data.getSerializableExtra("list");
                    // Carries the earlier selection over by group id: if class 7 was selected, the
                    // returned model with id 7 is marked selected, becomes the adapter's selection
                    // and is passed to the parent.
                    ClassModel selected = adapter.getSelectedClass();
                    if (selected != null) {
                        for (ClassModel model : returnedClasses) {
                            if (selected.getGroupId() == model.getGroupId()) {
                                model.setSelected(true);
                                adapter.setSelectedClass(model);
                                if (getParentFragment() instanceof StudyHistoryFragment) {
                                    ((StudyHistoryFragment) getParentFragment()).onClassChangedInList(model);
                                }
                                break;
                            }
                        }
                    }

                    // The synthetic entries appended below would be saved on the next save only if
                    // returnedClasses is reused; here they are added after saveAll.
                    DataSupport.deleteAll(ClassModel.class);
                    DataSupport.saveAll(returnedClasses);
                    populateAdapter(returnedClasses);
                    adapter.setItems(returnedClasses);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setListener() {
    }

    /**
     * Redraws the whole grid, because item clicks change selection flags directly on the models.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Reloads only from the table; no server request is made here.
        if (needsRefresh) {
            needsRefresh = false;
            loadClassesFromDb();
        }
        super.onResume();
    }
}
