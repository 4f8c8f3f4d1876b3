/*
 * Sorts android.os.Message objects by their getWhen time, earliest first.
 */
package session;

import java.util.Comparator;

public final class MessageWhenComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return Long.compare(((android.os.Message) o1).getWhen(), ((android.os.Message) o2).getWhen());
    }
}
