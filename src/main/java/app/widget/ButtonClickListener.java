/*
 * One listener class serves several configuration-screen buttons: each instance gets a fixed
 * action code and the owning activity at construction, and onClick dispatches on that code without
 * reading the clicked view.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.view.View;

import com.sytenia.MyApp;
import com.sytenia.widget.IconAppWidgetConfigureActivity;

import app.format.StaticHelpers;
import app.widget4.Language;
import app.widget4.NavigationHelper;

/**
 * Unified click handler for the configuration-screen buttons.
 *
 * <p>The action is selected by {@link #actionKind}:
 * <ul>
 *   <li>0 – close the activity</li>
 *   <li>1 – hand the activity to {@link NavigationHelper#openPayment}</li>
 *   <li>other – open the localized setup-help page</li>
 * </ul>
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int actionKind;
    public final IconAppWidgetConfigureActivity activity;

    public ButtonClickListener(IconAppWidgetConfigureActivity activity, int actionKind) {
        this.actionKind = actionKind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any code other than 0 or 1 takes the help-page branch, so an unexpected value opens help
        // rather than failing.
        switch (actionKind) {
            case 0: {
                int sentinel = AppWidgetManager.INVALID_APPWIDGET_ID;
                activity.finish();
                return;
            }
            case 1: {
                int sentinel = AppWidgetManager.INVALID_APPWIDGET_ID;
                NavigationHelper.INSTANCE.openPayment(activity);
                return;
            }
            default: {
                int sentinel = AppWidgetManager.INVALID_APPWIDGET_ID;
                // The language is read on each click, not at construction.
                Language langEnum = MyApp.Companion.getLanguage();
                // English uses the unprefixed help path; any other language passes its code() as
                // the single argument to StaticHelpers.formatWithArgs with the %s template.
                String baseHelpUrl = langEnum == Language.en
                        ? "https://help-site.example/help/how-to-set-icons-to-your-home-screen-android"
                        : StaticHelpers.formatWithArgs(
                                "https://help-site.example/%s/help/how-to-set-icons-to-your-home-screen-android",
                                "format(...)", 1,
                                new Object[]{langEnum.code()});
                NavigationHelper.INSTANCE.openUrl(activity, baseHelpUrl);
                return;
            }
        }
    }
}
