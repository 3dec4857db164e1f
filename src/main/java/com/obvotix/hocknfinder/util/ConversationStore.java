/*
 * Keeps conversation entries in a local SQLite table. Each row holds the full entry as JSON, plus
 * the id, match id and checksum columns that queries filter and sort on. One shared helper built
 * on the application context serves all callers, and its public methods synchronize on it. Saving
 * writes the row id back into the entry before its JSON is stored, so entries read back carry the
 * id and a later save hits the same row.
 */
package com.obvotix.hocknfinder.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvotix.hocknfinder.json.JsonConverter;
import com.obvotix.hocknfinder.pojo.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The conversation entries kept on the device, one row each, as JSON. The row id is the
 * entry's rowid. An entry without a server id is pending: saved here, not yet taken by the server.
 */
public class ConversationStore extends SQLiteOpenHelper {

    private static ConversationStore instance;

    private ConversationStore(Context context) {
        // Database file with schema version 1; onCreate builds the table on first open.
        super(context, "conversations.db", null, 1);
    }

    public static synchronized ConversationStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // rowid is declared as the INTEGER PRIMARY KEY, so it is SQLite's own row id and insert
        // fills it. id stays null for pending entries.
        db.execSQL("CREATE TABLE conversation (rowid INTEGER PRIMARY KEY, id TEXT, matchId TEXT, checksum INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes the entry into the row of its rowid, else into the row with its server id, else into
     * a new row, and returns the row id, which the entry then carries.
     */
    public synchronized long saveConversation(Conversation conversation) {
        SQLiteDatabase db = getWritableDatabase();
        // An entry read back from this store already carries its row id, so it goes straight to
        // that row.
        Long rowid = conversation.getRowid();
        // An entry from the server without a row id is matched by its server id, so it does not
        // get a second row.
        if (rowid == null && conversation.getId() != null) {
            try (Cursor cursor = db.rawQuery("SELECT rowid FROM conversation WHERE id = ?", new String[]{conversation.getId()})) {
                if (cursor.moveToFirst()) rowid = cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("id", conversation.getId());
        values.put("matchId", conversation.getConversationId());
        values.put("checksum", conversation.getChecksum());
        // A new row is inserted first only to obtain a row id. The JSON is written by the replace
        // below, once the entry contains that id.
        if (rowid == null) {
            rowid = db.insert("conversation", null, values);
        }
        conversation.setRowid(rowid);
        // replace is keyed on rowid, so it overwrites the existing or just-inserted row with all
        // columns, including the JSON.
        values.put("rowid", rowid);
        values.put("json", JsonConverter.toJsonNode(conversation).toString());
        db.replace("conversation", null, values);
        return rowid;
    }

    public long save(Conversation conversation) {
        return saveConversation(conversation);
    }

    public synchronized void remove(Conversation conversation) {
        // Matches by row id only. An entry that was never saved turns its null row id into the
        // text "null" and deletes nothing.
        getWritableDatabase().delete("conversation", "rowid = ?", new String[]{String.valueOf(conversation.getRowid())});
    }

    /**
     * The highest checksum among the match's stored entries, or null when none has one.
     */
    public synchronized Long getChecksum(String matchId) {
        // MAX always yields one row, which holds NULL when the match has no rows or none with a
        // checksum; hence the isNull check.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(checksum) FROM conversation WHERE matchId = ?", new String[]{matchId})) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        }
    }

    public synchronized List<Conversation> getPendingConversations(String matchId) {
        // Pending means there is no server id. Ordering by rowid gives the order in which they
        // were first saved.
        return query("SELECT json FROM conversation WHERE matchId = ? AND id IS NULL ORDER BY rowid", matchId);
    }

    /**
     * The match's entries in the server's order (by checksum), the pending ones last.
     */
    public synchronized List<Conversation> getConversations(String matchId) {
        // checksum IS NULL evaluates to 0 or 1, so rows with a checksum come first in ascending
        // order and rows without one follow. rowid breaks ties by save order.
        return query("SELECT json FROM conversation WHERE matchId = ? ORDER BY checksum IS NULL, checksum, rowid", matchId);
    }

    public synchronized boolean hasConversation(String matchId) {
        // LIMIT 1 means at most one JSON row is parsed.
        return !query("SELECT json FROM conversation WHERE matchId = ? LIMIT 1", matchId).isEmpty();
    }

    public synchronized void markConversationSeen(String matchId) {
        // Only entries not yet marked seen are rewritten, and a null seen value counts as unseen.
        // saveConversation takes the same lock, which Java lets this thread reenter.
        for (Conversation conversation : getConversations(matchId)) {
            if (!Boolean.TRUE.equals(conversation.isSeen())) {
                conversation.setSeen(true);
                saveConversation(conversation);
            }
        }
    }

    private List<Conversation> query(String sql, String matchId) {
        List<Conversation> found = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{matchId})) {
            while (cursor.moveToNext()) {
                // Each row's JSON is parsed into a tree and converted to a Conversation. A row
                // that does not parse aborts the whole query with an IllegalStateException.
                found.add(JsonConverter.convert(new ObjectMapper().readTree(cursor.getString(0)), Conversation.class));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
