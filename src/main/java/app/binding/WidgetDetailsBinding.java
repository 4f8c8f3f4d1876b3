/*
 * Binds a details layout of labelled readings. bind and bindAlt look under the root for twenty-one
 * child ids in a fixed order, stop at the first one absent and throw NullPointerException naming
 * it. Otherwise they pass eighteen of the found views to the first constructor, with the root cast
 * to LinearLayout. A second constructor accepts a ConstraintLayout-based set of buttons, images
 * and containers instead. Fields are typed View or TextView so that both constructors can fill the
 * same fields with their different view classes.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.sytenia.libs.AutoResizeTextView;
import com.sytenia.R;

import views.ViewFinder;

public final class WidgetDetailsBinding {
    /**
     * Typed View because the first constructor stores an AutoResizeTextView here and the second an
     * ImageView.
     */
    public final View timeText;

    /**
     * View covers both the first constructor's AutoResizeTextView and the second constructor's
     * LinearLayout.
     */
    public final View dateText;

    public final View tempText;

    /**
     * Receives an ImageView from the second constructor, hence View rather than TextView.
     */
    public final View humidityText;

    /**
     * TextView suffices here: the first constructor gives an AutoResizeTextView and the second a
     * MaterialButton, which is a TextView subclass.
     */
    public final TextView windText;

    public final TextView conditionText;

    public final View pressureText;

    /**
     * The second constructor stores a MaterialCardView here, which is not a TextView.
     */
    public final View visibilityText;

    public final View uvText;

    /**
     * The second constructor passes a plain View here.
     */
    public final View feelsLikeText;

    /**
     * Holds a LinearLayout when built by the second constructor.
     */
    public final View dewPointText;

    public final TextView sunriseText;

    /**
     * An AutoResizeTextView from the first constructor or a MaterialButton from the second; both
     * are TextViews.
     */
    public final TextView sunsetText;

    /**
     * Like sunsetText, this is either an AutoResizeTextView or a MaterialButton, depending on the
     * constructor.
     */
    public final TextView moonText;

    public final TextView cloudText;

    /**
     * A LinearLayout in the second form, so it is typed View.
     */
    public final View precipText;

    public final TextView rainText;

    public final TextView updatedText;



    /**
     * First form, used by bind and bindAlt: each argument goes to the field with the same base
     * name, and the LinearLayout root is not stored.
     */
    public WidgetDetailsBinding(LinearLayout rootView0, AutoResizeTextView timeText1, AutoResizeTextView dateText2,
            AutoResizeTextView tempText3, AutoResizeTextView humidityText4, AutoResizeTextView windText5,
            TextView conditionText6, AutoResizeTextView pressureText7,
            AutoResizeTextView visibilityText8, AutoResizeTextView uvText9,
            AutoResizeTextView feelsLikeText10, AutoResizeTextView dewPointText11,
            TextView sunriseText12, AutoResizeTextView sunsetText13,
            AutoResizeTextView moonText14, AutoResizeTextView cloudText15,
            AutoResizeTextView precipText16, AutoResizeTextView rainText17, TextView updatedText18) {
        this.timeText = timeText1;
        this.dateText = dateText2;
        this.tempText = tempText3;
        this.humidityText = humidityText4;
        this.windText = windText5;
        this.conditionText = conditionText6;
        this.pressureText = pressureText7;
        this.visibilityText = visibilityText8;
        this.uvText = uvText9;
        this.feelsLikeText = feelsLikeText10;
        this.dewPointText = dewPointText11;
        this.sunriseText = sunriseText12;
        this.sunsetText = sunsetText13;
        this.moonText = moonText14;
        this.cloudText = cloudText15;
        this.precipText = precipText16;
        this.rainText = rainText17;
        this.updatedText = updatedText18;
    }

    /**
     * Second form also assigns by base name, but from different view kinds: images,
     * MaterialButtons, a MaterialCardView and LinearLayouts, with a ConstraintLayout root that is
     * likewise not stored. Callers must not assume a field's concrete class, because it depends on
     * which constructor built the binding.
     */
    public WidgetDetailsBinding(ConstraintLayout rootView19, ImageView timeText20,
            TextView conditionText21, LinearLayout dateText22,
            LinearLayout tempText23, ImageView humidityText24,
            MaterialButton windText25, ImageView pressureText26, TextView sunriseText27,
            MaterialCardView visibilityText28, ImageView uvText29,
            View feelsLikeText30, LinearLayout dewPointText31,
            TextView updatedText32, MaterialButton sunsetText33,
            MaterialButton moonText34, TextView cloudText35, LinearLayout precipText36,
            TextView rainText37) {
        this.timeText = timeText20;
        this.conditionText = conditionText21;
        this.dateText = dateText22;
        this.tempText = tempText23;
        this.humidityText = humidityText24;
        this.windText = windText25;
        this.pressureText = pressureText26;
        this.sunriseText = sunriseText27;
        this.visibilityText = visibilityText28;
        this.uvText = uvText29;
        this.feelsLikeText = feelsLikeText30;
        this.dewPointText = dewPointText31;
        this.updatedText = updatedText32;
        this.sunsetText = sunsetText33;
        this.moonText = moonText34;
        this.cloudText = cloudText35;
        this.precipText = precipText36;
        this.rainText = rainText37;
    }

    /**
     * Looks up each required child under rootView in a fixed order and returns a binding only when
     * all twenty-one are present. rootView must be a LinearLayout, or the final cast throws
     * ClassCastException.
     */
    public static WidgetDetailsBinding bind(View rootView) {
        // id starts without a value; it is assigned before the first possible break, which is what
        // lets the code after the block read it.
        int id;
        // Leaves the block as soon as a required view is missing; id then names it.
        missingView: {
            // id is written before every lookup, so after a break it holds the id of the view that
            // came back null.
            id = R.id.timeText;
            AutoResizeTextView timeText = ViewFinder.findChildViewById(R.id.timeText, rootView);
            if(timeText == null){
                break missingView;
            }
            id = R.id.dateText;
            AutoResizeTextView dateText = ViewFinder.findChildViewById(R.id.dateText, rootView);
            if(dateText == null){
                break missingView;
            }
            // For example, if timeText and dateText are found but tempText is null, id is
            // R.id.tempText when the block breaks, the message carries that resource's name, and
            // no later lookup runs.
            id = R.id.tempText;
            AutoResizeTextView tempText = ViewFinder.findChildViewById(R.id.tempText, rootView);
            if(tempText == null){
                break missingView;
            }
            id = R.id.humidityText;
            AutoResizeTextView humidityText = ViewFinder.findChildViewById(R.id.humidityText, rootView);
            if(humidityText == null){
                break missingView;
            }
            id = R.id.windText;
            AutoResizeTextView windText = ViewFinder.findChildViewById(R.id.windText, rootView);
            if(windText == null){
                break missingView;
            }
            id = R.id.conditionText;
            TextView conditionText = ViewFinder.findChildViewById(R.id.conditionText, rootView);
            if(conditionText == null){
                break missingView;
            }
            // theWidgetStyle2Compact, theWidgetStyle2Big and uvLayout must be present for the bind
            // to succeed, though none of the three is passed to the constructor.
            id = R.id.theWidgetStyle2Compact;
            LinearLayout theWidgetStyle2Compact = ViewFinder.findChildViewById(R.id.theWidgetStyle2Compact, rootView);
            if(theWidgetStyle2Compact == null){
                break missingView;
            }
            id = R.id.pressureText;
            AutoResizeTextView pressureText = ViewFinder.findChildViewById(R.id.pressureText, rootView);
            if(pressureText == null){
                break missingView;
            }
            id = R.id.visibilityText;
            AutoResizeTextView visibilityText = ViewFinder.findChildViewById(R.id.visibilityText, rootView);
            if(visibilityText == null){
                break missingView;
            }
            id = R.id.uvText;
            AutoResizeTextView uvText = ViewFinder.findChildViewById(R.id.uvText, rootView);
            if(uvText == null){
                break missingView;
            }
            id = R.id.feelsLikeText;
            AutoResizeTextView feelsLikeText = ViewFinder.findChildViewById(R.id.feelsLikeText, rootView);
            if(feelsLikeText == null){
                break missingView;
            }
            id = R.id.dewPointText;
            AutoResizeTextView dewPointText = ViewFinder.findChildViewById(R.id.dewPointText, rootView);
            if(dewPointText == null){
                break missingView;
            }
            // sunriseText, like conditionText and updatedText, is looked up as a plain TextView;
            // the other readings are AutoResizeTextView.
            id = R.id.sunriseText;
            TextView sunriseText = ViewFinder.findChildViewById(R.id.sunriseText, rootView);
            if(sunriseText == null){
                break missingView;
            }
            id = R.id.theWidgetStyle2Big;
            LinearLayout theWidgetStyle2Big = ViewFinder.findChildViewById(R.id.theWidgetStyle2Big, rootView);
            if(theWidgetStyle2Big == null){
                break missingView;
            }
            id = R.id.sunsetText;
            AutoResizeTextView sunsetText = ViewFinder.findChildViewById(R.id.sunsetText, rootView);
            if(sunsetText == null){
                break missingView;
            }
            id = R.id.moonText;
            AutoResizeTextView moonText = ViewFinder.findChildViewById(R.id.moonText, rootView);
            if(moonText == null){
                break missingView;
            }
            id = R.id.cloudText;
            AutoResizeTextView cloudText = ViewFinder.findChildViewById(R.id.cloudText, rootView);
            if(cloudText == null){
                break missingView;
            }
            id = R.id.precipText;
            AutoResizeTextView precipText = ViewFinder.findChildViewById(R.id.precipText, rootView);
            if(precipText == null){
                break missingView;
            }
            id = R.id.rainText;
            AutoResizeTextView rainText = ViewFinder.findChildViewById(R.id.rainText, rootView);
            if(rainText == null){
                break missingView;
            }
            id = R.id.updatedText;
            TextView updatedText = ViewFinder.findChildViewById(R.id.updatedText, rootView);
            if(updatedText == null){
                break missingView;
            }
            id = R.id.uvLayout;
            LinearLayout uvLayout = ViewFinder.findChildViewById(R.id.uvLayout, rootView);
            if(uvLayout == null){
                break missingView;
            }

            // Reached only when every lookup succeeded. The arguments follow the first
            // constructor's parameter order, which has no slot for the three layout containers
            // found above.
            return new WidgetDetailsBinding((LinearLayout) rootView, timeText, dateText, tempText, humidityText, windText, conditionText, pressureText, visibilityText, uvText, feelsLikeText, dewPointText, sunriseText, sunsetText, moonText, cloudText, precipText, rainText, updatedText);
        }
        // Runs only after a break, because a successful pass returns inside the block. id then
        // names the first missing view, and getResourceName turns it into the readable name used
        // in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Performs the same twenty-one lookups in the same order as bind, with numbered local names,
     * and builds the same first-constructor binding. Both methods therefore fail on the same
     * missing id for a given root.
     */
    public static WidgetDetailsBinding bindAlt(View rootView) {
        int id;
        // Leaves the block as soon as a required view is missing; id then names it.
        missingView: {
            // As in bind, id is updated before each lookup so that a break leaves it naming the
            // missing view.
            id = R.id.timeText;
            AutoResizeTextView timeText0 = ViewFinder.findChildViewById(R.id.timeText, rootView);
            if(timeText0 == null){
                break missingView;
            }
            id = R.id.dateText;
            AutoResizeTextView dateText1 = ViewFinder.findChildViewById(R.id.dateText, rootView);
            if(dateText1 == null){
                break missingView;
            }
            id = R.id.tempText;
            AutoResizeTextView tempText2 = ViewFinder.findChildViewById(R.id.tempText, rootView);
            if(tempText2 == null){
                break missingView;
            }
            id = R.id.humidityText;
            AutoResizeTextView humidityText3 = ViewFinder.findChildViewById(R.id.humidityText, rootView);
            if(humidityText3 == null){
                break missingView;
            }
            id = R.id.windText;
            AutoResizeTextView windText4 = ViewFinder.findChildViewById(R.id.windText, rootView);
            if(windText4 == null){
                break missingView;
            }
            id = R.id.conditionText;
            TextView conditionText5 = ViewFinder.findChildViewById(R.id.conditionText, rootView);
            if(conditionText5 == null){
                break missingView;
            }
            // Indexes 6 and 13 go to the two layout containers, which the constructor call below
            // leaves out, so its arguments jump from conditionText5 to pressureText7 and from
            // sunriseText12 to sunsetText14.
            id = R.id.theWidgetStyle2Compact;
            LinearLayout theWidgetStyle2Compact6 = ViewFinder.findChildViewById(R.id.theWidgetStyle2Compact, rootView);
            if(theWidgetStyle2Compact6 == null){
                break missingView;
            }
            id = R.id.pressureText;
            AutoResizeTextView pressureText7 = ViewFinder.findChildViewById(R.id.pressureText, rootView);
            if(pressureText7 == null){
                break missingView;
            }
            id = R.id.visibilityText;
            AutoResizeTextView visibilityText8 = ViewFinder.findChildViewById(R.id.visibilityText, rootView);
            if(visibilityText8 == null){
                break missingView;
            }
            id = R.id.uvText;
            AutoResizeTextView uvText9 = ViewFinder.findChildViewById(R.id.uvText, rootView);
            if(uvText9 == null){
                break missingView;
            }
            id = R.id.feelsLikeText;
            AutoResizeTextView feelsLikeText10 = ViewFinder.findChildViewById(R.id.feelsLikeText, rootView);
            if(feelsLikeText10 == null){
                break missingView;
            }
            id = R.id.dewPointText;
            AutoResizeTextView dewPointText11 = ViewFinder.findChildViewById(R.id.dewPointText, rootView);
            if(dewPointText11 == null){
                break missingView;
            }
            id = R.id.sunriseText;
            TextView sunriseText12 = ViewFinder.findChildViewById(R.id.sunriseText, rootView);
            if(sunriseText12 == null){
                break missingView;
            }
            id = R.id.theWidgetStyle2Big;
            LinearLayout theWidgetStyle2Big13 = ViewFinder.findChildViewById(R.id.theWidgetStyle2Big, rootView);
            if(theWidgetStyle2Big13 == null){
                break missingView;
            }
            id = R.id.sunsetText;
            AutoResizeTextView sunsetText14 = ViewFinder.findChildViewById(R.id.sunsetText, rootView);
            if(sunsetText14 == null){
                break missingView;
            }
            id = R.id.moonText;
            AutoResizeTextView moonText15 = ViewFinder.findChildViewById(R.id.moonText, rootView);
            if(moonText15 == null){
                break missingView;
            }
            id = R.id.cloudText;
            AutoResizeTextView cloudText16 = ViewFinder.findChildViewById(R.id.cloudText, rootView);
            if(cloudText16 == null){
                break missingView;
            }
            id = R.id.precipText;
            AutoResizeTextView precipText17 = ViewFinder.findChildViewById(R.id.precipText, rootView);
            if(precipText17 == null){
                break missingView;
            }
            id = R.id.rainText;
            AutoResizeTextView rainText18 = ViewFinder.findChildViewById(R.id.rainText, rootView);
            if(rainText18 == null){
                break missingView;
            }
            id = R.id.updatedText;
            TextView updatedText19 = ViewFinder.findChildViewById(R.id.updatedText, rootView);
            if(updatedText19 == null){
                break missingView;
            }
            id = R.id.uvLayout;
            LinearLayout uvLayout20 = ViewFinder.findChildViewById(R.id.uvLayout, rootView);
            if(uvLayout20 == null){
                break missingView;
            }

            // Argument order matches the first constructor; the two layout locals and uvLayout20
            // are checked for presence only.
            return new WidgetDetailsBinding((LinearLayout) rootView, timeText0, dateText1, tempText2, humidityText3, windText4, conditionText5, pressureText7, visibilityText8, uvText9, feelsLikeText10, dewPointText11, sunriseText12, sunsetText14, moonText15, cloudText16, precipText17, rainText18, updatedText19);
        }
        // Same failure path as bind: a NullPointerException whose message ends with the resource
        // name of the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
