/*
 * Shows a centered dialog with two views of a user's fortune: a property and cash summary, and a
 * scrolling list of income records. doBusiness wires the back button and builds the adapter over
 * incomeList. showFortuneTab refills incomeList and switches which layout is visible.
 */
package com.dornelin.spacetime.module.fortune

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.dornelin.spacetime.R
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.bean.Fortune
import com.dornelin.spacetime.bean.RichRecord
import com.dornelin.spacetime.utils.AmountFormatter
import com.dornelin.spacetime.utils.setOnClick
import com.dornelin.spacetime.widget.BaseCenterDialog

class FortuneDialog(context: Context):BaseCenterDialog(context){

    /**
     * Shared with incomeAdapter and set only in doBusiness, so tab 1 of showFortuneTab fails if
     * doBusiness has not run.
     */
    lateinit var incomeList: ArrayList<RichRecord>
    lateinit var incomeAdapter: SingleAdapter<RichRecord>

    override fun contentView(): Int {
        return R.layout.lay_dialog_richest
    }

    override fun doBusiness() {
        findViewById<MaterialButton>(R.id.back).setOnClick { dismiss() }

        incomeList = ArrayList()
        // showFortuneTab mutates incomeList in place and then calls notifyDataSetChanged, so no
        // new adapter is needed.
        incomeAdapter = object : SingleAdapter<RichRecord>(incomeList, R.layout.adapter_captain_income) {
            override fun convert(holder: RecyclerViewHolder, data: RichRecord, i: Int) {
                bindRecordView(holder, data, i, list)
            }
        }
        findViewById<RecyclerView>(R.id.recycler).run {
            layoutManager = LinearLayoutManager(context)
            adapter = incomeAdapter
        }
    }

    private fun bindRecordView(holder: RecyclerViewHolder, record: RichRecord, i: Int, list: List<RichRecord>) {
        holder.setText(R.id.text, record.dataTitle)

        // On the last row, the total is shown as an absolute value in the alternate color, and the
        // sign is always "+".
        var isAbs = (i == list.size - 1)
        holder.getView<TextView>(R.id.ordinary_lover)?.let {
            // The total is shown in units of 10,000, truncated: allCount 125000 gives "12", and so
            // does -125000 on the last row.
            it.text = (if (isAbs) Math.abs(record.allCount) else record.allCount).div(10_000).toInt().toString()
            it.setTextColor(Color.parseColor(if (isAbs) "#FF6464" else "#44474B"))
        }
        holder.getView<TextView>(R.id.symbol)?.let {
            it.text = if (record.addCount >= 0 || i == list.size - 1) "+" else "-"
            // Uses the positive color only when addCount is zero or more and the row is not the
            // last, matching the amount below.
            it.setTextColor(Color.parseColor(if (record.addCount >= 0 && !isAbs) "#56AB56" else "#FF6464"))
        }
        holder.getView<TextView>(R.id.amount_of_money)?.let {
            // The sign is shown in the symbol view, so only the absolute value is formatted here.
            it.text = AmountFormatter.format(Math.abs(record.addCount), 2, keepSemicolon = false, increment = false)
            it.setTextColor(Color.parseColor(if (record.addCount >= 0 && !isAbs) "#56AB56" else "#FF6464"))
        }
    }

    /**
     * Tab 0 fills the summary and tab 1 the income list; any other value just shows the dialog.
     */
    fun showFortuneTab(tab: Int, fortune: Fortune) {
        show()
        when (tab) {
            0 -> {
                // If userRiches or its field is null, the fixed fallback amounts are formatted
                // instead.
                findViewById<TextView>(R.id.property).text = AmountFormatter.format(fortune.userRiches?.finance ?: 320_000L, 2, increment = false)
                findViewById<TextView>(R.id.cash).text = AmountFormatter.format(fortune.userRiches?.cash ?: 3_000_000L, 2, increment = false)
                findViewById<TextView>(R.id.title).text = "现金/财物 "

                findViewById<ConstraintLayout>(R.id.cy_cs).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cy_statement).visibility = View.GONE
            }
            1 -> {
                incomeList.run {
                    clear()
                    // A null incomeDetails throws here, before the adapter is notified.
                    addAll(fortune.incomeDetails!!)
                }
                incomeAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.title).text = "收入/支出"

                findViewById<ConstraintLayout>(R.id.cy_cs).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cy_statement).visibility = View.VISIBLE
            }
        }

    }
}
