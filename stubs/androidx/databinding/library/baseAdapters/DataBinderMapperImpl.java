// Stand-in for androidx.databinding's baseAdapters DataBinderMapperImpl (databinding-adapters), which the registry does not serve.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;

import java.util.Collections;
import java.util.List;

/** The adapters library has no layouts of its own, so it binds none. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    @Override
    public Object b(int layoutId, View view) {
        return null;
    }

    @Override
    public Object c(View[] views, int layoutId) {
        return null;
    }
}
