/*
 * Picks and builds the data binding object for an inflated layout view. The static table
 * `layoutIds` turns each known layout resource id into a case number from 1 to 24, and `b`
 * switches on that number. Before building, `b` checks that the view's plain tag holds the one
 * expected `layout/..._0` string. Most cases pass the view straight to a binding constructor.
 * Cases 18, 19, 22 and 23 instead gather the child views with `BindingUtil.mapBindings`, construct
 * the binding, store it on the view under a fixed tag key, set its dirty flags and request a
 * rebind. `collectDependencies` adds the library's base adapters mapper, and `c` only checks tags
 * for the multi-view form.
 */
package com.sytenia;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import databinding.BindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.sytenia.view.SegmentedControl;

import app.viewtree.TaggedHolder;

import j.ActionItemBinding;

import java.util.ArrayList;
import java.util.List;

import app.binding.AvatarBinding;
import app.binding.CardItemBinding;
import app.binding.CompactItemBinding;
import app.binding.ContentItemBindingImpl;
import app.binding.ExpandedItemBinding;
import app.binding.FragmentProfileChildBinding;
import app.binding.FragmentSearchBinding;
import app.binding.FragmentShopBinding;
import app.binding.HomeBindingImpl;
import app.binding.IconHowtoBottomSheetBinding;
import app.binding.IconPreviewDialogBinding;
import app.binding.InviteDownloadDialogBinding;
import app.binding.ItemEmptyTextBinding;
import app.binding.ItemImageBinding;
import app.binding.ItemLoadingFooterBinding;
import app.binding.ListFragmentBindingImpl;
import app.binding.ListItemBinding;
import app.binding.MainBindingImpl;
import app.binding.PostCardBindingImpl;
import app.binding.PostCardBindingLandImpl;
import app.binding.PostCardCompactBindingImpl;
import app.binding.SearchBindingImpl;
import app.binding.SearchListBindingImpl;
import app.binding.VideoItemBinding;
import app.binding.WebViewBindingImpl;

import views.ViewFinder;

