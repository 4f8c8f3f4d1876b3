/*
 * Back-press handler whose action code decides what a back gesture does to target. The caller must
 * pass a target of the type that action casts to: a FavoriteDetailFragment, a
 * SearchDetailFragment, a NavController, a Function1 or a FragmentManager.
 */
package app.search;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.sytenia.R;
import com.sytenia.ui.home.FavoriteDetailFragment;
import com.sytenia.ui.home.SearchDetailFragment;

import kotlin.jvm.functions.Function1;

public final class BackPressCallback extends OnBackPressedCallback {
  public final int action;
  public final Object target;

  /**
   * Starts disabled, so it gets no back presses until it is enabled; flag is ignored.
   */
  public BackPressCallback(int action, Object target, boolean flag) {
    super(false);
    this.action = action;
    this.target = target;
  }

  /**
   * Starts enabled, so it takes back presses as soon as it is registered.
   */
  public BackPressCallback(Object target, int action) {
    super(true);
    this.action = action;
    this.target = target;
  }

  @Override
  public final void handleOnBackPressed() {
    int action = this.action;
    Object target = this.target;
    switch (action) {
      case 0: NavHostFragment.findNavController((FavoriteDetailFragment) target).navigate(R.id.fragRecordIcon, null);
        break;
      case 1: {
        SearchDetailFragment fragment = (SearchDetailFragment) target;
        // popBackStack returns false when nothing was popped, and the fallback navigation keeps
        // the press from doing nothing.
        if (!NavHostFragment.findNavController(fragment).popBackStack()) {
          NavHostFragment.findNavController(fragment).navigate(R.id.fragRecordIcon, null);
        }
        break;
      }
      case 2: ((NavController) target).popBackStack();
        break;
      case 3: ((Function1) target).invoke(this);
        break;
      default: {
        androidx.fragment.app.FragmentManager fragmentManager = (androidx.fragment.app.FragmentManager) target;
        // Runs queued transactions first so that the back stack count below includes them.
        fragmentManager.executePendingTransactions();
        if (fragmentManager.getBackStackEntryCount() > 0) {
          fragmentManager.popBackStackImmediate();
        } else {
          ((androidx.activity.OnBackPressedDispatcherOwner) fragmentManager.getHost()).getOnBackPressedDispatcher().onBackPressed();
        }
        break;
      }
    }
  }
}
