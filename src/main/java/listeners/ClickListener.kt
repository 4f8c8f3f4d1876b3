package listeners

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.detail.RecordPreviewDialog
import app.detail.WidgetDetailDialogFragment
import app.ui.adapters.ContentAdapter
import app.ui.adapters.MenuItemAdapter
import app.ui.adapters.WidgetAdapter
import app.ui.adapters.WidgetAdapter2
import app.widget4.NavigationHelper
import app.widget4.WidgetHelper
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordLivePhotoEntity
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.model.SearchType
import com.sytenia.ui.create.EditWidgetActivity

/**
 * One click handler for many call sites; [kind] picks what a click on [target] does:
 * 5 a category header opens its search page, 6 a template's icon list opens the icons as a set,
 * 7 the font list's add row picks a font file, 8 the options button row, 10-15 a collection item
 * opens its detail (10 template, 11 wallpaper, 12 live photo, 13 iconset, 14 widget, 15 shop),
 * 16 a carousel's footer opens the genre, 21 and 22 close a dialog (the ad dialog, the action sheet).
 */
class ClickListener(private val target: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            5 -> {
                val adapter = target as ContentAdapter
                WidgetHelper.openSearchPage(adapter.mContext, SearchType.valueOf(adapter.category.name))
            }
            6 -> {
                val adapter = target as WidgetAdapter2
                val iconset = RecordIconsetEntity()
                iconset.contents = adapter.template.icons
                WidgetHelper.startDownload(adapter.context, false, true, iconset)
            }
            7 -> ((target as MenuItemAdapter).context as EditWidgetActivity).pickFontArchive()
            // No caller builds the section this row belongs to, so its action is not known.
            8 -> Unit
            10 -> NavigationHelper.openTemplate(view.context as Activity, target as RecordTemplateEntity)
            11 -> NavigationHelper.handleSearchEntity(view.context, (target as RecordWallpaperEntity).toSearchEntity())
            12 -> NavigationHelper.handleSearchEntity(view.context, (target as RecordLivePhotoEntity).toSearchEntity())
            13 -> {
                val record = target as RecordIconsetEntity
                val dialog = RecordPreviewDialog()
                dialog.record = record
                dialog.search = SearchEntity(record.data, record.docId)
                dialog.show((view.context as FragmentActivity).supportFragmentManager, null)
            }
            14 -> {
                val dialog = WidgetDetailDialogFragment()
                dialog.widget = target as RecordWidgetEntity
                dialog.show((view.context as FragmentActivity).supportFragmentManager, null)
            }
            15 -> {
                val shop = target as RecordShopEntity
                WidgetHelper.startShopDetail(view.context, SearchEntity(shop.data, shop.docId), shop)
            }
            16 -> (target as WidgetAdapter).owner?.handleClick(view)
            else -> (target as DialogFragment).dismiss()
        }
    }
}
