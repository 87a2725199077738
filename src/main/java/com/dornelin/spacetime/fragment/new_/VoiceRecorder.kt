/*
 * Drives push-to-talk voice recording from one press layout: initialize wires its listeners, a
 * long press calls startRecording, and lifting or cancelling the touch calls stopRecording. All
 * state lives in singleton fields shared by every call. isRecording blocks a second start until
 * the whole chain ends, and isStopped marks that a stop has already run. Each start asks the
 * server to switch voice ON, and a 60-tick countdown forces a stop when it runs out. A kept
 * recording is played, uploaded with a fetched token, and its key is sent AES-encrypted;
 * initialize must run before any other call.
 */
package com.dornelin.spacetime.fragment.new_

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaRecorder
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dornelin.networklibrary.aes.AES
import com.dornelin.spacetime.R
import com.dornelin.spacetime.bean.VoiceUserCount
import com.dornelin.spacetime.internet.BaseListener
import com.dornelin.spacetime.internet.DataListener
import com.dornelin.spacetime.internet.RxJavaNet
import com.dornelin.spacetime.internet.api
import com.dornelin.spacetime.internet.callBaseVo
import com.dornelin.spacetime.internet.callObjectVo
import com.dornelin.spacetime.popupwindow.CountdownPopup
import com.dornelin.spacetime.popupwindow.TipTextPopup
import com.dornelin.spacetime.utils.DataUtils
import com.dornelin.spacetime.utils.FileUtils
import com.dornelin.spacetime.utils.LogUtils
import com.dornelin.spacetime.utils.PreferenceUtils
import com.dornelin.spacetime.utils.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import java.io.File
import java.util.concurrent.TimeUnit
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

object VoiceRecorder {
    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pressLayout: LinearLayout
    /**
     * Built in initialize or lazily in startRecording; it is nulled after release so the next
     * start builds a fresh one.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Absolute path of the current output file, cleared to empty when stopRecording finds the file
     * missing or empty.
     */
    var filePath: String = ""
        private set
    /**
     * Zero means no start has been recorded; stopRecording measures the gap between these two.
     */
    private var recordStartTime: Long = 0
    private var recordStopTime: Long = 0
    /**
     * Stays true from a start until the stop, playback, upload and send chain ends via
     * setRecording(false) or a failure branch.
     */
    private var isRecording = false
    var isStopped = false // 标记是否已经通过手势停止录音
        private set
    /**
     * Receives 1 when recording starts and 2 on a stop or a failed start.
     */
    private var stateListener: DataListener<Int>? = null
    var countdownPopup: CountdownPopup? = null
        private set
    var tipPopup: TipTextPopup? = null
        private set
    var context: Context? = null
        private set
    var tipText: TextView? = null
        private set
    var tipImage: ImageView? = null
        private set
    /**
     * Two-second timer that auto-dismisses tipPopup.
     */
    var timerDisposable: Disposable? = null
    /**
     * Per-second countdown subscription; resetRecordState disposes it.
     */
    private var countdownDisposable: Disposable? = null


    /**
     * Disposes the countdown, shows 59 again and zeroes both timestamps, so a later stopRecording
     * sees recordStartTime as 0.
     */
    private fun resetRecordState() {
        countdownDisposable?.apply {
            if (!isDisposed) dispose()
        }
        countdownPopup?.setCountdown(59) // 重置倒计时
        countdownDisposable = null
        recordStartTime = 0L
        recordStopTime = 0L
    }

