/*
 * Centered confirmation dialog for acquiring an asset. showConfirm fills the title, image and
 * question text from the given asset, and the confirm button passes a flag to the constructor
 * callback and then closes the dialog; cancel only dismisses.
 */
package com.dornelin.spacetime.module.fortune

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dornelin.spacetime.R
import com.dornelin.spacetime.base.GlideHelper
import com.dornelin.spacetime.bean.AssetChild
import com.dornelin.spacetime.widget.BaseCenterDialog

class BuyConfirmDialog(context: Context, val block: (Boolean) -> Unit) :
    BaseCenterDialog(context) {


    override fun contentView() = R.layout.dialog_confirm

    override fun doBusiness() {

        findViewById<Button>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    fun showConfirm(asset: AssetChild, child: AssetChild?) {
        show()
        findViewById<TextView>(R.id.title).text = if (asset.title == "A")"祝您成功拥有并获高回报" else "失败了就当人生财富，成功了则是财富人生"
        GlideHelper.with(findViewById<ImageView>(R.id.image)).load(asset.bgmAddress)
            .placeholder(R.mipmap.ic_default).into(findViewById<ImageView>(R.id.image))
        // With a child, the question names both child.content and asset.content; without one, the
        // wording depends on whether asset.remark is "Y".
        findViewById<TextView>(R.id.tips).text = if (child == null) {
            "是否确认${if (asset.remark == "Y") "支付10%费用不再拥有" else "拥有"}${asset.content}?"
        } else {
            "是否确认支付10%费用不再拥有${child.content},新拥有${asset.content}?"
        }
        // Rebound on every showConfirm call, so block receives true only when the latest asset's
        // remark is "Y".
        findViewById<Button>(R.id.sure).setOnClickListener {
            block.invoke(asset.remark == "Y")
            dismiss()
        }
    }
}
