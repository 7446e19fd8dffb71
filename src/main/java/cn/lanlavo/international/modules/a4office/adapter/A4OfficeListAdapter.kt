/*
 * Shows a list of office documents in a RecyclerView with swipe menus. SwipeMenuAdapter inflates
 * each row through onCreateContentView and wraps it through onCompatCreateViewHolder.
 * onBindViewHolder passes the row's model, the shared listener and the current search key to
 * setData. setData picks an icon from the file path, splits the name into title and suffix, marks
 * the search key in red, and writes the date and size. A changed search key only shows once rows
 * are bound again, for example after setNewData.
 */
package cn.lanlavo.international.modules.a4office.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.lanlavo.international.R
import cn.lanlavo.international.modules.office.model.OfficeModel
import cn.lanlavo.international.modules.office.util.DocumentConverter
import cn.lanlavo.international.utils.FileUtils
import cn.lanlavo.international.utils.KeywordHighlighter
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter
import java.text.SimpleDateFormat
import java.util.Date

class A4OfficeListAdapter(var dataList: List<OfficeModel>, val listener: OnItemClickListener): SwipeMenuAdapter<A4OfficeListAdapter.A4OfficeListViewHolder>() {
    private var searchKey: String? = null

    override fun onCreateContentView(parent: ViewGroup?, viewType: Int): View {
        return LayoutInflater.from(parent!!.context).inflate(R.layout.a4office_adapter_office_list, parent, false)
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Replaces the whole list and redraws every row, with no diff and no item animations.
     */
    fun setNewData(list: List<OfficeModel>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so visible rows keep their old highlighting until they are
     * bound again.
     */
    fun setSearchKey(keyWord: String) {
        this.searchKey = keyWord
    }

    override fun onCompatCreateViewHolder(realContentView: View, viewType: Int): A4OfficeListViewHolder {
        return A4OfficeListViewHolder(realContentView)
    }

    override fun onBindViewHolder(holder: A4OfficeListViewHolder, position: Int) {
        holder.setData(dataList[position], listener, searchKey)
    }

    class A4OfficeListViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Each holder has its own formatter, which uses the default locale and time zone.
         */
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        private val ivOffice: ImageView = view.findViewById(R.id.ivOffice)
        private val tvOfficeTitle: TextView = view.findViewById(R.id.tvOfficeTitle)
        private val tvSuffix: TextView = view.findViewById(R.id.tvSuffix)
        private val tvOfficeSubTitle: TextView = view.findViewById(R.id.tvOfficeSubTitle)
        fun setData(model: OfficeModel?, listener: OnItemClickListener, searchKey: String?) {
            val fileName = model?.name
            //图标
            if(DocumentConverter.isWordFile(model?.path)) {
                ivOffice.setImageResource(R.drawable.print_doc_word)
            }
            else if(DocumentConverter.isPowerPointFile(model?.path)) {
                ivOffice.setImageResource(R.drawable.print_doc_ppt)
            }
            else if(DocumentConverter.isPdfFile(model?.path)) {
                ivOffice.setImageResource(R.drawable.print_doc_pdf)
            }
            else if(DocumentConverter.isTxtFile(model?.path)) {
                ivOffice.setImageResource(R.drawable.print_doc_txt)
            }
            else if(DocumentConverter.isExcelFile(model?.path)) {
                ivOffice.setImageResource(R.drawable.print_doc_excel)
            }
            //文件名(后缀名和文件名分开处理)
            if(fileName != null) {
                // Splits at the last dot: "plan.v2.docx" gives suffix ".docx" and title "plan.v2".
                // Because the index must be above 0, ".bashrc" or "notes" shows the whole name as
                // the title with an empty suffix.
                val endIndexForSuffix = fileName.lastIndexOf(".")
                if(endIndexForSuffix > 0) {
                    tvSuffix.setText(fileName.substring(endIndexForSuffix))
                    tvOfficeTitle.setText(fileName.substring(0, endIndexForSuffix))
                }
                else {
                    tvSuffix.setText("")
                    tvOfficeTitle.setText(fileName)
                }
            }

            //是否加了文件名变色
            if(!TextUtils.isEmpty(searchKey) && fileName != null) {
                val endIndexForSuffix = fileName.lastIndexOf(".")
                if(endIndexForSuffix > 0) {
                    tvSuffix.text = fileName.substring(endIndexForSuffix)
                    tvSuffix.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tvOfficeTitle.text = KeywordHighlighter.highlight(Color.RED, fileName.substring(0, endIndexForSuffix), searchKey)
                }
                else {
                    tvSuffix.text = ""
                    tvOfficeTitle.setPadding(0, 0, 0, 0)
                    tvOfficeTitle.text = KeywordHighlighter.highlight(Color.RED, fileName, searchKey)
                }
            }

            // The model must not be null here, because !! throws NullPointerException even though
            // the lines above allow null.
            tvOfficeSubTitle.setText(sdf.format(Date(model!!.date)) + " " + FileUtils.formatFileSize(model.size.toDouble()))

            itemView.setOnClickListener {
                // The position is read when the click happens, not when the row is bound. It can
                // be RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
                listener.onItemClick(absoluteAdapterPosition)
            }

        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
