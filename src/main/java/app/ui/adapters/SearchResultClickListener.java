/*
 * Click listener for one search result shown in a WidgetAdapter. The constructor's argument order
 * sets kind: (entity, adapter) gives 0 and (adapter, entity) gives 1. Kind 0 opens a DIY web view
 * when the result's item type is diys, and otherwise hands the entity to NavigationHelper. Kind 1
 * builds the DIY entity and opens the DIY web view whatever the item type. Both paths use the
 * adapter's context.
 */
package app.ui.adapters;

import android.view.View;

import com.sytenia.entity.LightDIYEntity;
import com.sytenia.entity.SearchEntity;

import app.widget4.ContentCategory;
import app.widget4.NavigationHelper;
import app.widget4.WidgetHelper;

public final class SearchResultClickListener implements View.OnClickListener {

    public final int kind;
    public final com.sytenia.entity.SearchEntity entity;
    public final WidgetAdapter host;

    public SearchResultClickListener(SearchEntity searchEntity, WidgetAdapter widgetAdapter) {
        kind = 0;
        entity = searchEntity;
        host = widgetAdapter;
    }

    public SearchResultClickListener(WidgetAdapter widgetAdapter, SearchEntity searchEntity) {
        kind = 1;
        host = widgetAdapter;
        entity = searchEntity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                SearchEntity searchEntity = entity;
                ContentCategory itemType = searchEntity.getItemType();
                ContentCategory diys = ContentCategory.diys;
                WidgetAdapter widgetAdapter = host;
                if (itemType == diys) {
                    // Copies the item id, image, video, notes (as the source URL) and premium flag
                    // into a LightDIYEntity for the web view.
                    LightDIYEntity lightDIYEntity = new LightDIYEntity();
                    lightDIYEntity.setItemId(searchEntity.getItemId());
                    lightDIYEntity.setImageURL(searchEntity.getImgSrc());
                    lightDIYEntity.setVideoURL(searchEntity.getVideoSrc());
                    lightDIYEntity.setSourceURL(searchEntity.getNotes());
                    lightDIYEntity.setPremium(searchEntity.isPremium());
                    String videoSrc = searchEntity.getVideoSrc();
                    // Live is true only when the video source is non-null and has at least one
                    // character; a null or zero-length source gives false.
                    lightDIYEntity.setLive(!(videoSrc == null || videoSrc.length() == 0));
                    WidgetHelper.INSTANCE.startDiyWebView(widgetAdapter.getContext(), lightDIYEntity);
                } else {
                    NavigationHelper.INSTANCE.handleSearchEntity(widgetAdapter.getContext(), searchEntity);
                }
                break;
            }
            default: {
                // Same field copy as kind 0, but with no check on the item type.
                LightDIYEntity lightDIYEntity = new LightDIYEntity();
                SearchEntity searchEntity = entity;
                lightDIYEntity.setItemId(searchEntity.getItemId());
                lightDIYEntity.setImageURL(searchEntity.getImgSrc());
                lightDIYEntity.setVideoURL(searchEntity.getVideoSrc());
                lightDIYEntity.setSourceURL(searchEntity.getNotes());
                lightDIYEntity.setPremium(searchEntity.isPremium());
                String videoSrc = searchEntity.getVideoSrc();
                lightDIYEntity.setLive(!(videoSrc == null || videoSrc.length() == 0));
                WidgetAdapter widgetAdapter = host;
                WidgetHelper.INSTANCE.startDiyWebView(widgetAdapter.getContext(), lightDIYEntity);
                break;
            }
        }
    }
}
