/*
 * Renders each MusicAppEntry as a list row with an icon, a label and a status badge, dimming and
 * badging apps that are not installed.
 */
package music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.sytenia.R
import com.sytenia.widget.music.MusicControlFallbackActivity

/**
 * ArrayAdapter for the music app selection dialog.
 */
class MusicAppAdapter(
    context: MusicControlFallbackActivity,
    val apps: ArrayList<MusicAppEntry>
) : ArrayAdapter<MusicAppEntry>(context, 0, apps) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused, and a new row is inflated only when none is given.
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.item_music_app, parent, false)
        }

        val app = apps[position]
        val icon = view!!.findViewById<ImageView>(R.id.app_icon)
        val label = view.findViewById<TextView>(R.id.app_name)
        val badge = view.findViewById<TextView>(R.id.status_badge)

        // Every branch below sets visibility or alpha explicitly, so a recycled row never keeps
        // state from the entry it showed before. INVISIBLE keeps the icon's space so labels stay
        // aligned.
        if (app.icon != null) {
            icon.setImageDrawable(app.icon)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.INVISIBLE
        }

        label.text = app.label
        label.alpha = if (app.installed) 1f else 0.5f

        badge.visibility = if (app.installed) View.GONE else View.VISIBLE

        return view
    }
}
