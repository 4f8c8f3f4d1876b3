package com.sytenia.database;

import androidx.recyclerview.widget.V_2;

import g3.l;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bridge2.CompositeCallback;
import storage.DatabaseOpenHelper;

/**
 * Holds a lazily created CompositeCallback for cacheDao().
 */
public final class AppDatabase_Impl extends AppDatabase {
    public volatile CompositeCallback _cacheDao;

    @Override
    public final l d() {
        HashMap backgroundExecutor = new HashMap(0);
        return new l(this, backgroundExecutor, new HashMap(0), "app_history");
    }

    @Override
    public final V_2 e() {
        return new DatabaseOpenHelper(this);
    }

    @Override
    public final List g(LinkedHashMap specsMap) {
        return new ArrayList();
    }

    @Override
    public final Set j() {
        return new HashSet();
    }

    @Override
    public final Map k() {
        HashMap hashMap = new HashMap();
        hashMap.put(CompositeCallback.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final CompositeCallback cacheDao() {
        CompositeCallback compositeCallback;
        // The volatile field lets this unlocked read see only a fully built instance. The second
        // null check under the lock keeps two threads from each creating one, so every caller gets
        // the same object.
        if (this._cacheDao != null) {
            return this._cacheDao;
        }
        synchronized (this) {
            if (this._cacheDao == null) {
                this._cacheDao = new CompositeCallback(this, 0);
            }
            compositeCallback = this._cacheDao;
        }
        return compositeCallback;
    }
}