    private fun startCountdown() {
        // Emits 0, 1, 2… once a second, capped at 60 ticks, and is observed on the main thread so
        // popup updates and the forced stop run on the UI thread.
        countdownDisposable = Flowable.interval(1L, TimeUnit.SECONDS)
                .take(60L)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                LogUtils.logDebug(this, "disposable $it")
                // Tick 0 shows 59 and tick 58 shows 1; tick 59 gives 0, which stops with scene 0
                // unless a stop already happened.
                val remaining = 59 - it
                if (remaining <= 0) {
                    if (!isStopped) {
                        stopRecording()
                    }
                    countdownPopup?.setCountdown(59)
                } else {
                    countdownPopup?.setCountdown(remaining.toInt())
                }
            }
        )
    }

    /**
     * Async callbacks call this to end the busy state so a new long press is accepted.
     */
    fun setRecording(recording: Boolean) {
        this.isRecording = recording
    }

    /**
     * After release, the nulled recorder forces startRecording to create a new one; the countdown
     * is reset too.
     */
    fun releaseRecorder() {
        recorder?.release()
        resetRecordState()
        recorder = null
    }

    /**
     * Needs initialize first: a null context throws at the !! and lands in the catch below. The
     * permission status is only logged; a setup failure also ends in the catch.
     */
    fun startRecording() {
        try {
            val permissionStatus = ContextCompat.checkSelfPermission(context!!, Manifest.permission.RECORD_AUDIO)
            LogUtils.logDebug(this, "permissionStatus $permissionStatus")
            // An ongoing recording makes a repeated long press a no-op.
            if (isRecording) return

            LogUtils.logDebug(this, "start begin")
            // Captured before the recorder starts; stopRecording compares its own time against
            // this.
            recordStartTime = System.currentTimeMillis()
            isRecording = true
            stateListener?.result(1)
            countdownPopup?.showAtAnchor(pressLayout)

            // Each output file in the external cache directory is named from the current millis
            // followed by record.aac.
            val audioFile = File(
                context!!.externalCacheDir,
                System.currentTimeMillis().toString() + "record.aac"
            )
            // The file exists only on a same-millisecond name clash; it is then recreated empty.
            if (audioFile.exists()) {
                audioFile.delete()
                audioFile.createNewFile()
            }
            filePath = audioFile.absolutePath

            // MediaRecorder must be configured in this order (source, format, encoder, output
            // file) before prepare and start, or it throws IllegalStateException.
            if (recorder == null) recorder = MediaRecorder()
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder?.setOutputFile(filePath)
            recorder?.prepare()
            recorder?.start()

            // Starts the ON request and the countdown; isStopped is cleared afterwards so stop
            // checks see a live recording.
            onRecordingStarted()
            isStopped = false

        } catch (e: Exception) {
            // Any failure clears the busy flag, hides the countdown and reports 2. Only
            // IllegalStateException also releases the recorder so the next try builds a new one.
            isRecording = false
            countdownPopup?.dismiss()
            stateListener?.result(2)
            if (e is IllegalStateException) {
                ToastUtils.showShortToast("请多试一次")
                releaseRecorder()
            } else {
                ToastUtils.showShortToast("请检查手机权限")
            }
            LogUtils.logDebug(this, "Exception " + e.message + "  " + e.javaClass.name)
        }

    }

    /**
     * Builds the remote object name from a random tag plus the local file's extension, then
     * fetches a token and uploads.
     */
    private fun uploadRecording(second: Int) {
        // The tag is the current millis followed by a random Double in [100000, 1000000), so it
        // contains a dot of its own.
        val tag = System.currentTimeMillis().toString() + (Math.random() * 9 + 1) * 100000
        val name = tag + filePath.substring(filePath.indexOf("/")).replace("/", "")
        LogUtils.logDebug(this, "--------------------name = $name")
        // Only the last dot-separated piece survives: for a path ending record.aac the segment
        // becomes "/" + tag + ".aac".
        val name_l = name.split(".")
        LogUtils.logDebug(this, "--------------------tag = $tag")
        LogUtils.logDebug(this, "--------------------name_l = " + name_l[name_l.size - 1])
        var last_name = ""
        if (name_l.size - 1 >= 0) {
            last_name = tag + "." + name_l[name_l.size - 1]
        } else {
            last_name = tag + ".file"
        }
        last_name = "/$last_name"
        LogUtils.logDebug(this, "--------------------last_name = $last_name")

        api.getUploadToken(
            "api/user/userRest/smsService/getUploadToken/hsk-audios$last_name"
        ).callObjectVo<String> {
            // A null or blank token ends the busy state and no upload happens.
            if (it.isNullOrBlank()) setRecording(false)
            it?.apply {
                if (!isBlank()) {
                    FileUtils.uploadFile(tag, filePath, it,
                        object : UpCompletionHandler {
                            override fun complete(
                                key: String?,
                                info: ResponseInfo,
                                response: JSONObject?
                            ) {
                                LogUtils.logDebug(this@VoiceRecorder, "key = $key")
                                LogUtils.logDebug(this@VoiceRecorder, "info = $info")
                                LogUtils.logDebug(this@VoiceRecorder, "response = $response")
                                // Success needs an OK response and a non-blank key; the local file
                                // is then deleted and the key sent with the duration in seconds.
                                if (info.isOK && key != null && !key.isBlank()) {
                                    File(filePath).delete()
                                    sendVoice(key, second)
                                } else {
                                    setRecording(false)
                                    ToastUtils.showShortToast("文件上传失败")
                                }
                            }
                        },
                        object : UpProgressHandler {
                            override fun progress(key: String?, percent: Double) {
                                LogUtils.logDebug(this@VoiceRecorder, "$key - $percent")
                            }
                        }
                    )
                }
            }
        }

    }

    fun setPressEnabled(enabled: Boolean) {
    }

    /**
     * Stores the layout, listener and context, creates the recorder and popups, and attaches the
     * touch and long-press listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initialize(
        context: Context,
        lyPress: LinearLayout,
        tipsLogin: BaseListener,
        callBack: DataListener<Int>
    ) {
        this.pressLayout = lyPress
        this.stateListener = callBack
        this.context = context
        recorder = MediaRecorder()
        countdownPopup = CountdownPopup(context)
        tipPopup = TipTextPopup(context)

        // Each branch returns false, so the view still handles the events and long-press detection
        // keeps working.
        pressLayout.setOnTouchListener { v, event: MotionEvent? ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A missing user or session id calls tipsLogin instead of recording.
                    if (DataUtils.getUser(context) == null || TextUtils.isEmpty(
                            PreferenceUtils.getJessionId(context)
                        )
                    ) {
                        tipsLogin.result()
                        return@setOnTouchListener false
                    }
                    val permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    // A missing permission is requested through PermissionX, which needs the
                    // context to be a FragmentActivity. The result callback does nothing, so the
                    // user must press again.
                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                        PermissionX.init(context as FragmentActivity).permissions(
                            Manifest.permission.RECORD_AUDIO
                        ).request(object : RequestCallback {
                            override fun onResult(all: Boolean, grantedList: MutableList<String>, userList: MutableList<String>) {
                                // 权限请求结果回调
                            }
                        })
                        return@setOnTouchListener false
                    }
                    LogUtils.logDebug(this, "ACTION_DOWN")
                }

                // A cancelled gesture is treated as a user cancel (scene 1).
                MotionEvent.ACTION_CANCEL -> {
                    LogUtils.logDebug(this, "ACTION_CANCEL")
                    if (!isStopped) {
                        stopRecording(1)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    LogUtils.logDebug(this, "ACTION_UP")
                    if (!isStopped) {
                        // Lifting outside the view is a cancel; for example, y = -20 on a
                        // 100-pixel-high view gives scene 1.
                        val scene = if (isTouchOutside(event, v)) 1 else 0
                        stopRecording(scene)
                    }
                }
            }
            false
        }

        // Recording only begins once the press counts as a long click; returning true keeps a
        // click from also firing.
        pressLayout.setOnLongClickListener { // 确认长按后开始录音
            LogUtils.logDebug(this, "LONG CLICK")
            startRecording()
            true // 消费长按事件
        }

        // Both casts require these ids to exist inside the press layout.
        tipText = lyPress.findViewById<View>(R.id.new_tv_conversation_voice_tips) as TextView
        tipImage = lyPress.findViewById<View>(R.id.new_iv_conversation_voice) as ImageView
    }

    private fun isTouchOutside(event: MotionEvent, view: View): Boolean {
        val x = event.x
        val y = event.y
        // Coordinates are relative to the view, so anything outside [0, width] × [0, height]
        // counts as outside.
        return x < 0 || x > view.width || y < 0 || y > view.height
    }

    /**
     * Calls the voice control API for the stored user. On ON with code 10000, a count of 0 or less
     * greys the icon and calls back 1, while a positive count restores it without a callback. OFF
     * with code 10000 calls back 0, and code 80009 calls back the server message.
     */
    fun setVoiceSwitch(voiceSwitch: String, callBack: (Any?) -> Unit) {

        val userId = DataUtils.getUser(context).userId
        RxJavaNet.callObjFull<VoiceUserCount>(api.voiceCtrl(userId, voiceSwitch)) {
            if (it != null && it.code == 10000 && it.data != null) {
                if (voiceSwitch == "ON") {
                    it.data?.apply {
                        if (voiceUserCount <= 0) {
                            tipText?.setTextColor(Color.parseColor("#BDBDBD"))
                            tipImage?.setImageResource(R.mipmap.ic_speaker_off)
                            setPressEnabled(false)
                            callBack(1)
                        } else {
                            tipText?.setTextColor(Color.BLACK)
                            tipImage?.setImageResource(R.mipmap.ic_speaker_on)
                            setPressEnabled(true)
                        }
                        // Skips callBack(0); with data already checked non-null, an ON request
                        // with code 10000 never reaches it.
                        return@callObjFull
                    }
                }
                callBack(0)
            } else if (it != null && it.code == 80009) {
                tipText?.setTextColor(Color.parseColor("#BDBDBD"))
                tipImage?.setImageResource(R.mipmap.ic_speaker_off)
                callBack(it.msg)
            } else if (voiceSwitch == "OFF") {
                setRecording(false)
            }
        }
    }


    /**
     * Scene 0 keeps the recording, 1 is a user cancel, and 2 is the silent discard from
     * onRecordingStarted. isStopped is set first so touch handlers and the countdown skip a second
     * stop.
     */
    fun stopRecording(scene: Int = 0) {
        LogUtils.logDebug(this, "scene $scene")
        isStopped = true
        try {
            recordStopTime = System.currentTimeMillis()
            countdownPopup?.dismiss()

            if (!isRecording) {
                resetRecordState() // 确保清理资源
                return
            }
            stateListener?.result(2)

            // A stop within 300 ms of the start is retried every 200 ms. For example, a release at
            // 150 ms retries at about 350 ms, since stopping a recorder too soon after start can
            // throw.
            if (recordStopTime - recordStartTime < 300 || recordStartTime == 0L) {
                pressLayout.postDelayed({ stopRecording(scene) }, 200)
                return
            }
            LogUtils.logDebug(this, "stop begin")

            recorder?.stop()
            // Reset returns the recorder to its idle state so the next start can configure it
            // again without a new instance.
            recorder?.reset()
            // An absent or empty output file gets a full teardown, including release, so the next
            // start builds a new recorder.
            if (!File(filePath).exists() || File(filePath).length() == 0L) {
                ToastUtils.showShortToast("文件异常")
                resetRecordState()
                isRecording = false
                filePath = ""
                recorder?.release()
                recorder = null
                return
            }
            //点击了取消或者意外终止
            if (scene == 1 || scene == 2) {
                if (scene == 1) {
                    ToastUtils.showShortToast("已取消")
                    setVoiceSwitch("OFF") {}
                }
                isRecording = false
                File(filePath).delete()
                resetRecordState()
                return
            }

            LogUtils.logDebug(this, "stop end")
            // Kept recordings must last at least 1200 ms; a 900 ms press is rejected and voice is
            // switched OFF.
            if (recordStopTime - recordStartTime < 1200) {
                ToastUtils.showShortToast("录音时间太短")
                resetRecordState()
                isRecording = false
                setVoiceSwitch("OFF") {}
                return
            }

            resetRecordState()
            // Playback starts only if the OFF request calls back. The value passed to upload is
            // divided by 1000, so 4500 becomes 4, and the two negative codes each end the attempt
            // with a toast.
            setVoiceSwitch("OFF") {
                AudioPlayer.play(filePath) { second ->
                    when (second) {
                        -500 -> {
                            ToastUtils.showShortToast("文件失败2")
                            setRecording(false)
                        }
                        -300 -> {
                            ToastUtils.showShortToast("文件失败1")
                            setRecording(false)
                        }

                        else -> uploadRecording(second / 1000)
                    }
                }
            }


        } catch (e: Exception) {
            // Any exception during stop clears the busy flag and releases the recorder.
            isRecording = false
            releaseRecorder()
            ToastUtils.showShortToast("请再试一次")
        }
    }

    private fun sendVoice(path: String, length: Int) {
        // Only a key containing .amr changes; an .aac key is used as is.
        val url = path.replace(".amr", "_normal.mp3")
        LogUtils.logDebug(this, "http://audio.voice.example/$url")

        val req = HashMap<String, Any>()
        req["voiceUrl"] = "http://audio.voice.example/$url"
        req["duration"] = length
        // The voice URL and duration are sent as AES-encrypted JSON together with the stored
        // session id.
        val data = AES.getInstance().encrypt(JSONObject(req).toString().toByteArray())

        val sessionId = PreferenceUtils.getJessionId(context)

        api.uploadVoice(data, sessionId).callBaseVo(true) { result ->
            if (result == 1) {
                ToastUtils.showShortToast("实时语音发送成功")
                LogUtils.logDebug(this, "Upload Success")
            } else {
                ToastUtils.showShortToast("文件调用失败")
            }
            // The busy state ends whatever the result, so the next press can record.
            setRecording(false)
        }
    }

    /**
     * The ON callback runs only when the server refuses (1 for no voice users, or the 80009
     * message). It then shows a tip and discards the recording.
     */
    fun onRecordingStarted() {
        setVoiceSwitch("ON") { result ->
            timerDisposable?.takeIf { !it.isDisposed }?.run {
                dispose()
                tipPopup?.dismiss()
            }
            timerDisposable = null
            timerDisposable = Flowable.timer(2L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    tipPopup?.dismiss()
                })

            tipPopup?.showAnchored( pressLayout,
                when (result) {
                    1 -> context?.getString(R.string.voice_Off)
                    else -> result as String? ?: "你已被禁言"
                }
            )

            // 这里直接调用 stopRecording，而不是通过 ACTION_UP
            if (!isStopped) {
                stopRecording(2)
            }
        }
        LogUtils.logDebug(this, "start end")
        // The countdown starts at once without waiting for the server reply.
        startCountdown()
    }
}
