/*
 * Lets the user name a study class and pick its icon, either adding a new class or editing one
 * passed in the intent, with the "action" extra choosing the mode. Setup reads the intent, wires
 * the views and asks the presenter for icons. The icons come back through setIconList, which pages
 * them eight at a time and preselects the one matching the class. The OK button hands off to the
 * presenter, and the getters expose the typed name, the class and the chosen icon. Either
 * onUpdateSuccess or saveClass then sets RESULT_OK and closes the screen.
 */
package cn.lanlavo.international.modules.study.v;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.SwipeBackBaseActivity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.StudyIconModel;
import cn.lanlavo.international.modules.study.presenter.impl.ClassUpdatePresenter;
import cn.lanlavo.international.modules.webview.m.LangParamsModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.widget.pagerindicator.CirclePageIndicator;

import app.preview.StudyClassFragment;
import app.preview.StudyIconFragment;
import app.ui.pager.FragmentListAdapter;
import toast.ToastUtils;
import keyboard.KeyboardUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加班级、编辑班级
 */

public class StudyClassUpdateDialog extends SwipeBackBaseActivity<ClassUpdatePresenter> implements View.OnClickListener{

    private RelativeLayout backLayout;
    private RelativeLayout okLayout;
    private EditText nameInput;
    private ViewPager iconPager;

    /**
     * Chosen icon. setIconList sets it when a matching icon is found, and other code can replace
     * it through setSelectedIcon; it stays null until one of these runs.
     */
    StudyIconModel selectedIcon;
    /**
     * Class being edited, read from the intent. It is null when none was passed, and saveClass
     * dereferences it without a check.
     */
    private ClassModel classModel;
    /**
     * 1 adds a new class and 2 edits classModel; any other value makes the OK button do nothing.
     */
    private int mode;


    /**
     * The pager is looked up here but filled only later, when the icon list arrives in
     * setIconList.
     */
    private void initIconPager() {
        iconPager = (ViewPager) findViewById(R.id.vpIcon);
        mvpPresenter.loadStudyIcons();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_study_class_update;
    }

    public void reloadClasses() {
        mvpPresenter.loadStudyGroups();
    }

    @Override
    protected ClassUpdatePresenter createPresenter() {
        return new ClassUpdatePresenter(this);
    }

    @Override
    protected void initData() {
        classModel = (ClassModel) getIntent().getSerializableExtra(ClassModel.class.getSimpleName());
        // A missing extra defaults to 1, which is add mode.
        mode = getIntent().getIntExtra("action",1);
    }


    @Override
    protected void setDataToView() {
        // Only edit mode with a class prefills the name, and the cursor moves to the end so typing
        // appends.
        if (classModel !=null && mode == 2) {
            nameInput.setText(classModel.getName());
            nameInput.setSelection(nameInput.getText().length());
        }
    }

