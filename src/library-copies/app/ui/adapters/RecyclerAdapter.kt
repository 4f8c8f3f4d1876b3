// Moved from src/main/java/app/ui/adapters/RecyclerAdapter.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.ui.adapters

// first commit lines 166-214
    constructor(
        fragment: ListHost,
        stars: Array<String>,
        icons: Array<Drawable?>
    ) {
        // Kind 2 keeps a ListHost. mLayoutInflater becomes a subtitle array as long as the titles,
        // with every slot null at first. Binding reads titles, subtitles and icons at the same
        // position, so icons must be at least as long as stars.
        kind = 2
        mData = fragment
        context = stars
        mLayoutInflater = arrayOfNulls<String>(stars.size)
        mDrawables = icons
    }

    constructor(
        fragment: FragmentHost,
        stars: Array<String>,
        icons: Array<Drawable?>
    ) {
        // Kind 1 keeps a FragmentHost. Only this kind sends its rows through canUseFeature, which
        // casts mData to FragmentHost.
        kind = 1
        mData = fragment
        context = stars
        mLayoutInflater = arrayOfNulls<String>(stars.size)
        mDrawables = icons
    }

    // Whether the row at the given position is available for the current player
    fun canUseFeature(position: Int): Boolean {
        // The cast allows null, but the !! on the next line throws NullPointerException if mData
        // is null. With no player, every row reports false and is collapsed when bound.
        val fragmentHost = mData as FragmentHost?
        val player = fragmentHost!!.player
        if (player == null) {
            return false
        }
        // Row 0 needs renderer 13 enabled, and row 1 needs both 30 and 29. For example, with 30 on
        // and 29 off, row 1 is false. Every other position is always available.
        when (position) {
            0 -> return (player as MediaPlayerBase).isRendererEnabled(13)
            1 -> return ((player as MediaPlayerBase).isRendererEnabled(30)
                    && (fragmentHost.player as MediaPlayerBase).isRendererEnabled(29))
        }
        return true
    }


// first commit lines 222-223
            2 -> (context as Array<String>).size
            /**
             * The count is the title array length, so rows that canUseFeature hides are still
             * counted and keep their positions.
             */
            1 -> (context as Array<String>).size

// first commit lines 230-238
    override fun getItemId(position: Int): Long {
        return when (kind) {
            // The position is the item id, so ids are unique but follow the row index rather than
            // its content.
            1, 2 -> position.toLong()
            else -> super.getItemId(position)
        }
    }

// first commit lines 245-256
            1 -> {
                // Inflated with attachToRoot false because RecyclerView adds the view itself. The
                // parent is passed so the layout params from the XML still apply.
                val fragmentHost = mData as FragmentHost
                return ItemViewHolder(
                    fragmentHost,
                    LayoutInflater.from(fragmentHost.getContext()).inflate(
                        R.layout.stars_list_item,
                        parent,
                        false
                    )
                )
            }


// first commit lines 288-298
            2 -> {
                val listHost = mData as ListHost
                return TextImageViewHolder(
                    listHost,
                    LayoutInflater.from(listHost.getContext()).inflate(
                        R.layout.stars_list_item,
                        parent,
                        false
                    )
                )
            }

// first commit lines 421-466
            1 -> {
                val fragmentHost = holder as ItemViewHolder
                // Unavailable rows are shrunk to 0x0 instead of being removed, so positions keep
                // matching the array indexes. Params are set on every bind because holders are
                // reused for other rows.
                if (canUseFeature(position)) {
                    holder.itemView.layoutParams =
                        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                }
                val mainTitle = fragmentHost.titleView
                val imageView = fragmentHost.iconView
                val secondaryTitle = fragmentHost.subtitleView
                mainTitle.text = (context as Array<String>)[position]
                // The constructors fill this array with nulls, so a row shows a subtitle only
                // after its slot has been given a string.
                val subTitle = (mLayoutInflater as Array<String?>)[position]
                if (subTitle == null) {
                    secondaryTitle.visibility = View.GONE
                } else {
                    secondaryTitle.text = subTitle
                }
                val imgSrc = (mDrawables as Array<Drawable?>)[position]
                // Visibility is set in both branches, so a holder that hid its icon for one row
                // shows it again when bound to a row that has one.
                if (imgSrc == null) {
                    imageView.visibility = View.GONE
                } else {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageDrawable(imgSrc)
                }
            }
            /**
             * Kind 2 binds the same three views but never calls canUseFeature, so every row keeps
             * its inflated size.
             */
            2 -> {
                val textImageViewHolder = holder as TextImageViewHolder
                val mainTitle = textImageViewHolder.titleView
                val imageView = textImageViewHolder.iconView
                val secondaryTitle = textImageViewHolder.subtitleView
                mainTitle.text = (context as Array<String>)[position]
                val subTitle = (mLayoutInflater as Array<String?>)[position]
                if (subTitle == null) {
                    secondaryTitle.visibility = View.GONE
                } else {
                    secondaryTitle.text = subTitle
                }
                val imgSrc = (mDrawables as Array<Drawable?>)[position]
                if (imgSrc == null) {
                    imageView.visibility = View.GONE
                } else {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageDrawable(imgSrc)
                }
            }
