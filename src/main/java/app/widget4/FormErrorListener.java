/*
 * Callback interface with one method that receives a consent FormError.
 */
package app.widget4;

import com.google.android.ump.FormError;

public interface FormErrorListener {
    void onFormError(FormError formError);
}
