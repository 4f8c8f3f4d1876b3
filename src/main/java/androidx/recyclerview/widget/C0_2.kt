package androidx.recyclerview.widget

import android.view.View

/** The app's base view holder (a RecyclerView.ViewHolder over [itemView]). */
open class C0_2(itemView: View) : RecyclerView.ViewHolder(itemView)
