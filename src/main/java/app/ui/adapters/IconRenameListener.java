/*
 * Dialog button listener that renames the RecordIconEntity at index using the text in an EditText,
 * then refreshes the whole list. Kind 0 treats the adapter as an IconAdapter and reads its
 * getItems(). Any other kind treats it as a RecyclerAdapter and reads getSource() as a List. An
 * empty entry leaves the title unchanged and skips the refresh.
 */
package app.ui.adapters;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.entity.RecordIconEntity;

import java.util.List;

public final class IconRenameListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final EditText text;
    public final RecyclerView.Adapter target;
    public final int index;

    /**
     * The argument order is (text field, adapter, item index, kind). The adapter's class must
     * match kind, or the cast in onClick throws ClassCastException.
     */
    public IconRenameListener(EditText editText, RecyclerView.Adapter adapter, int i, int i2) {
        this.kind = i2;
        this.text = editText;
        this.target = adapter;
        this.index = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

        switch (kind) {
            case 0: {
                IconAdapter adapter = (IconAdapter) target;
                String value = text.getText().toString();
                if (value.length() != 0) {
                    ((RecordIconEntity) adapter.getItems()
                            .get(index))
                            .setTitle(value);

                    adapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                RecyclerAdapter adapter = (RecyclerAdapter) target;
                String value = text.getText().toString();
                if (value.length() != 0) {
                    ((RecordIconEntity) ((List) adapter.getSource())
                            .get(index))
                            .setTitle(value);

                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
