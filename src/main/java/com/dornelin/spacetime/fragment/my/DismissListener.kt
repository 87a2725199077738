/*
 * A dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.dornelin.spacetime.fragment.my

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
	override fun onClick(dialogInterface: DialogInterface, which: Int) {
		dialogInterface.dismiss()
	}
}
