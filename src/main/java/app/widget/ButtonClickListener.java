package app.widget;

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
 *   <li>1 – hand the activity to {@link NavigationHelper#navigate}</li>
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
        // Any actionKind other than 0 or 1 opens the help page.
        switch (actionKind) {
            case 0: {
                int sentinel = IconAppWidgetConfigureActivity.DEFAULT_INT;
                // Closing is the whole action; nothing else is done here.
                activity.finish();
                return;
            }
            case 1: {
                int sentinel = IconAppWidgetConfigureActivity.DEFAULT_INT;
                // The activity itself is handed over so navigation can start from it.
                NavigationHelper.navigate(activity);
                return;
            }
            default: {
                int sentinel = IconAppWidgetConfigureActivity.DEFAULT_INT;
                Language langEnum = MyApp.language;
                // English uses the help path with no language segment. Every other language puts
                // its code in front of "/help/", filled into the single %s placeholder.
                String baseHelpUrl = langEnum == Language.en
                        ? "https://help-site.example/help/how-to-set-icons-to-your-home-screen-android"
                        : StaticHelpers.formatWithArgs(
                                "https://help-site.example/%s/help/how-to-set-icons-to-your-home-screen-android",
                                "format(...)", 1,
                                new Object[]{langEnum.getCode()});
                NavigationHelper.openUrl(activity, baseHelpUrl);
                return;
            }
        }
    }
}
