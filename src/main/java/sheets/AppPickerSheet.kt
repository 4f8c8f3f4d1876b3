package sheets

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The sheet that assigns an app to a new icon; [iconName] is the name the new icon gets. */
class AppPickerSheet : BottomSheetDialogFragment() {
    var iconName: String = ""
}
