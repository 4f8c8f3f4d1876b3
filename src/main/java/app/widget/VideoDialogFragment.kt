/*
 * Shows a video in a dialog with a sound toggle, an OK button and a help caption, each wired to a
 * DialogClickListener with codes 0, 1 and 2. The binding exists only between onCreateView and
 * onDestroyView. onPause saves the playback position that onResume seeks back to, so playback
 * continues where it stopped. isSoundOn is the flag the listeners toggle and persist; it starts
 * false.
 */
package app.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import app.binding.VideoBaseBinding
import app.detail.ThemedDialogFragment
import app.video.thumbnails.SwitchPreparedListener
import app.widget.dialog.SheetSizeListener
import com.sytenia.MyApp
import com.sytenia.R

class VideoDialogFragment : ThemedDialogFragment() {
    var binding: VideoBaseBinding? = null
    var isSoundOn: Boolean = false
    var savedPosition = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @SuppressLint("InflateParams")
        val contentView = View.inflate(requireContext(), R.layout.video_base, null)
        val d = super.onCreateDialog(savedInstanceState)
        d.setContentView(contentView)
        d.setOnShowListener(SheetSizeListener(1))
        return d
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoBaseBinding.inflate(inflater, container, false)

        // When MyApp.isJapanese is set, the widgetjp raw resource is used; otherwise a fixed
        // resource id is used.
        val resourceId = if (MyApp.isJapanese) R.raw.widgetjp else 2131951646
        val videoUri = Uri.parse("android.resource://${context?.packageName}/$resourceId")

        val mediaController = MediaController(requireContext())
        binding!!.video.setMediaController(mediaController)
        binding!!.video.setZOrderMediaOverlay(true)
        binding!!.video.setVideoURI(videoUri)
        binding!!.video.setOnCompletionListener(LoopingCompletionListener())
        binding!!.video.setOnPreparedListener(SwitchPreparedListener(this, 1))
        binding!!.primaryButton.setOnClickListener(DialogClickListener(this, 0))
        binding!!.secondaryButton.setOnClickListener(DialogClickListener(this, 1))
        binding!!.caption.setOnClickListener(DialogClickListener(this, 2))
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        // Both lifecycle callbacks dereference binding with !!, so they rely on the view existing
        // whenever the fragment pauses or resumes.
        savedPosition = binding!!.video.currentPosition
        binding!!.video.pause()
        super.onPause()
    }

    override fun onResume() {
        binding!!.video.seekTo(savedPosition)
        binding!!.video.start()
        super.onResume()
    }
}
