/*
 * Lists either crash tombstones or HTTP log files in a recycler, chosen by the "type" intent
 * extra, and lets the user open or share a tapped file. A tap stores the file in logFile and shows
 * one reused dialog. Its buttons call shareLog or openLog, and both read logFile, so showDialog
 * must set it before either can act. Files go to other apps as a FileProvider URI on API 24 and
 * up, and as a plain file URI below that.
 */
package com.dornelin.spacetime.fragment.my

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dornelin.spacetime.R
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.log.HttpLogWriter
import com.dornelin.spacetime.utils.logDebug
import java.io.File
import kotlinx.android.synthetic.main.activity_log.*
import kotlinx.coroutines.launch
import xcrash.TombstoneManager

class CrashLogActivity : AppCompatActivity() {

	/**
	 * Only showDialog sets this. On API 24+ openLog and shareLog force-unwrap it, so they rely on
	 * a row having been tapped first.
	 */
	private var logFile: File? = null

	private fun getFileUri(file: File): Uri {
		// The authority is the package name plus ".fileprovider". It must match a provider
		// declared for the app, and the file must sit under that provider's configured paths, or
		// getUriForFile throws.
		return FileProvider.getUriForFile(
			this,
			applicationContext.packageName.toString() + ".fileprovider",
			file
		)
	}

	val logFiles = ArrayList<File>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_log)
		recycler.layoutManager = LinearLayoutManager(this)
		val adapter = object : SingleAdapter<File>(logFiles, R.layout.item_tv) {
			override fun bindItem(holder: RecyclerViewHolder, data: File, position: Int) {
				// Each row shows the list index, two tabs, then the file name.
				holder.setText(R.id.info, "$position\t\t${data.name}")
			}
		}.also {
			it.setItemClickAction { data, _ ->
				showDialog(data)
			}
		}
		recycler.adapter = adapter

		lifecycleScope.launch {
			// A missing extra defaults to 0 and loads tombstones; any other value loads HTTP logs.
			if (intent.getIntExtra("type", 0) == 0) {
				logFiles.addAll(TombstoneManager.getAllTombstones())
			} else {
				//HTTP
				logFiles.addAll(HttpLogWriter.listLogFiles())
			}
			// The list is filled after the adapter is attached, so the adapter must be told to
			// redraw.
			adapter.notifyDataSetChanged()
		}
	}

	fun openLog() {
		val intent = Intent(Intent.ACTION_VIEW).apply {
			addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			// The read grant lets the receiving app open the content URI.
			addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			addCategory(Intent.CATEGORY_DEFAULT)
			val uri = if (Build.VERSION.SDK_INT >= 24) getFileUri(logFile!!) else Uri.fromFile(logFile)
			setDataAndType(uri, "text/plain")
		}
		startActivity(intent)
	}

	fun shareLog() {
		val intent = Intent(Intent.ACTION_SEND).apply {
			addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			addCategory(Intent.CATEGORY_DEFAULT)
			val uri = if (Build.VERSION.SDK_INT >= 24) {
				getFileUri(logFile!!).also { logDebug(this@CrashLogActivity, it) }
			} else Uri.fromFile(logFile)
			putExtra(Intent.EXTRA_STREAM, uri)
			type = "text/plain"
		}
		val shareIntent = Intent.createChooser(intent, "Share Crash Log")
		startActivity(shareIntent)
	}

	private var dialog: AlertDialog? = null
	private fun showDialog(logFile: File) {
		this.logFile = logFile
		// The dialog is built once and reused. Its button lambdas read logFile when clicked, so
		// later taps act on the newly set file.
		if (dialog == null) {
			dialog = AlertDialog.Builder(this)
				.setPositiveButton("分享") { d, _ ->
					shareLog()
					d.dismiss()
				}
				.setNegativeButton("打开") { d, _ ->
					openLog()
					d.dismiss()
				}
				.setNeutralButton("取消", DismissListener)
				.setTitle("Alert")
				.setMessage("执行方式")
				.create()
		}
		// This replaces the "Alert" title given to the builder, on every show.
		dialog?.setTitle("请选择")
		dialog?.show()
	}

}
