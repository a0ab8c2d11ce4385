/*
 * Keeps a local SQLite table of recharge orders, one row per payId, and offers insert, status
 * update, delete and several filtered queries that return OrderDbModel arrays, newest first. The
 * constructor finds or creates the database file, then ensureTable either creates the table or
 * purges rows older than the retention window. If that step fails, ready stays false, and every
 * later operation does nothing or returns an empty array. Each operation opens its own handle
 * through openForRead or openForWrite and closes it before returning, so no connection is shared
 * between calls.
 */
package cn.m4399.operate.recharge.order.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class OrderDatabase {
    private final File dbFile;
    private final String tableName;
    private final String insertSql;
    private final String selectSql;
    private final String orderSql;
    /**
     * True only when ensureTable succeeded during construction; every read and write method checks
     * it before touching the database.
     */
    private final boolean ready;
    /**
     * Age in milliseconds beyond which rows are purged at construction; as an int it caps the
     * window at 2,147,483,647 ms, about 24.8 days.
     */
    private final int retentionMillis;

    private final Lock readLock;
    private final Lock writeLock;

    OrderDatabase(String name, String table, int retentionMillis) {
        // The lock is fair, so waiting openers are served in arrival order; the read side admits
        // several openers at once while the write side excludes all others.
        final ReadWriteLock lock = new ReentrantReadWriteLock(true);
        readLock = lock.readLock();
        writeLock = lock.writeLock();

        // A missing directory or a file that cannot be created makes construction fail with
        // SQLException.
        dbFile = databaseFile(name);
        if (dbFile == null) {
            throw new SQLException("Create database failed!");
        }

        tableName = table;
        this.retentionMillis = retentionMillis;
        // One placeholder per column (19 columns)
        insertSql = "INSERT OR IGNORE INTO " + table + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        selectSql = "SELECT * FROM " + table;
        // Sorted by field createAt desc.
        orderSql = "ORDER BY createAt DESC";

        // A SQLException from ensureTable is logged and swallowed, leaving ready false instead of
        // failing construction.
        boolean initialized = false;
        try {
            initialized = ensureTable();
        } catch (SQLException e) {
            Logger.warn("Init database error: " + e.getMessage());
        }
        ready = initialized;
    }

    /**
     * Column order here must match the order of values from OrderDbModel.toBindArgs, since
     * insertSql binds by position; payId is the primary key, so INSERT OR IGNORE drops a second
     * order with the same payId.
     */
    private String createTableSql() {
        return "CREATE TABLE " + tableName + " (userId VARCHAR(32), userName VARCHAR(64), " +
                "serverId VARCHAR(8), gameName VARCHAR, gameUnion VARCHAR(16), money INTEGER, " +
                "commodity VARCHAR, mark VARCHAR(32), passThrough VARCHAR, supportExcess INTEGER, " +
                "channelId VARCHAR(8), payable INTEGER, payId VARCHAR(32) PRIMARY KEY, " +
                "couponId VARCHAR, couponName VARCHAR, couponAmount INTEGER, createAt VARCHAR(64), " +
                "status INTEGER, deliverState INTEGER)";
    }

    /**
     * The read lock covers only the openOrCreateDatabase call; the caller owns the returned handle
     * and must close it. Returns null when opening throws SQLException.
     */
    private SQLiteDatabase openForRead() {
        readLock.lock();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.warn("Open database error: %s", e.getMessage());
        } finally {
            readLock.unlock();
        }
        return db;
    }

    /**
     * Same as openForRead but under the write lock, so it waits until no other open of either kind
     * is in progress.
     */
    private SQLiteDatabase openForWrite() {
        writeLock.lock();
        SQLiteDatabase dbw = null;
        try {
            dbw = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.warn("Open database error: %s", e.getMessage());
        } finally {
            writeLock.unlock();
        }
        return dbw;
    }

    /**
     * Returns false only when no open, writable handle could be obtained; SQL errors from the
     * lookup, purge or create reach the constructor.
     */
    private boolean ensureTable() throws SQLException {
        final SQLiteDatabase dbw = openForWrite();
        if (dbw == null || !dbw.isOpen() || dbw.isReadOnly()) {
            return false;
        }

        // Looks the table up by name in sqlite_master; a non-empty result means it already exists,
        // and a null cursor is treated like a missing table.
        final String nameQuerySql = "SELECT DISTINCT tbl_name from sqlite_master WHERE tbl_name = '"
                + tableName + "'";
        final String createSql = createTableSql();
        final Cursor cursor = dbw.rawQuery(nameQuerySql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Remove the expired.
                String expiredTime = String.valueOf(System.currentTimeMillis() - retentionMillis);
                // Example: with now at 1000000000 and retentionMillis 600000, rows whose createAt
                // is below "999400000" are deleted; the cutoff is bound as a string.
                Logger.debug("Remove %s expired items", dbw.delete(tableName, "createAt<?",
                        new String[]{expiredTime}));
            } else {
                // Havn't created this table yet.
                dbw.execSQL(createSql);
            }
            cursor.close();
        } else {
            dbw.execSQL(createSql);
        }
        dbw.close();

        return true;
    }

    OrderDbModel[] queryPendingOrders() {
        return queryWhere("WHERE (status=2 OR status=3)");
    }

    OrderDbModel[] queryByMark(String mark) {
        // "WHERE mark=?", mark bound as an argument
        return queryWhere("WHERE mark=?", String.valueOf(mark));
    }

    /**
     * Uses the app-private "databases" directory from AppContext and creates an empty file if none
     * exists; returns null when either step fails.
     */
    private File databaseFile(String dbName) {
        final File dir = AppContext.get().getDir("databases", Context.MODE_PRIVATE);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        final File file = new File(dir.getAbsoluteFile() + File.separator + dbName);
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                Logger.warn(e.getMessage());
                return null;
            }
        }
        return file;
    }

    /**
     * The single insert runs in a transaction; on SQLException the trace is printed and the
     * transaction ends without being marked successful, so nothing is committed.
     */
    void insertOrder(OrderDbModel model) {
        final SQLiteDatabase db = ready ? openForWrite() : null;
        if (!ready || db == null || !db.isOpen()) {
            return;
        }

        db.beginTransaction();
        try {
            db.execSQL(insertSql, model.toBindArgs());
            Logger.info("Add a new OrderDbModel %s in %s: ", model, tableName);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    OrderDbModel[] queryAll() {
        return queryWhere("");
    }

    OrderDbModel[] queryUnfinishedOrders() {
        return queryWhere("WHERE (status=2 OR status=0)");
    }

    private OrderDbModel[] queryWhere(String expr, String... args) {
        // This empty array is what callers get when the database is not ready or cannot be opened.
        OrderDbModel[] models = new OrderDbModel[0];

        final SQLiteDatabase db = ready ? openForRead() : null;
        if (!ready || db == null || !db.isOpen()) {
            return models;
        }

        // expr sits between the base SELECT and the createAt DESC ordering, so queryAll's empty
        // expr yields every row; args fill any ? placeholders in expr.
        final Cursor cursor = db.rawQuery(selectSql + " " + expr + " " + orderSql, args);
        Logger.debug("Query Model: %s", selectSql + " " + expr + " " + orderSql);
        if (cursor != null) {
            // The array is sized from the cursor's row count and filled in cursor order, newest
            // createAt first.
            models = new OrderDbModel[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                models[i] = OrderDbModel.fromCursor(cursor);
            }
            cursor.close();
        }
        db.close();

        return models;
    }

    void deleteByPayId(String payId) {
        final SQLiteDatabase db = ready ? openForWrite() : null;
        if (!ready || db == null || !db.isOpen()) {
            return;
        }

        db.beginTransaction();
        try {
            Logger.warn("Delete an OrderDbModel: " + payId);
            // Deleting a payId that is not stored changes no rows and raises no error.
            db.delete(tableName, "payId=?", new String[]{payId});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    OrderDbModel[] queryByStatus(int status) {
        return queryWhere("WHERE status=" + status);
    }

    /**
     * orderId is matched against the payId column; only status and deliverState change, and an
     * unknown id touches no row.
     */
    void updateStatus(String orderId, int status, int deliverState) {
        final SQLiteDatabase dbw = ready ? openForWrite() : null;
        if (!ready || dbw == null || !dbw.isOpen()) {
            return;
        }

        final ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("deliverState", deliverState);

        dbw.beginTransaction();
        try {
            Logger.debug("Update OrderDbModel in %s: %s, %s", tableName, orderId, status);
            dbw.update(tableName, values, "payId=?", new String[]{orderId});
            dbw.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbw.endTransaction();
        }
        dbw.close();
    }
}