    @Override
    protected void findViewById() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);

        okLayout = (RelativeLayout) findViewById(R.id.rl_ok);
        okLayout.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.etName);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Caps the name at 30 characters: typing or pasting past 30 shows a toast and cuts
                // the text back to the first 30. The setText call fires this listener again, but
                // at length 30 the check fails, so it does not loop. For example, pasting 40
                // characters keeps characters 0 to 29.
                if (charSequence.length() >= 31) {
                    ToastUtils.showMessage(StudyClassUpdateDialog.this, getString(R.string.over_text_num_limit));
                    nameInput.setText(charSequence.subSequence(0, 30));
                    nameInput.setSelection(nameInput.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        initIconPager();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.rl_back) {
            finishUI();
        } else if (vId == R.id.rl_ok) {
            if (mode == 1) {
                mvpPresenter.addStudyClass();
            } else if (mode == 2) {
                mvpPresenter.updateStudyClass();
            }
        }
    }

    /**
     * Returns the name with surrounding spaces removed; saveClass stores the untrimmed text
     * instead.
     */
    public String getInputName() {
        return nameInput.getText().toString().trim();
    }

    public ClassModel getClassModel() {
        return classModel;
    }

    public StudyIconModel getSelectedIcon() {
        return selectedIcon;
    }

    /**
     * Flags both the class and history fragments to reload, then returns RESULT_OK with no extras
     * and closes.
     */
    public void onUpdateSuccess() {
        StudyClassFragment.needsRefresh = true;
        StudyHistoryFragment.needsRefresh = true;
        setResult(RESULT_OK);
        finishUI();
    }

    public void setSelectedIcon(StudyIconModel selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    /**
     * Splits the icons into pages of eight and, in the same pass, finds the first icon whose id
     * equals the class's icon id. The page count rounds up: 17 icons give 17/8 = 2, plus 1 for the
     * remainder, so 3 pages covering indexes 0-7, 8-15 and 16. A null list builds nothing and
     * leaves the pager empty.
     */
    public void setIconList(ArrayList<StudyIconModel> icons) {
        if (icons != null) {
            int iconCount = icons.size();
            int numsPerPage = 8;
            int pageCount = iconCount / numsPerPage;
            if (iconCount%numsPerPage > 0) {
                pageCount += 1;
            }
            ArrayList<Fragment> fragments = new ArrayList<>();
            // Without a class the target id is 0, so an icon with id 0 would still be preselected.
            int selectedIconId = classModel != null ? classModel.getIconId() : 0;
            boolean hasFound = false;
            int styleId = -1;
            int highlightId = -1;
            for (int i = 0; i<pageCount; i++) {
                StudyIconFragment iconFragment = new StudyIconFragment();
                List<StudyIconModel> list = icons.subList(i*numsPerPage, (i+1)*numsPerPage > iconCount ? iconCount : (i+1)*numsPerPage);
                for (int n = 0; n<list.size();n++) {
                    StudyIconModel iconModel = list.get(n);
                    // The hasFound check makes the first match win; later pages no longer record a
                    // selection.
                    if (iconModel.getIconId() == selectedIconId && !hasFound) {
                        hasFound = true;
                        selectedIcon = iconModel;
                        // highlightId is the page index and styleId the position within that page.
                        // For example, icon index 10 gives page 1, position 2.
                        highlightId = i;
                        styleId = n;
                        break;
                    }
                }
                // Each fragment gets its own page index here, separate from the highlighted page
                // index set below.
                iconFragment.setSelectedId(i);
                iconFragment.setIcons(list);
                // Once a match is found, that page and every later page receive the same highlight
                // page and position. In add mode no highlight is passed, even though selectedIcon
                // may already be set.
                if (mode == 2 && hasFound) {
                    iconFragment.setHighlightId(highlightId);
                    iconFragment.setStyleId(styleId);
                }
                fragments.add(iconFragment);
            }
            FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
            iconPager.setAdapter(adapter);
            iconPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The listener looks up fragments from the same list given to the adapter, so
                    // the page position always matches.
                    Fragment curFragment = fragments.get(position);
                    if (curFragment instanceof StudyIconFragment) {
                        ((StudyIconFragment)curFragment).refreshIcons();
                    }

                }
            });
            CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.cpiView);
            indicator.setFillColor(ContextCompat.getColor(this, R.color.black_deep));
            indicator.setViewPager(iconPager);
            // In edit mode the pager opens on the page that holds the class's current icon.
            if (mode == 2 && hasFound) {
                iconPager.setCurrentItem(highlightId);
            }
        }
    }

    public String getLanguageCode() {
        LangParamsModel model = new LangParamsModel();
        model.setLanguage(AppUtils.getCountryFromResources(getResources()));
        return model.getLanguage();
    }

    /**
     * Copies the chosen icon and the typed name into classModel and returns it in the result,
     * under the same key that initData reads. Unlike onUpdateSuccess, this flags only the history
     * fragment for refresh.
     */
    public void saveClass() {
        if (selectedIcon !=null) {
            classModel.setIconId(selectedIcon.getIconId());
            classModel.setIcon(selectedIcon.getIcon());
            classModel.setIconActive(selectedIcon.getIconActive());
        }
        Intent intent = new Intent();
        classModel.setName(nameInput.getText().toString());
        intent.putExtra(ClassModel.class.getSimpleName(), classModel);
        StudyHistoryFragment.needsRefresh = true;
        setResult(RESULT_OK, intent);
        finishUI();
    }

    /**
     * Hides the soft keyboard before the base close steps, then finishes the activity.
     */
    @Override
    public void finishUI() {
        KeyboardUtils.hideKeyboard(mContext);
        super.finishUI();
        finish();
    }
}
