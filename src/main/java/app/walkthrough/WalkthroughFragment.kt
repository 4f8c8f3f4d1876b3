/*
 * Builds the walkthrough's content grid screen. onCreateView inflates the layout and checks that
 * five required children exist, throwing with the first missing id's resource name if any is
 * absent. It then sets the grid's column count, wires a content adapter that shares this
 * fragment's contents list, and observes fetchTemplate for the view's lifetime. The WalkViewModel
 * comes from a lazy built at construction.
 */
package app.walkthrough

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import app.compose.RenderOptions
import app.core.MultiHolder
import app.dispatch.ActionDispatcher
import app.group.actions.FunctionWrapper
import app.group.actions.ViewModelOwnerLambda
import app.ui.WidgetUtils
import app.ui.adapters.GridAdapter as ContentGridAdapter
import app.viewmodels.ClickEventFactory
import views.ViewFinder
import com.sytenia.model.WalkViewModel

class WalkthroughFragment : Fragment() {
   /**
    * contents is handed to the grid adapter as its data, so it must be filled by whatever handles
    * fetchTemplate updates.
    */
   private var binding: MultiHolder?=null;val contents=ArrayList<Any>();lateinit var viewAdapter:ContentGridAdapter
   private val viewModel: ViewModelLazy<WalkViewModel>

   init {
     // LazyThreadSafetyMode.NONE does no locking, so the owner must be read only from the main
     // thread.
     val ownerLazy = lazy(LazyThreadSafetyMode.NONE, AppRegion(AppRegion(this, 0), 1))
     viewModel = ClickEventFactory.createViewModelLazy(this, WalkViewModel::class, ViewModelOwnerLambda(ownerLazy, 18), ViewModelOwnerLambda(ownerLazy, 19), RenderOptions(13, this, ownerLazy))
   }

   override fun onCreateView(layoutInflater:LayoutInflater,viewGroup:ViewGroup?,savedOsOut:Bundle?):View{
     val view=layoutInflater.inflate(2131559046,viewGroup,false)
     // id of the first required child that is missing, reported below
     var missingId = 2131362569
     val childView = ViewFinder.findChildViewById<View>(2131362569, view)
     if (childView != null) {
       missingId = 2131362614
       val gvMagazineTab = ViewFinder.findChildViewById(2131362614, view) as GridView?
       if (gvMagazineTab != null) {
         missingId = 2131363000
         if (ViewFinder.findChildViewById(2131363000, view) as LinearLayout? != null) {
           missingId = 2131363376
           if (ViewFinder.findChildViewById(2131363376, view) as TextView? != null) {
             missingId = 2131363479
             if (ViewFinder.findChildViewById(2131363479, view) as TextView? != null) {
               val root = view as ConstraintLayout
               binding = MultiHolder(root, childView, gvMagazineTab, 9)
               val context = requireContext()
               val defaultColumns = 3
               // Four columns on a tablet layout, three otherwise.
               val columns = if (WidgetUtils.isTabletLayout(context)) 4 else 3
               (binding!!.extra as GridView).numColumns = columns
               val displayMetrics = resources.displayMetrics
               val gridAdapter = ContentGridAdapter(2)
               gridAdapter.context = context
               gridAdapter.contents = contents
               gridAdapter.displayMetrics = displayMetrics
               gridAdapter.columns = if (columns > 0) columns else defaultColumns
               viewAdapter = gridAdapter
               val extraView = binding!!.extra as GridView
               extraView.adapter = viewAdapter
               // Tied to viewLifecycleOwner, so observation stops when the view is destroyed, not
               // when the fragment is.
               viewModel.value.fetchTemplate.observe(viewLifecycleOwner, FunctionWrapper(ActionDispatcher(this, 16), '\u0000'))
               return root
             }
           }
         }
       }
     }
     throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
   }
}
