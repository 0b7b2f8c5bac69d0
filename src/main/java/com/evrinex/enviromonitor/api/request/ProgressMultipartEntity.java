package com.evrinex.enviromonitor.api.request;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports the progress of writing its content
 */
public class ProgressMultipartEntity extends MultipartEntity {

    /**
     * Progress listener to be notified for the progress of writing to the server
     *
     */
    public interface ProgressListener {
        void transferred(long num, long totalSize);
    }

    /**
     * Output stream to write the data out and keep track of write progress
     *
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        private long totalSize;

        /**
         * totalSize is passed to the listener as is. It may be negative when the entity cannot
         * report its length.
         */
        public CountingOutputStream(final OutputStream out, final ProgressListener listener, final long totalSize) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
            this.totalSize = totalSize;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // NOTE: Do not use super.write(b, off, len): FilterOutputStream's implementation writes each byte
            // through write(int), which would count the bytes a second time.
            out.write(b, off, len);
            // Counts len bytes once for the whole block. A total of 1000 bytes written in blocks
            // of 400, 400 and 200 reports 400, 800 and 1000.
            transferred += len;
            if (this.listener != null) {
                this.listener.transferred(transferred, totalSize);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            if (this.listener != null) {
                this.listener.transferred(transferred, totalSize);
            }
        }

    }

    private final ProgressListener listener;

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public ProgressMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public ProgressMultipartEntity(HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outputStream) throws IOException {
        // Wraps the stream so every byte the superclass writes goes through the counter. The total
        // comes from getContentLength() at the moment writing starts.
        super.writeTo(new CountingOutputStream(outputStream, this.listener, getContentLength()));
    }


}
