/*
 * Loads the option groups for a book chooser and hands them to a BookChooseView as a map from
 * group key to BookChooseAdapter. Each listener callback shows progress, requests one data set
 * from ChineseLearnApi and, on success, builds adapters from it. onConfirm builds from poetry
 * tags, onRetry from the book list and onReset from idiom tags. Top-level groups sit under the
 * three fixed keys, while per-book and per-type adapters are keyed by title. The view receives the
 * finished map in a single showBookChoices call.
 */
package learnword.chinese.presenter;

import app.contract2.OnEditActionListener;
import app.network.JsonResponseSubscriber;
import api.service.ChineseLearnApi;
import app.chinese.booklist.BookChooseView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.adapter.BookChooseAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.BookGradeModel;
import cn.lanlavo.international.modules.learnword.chinese.m.GetChineseBooksModel;
import cn.lanlavo.international.modules.learnword.chinese.m.IdiomSearchResultModel;
import cn.lanlavo.international.modules.learnword.chinese.m.IdiomStructModel;
import cn.lanlavo.international.modules.learnword.chinese.m.IdiomTagModel;
import cn.lanlavo.international.modules.learnword.chinese.m.IdiomTagsModel;
import cn.lanlavo.international.modules.learnword.chinese.m.PoetrySearchResultModel;
import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChineseBookChoosePresenter extends BasePresenter<BookChooseView> implements OnEditActionListener {

    /**
     * Keys under which each builder places its top-level adapters; because they are non-final
     * statics, reassigning one changes it for every presenter.
     */
    public static String firstGroupKey = "GROUP1_MM";
    public static String secondGroupKey = "GROUP2_MM";
    public static String thirdGroupKey = "GROUP3_MM";

    public ChineseBookChoosePresenter(BookChooseView view) {
        super(view);
    }

    @Override
    public void onConfirm() {
        // Called without a null check, unlike the callbacks, so a view must be attached when this
        // runs.
        mvpView.progressShow();
        ChineseLearnApi.getChinesePoetryTags(new JsonResponseSubscriber<PoetrySearchResultModel>() {
            @Override
            public void onSuccess(PoetrySearchResultModel result) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                HashMap<String, BookChooseAdapter> chooseMap = new HashMap<>();
                // Each list is optional: a null list leaves its key out of the map, while an empty
                // list still yields an empty adapter.
                ArrayList<IdiomTagModel> types = result.getTypes();
                if (types != null) {
                    List<BookChooseAdapter.ChooseTag> adapterList = new ArrayList<>();
                    for (IdiomTagModel model : types) {
                        adapterList.add(new BookChooseAdapter.ChooseTag(model.getTitle(), model.getTag_id()));
                    }
                    BookChooseAdapter curAdapter = new BookChooseAdapter(adapterList);
                    chooseMap.put(firstGroupKey, curAdapter);
                }
                // Dynasties go under the third key and tags under the second, so the order in
                // which groups are built is not the order of the keys.
                ArrayList<IdiomTagModel> dynasties = result.getDynasties();
                if (dynasties != null) {
                    List<BookChooseAdapter.ChooseTag> adapterList = new ArrayList<>();
                    for (IdiomTagModel model : dynasties) {
                        adapterList.add(new BookChooseAdapter.ChooseTag(model.getTitle(), model.getTag_id()));
                    }
                    BookChooseAdapter curAdapter = new BookChooseAdapter(adapterList);
                    chooseMap.put(thirdGroupKey, curAdapter);
                }
                ArrayList<IdiomTagModel> tags = result.getTags();
                if (tags != null) {
                    List<BookChooseAdapter.ChooseTag> adapterList = new ArrayList<>();
                    for (IdiomTagModel model : tags) {
                        adapterList.add(new BookChooseAdapter.ChooseTag(model.getTitle(), model.getTag_id()));
                    }
                    BookChooseAdapter curAdapter = new BookChooseAdapter(adapterList);
                    chooseMap.put(secondGroupKey, curAdapter);
                }
                // The map is passed even when all three lists were null, so the view may receive
                // an empty map.
                mvpView.showBookChoices(chooseMap);
            }

        });

    }

    @Override
    public void onRetry() {
        mvpView.progressShow();
        ChineseLearnApi.getChineseBooks(new JsonResponseSubscriber<ArrayList<GetChineseBooksModel>>() {
            @Override
            public void onSuccess(ArrayList<GetChineseBooksModel> result) {
                // An empty or null book list only hides the progress indicator.
                if (result == null || result.size() < 1) {
                    if (mvpView != null) {
                        mvpView.progressHide();
                    }
                    return;
                }
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                HashMap<String, BookChooseAdapter> chooseMap = new HashMap<>();
                ArrayList<BookChooseAdapter.ChooseTag> specialItems = new ArrayList<>();
                // The third group always holds two fixed entries with ids 0 and 1; their titles
                // come from string resources through the view.
                specialItems.add(new BookChooseAdapter.ChooseTag(mvpView.getViewString(R.string.ch_chinese_character), 0));
                specialItems.add(new BookChooseAdapter.ChooseTag(mvpView.getViewString(R.string.ch_search_chinese_words), 1));
                BookChooseAdapter specialAdapter = new BookChooseAdapter(specialItems);
                chooseMap.put(thirdGroupKey, specialAdapter);
                ArrayList<BookChooseAdapter.ChooseTag> data = new ArrayList<>();
                // Each book adds one entry to the first group and one adapter of its grades keyed
                // by its name. Two books give a first group of two entries plus two grade
                // adapters. Each book's grade list is looped over without a null check, so it must
                // be non-null.
                for (int i = 0; i < result.size(); i++) {
                    GetChineseBooksModel curModel = result.get(i);
                    data.add(new BookChooseAdapter.ChooseTag(curModel.getBookName(), curModel.getBookType()));
                    List<BookGradeModel> grades = curModel.getGrades();
                    List<BookChooseAdapter.ChooseTag> adapterList = new ArrayList<>();
                    for (BookGradeModel gradeModel : grades) {
                        adapterList.add(new BookChooseAdapter.ChooseTag(gradeModel.getGrade(), gradeModel.getGradeID()));
                    }
                    BookChooseAdapter curAdapter = new BookChooseAdapter(adapterList);
                    // HashMap keys are unique, so a book name repeated in the result replaces the
                    // earlier grade adapter.
                    chooseMap.put(curModel.getBookName(), curAdapter);
                }
                BookChooseAdapter adapter = new BookChooseAdapter(data);
                chooseMap.put(firstGroupKey, adapter);
                mvpView.showBookChoices(chooseMap);
            }

        });
    }

    @Override
    public void onReset() {
        mvpView.progressShow();
        ChineseLearnApi.getChineseIdiomTags(new JsonResponseSubscriber<IdiomSearchResultModel>() {
            @Override
            public void onSuccess(IdiomSearchResultModel result) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                HashMap<String, BookChooseAdapter> chooseMap = new HashMap<>();
                // Structures fill the third group; this path builds no second group.
                ArrayList<IdiomStructModel> structs = result.getStructs();
                if (structs != null) {
                    List<BookChooseAdapter.ChooseTag> adapterList = new ArrayList<>();
                    for (int i = 0; i < structs.size(); i++) {
                        IdiomStructModel curModel = structs.get(i);
                        adapterList.add(new BookChooseAdapter.ChooseTag(curModel.getTitle(), curModel.getStruct_id()));
                    }
                    BookChooseAdapter curAdapter = new BookChooseAdapter(adapterList);
                    chooseMap.put(thirdGroupKey, curAdapter);
                }
                ArrayList<IdiomTagsModel> types = result.getTypes();
                if (types != null) {
                    List<BookChooseAdapter.ChooseTag> adapterList = new ArrayList<>();
                    for (int i = 0; i < types.size(); i++) {
                        IdiomTagsModel model = types.get(i);
                        adapterList.add(new BookChooseAdapter.ChooseTag(model.getTitle(), model.getType_id()));
                        List<BookChooseAdapter.ChooseTag> tagsList = new ArrayList<>();
                        ArrayList<IdiomTagModel> tags = model.getTags();
                        // Each type's tag list is looped over without a null check, so it must be
                        // non-null. Type A with 3 tags and type B with 2 give a first group of 2
                        // entries and two tag adapters of sizes 3 and 2.
                        for (int j = 0; j < tags.size(); j++) {
                            IdiomTagModel curModel = tags.get(j);
                            tagsList.add(new BookChooseAdapter.ChooseTag(curModel.getTitle(), curModel.getTag_id()));
                        }
                        chooseMap.put(model.getTitle(), new BookChooseAdapter(tagsList));
                    }
                    BookChooseAdapter curAdapter = new BookChooseAdapter(adapterList);
                    chooseMap.put(firstGroupKey, curAdapter);
                }
                mvpView.showBookChoices(chooseMap);

            }
        });
    }
}
