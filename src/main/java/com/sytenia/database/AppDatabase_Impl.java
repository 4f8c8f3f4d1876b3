/*
 * Room database implementation with one table, app_history, keyed by a text key and holding a text
 * type column. createOpenDelegate supplies the SQL that builds and drops that table and records
 * the schema identity hash. Its onOpen hook attaches the invalidation tracker built by
 * createInvalidationTracker, so table-change tracking starts once a connection is opened. cacheDao
 * lazily builds one CompositeCallback bound to this database and shares it across threads.
 */
package com.sytenia.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bridge2.CompositeCallback;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Written only under the lock in cacheDao; volatile so that a thread reading it outside the
     * lock sees a fully constructed instance.
     */
    public volatile CompositeCallback _cacheDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views are registered, so the tracker watches app_history alone.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, new HashMap<String, Set<String>>(0), "app_history");
    }

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        // Schema version 1; both hash arguments are the same string that createAllTables writes
        // into room_master_table, so all three copies have to change together when the schema
        // changes.
        return new RoomOpenDelegate(1, "5b6219e7eed4f64764468d7d6221a5f8", "5b6219e7eed4f64764468d7d6221a5f8") {
            @Override
            public void createAllTables(SQLiteConnection connection) {
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `app_history` (`key` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`key`))");
                // room_master_table holds the identity hash; INSERT OR REPLACE on a fixed id keeps
                // it to one row even if creation runs again.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b6219e7eed4f64764468d7d6221a5f8')");
            }

            @Override
            public void dropAllTables(SQLiteConnection connection) {
                // Only app_history is dropped; room_master_table is left in place.
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `app_history`");
            }

            @Override
            public void onCreate(SQLiteConnection connection) {
            }

            @Override
            public void onOpen(SQLiteConnection connection) {
                // Attaches the invalidation tracker to the freshly opened connection.
                internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(SQLiteConnection connection) {
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows of app_history, the only table this database declares.
        performClear(false, "app_history");
    }

    @Override
    public List<Migration> createAutoMigrations(Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() {
        return new HashSet<>();
    }

    @Override
    protected Map<KClass<?>, List<KClass<?>>> getRequiredTypeConverterClasses() {
        HashMap<KClass<?>, List<KClass<?>>> hashMap = new HashMap<>();
        // CompositeCallback is registered with an empty list of required type converter classes.
        hashMap.put(Reflection.getOrCreateKotlinClass(CompositeCallback.class), Collections.<KClass<?>>emptyList());
        return hashMap;
    }

    @Override
    public final CompositeCallback cacheDao() {
        CompositeCallback compositeCallback;
        // Fast path: once the field is set, it is returned without taking the lock.
        if (this._cacheDao != null) {
            return this._cacheDao;
        }
        synchronized (this) {
            // Re-checked under the lock so that two threads racing past the first check still
            // create only one instance.
            if (this._cacheDao == null) {
                this._cacheDao = new CompositeCallback(this, 0);
            }
            compositeCallback = this._cacheDao;
        }
        return compositeCallback;
    }
}
