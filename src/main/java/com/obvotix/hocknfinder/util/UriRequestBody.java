/*
 * Streams the content behind a content Uri into an OkHttp request body. Type and size come from
 * the ContentResolver, and the listener is told the running byte count after each chunk.
 */
package com.obvotix.hocknfinder.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A request body that streams the content at a Uri and reports the progress to a listener.
 */
public class UriRequestBody extends RequestBody {

    private final Uri uri;
    private final ContentResolver resolver;
    private final ProgressListener listener;

    public UriRequestBody(Uri uri, Context context, ProgressListener listener) {
        this.uri = uri;
        this.resolver = context.getContentResolver();
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // A provider that reports no type gives a null MediaType, so the body is sent without a
        // content type.
        String type = resolver.getType(uri);
        return type == null ? null : MediaType.parse(type);
    }

    /**
     * The size that the content provider tells, or -1 when it tells none.
     */
    @Override
    public long contentLength() {
        // Asks the provider for the OpenableColumns.SIZE column. A null cursor, an empty cursor or
        // a null size all end at -1. The cursor is closed either way.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        }
        // OkHttp treats -1 as an unknown length.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The provider is queried again here, so the listener's total is -1 when the size is
        // unknown.
        long total = contentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = resolver.openInputStream(uri)) {
            // openInputStream may return null, and that is turned into an IOException so the
            // upload fails instead of sending an empty body.
            if (in == null) throw new IOException("Cannot read " + uri);
            // Copies up to 8192 bytes at a time. For 20000 bytes read in full buffers, the
            // listener hears 8192, 16384 and then 20000.
            for (int read; (read = in.read(buffer)) != -1; ) {
                sink.write(buffer, 0, read);
                written += read;
                if (listener != null) listener.onProgress(written, total);
            }
        }
    }
}
