/*
 * Hosts the text print editors as tabs: one radio button is built per PrintTypeEnum constant, and
 * checking one lazily adds that constant's fragment to the container, or shows it again, then
 * hides every other created fragment. Fragments live in an array indexed by ordinal and are tagged
 * "print_type_<ordinal>" so they can be recovered after recreation. Back presses go to the view
 * model's back LiveData, device change events re-check the paper, and font listener calls are
 * delegated to the created fragments.
 */
package cn.lanlavo.international.modules.textprint

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.lanlavo.international.R
import cn.lanlavo.international.databinding.ActivityTextEditBinding
import cn.lanlavo.international.modules.font.m.FontModel
import cn.lanlavo.international.utils.DialogUtils
import cn.lanlavo.international.utils.DialogUtils.DialogBuilder
import com.lanlavo.binding.factory.GradientDrawableFactory
import com.lanlavo.binding.factory.StateListDrawableFactory
import com.lanlavo.framework.component.mvvm.MVVMActivity
import com.lanlavo.framework.utils.SizeUtil
import com.satis.viewmodel.core.SatisViewModel
import app.AppConfig
import device.DeviceManager
import event.DeviceChangeEvent
import app.font.select.FontSelectListener
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TextEditActivity : MVVMActivity<ActivityTextEditBinding, TextPrintViewModel>(), FontSelectListener {
    /**
     * One slot per print type, indexed by ordinal; null until that tab is first checked or a
     * tagged fragment is recovered.
     */
    private var mFragments: Array<Fragment?> = arrayOfNulls(PrintTypeEnum.values().size)
    /**
     * Built on the first paper error and reused so repeated events show one dialog; cleared in
     * onStop.
     */
    private var errPaperDialog: DialogBuilder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewmodel = viewModel
        binding.model = viewModel.mTextPrintModel
        initPrintType()
        setUserLanguage()
        SatisViewModel.observe(this)
    }

    @SuppressLint("ResourceType")
    private fun initPrintType() {
        for (pte in PrintTypeEnum.values()) {
            val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, SizeUtil.dp2px(35f).toInt())
            params.weight = 1f
            params.leftMargin = SizeUtil.dp2px(16f).toInt()
            binding.rg.addView(getTableBtn(pte), params)
        }
        // The callback gets the checked button's id, which getTableBtn set to the ordinal, so it
        // indexes mFragments directly.
        binding.rg.setOnCheckedChangeListener(this::checkedChange)
        // Reattach fragments restored by the fragment manager after recreation.
        for (index in mFragments.indices) {
            mFragments[index] = supportFragmentManager.findFragmentByTag("print_type_$index")
        }
        // Checks the first tab, TEXT, which fires checkedChange to create or show its fragment.
        binding.rg.check(0)
    }

    private fun checkedChange(v: RadioGroup, i: Int) {
        if (null == mFragments[i]) {
            mFragments[i] = initFragment(i)
        } else {
            supportFragmentManager.beginTransaction().show(mFragments[i]!!).commit()
        }
        hideOther(i)
    }

    private fun initFragment(i: Int): Fragment {
        // Created reflectively, so each target fragment needs a public no-argument constructor;
        // the tag matches the lookup in initPrintType.
        val fragment: Fragment = PrintTypeEnum.values()[i].target.newInstance()
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_container, fragment, "print_type_$i")
                .commit()
        return fragment
    }

    private fun hideOther(current: Int) {
        val mx = mFragments.size
        for (index in 0 until mx) {
            if (index != current) {
                // Slots never filled and fragments already hidden get no transaction.
                if (null != mFragments[index] && !mFragments[index]!!.isHidden) {
                    supportFragmentManager
                            .beginTransaction()
                            .hide(mFragments[index]!!)
                            .commit()
                }
            }
        }
    }

    private fun getTableBtn(type: PrintTypeEnum): RadioButton {
        val button = RadioButton(this)
        button.setButtonDrawable(0)
        // The id is the number of buttons already added, giving ids 0, 1, 2 that match the enum
        // ordinals.
        button.id = binding.rg.childCount
        button.text = getString(type.title)
        button.textSize = 14f
        button.setTextColor(ContextCompat.getColor(this, R.color.c_1d1d20))
        button.gravity = Gravity.CENTER
        button.minHeight = 0
        button.background = StateListDrawableFactory.createCheckDrawable(
                GradientDrawableFactory.createDrawable(Color.WHITE, SizeUtil.dp2px(4f)),
                GradientDrawableFactory.createDrawable(Color.TRANSPARENT,
                        ContextCompat.getColor(button.context, R.color.c_f9e667), 1f,
                        ContextCompat.getColor(button.context, R.color.black_text_2D2D2D), SizeUtil.dp2px(4f))
        )
        button.setPadding(SizeUtil.dp2px(10f).toInt(), SizeUtil.dp2px(5f).toInt(),
                SizeUtil.dp2px(10f).toInt(), SizeUtil.dp2px(5f).toInt())
        return button
    }

    override fun onBackPressed() {
        // Does not call super; closing is left to the observer of this LiveData, which the view
        // model's onBackPress also sets.
        viewModel.mTextPrintBackClickLiveData.value = true
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        // Drops the dialog reference so a check after restarting builds a new one.
        errPaperDialog = null
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDeviceEvent(event: DeviceChangeEvent) {
        checkPaperRightIfNeed()
    }

    /**
     * Returns true when printing may go on; returns false while the window is not visible, or when
     * the device meets the paper condition below, showing the error dialog if it is not already
     * showing.
     */
    fun checkPaperRightIfNeed(): Boolean {
        if (window.decorView.visibility != View.VISIBLE) {
            return false
        }
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady() && DeviceManager.getInstance().isRollTypeTwo()) {
            if (errPaperDialog == null) {
                errPaperDialog = DialogUtils.buildMaterialsErrorDialog(this)
            }
            if (!errPaperDialog!!.isShowing) {
                errPaperDialog!!.show()
            }
            return false
        }
        return true
    }

    private fun setUserLanguage() {
        val language = AppConfig.getLanguage()

        val config: Configuration = resources.configuration
        val dm: DisplayMetrics = resources.displayMetrics
        // Expects "language_COUNTRY", e.g. "en_US" gives Locale("en", "US"); a value without an
        // underscore leaves the locale untouched, and parts after the second are ignored.
        val split: List<String> = language.split("_")
        if (split.size < 2) {
            return
        }
        val locale = Locale(split[0], split[1])
        Locale.setDefault(locale)
        config.setLocale(locale)
        resources.updateConfiguration(config, dm)
    }

    override fun getFontModel(): FontModel {
        // Takes the last created fragment, in ordinal order, that implements FontSelectListener;
        // empty slots are skipped, and if none qualifies the !! throws NullPointerException.
        return mFragments.filterIsInstance<FontSelectListener>().map { it.getFontModel() }.lastOrNull()!!
    }

    override fun getPageIndex(): Int {
        // Picked the same way as getFontModel, so both come from one fragment.
        return mFragments.filterIsInstance<FontSelectListener>().map { it.getPageIndex() }.lastOrNull()!!
    }

    override fun onFontSelected(font: FontModel?, pageIndex: Int) {
        // Unlike the getters, every created fragment that implements the listener receives the
        // selection.
        mFragments.filterIsInstance<FontSelectListener>().forEach {
            it.onFontSelected(font, pageIndex)
        }
    }

}
