/*
 * Renders a 3-by-3 picker inside the row's list_wrapper container, with one tappable cell for each
 * entry in the adapter's positions. The cell equal to WidgetStore.options.memoGridPosition() is
 * highlighted. bindGrid rebuilds everything on each call: it empties the container, adds a fresh
 * GridLayout and creates cells in the order of positions, so that order fixes where each
 * coordinate lands. Each cell's click goes to an ActionClickListener built with its coordinate,
 * this holder and code 5.
 */
package app.ui.adapters

import app.ui.WidgetUtils as UiUtils
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.reminder.ActionClickListener
import app.widget4.WidgetStore
import com.sytenia.R

// MemoGrid用のViewHolder
class MemoGridHolder(
    val adapter: TitleGridSection,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up once per holder; every bindGrid call clears and refills it.
     */
    val container: LinearLayout = itemView.findViewById(R.id.list_wrapper)

    fun bindGrid() {
        // 3x3グリッドを表示（選択マークを含めて表示）
        container.removeAllViews()
        val ctx = container.context

        val grid = GridLayout(ctx).apply {
            columnCount = 3
            rowCount = 3
            background = UiUtils.roundedDrawable(8, 0, "#E5E5EA", "#00000000")
            setPadding(UiUtils.dpToPx(8, ctx), UiUtils.dpToPx(8, ctx), UiUtils.dpToPx(8, ctx), UiUtils.dpToPx(8, ctx))
        }

        // 幅いっぱい、高さ132dp固定で追加
        container.addView(grid, LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(132, ctx))

        adapter.positions.forEach { coord ->
            val isOn = WidgetStore.options.memoGridPosition() == coord
            val cell = FrameLayout(ctx).apply {
                background = UiUtils.roundedDrawable(4, 0, if (isOn) "#5B7CFA" else "#FFFFFF", "#00000000")
                setOnClickListener(ActionClickListener(coord, ctx, this@MemoGridHolder, 5))
            }

            val icon = ImageView(ctx).apply {
                visibility = if (isOn) View.VISIBLE else View.GONE
                setImageResource(R.drawable.ic_round_check_24)
                setColorFilter(Color.WHITE)
            }
            cell.addView(icon, FrameLayout.LayoutParams(
                UiUtils.dpToPx(20, ctx), UiUtils.dpToPx(20, ctx), android.view.Gravity.CENTER
            ))

            // Zero width and height with weight 1 on both specs make the cells share the grid's
            // space equally, three per row inside the fixed 132dp height, minus 2dp margins each
            // side.
            val lp = GridLayout.LayoutParams().apply {
                width = 0
                height = 0
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                setMargins(UiUtils.dpToPx(2, ctx), UiUtils.dpToPx(2, ctx), UiUtils.dpToPx(2, ctx), UiUtils.dpToPx(2, ctx))
            }
            grid.addView(cell, lp)
        }
    }
}
