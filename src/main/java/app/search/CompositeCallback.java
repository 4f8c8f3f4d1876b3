/*
 * One object serves several callback interfaces, and each interface reads target and value in its
 * own way. A swipe refresh reloads a section, the view callback sets a side-sheet state, get
 * rejects a stored mutation batch, invoke forwards an event to a listener, and then checks a token
 * task. kind only matters for onRefresh and invoke. The caller must supply a target of the type
 * that the chosen callback casts it to.
 */
package app.search;

import android.database.Cursor;
import android.view.View;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.sytenia.ui.home.HomeContainerActivity;

import java.util.HashSet;

public final class CompositeCallback implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, j1.m_2, M1.j_2, Continuation, o9.p_2, h7.g_2 {
  public final int kind;
  public final Object target;
  public final int value;

  public CompositeCallback(Object target, int value, int kind) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  @Override
  public void onRefresh() {
    int kind = this.kind;
    int value = this.value;
    Object target = this.target;
    // kind 0 reloads a BrowseFragment; any other kind reloads a HomeContainerActivity. Both
    // receive value.
    switch (kind) {
      case 0: ((BrowseFragment) target).reload(value);
        break;
      default: {
        HomeContainerActivity activity = (HomeContainerActivity) target;
        int initialValue = HomeContainerActivity.DEFAULT_SECTION;
        activity.reload(value);
        break;
      }
    }
  }

  @Override
  public boolean f(View view) {
    ((SideSheetBehavior) this.target).setState(this.value);
    return true;
  }

  @Override
  public Object get() {
    j9.g_2 localStore = (j9.g_2) this.target;
    N1.r_2 mutationQueue = localStore.c;
    // Reads the stored mutations blob for the queue's uid and for the batch id held in value, with
    // the SUBSTR length bound below.
    g9.z_2 query = ((j9.A_2) mutationQueue.b).g("SELECT SUBSTR(mutations, 1, ?) FROM mutations WHERE uid = ? AND batch_id = ?");
    int batchId = this.value;
    query.g(new Object[]{1000000, (String) mutationQueue.e, batchId});
    Cursor cursor = query.F();
    l9.i_2 batch;
    try {
      // If no row matches, batch stays null, and after the cursor closes it is passed as false to
      // the check that carries the nonexistent batch message.
      if (cursor.moveToFirst()) {
        batch = mutationQueue.c(batchId, cursor.getBlob(0));
      } else {
        batch = null;
      }
    } catch (Throwable e) {
      // The cursor is also closed on failure, and any close error is kept as suppressed on the
      // original.
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Throwable suppressed) {
          e.addSuppressed(suppressed);
        }
      }
      throw e;
    }
    cursor.close();
    com.moloco.sdk.internal.publisher.F_2.F(batch != null, "Attempt to reject nonexistent batch!");
    localStore.c.h(batch);
    localStore.c.f();
    localStore.d.B(batchId);
    g9.z_2 localDocuments = localStore.f;
    HashSet keys = batch.b();
    localDocuments.B(((j9.q_2) localDocuments.a_5).k(keys));
    return localStore.f.o(batch.b());
  }

  @Override
  public void invoke(Object o) {
    int kind = this.kind;
    int value = this.value;
    Object target = this.target;
    switch (kind) {
      // kind 3 reports a timeline change from the playback info and kind 4 reports a media item
      // transition, both with value as the second argument. Any other kind calls s on the listener
      // with target and value.
      case 3: {
        S1.a0_2 playbackInfo = (S1.a0_2) target;
        J1.N_2 listener = (J1.N_2) o;
        int playerValue = S1.D_2.k0;
        listener.onTimelineChanged(playbackInfo.a, value);
        break;
      }
      case 4: {
        J1.A_2 mediaItem = (J1.A_2) target;
        J1.N_2 listener = (J1.N_2) o;
        int playerValue = S1.D_2.k0;
        listener.onMediaItemTransition(mediaItem, value);
        break;
      }
      default: ((r6.b0_2) o).s((r6.K) target, value);
        break;
    }
  }

  @Override
  public Object then(Task task) {
    f9.d_2 provider = (f9.d_2) this.target;
    int tokenCounter = this.value;
    Task nextTask;
    synchronized (provider) {
      // value holds the counter taken when the task started. If it differs, the token changed
      // meanwhile: the result is dropped and the task returned by x0 is used instead.
      if (tokenCounter == provider.d) {
        if (task.isSuccessful()) {
          return Tasks.forResult(((C8.s_2) task.getResult()).a);
        }
        return Tasks.forException(task.getException());
      }
      ja.M_2.o("FirebaseAuthCredentialsProvider", "getToken aborted due to token change", 1);
      nextTask = provider.x0();
    }
    return nextTask;
  }
}
