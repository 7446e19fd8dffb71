/*
 * Fills a list with documents on the device and reloads it through getLocalFile with the current
 * officeType and keyword whenever the type or search text changes. The type label toggles a
 * selector overlay. Choosing a type stores it in officeType, shows its name and reloads.
 * getStartBundle builds the extras that setDataToView reads back, so a caller can hand in a
 * document to be processed at once.
 */
package cn.lanlavo.international.modules.a4office

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import cn.lanlavo.international.R
import cn.lanlavo.international.modules.a4office.widget.TypeSelectorView
import cn.lanlavo.international.modules.office.model.OfficeModel

/**
 * Documents on the device for A4 cloud printing: filtered by type and by a name keyword; a tapped
 * (or handed-in) document goes through the cloud check of the base list.
 */
class A4OfficeListActivity : A4OfficeBaseListActivity() {

    private lateinit var typeSelector: TypeSelectorView
    private lateinit var typeView: TextView

    companion object {
        @JvmStatic
        fun getStartBundle(officeModel: OfficeModel?, password: String?): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("officeModel", officeModel)
            bundle.putString("officePassword", password)
            return bundle
        }
    }

    override fun initLayout(): Int {
        return R.layout.a4office_activity_office_list
    }

    override fun findViewById() {
        super.findViewById()
        // The !! fails at once if the layout lacks these ids, rather than on first use.
        typeSelector = findViewById(R.id.type_selector)!!
        typeView = findViewById(R.id.tv_office_type)!!
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { finishUI() }
    }

    override fun setListener() {
        typeView.setOnClickListener {
            typeSelector.visibility = if (typeSelector.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        typeSelector.setSelectorListener(object : TypeSelectorView.SelectorListener {
            override fun onSelected(type: Int, name: String) {
                officeType = type
                typeView.text = name
                typeSelector.visibility = View.GONE
                // Reloads with the new type and the text still in the search box, so changing the
                // type keeps the search.
                getLocalFile(officeType, search.text.toString())
            }

            override fun dismiss() {
                typeSelector.visibility = View.GONE
            }
        })
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val keyWord = s?.toString() ?: ""
                // The keyword goes to the adapter as well as to the loader; a null Editable counts
                // as the empty keyword.
                adapter.setSearchKey(keyWord)
                getLocalFile(officeType, keyWord)
            }
        })
    }

    override fun setDataToView() {
        super.setDataToView()
        // The first load uses the current officeType and no keyword.
        getLocalFile(officeType)
        // A document handed in (shared into the app) goes straight to the cloud check.
        val officeModel = intent.getSerializableExtra("officeModel") as OfficeModel?
        if (officeModel != null) {
            dispatchOfficeItemModel(officeModel)
        }
    }

    override fun onLoadFinished() {
        // The empty view shows only when the loaded list has no items.
        emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun addSwipeMenu() {
        // The A4 list offers no swipe actions.
    }
}
