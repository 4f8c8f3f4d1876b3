package detail

import androidx.fragment.app.Fragment

/** Full-screen image preview; its save action runs through startup.CallbackDispatcher kind 8. */
class ImagePreviewFragment : Fragment()
