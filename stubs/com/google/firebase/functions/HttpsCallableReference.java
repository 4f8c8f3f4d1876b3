// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions), which the registry does not serve.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs the app's callables locally against the stand-in Firestore:
 * deleteAccount (removes the user's documents, signs out and answers status true),
 * saveConversions (stores the event under "conversions"), verifyLivephotoCode (answers the
 * "invitationCodes/{code}" document, else NOT_FOUND), searchYoutubeChannel (the "youtubeChannels"
 * documents whose title or name holds the keyword). Those that hand out a secret or a licence (getSecureKey, getPurchaseInfo) refuse with
 * PERMISSION_DENIED; any other name fails with NOT_FOUND.
 */
public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) { this.name = name; }

    public Task<HttpsCallableResult> call() { return call(null); }

    public Task<HttpsCallableResult> call(Object data) {
        Map<?, ?> params = data instanceof Map ? (Map<?, ?>) data : new LinkedHashMap<>();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        switch (name) {
            case "deleteAccount": {
                Object uid = params.get("uid");
                if (uid == null) return fail("uid is required", FirebaseFunctionsException.Code.INVALID_ARGUMENT);
                for (String sub : new String[] {"records", "favorites", "downloads"}) {
                    for (QueryDocumentSnapshot d : db.collection("users").document(uid.toString()).collection(sub).get().getResult()) {
                        d.getReference().delete();
                    }
                }
                db.collection("users").document(uid.toString()).delete();
                FirebaseAuth.getInstance().signOut();
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("status", true);
                return ok(answer);
            }
            case "saveConversions": {
                Map<String, Object> doc = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : params.entrySet()) doc.put(String.valueOf(e.getKey()), e.getValue());
                doc.put("createdAt", new Date());
                db.collection("conversions").add(doc);
                return ok(result("success"));
            }
            case "verifyLivephotoCode": {
                Object code = params.get("invitationCode");
                if (code == null || code.toString().isEmpty()) return fail("invitationCode is required", FirebaseFunctionsException.Code.INVALID_ARGUMENT);
                DocumentSnapshot doc = db.collection("invitationCodes").document(code.toString()).get().getResult();
                if (!doc.exists()) return fail("invalid code", FirebaseFunctionsException.Code.NOT_FOUND);
                return ok(doc.getData());
            }
            case "searchYoutubeChannel": {
                String keyword = String.valueOf(params.get("keyword")).toLowerCase(Locale.ROOT);
                List<Map<String, Object>> found = new ArrayList<>();
                for (QueryDocumentSnapshot d : db.collection("youtubeChannels").get().getResult()) {
                    String title = String.valueOf(d.get("title")) + " " + d.get("name");
                    if (title.toLowerCase(Locale.ROOT).contains(keyword)) found.add(d.getData());
                }
                return ok(found);
            }
            case "getSecureKey":
            case "getPurchaseInfo":
                return fail(name + " is not available", FirebaseFunctionsException.Code.PERMISSION_DENIED);
            default:
                return fail("No callable named " + name, FirebaseFunctionsException.Code.NOT_FOUND);
        }
    }

    private static Map<String, Object> result(String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", value);
        return m;
    }

    private static Task<HttpsCallableResult> ok(Object data) {
        return Tasks.forResult(new HttpsCallableResult(data));
    }

    private static Task<HttpsCallableResult> fail(String message, FirebaseFunctionsException.Code code) {
        return Tasks.forException(new FirebaseFunctionsException(message, code));
    }
}
