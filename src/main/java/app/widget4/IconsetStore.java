/*
 * Process-wide holder of two iconset records and the current selection string, which start as new
 * records and an empty string.
 */
package app.widget4;

import com.sytenia.entity.RecordIconsetEntity;

public abstract class IconsetStore {
    public static RecordIconsetEntity primaryIconset = new RecordIconsetEntity();
    public static RecordIconsetEntity secondaryIconset = new RecordIconsetEntity();
    public static String currentSelection = "";
}
