/*
 * Shows a launch screen that, on its first start, hides its button, shows a progress bar and
 * starts an anonymous sign-in whose result goes to a LambdaDispatcher. onCreateView checks that
 * four required child views exist, fails with the name of the first missing one, and builds the
 * binding from the root, the button and the progress bar. The started flag keeps the sign-in from
 * starting again on later onStart calls.
 */
package com.sytenia.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.launch.MappedSourceViewModel
import app.binding.ButtonBarBinding
import com.bumptech.glide.c_2
import com.csdn.roundview.RoundImageView
import app.video.thumbnails.SwitchClickListener
import pe.r_2

class LaunchFragment : Fragment() {


    private val viewModel: MappedSourceViewModel by viewModels()
    var binding: ButtonBarBinding? = null
    /**
     * Never reset in this class, so once set, later starts do not start another sign-in.
     */
    var started = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558567, container, false)
        // Look up the required child views, remembering the first one missing
        var missingId = 2131362469
        var root: ConstraintLayout? = null
        if (r_2.findViewById<RoundImageView>(2131362469, view) != null) {
            missingId = 2131362589
            val button = r_2.findViewById<AppCompatButton>(2131362589, view)
            if (button != null) {
                missingId = 2131362591
                if (r_2.findViewById<TextView>(2131362591, view) != null) {
                    missingId = 2131363062
                    val bar = r_2.findViewById<ProgressBar>(2131363062, view)
                    if (bar != null) {
                        root = view as ConstraintLayout
                        // Only the root, the button and the progress bar are kept; the image and
                        // the text view are only checked for presence.
                        binding = ButtonBarBinding(root, button, bar)
                    }
                }
            }
        }
        if (root == null) {
            // getResourceName turns the numeric id into its resource name for the exception
            // message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding!!.button.setOnClickListener(SwitchClickListener(this, 9))
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the references to destroyed views; any later showLoading call
        // would throw on the !!.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun showLoading() {
        started = true
        binding!!.button.setVisibility(View.GONE)
        binding!!.progressBar.setVisibility(View.VISIBLE)
        c_2.signInAnonymously(
            app.dispatch.LambdaDispatcher(
                this,
                15
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // The sign-in starts only on the first start of this fragment.
        if (!started) {
            showLoading()
        }
    }
}
