package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.SearchEntity
import lists.AdapterBuilder

/**
 * The search result page: one list with a section each for DIYs, wallpapers and live photos,
 * filled when the three result lists arrive (LambdaDispatcher kind 14).
 */
class SearchResultFragment : Fragment() {

    /** The views of the page: its root and the result list. */
    class Binding(val rootView: View, val recyclerView: RecyclerView)

    var binding: Binding? = null
    val adapter = AdapterBuilder()
    var diyList: List<LightDIYEntity> = ArrayList()
    var wallpaperList: List<SearchEntity> = ArrayList()
    var livePhotoList: List<SearchEntity> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.adapter = adapter
        binding = Binding(list, list)
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
