package app.detail

import android.view.View
import app.viewtree.TaggedHolder

// The names the record dialogs read the two views of the card's included row by.
val TaggedHolder.firstItem: View get() = primary
val TaggedHolder.secondItem: View get() = secondary
val TaggedHolder.ownerLayout: View get() = primary
val TaggedHolder.baseOwnerLayout: View get() = secondary
val TaggedHolder.firstOption: View get() = primary
val TaggedHolder.secondOption: View get() = secondary
