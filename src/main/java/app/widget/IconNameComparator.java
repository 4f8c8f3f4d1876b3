/*
 * Orders icon records by whether their store item name is empty, using Kotlin compareValues on
 * nullable Booleans.
 */
package app.widget;

public final class IconNameComparator
        implements java.util.Comparator<com.sytenia.entity.RecordIconEntity> {

    @Override
    public final int compare(
            com.sytenia.entity.RecordIconEntity a,
            com.sytenia.entity.RecordIconEntity b) {
        com.sytenia.entity.GooglePlayItemEntity playA = a.getGoogleplay();
        java.lang.Boolean emptyA = null;
        if (playA != null) {
            java.lang.CharSequence name = playA.getName();
            if (name != null) emptyA = name.length() == 0;
        }
        com.sytenia.entity.GooglePlayItemEntity playB = b.getGoogleplay();
        java.lang.Boolean emptyB = null;
        if (playB != null) {
            java.lang.CharSequence name = playB.getName();
            if (name != null) emptyB = name.length() == 0;
        }
        // Null sorts first, then false before true: records lacking a store item or name come
        // first, then non-empty names, then empty names.
        return kotlin.comparisons.ComparisonsKt.compareValues(emptyA, emptyB);
    }
}