/**
 * Maps the application's layout resource ids to their generated bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout resource ids and values are the case numbers used by `b`. `SparseIntArray.get`
   * returns 0 for an absent key, so 0 means "not a layout of this mapper". The initial capacity of
   * 24 matches the 24 entries put below.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(24);

  static {
    // Each layout id gets its own case number, and the keys are put in ascending order. A new
    // layout needs both a new `put` here and a matching case in `b`; without the `put`, `b`
    // returns null for it.
    layoutIds.put(2131558436, 1);
    layoutIds.put(2131558443, 2);
    layoutIds.put(2131558444, 3);
    layoutIds.put(2131558529, 4);
    layoutIds.put(2131558564, 5);
    layoutIds.put(2131558566, 6);
    layoutIds.put(2131558568, 7);
    layoutIds.put(2131558569, 8);
    layoutIds.put(2131558570, 9);
    layoutIds.put(2131558574, 10);
    layoutIds.put(2131558615, 11);
    layoutIds.put(2131558616, 12);
    layoutIds.put(2131558629, 13);
    layoutIds.put(2131558631, 14);
    layoutIds.put(2131558635, 15);
    layoutIds.put(2131558636, 16);
    layoutIds.put(2131558827, 17);
    layoutIds.put(2131558828, 18);
    layoutIds.put(2131558829, 19);
    layoutIds.put(2131558839, 20);
    layoutIds.put(2131558843, 21);
    layoutIds.put(2131558847, 22);
    layoutIds.put(2131558848, 23);
    layoutIds.put(2131559058, 24);
  }

  /**
   * Returns a fresh one-element list holding a new base adapters mapper on every call, so lookups
   * can also fall through to that library's layouts.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Gets its result in three steps: look up the case number, require a non-null tag, then require
   * the tag string for that case. A wrong string throws `IllegalArgumentException` naming the
   * layout and the received tag. Example: layout id 2131558564 maps to 5, so the tag must equal
   * `layout/fragment_home_0`, and `b` returns a new `HomeBindingImpl` for the view.
   */
  @Override
  public final BindingUtil b(int layoutId,
      View view) {
    int tag = layoutIds.get(layoutId);
    // An unknown layout id yields 0 from the table and returns null here. This check comes before
    // the tag is read, so an untagged view of an unknown layout gets null, not an exception.
    if (tag <= 0) {
      return null;
    }
    // Only layouts known to this mapper reach this point, and for those a missing tag is an error
    // rather than a null result.
    Object object = view.getTag();
    if (object == null) {
      throw new RuntimeException("view must have a tag");
    }
    switch(tag) {
      case  1: {
        // `equals` is called on the literal, so a tag that is not a String simply fails the match
        // and falls through to the throw. String concatenation puts its `toString` value into the
        // message.
        if ("layout/activity_create_widget_0".equals(object)) {
          return new WebViewBindingImpl(view);
        }
        throw new IllegalArgumentException("The tag for activity_create_widget is invalid. Received: " + object);
      }
      case  2: {
        if ("layout/activity_edit_widget_0".equals(object)) {
          return new ContentItemBindingImpl(view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_widget is invalid. Received: " + object);
      }
      case  3: {
        if ("layout/activity_google_sign_in_0".equals(object)) {
          return new CardItemBinding(view);
        }
        throw new IllegalArgumentException("The tag for activity_google_sign_in is invalid. Received: " + object);
      }
      case  4: {
        if ("layout/download_template_bottom_sheet_0".equals(object)) {
          return new ListItemBinding(view);
        }
        throw new IllegalArgumentException("The tag for download_template_bottom_sheet is invalid. Received: " + object);
      }
      case  5: {
        if ("layout/fragment_home_0".equals(object)) {
          return new HomeBindingImpl(view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + object);
      }
      case  6: {
        if ("layout/fragment_home_diy_0".equals(object)) {
          return new ListFragmentBindingImpl(view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_diy is invalid. Received: " + object);
      }
      case  7: {
        if ("layout/fragment_profile_0".equals(object)) {
          return new MainBindingImpl(view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + object);
      }
      case  8: {
        if ("layout/fragment_profile_child_0".equals(object)) {
          return new FragmentProfileChildBinding(view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_child is invalid. Received: " + object);
      }
      case  9: {
        if ("layout/fragment_search_0".equals(object)) {
          return new FragmentSearchBinding(view);
        }
        throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + object);
      }
      case  10: {
        if ("layout/fragment_shop_0".equals(object)) {
          return new FragmentShopBinding(view);
        }
        throw new IllegalArgumentException("The tag for fragment_shop is invalid. Received: " + object);
      }
      case  11: {
        if ("layout/icon_howto_bottom_sheet_0".equals(object)) {
          return new IconHowtoBottomSheetBinding(view);
        }
        throw new IllegalArgumentException("The tag for icon_howto_bottom_sheet is invalid. Received: " + object);
      }
      case  12: {
        if ("layout/icon_preview_dialog_0".equals(object)) {
          return new IconPreviewDialogBinding(view);
        }
        throw new IllegalArgumentException("The tag for icon_preview_dialog is invalid. Received: " + object);
      }
      case  13: {
        if ("layout/invite_download_dialog_0".equals(object)) {
          return new InviteDownloadDialogBinding(view);
        }
        throw new IllegalArgumentException("The tag for invite_download_dialog is invalid. Received: " + object);
      }
      case  14: {
        if ("layout/item_empty_text_0".equals(object)) {
          return new ItemEmptyTextBinding(view);
        }
        throw new IllegalArgumentException("The tag for item_empty_text is invalid. Received: " + object);
      }
      case  15: {
        if ("layout/item_image_0".equals(object)) {
          return new ItemImageBinding(view);
        }
        throw new IllegalArgumentException("The tag for item_image is invalid. Received: " + object);
      }
      case  16: {
        if ("layout/item_loading_footer_0".equals(object)) {
          return new ItemLoadingFooterBinding(view);
        }
        throw new IllegalArgumentException("The tag for item_loading_footer is invalid. Received: " + object);
      }
      case  17: {
        if ("layout/preview_iconset_dialog_view_0".equals(object)) {
          return new PostCardBindingImpl(view);
        }
        throw new IllegalArgumentException("The tag for preview_iconset_dialog_view is invalid. Received: " + object);
      }
      case  18: {
        if (!"layout/preview_template_dialog_view_0".equals(object)) {
          throw new IllegalArgumentException("The tag for preview_template_dialog_view is invalid. Received: " + object);
        }
        // The returned array has 25 slots, indexed 0 to 24 by the id table of
        // `PostCardBindingLandImpl`. Each slot is cast to the type that index is expected to hold;
        // a view of another type there throws `ClassCastException` at the cast.
        Object[] boundViews = BindingUtil.mapBindings(view, 25, PostCardBindingLandImpl.sViewsWithIds);
        LinearLayout linear4 = (LinearLayout) boundViews[4];
        TextView text17 = (TextView) boundViews[17];
        LinearLayout linear16 = (LinearLayout) boundViews[16];
        ImageView image6 = (ImageView) boundViews[6];
        MaterialButton button20 = (MaterialButton) boundViews[20];
        ImageView image14 = (ImageView) boundViews[14];
        TextView text15 = (TextView) boundViews[15];
        TextView text13 = (TextView) boundViews[13];
        MaterialButton button22 = (MaterialButton) boundViews[22];
        ImageView image5 = (ImageView) boundViews[5];
        TextView text9 = (TextView) boundViews[9];
        ImageView image8 = (ImageView) boundViews[8];
        MaterialCardView card2 = (MaterialCardView) boundViews[2];
        TextView text19 = (TextView) boundViews[19];
        ConstraintLayout rootLayout = (ConstraintLayout) boundViews[0];
        // Slot 1 holds the root of an included layout. It is wrapped with `TaggedHolder.bind` only
        // when present, so the binding receives null when that slot is empty.
        Object included = boundViews[1];
        TaggedHolder includedBinding;
        if (included != null) {
          includedBinding = TaggedHolder.bind((View) included);
        } else {
          includedBinding = null;
        }
        MaterialButton button24 = (MaterialButton) boundViews[24];
        ImageView image3 = (ImageView) boundViews[3];
        MaterialButton button23 = (MaterialButton) boundViews[23];
        LinearLayout linear21 = (LinearLayout) boundViews[21];
        View view18 = (View) boundViews[18];
        LinearLayout linear12 = (LinearLayout) boundViews[12];
        LinearLayout linear7 = (LinearLayout) boundViews[7];
        ImageView image10 = (ImageView) boundViews[10];
        TextView text11 = (TextView) boundViews[11];
        // Constructor arguments are positional, so their order must match the
        // `PostCardBindingLandImpl` constructor exactly. Swapping two views of the same type would
        // compile but bind the wrong views.
        PostCardBindingLandImpl binding = new PostCardBindingLandImpl(view, linear4, text17, linear16, image6,
            button20, image14, text15, button22, image5, text9, image8, card2, text19, rootLayout,
            includedBinding, button24, image3, button23, view18, linear12, image10, text11);
        // `-1L` has every bit set. The field is then overwritten with `1L` inside the block below
        // before the rebind is requested.
        binding.mDirtyFlags = -1L;
        // Clears the plain tag on the slot-0 root. The binding itself is stored under a keyed tag,
        // which is separate from the plain tag.
        rootLayout.setTag(null);
        // Keyed storage lets later code get the binding back from the view with
        // `getTag(2131362183)`. Cases 18, 19, 22 and 23 all use this same key.
        view.setTag(2131362183, binding);
        // The write happens while holding the binding's own monitor, so it is ordered with any
        // other code that synchronizes on the binding instance.
        synchronized (binding) {
          binding.mDirtyFlags = 1L;
        }
        // Requests the binding's update pass only after the flags and the view tag are set, then
        // returns the new binding.
        binding.requestRebind();
        return binding;
      }
      case  19: {
        if (!"layout/preview_widget_dialog_view_0".equals(object)) {
          throw new IllegalArgumentException("The tag for preview_widget_dialog_view is invalid. Received: " + object);
        }
        // Follows the same steps as case 18 but reads slots through `PostCardCompactBindingImpl`'s
        // id table and builds that class. Both cases share the 25-slot layout of indices.
        Object[] boundViews = BindingUtil.mapBindings(view, 25, PostCardCompactBindingImpl.sViewsWithIds);
        LinearLayout linear4 = (LinearLayout) boundViews[4];
        TextView text17 = (TextView) boundViews[17];
        LinearLayout linear16 = (LinearLayout) boundViews[16];
        ImageView image6 = (ImageView) boundViews[6];
        MaterialButton button20 = (MaterialButton) boundViews[20];
        ImageView image14 = (ImageView) boundViews[14];
        TextView text15 = (TextView) boundViews[15];
        TextView text13 = (TextView) boundViews[13];
        MaterialButton button22 = (MaterialButton) boundViews[22];
        ImageView image5 = (ImageView) boundViews[5];
        TextView text9 = (TextView) boundViews[9];
        ImageView image8 = (ImageView) boundViews[8];
        MaterialCardView card2 = (MaterialCardView) boundViews[2];
        TextView text19 = (TextView) boundViews[19];
        ConstraintLayout rootLayout = (ConstraintLayout) boundViews[0];
        Object included = boundViews[1];
        // As in case 18, an empty slot 1 gives the binding a null included holder instead of
        // failing.
        TaggedHolder includedBinding = included != null ? TaggedHolder.bind((View) included) : null;
        MaterialButton button24 = (MaterialButton) boundViews[24];
        ImageView image3 = (ImageView) boundViews[3];
        MaterialButton button23 = (MaterialButton) boundViews[23];
        LinearLayout linear21 = (LinearLayout) boundViews[21];
        View view18 = (View) boundViews[18];
        LinearLayout linear12 = (LinearLayout) boundViews[12];
        LinearLayout linear7 = (LinearLayout) boundViews[7];
        ImageView image10 = (ImageView) boundViews[10];
        TextView text11 = (TextView) boundViews[11];
        PostCardCompactBindingImpl binding = new PostCardCompactBindingImpl(view, linear4, text17, linear16,
            image6, button20, image14, text15, button22, image5, text9, image8, card2, text19, rootLayout,
            includedBinding, button24, image3, button23, view18, linear12, image10, text11);
        binding.mDirtyFlags = -1L;
        rootLayout.setTag(null);
        view.setTag(2131362183, binding);
        synchronized (binding) {
          binding.mDirtyFlags = 1L;
        }
        binding.requestRebind();
        return binding;
      }
      case  20: {
        if ("layout/search_google_play_dialog_0".equals(object)) {
          return new SearchBindingImpl(view);
        }
        throw new IllegalArgumentException("The tag for search_google_play_dialog is invalid. Received: " + object);
      }
      case  21: {
        if ("layout/search_youtube_channel_dialog_0".equals(object)) {
          return new SearchListBindingImpl(view);
        }
        throw new IllegalArgumentException("The tag for search_youtube_channel_dialog is invalid. Received: " + object);
      }
      case  22: {
        if (!"layout/set_widget_dialog_view_0".equals(object)) {
          throw new IllegalArgumentException("The tag for set_widget_dialog_view is invalid. Received: " + object);
        }
        // The array has 14 slots, indices 0 to 13. Slots 1 and 2 hold included layouts that are
        // checked by hand below instead of being cast to views.
        Object[] boundViews = BindingUtil.mapBindings(view, 14, ExpandedItemBinding.viewIdToIndex);
        TextView text12 = (TextView) boundViews[12];
        LinearLayout linear11 = (LinearLayout) boundViews[11];
        ImageView image4 = (ImageView) boundViews[4];
        RecyclerView recycler13 = (RecyclerView) boundViews[13];
        TextView text7 = (TextView) boundViews[7];
        ConstraintLayout rootLayout = (ConstraintLayout) boundViews[0];
        TextView text8 = (TextView) boundViews[8];
        ImageView image6 = (ImageView) boundViews[6];
        TextView text5 = (TextView) boundViews[5];
        LinearLayout linear3 = (LinearLayout) boundViews[3];
        TextView text10 = (TextView) boundViews[10];
        LinearLayout linear9 = (LinearLayout) boundViews[9];
        // Slot 1 is the root of an included avatar layout, whose required children are looked up
        // with `ViewFinder.findChild`.
        Object avatarRoot = boundViews[1];
        AvatarBinding avatarBinding;
        // Each required child is checked in turn; the first missing id is reported.
        bindAvatar: {
          // If the include is absent from this layout variant, no lookups run and `avatarBinding`
          // ends up null.
          if (avatarRoot != null) {
            View avatarView = (View) avatarRoot;
            // `missingId` always names the id about to be checked, so any failed lookup leaves it
            // pointing at that id. Example: the first child is found but 2131362467 is not, so the
            // throw reports 2131362467's resource name.
            int missingId = 2131362095;
            if ((TextView) ViewFinder.findChild(2131362095, avatarView) != null) {
              missingId = 2131362467;
              if ((MaterialCardView) ViewFinder.findChild(2131362467, avatarView) != null) {
                ImageView avatarImage = (ImageView) ViewFinder.findChild(2131362468, avatarView);
                if (avatarImage != null) {
                  // The include's root is cast to `ConstraintLayout` and passed twice to
                  // `AvatarBinding`, once as its root and once as a field.
                  ConstraintLayout avatarLayout = (ConstraintLayout) avatarView;
                  TextView avatarText = (TextView) ViewFinder.findChild(2131362898, avatarView);
                  if (avatarText != null) {
                    missingId = 2131363037;
                    if ((TextView) ViewFinder.findChild(2131363037, avatarView) != null) {
                      missingId = 2131363039;
                      if ((ImageView) ViewFinder.findChild(2131363039, avatarView) != null) {
                        missingId = 2131363040;
                        if ((LinearLayout) ViewFinder.findChild(2131363040, avatarView) != null) {
                          missingId = 2131363041;
                          if ((ImageView) ViewFinder.findChild(2131363041, avatarView) != null) {
                            missingId = 2131363136;
                            if ((ImageView) ViewFinder.findChild(2131363136, avatarView) != null) {
                              // Reached only when all eight child lookups succeed. The labelled
                              // break skips both the throw and the null assignment.
                              avatarBinding = new AvatarBinding(avatarLayout, avatarImage, avatarLayout, avatarText);
                              break bindAvatar;
                            }
                          }
                        }
                      }
                    }
                  } else {
                    missingId = 2131362898;
                  }
                } else {
                  missingId = 2131362468;
                }
              }
            }
            // Every path that did not break ends here. `getResourceName` turns the numeric id into
            // its resource name for the message.
            throw new NullPointerException("Missing required view with ID: "
                .concat(avatarView.getResources().getResourceName(missingId)));
          }
          // Reached only when `avatarRoot` is null, because a present root either breaks out with
          // a binding or throws.
          avatarBinding = null;
        }
        // Slot 2 is the root of an included action layout with two required children. Its labelled
        // block follows the same pattern as the avatar block: break on success, throw naming the
        // first missing id, or null when the include is absent.
        Object actionRoot = boundViews[2];
        ActionItemBinding actionBinding;
        bindAction: {
          if (actionRoot != null) {
            View actionView = (View) actionRoot;
            LinearLayout actionLayout = (LinearLayout) actionView;
            int missingId = 2131363465;
            if ((SegmentedControl) ViewFinder.findChild(2131363465, actionView) != null) {
              missingId = 2131363477;
              if ((TextView) ViewFinder.findChild(2131363477, actionView) != null) {
                // The `LinearLayout` root is passed for both constructor parameters. The two
                // looked-up children are only checked for presence and are not passed on.
                actionBinding = new ActionItemBinding(actionLayout, actionLayout);
                break bindAction;
              }
            }
            throw new NullPointerException("Missing required view with ID: "
                .concat(actionView.getResources().getResourceName(missingId)));
          }
          actionBinding = null;
        }
        // Positional arguments again, with the two hand-built include bindings last. Either of
        // them may be null.
        ExpandedItemBinding binding = new ExpandedItemBinding(view, text12, linear11, image4, recycler13,
            rootLayout, text8, image6, text10, linear9, avatarBinding, actionBinding);
        // The field here is named `dirtyFlags`, not `mDirtyFlags`, but the same all-bits, tag,
        // then `1L` sequence applies.
        binding.dirtyFlags = -1L;
        rootLayout.setTag(null);
        view.setTag(2131362183, binding);
        synchronized (binding) {
          binding.dirtyFlags = 1L;
        }
        binding.requestRebind();
        return binding;
      }
      case  23: {
        if (!"layout/set_widget_setting_view_0".equals(object)) {
          throw new IllegalArgumentException("The tag for set_widget_setting_view is invalid. Received: " + object);
        }
        // The array has 13 slots, indices 0 to 12, from `CompactItemBinding`'s id table. This
        // layout has no includes, so every slot is cast directly to its view type.
        Object[] boundViews = BindingUtil.mapBindings(view, 13, CompactItemBinding.viewIdToIndex);
        MaterialButton button12 = (MaterialButton) boundViews[12];
        ImageView image2 = (ImageView) boundViews[2];
        MaterialButton button9 = (MaterialButton) boundViews[9];
        TextView text8 = (TextView) boundViews[8];
        TextView text5 = (TextView) boundViews[5];
        TextView text7 = (TextView) boundViews[7];
        ConstraintLayout rootLayout = (ConstraintLayout) boundViews[0];
        ImageView image4 = (ImageView) boundViews[4];
        TextView text6 = (TextView) boundViews[6];
        TextView text3 = (TextView) boundViews[3];
        MaterialButton button11 = (MaterialButton) boundViews[11];
        LinearLayout linear1 = (LinearLayout) boundViews[1];
        TextView text10 = (TextView) boundViews[10];
        // Arguments are positional and must follow the `CompactItemBinding` constructor order.
        CompactItemBinding binding = new CompactItemBinding(view, button12, image2, button9, text8, text5, text7,
            rootLayout, text6, text3, button11);
        // Uses the same all-bits, tag, `1L` and rebind sequence as the other hand-built cases.
        binding.dirtyFlags = -1L;
        rootLayout.setTag(null);
        view.setTag(2131362183, binding);
        synchronized (binding) {
          binding.dirtyFlags = 1L;
        }
        binding.requestRebind();
        return binding;
      }
      case  24: {
        if ("layout/widget_howto_bottom_sheet_0".equals(object)) {
          return new VideoItemBinding(view);
        }
        throw new IllegalArgumentException("The tag for widget_howto_bottom_sheet is invalid. Received: " + object);
      }
    }
    // Every case from 1 to 24 either returns or throws, so this line is reached only by a case
    // number in the table that has no matching switch case.
    return null;
  }

  /**
   * Checks tags for the multi-view form of binding and then returns null in every case.
   */
  @Override
  public final BindingUtil c(View[] views, int layoutId) {
    // The length test comes first, so an empty array never indexes `views[0]`. The table lookup
    // comes before the tag read, so views of unknown layouts are never tag-checked.
    if (views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
}
