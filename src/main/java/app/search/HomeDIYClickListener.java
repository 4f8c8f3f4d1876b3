package app.search;

import android.view.View;

import app.logging.LogTree;
import com.sytenia.ui.home.HomeDIYActivity;

public final class HomeDIYClickListener implements View.OnClickListener {
  public final int action;
  public final HomeDIYActivity activity;

  public HomeDIYClickListener(HomeDIYActivity homeDIYActivity, int action) {
    this.action = action;
    this.activity = homeDIYActivity;
  }

  @Override
  public final void onClick(View view) {
    int action = this.action;
    HomeDIYActivity activity = this.activity;
    // Action 0 logs and closes the screen. Actions 1 and 2 and any other value select the ALL,
    // LIVE or STILL filter.
    switch (action) {
      case 0: {
        int initialValue = HomeDIYActivity.INITIAL_VALUE;
        LogTree.log(new Object[0]);
        activity.finish();
        break;
      }
      case 1: {
        int initialValue = HomeDIYActivity.INITIAL_VALUE;
        FilterMode filterMode = FilterMode.ALL;
        // Refresh only when the filter actually changes, so tapping the filter that is already
        // selected does nothing.
        if (activity.filterMode != filterMode) {
          activity.filterMode = filterMode;
          activity.refreshContents();
        }
        break;
      }
      case 2: {
        int initialValue = HomeDIYActivity.INITIAL_VALUE;
        FilterMode filterMode = FilterMode.LIVE;
        if (activity.filterMode != filterMode) {
          activity.filterMode = filterMode;
          activity.refreshContents();
        }
        break;
      }
      default: {
        int initialValue = HomeDIYActivity.INITIAL_VALUE;
        FilterMode filterMode = FilterMode.STILL;
        if (activity.filterMode != filterMode) {
          activity.filterMode = filterMode;
          activity.refreshContents();
        }
        break;
      }
    }
  }
}
