/*
 * Function1 whose kind field chooses one of three callbacks for CreateWidgetActivity. Kinds 0 and
 * 1 take a string and launch play with the option's handle type and code. Any other kind takes a
 * FrameItem and either hides the overlay or fetches a preview image whose string result comes back
 * through a new kind-0 callback.
 */
package com.sytenia.ui.create;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CreateWidgetCallback implements Function1 {
    /**
     * 0 and 1 behave the same; any other value, such as 2, takes the frame-item branch.
     */
    public final int kind;
    public final CreateWidgetActivity activity;
    public final CreateAppLinkOption option;

    public CreateWidgetCallback(CreateWidgetActivity createWidgetActivity, CreateAppLinkOption createAppLinkOption, int i) {
        this.kind = i;
        this.activity = createWidgetActivity;
        this.option = createAppLinkOption;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        CreateAppLinkOption createAppLinkOption = this.option;
        CreateWidgetActivity createWidgetActivity = this.activity;
        switch (i) {
            case 0:
                String str = (String) obj;
                List list = CreateWidgetActivity.samplePreviews;
                createWidgetActivity.launchPlay(createAppLinkOption.getHandleType(), createAppLinkOption.getHandleCode(), str);
                return unit;
            case 1:
                String str2 = (String) obj;
                List list2 = CreateWidgetActivity.samplePreviews;
                createWidgetActivity.launchPlay(createAppLinkOption.getHandleType(), createAppLinkOption.getHandleCode(), str2);
                return unit;
            default:
                FrameItem frameItem = (FrameItem) obj;
                List list3 = CreateWidgetActivity.samplePreviews;
                // A null frame hides the overlay and skips the fetch; a non-null frame is not
                // itself passed on, only the option is.
                if (frameItem == null) {
                    createWidgetActivity.hideOverlay();
                } else {
                    createWidgetActivity.fetchPreviewImage(createAppLinkOption, new CreateWidgetCallback(createWidgetActivity, createAppLinkOption, 0));
                }
                return unit;
        }
    }
}
