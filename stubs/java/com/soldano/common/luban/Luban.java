package com.soldano.common.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the image-compression library: reads the image behind a Uri, re-encodes it as JPEG
 * when the filter accepts it and it is larger than ignoreBy (KB), and hands the bytes to the
 * listener as a ByteArrayOutputStream. Runs on the calling thread.
 */
public class Luban {

    private static final int JPEG_QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private Uri uri;
        private int ignoreSizeKb = 100;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreSizeKb = sizeKb;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launchBAOS() {
            listener.onStart();
            ByteArrayOutputStream output;
            try {
                byte[] original = readAll(uri);
                String path = uri.getPath();
                boolean compress = (predicate == null || predicate.apply(path)) && original.length > ignoreSizeKb * 1024L;
                output = new ByteArrayOutputStream();
                if (compress) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(original, 0, original.length);
                    if (bitmap == null) {
                        throw new IOException("not an image: " + uri);
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output);
                    bitmap.recycle();
                } else {
                    output.write(original);
                }
            } catch (Exception e) {
                listener.onError(e);
                return;
            }
            listener.onSuccess(output);
        }

        private byte[] readAll(Uri uri) throws IOException {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        }
    }
}
