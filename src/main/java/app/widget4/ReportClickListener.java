/*
 * Dialog button handler that files a user report. It reads the EditText and, when it holds text,
 * builds a map of the handle type's raw value, title, code, the text and a /users/ path for the
 * current user. It saves that map to the reports collection through FirestoreRepository, shows a
 * toast on the main thread and calls the logger's relayFourth.
 */
package app.widget4;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.firebase.firestore.FirebaseFirestore;
import com.sytenia.MyApp;
import com.sytenia.model.DynamicHandleType;

import java.util.Map;

import app.constants.FirestoreCollections;
import app.logging.LogProvider;
import app.ui.WidgetUtils;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ReportClickListener implements DialogInterface.OnClickListener {

    public final EditText textInput;
    public final DynamicHandleType handleType;

    public final String title;
    public final String code;

    public final Context context;

    public ReportClickListener(EditText textInput, DynamicHandleType handleType, String title, String code, Context context) {
        this.textInput = textInput;
        this.handleType = handleType;
        this.title = title;
        this.code = code;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String reportText = textInput.getText().toString();
        // Empty input returns before anything is saved or shown; whitespace-only text is not empty
        // and is saved.
        if (reportText.length() == 0) {
            return;
        }

        String type = this.handleType.getRawValue();
        // The from path is /users/ plus the id: id abc gives /users/abc, and a null id gives
        // /users/ alone.
        String userId = MyApp.Companion.getUserId();
        Pair[] pairs = new Pair[]{
                new Pair("type", type),
                new Pair("title", this.title),
                new Pair("code", this.code),
                new Pair("text", reportText),
                new Pair("from", "/users/" + (userId == null ? "" : userId)),
        };

        Map data = MapsKt.mapOf(pairs);
        FirebaseFirestore firestore = FirestoreRepository.db;
        FirestoreRepository.INSTANCE.saveToCollection(data, FirestoreCollections.reports);

        String message = WidgetUtils.appString((int) 2132018667);
        WidgetUtils.showToastOnMainThread(this.context, message);
        Object[] argArray = new Object[]{};
        LogProvider.instance.relayFourth(argArray);
    }
}
