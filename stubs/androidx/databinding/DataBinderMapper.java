// Stand-in for androidx.databinding's DataBinderMapper (databinding-runtime), which the registry does not serve.
package androidx.databinding;

import android.view.View;

import java.util.List;

/** Finds the binding of an inflated layout; b answers for one root view, c for several. */
public abstract class DataBinderMapper {
    public abstract List<DataBinderMapper> collectDependencies();

    public abstract Object b(int layoutId, View view);

    public abstract Object c(View[] views, int layoutId);
}
