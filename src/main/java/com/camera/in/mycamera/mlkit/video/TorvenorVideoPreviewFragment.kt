/*
 * Plays back a recorded video, passed in by navigation arguments, so the user can play, pause and
 * scrub it, then either retake or submit. Both choices send a fragment result under
 * "video_preview" and navigate up. onCreateView reads the arguments before binding views, because
 * binding needs the file URI and OTP values. The once-a-second progress loop starts only after the
 * VideoView is prepared, and stopProgressUpdates is called before leaving so the loop stops
 * touching views.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import `in`.torvenor.sdk.kyc.DrawableIds
import `in`.torvenor.sdk.kyc.IdRes
import `in`.torvenor.sdk.kyc.LayoutRes
import `in`.torvenor.sdk.kyc.video.TimeFormatHolder

class TorvenorVideoPreviewFragment : Fragment() {

    private lateinit var imagePreview: ImageView
    private lateinit var retakeVideo: TextView
    private lateinit var submitVideo: TextView
    private lateinit var imagePlay: ImageView
    private lateinit var videoView: VideoView
    private lateinit var playerSeekBar: SeekBar
    private lateinit var currentTimeText: TextView
    private lateinit var totalTimeText: TextView
    private lateinit var prevOtpLayout: LinearLayout
    private lateinit var prevOtpText: TextView

    /**
     * Milliseconds, taken from VideoView.currentPosition; the seek bar uses the same units, so
     * progress and position map one to one.
     */
    var playbackPosition = 0.0
    /**
     * Set in setupPlayer once the media is prepared; stays 0.0 before that.
     */
    private var duration = 0.0
    private lateinit var fileUri: Uri

    /**
     * Created only in setupPlayer, so it is uninitialized until the video is prepared;
     * stopProgressUpdates checks for that.
     */
    lateinit var handler: Handler
    lateinit var runnable: Runnable

    private var prevOtp: String? = null
    private var prevOtpType: String? = null

    val navArgs: TorvenorVideoPreviewFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = (activity) as AppCompatActivity

        val rootView = inflater.inflate(LayoutRes.torvenor_preview_video, container, false)

        // Must run before bindViews: bindViews reads prevOtp and prevOtpType, and initVideo reads
        // the lateinit fileUri, which would throw if unset.
        loadArgs()
        bindViews(rootView)

        return rootView
    }

    override fun onDestroyView() {
        stopProgressUpdates()
        super.onDestroyView()
    }

    private fun bindViews(rootView: View) {
        imagePreview = rootView.findViewById(IdRes.imagePreview)
        imagePlay = rootView.findViewById(IdRes.imagePlay)
        retakeVideo = rootView.findViewById(IdRes.retake_video)
        submitVideo = rootView.findViewById(IdRes.submit_video)

        videoView = rootView.findViewById(IdRes.video_view)
        playerSeekBar = rootView.findViewById(IdRes.player_seekbar)
        currentTimeText = rootView.findViewById(IdRes.txt_current_time)
        totalTimeText = rootView.findViewById(IdRes.txt_total_time)
        val layoutProgress = rootView.findViewById<LinearLayout>(IdRes.layout_progress)
        prevOtpText = rootView.findViewById(IdRes.txt_prev_otp_torvenor)
        prevOtpLayout = rootView.findViewById(IdRes.torvenor_lnr_prev_otp)

        prevOtpLayout.visibility = View.GONE
        imagePreview.visibility = View.VISIBLE

        // The OTP banner shows only for a non-empty OTP whose type is not "otp_none"; for example,
        // otp "1234" with a null type shows "OTP 1234".
        if (prevOtp != null && prevOtp?.isNotEmpty() == true &&
            prevOtpType != "otp_none"
        ) {
            prevOtpLayout.visibility = View.VISIBLE
            prevOtpText.text = "OTP $prevOtp"
        }

        initVideo()

        retakeVideo.setOnClickListener { onRetakeClick(it) }
        imagePlay.setOnClickListener { onPlayClick(it) }
        submitVideo.setOnClickListener { onSubmitClick(it) }
    }

    private fun onRetakeClick(view: View) {
        stopProgressUpdates()
        // Retake and submit share one result key, so the listener tells them apart by the bundle
        // key, "retake" or "fileUri".
        setFragmentResult("video_preview", bundleOf("retake" to true))
        findNavController().navigateUp()
    }

    private fun onPlayClick(view: View) {
        togglePlayback()
    }

    private fun onSubmitClick(view: View) {
        stopProgressUpdates()
        // Sends navArgs.filePath, the same value loadArgs stored in fileUri.
        setFragmentResult("video_preview", bundleOf("fileUri" to navArgs.filePath))
        findNavController().navigateUp()
    }

    private fun loadArgs() {
        fileUri = navArgs.filePath
        prevOtp = navArgs.otp
        prevOtpType = navArgs.otpType
    }

    fun setupPlayer() {

        // Runs from the prepared listener, so the VideoView can report a real duration here.
        playbackPosition = videoView.currentPosition.toDouble()
        duration = videoView.duration.toDouble()

        totalTimeText.text = TimeFormatHolder.TimeFormatter.formatDuration(duration.toLong())
        currentTimeText.text = TimeFormatHolder.TimeFormatter.formatDuration(playbackPosition.toLong())

        // The seek bar spans 0 to the duration in ms; for a 12500 ms clip, max is 12500 and a
        // progress of 6000 seeks to 6 s.
        playerSeekBar.max = duration.toInt()

        handler = Handler(Looper.getMainLooper())
        // Refreshes the seek bar and elapsed time once a second
        runnable = object : Runnable {
            override fun run() {
                try {
                    playbackPosition = videoView.currentPosition.toDouble()
                    playerSeekBar.progress = playbackPosition.toInt()
                    currentTimeText.text =
                        TimeFormatHolder.TimeFormatter.formatDuration(playbackPosition.toLong())

                    // The runnable re-posts itself, so the loop runs until
                    // removeCallbacksAndMessages clears it. If an IllegalStateException is caught,
                    // nothing is re-posted and updates stop.
                    handler.postDelayed(this, 1000)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
        handler.postDelayed(runnable, 1000)

        playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Seeks only when the user lifts their finger, not on each progress change, so a drag
            // causes one seek. The runnable's own progress updates do not trigger a seek.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                playbackPosition = seekBar.progress.toDouble()
                videoView.seekTo(playbackPosition.toInt())
            }
        })
    }

    fun togglePlayback() {
        // The icon shows what the next tap will do: the pause icon while playing, the play icon
        // while paused.
        if (videoView.isPlaying) {
            videoView.pause()
            imagePlay.setImageResource(DrawableIds.ic_play_arrow)
        } else {
            videoView.start()
            imagePlay.setImageResource(DrawableIds.ic_pause)
        }
    }

    fun stopProgressUpdates() {
        // Only callbacks already scheduled on this handler are removed; it exists only once the
        // video is prepared, so before that (retake or submit tapped at once) there is nothing to remove.
        if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
    }

    fun initVideo() {
        videoView.setVideoURI(fileUri)
        // On completion, only the icon is reset to play. The progress loop keeps running.
        videoView.setOnCompletionListener { resetPlayButton(it) }
        // setupPlayer is deferred to this callback, so timing values and the handler exist only
        // once the media is ready.
        videoView.setOnPreparedListener { onPrepared(it) }
    }

    private fun resetPlayButton(it: MediaPlayer?) {
        imagePlay.setImageResource(DrawableIds.ic_play_arrow)
    }

    private fun onPrepared(it: MediaPlayer?) {
        setupPlayer()
    }
}
