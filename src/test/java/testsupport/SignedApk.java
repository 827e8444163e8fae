/*
 * Builds a one-entry ZIP in memory and, when an ID is given, inserts a signing block right before
 * the central directory, then writes the bytes to the file and returns it.
 */
package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes small ZIP files shaped like APKs, with or without an APK signing block payload. */
public final class SignedApk {

    private SignedApk() {
    }

    /** A ZIP with one entry; when payload is given, a signing block carrying it under the ID. */
    public static File write(File file, Integer id, String payload) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        byte[] plain = zipBytes.toByteArray();
        byte[] out = plain;
        if (id != null) {
            ByteBuffer zip = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
            // With no archive comment, the end record is the last 22 bytes; its field at +16 is
            // the central directory offset.
            int eocd = plain.length - 22;
            int centralDir = zip.getInt(eocd + 16);
            byte[] value = payload.getBytes(StandardCharsets.UTF_8);
            int pairs = 8 + 4 + value.length;
            // Layout: size, one pair (uint64 length covering ID and value, uint32 ID, value), size
            // again, magic; sizes exclude the first 8 bytes, e.g. a 5-byte payload gives pairs 17,
            // size 41, capacity 49.
            ByteBuffer block = ByteBuffer.allocate(8 + pairs + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(pairs + 8 + 16).putLong(4 + value.length).putInt(id).put(value)
                    .putLong(pairs + 8 + 16).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            ByteBuffer apk = ByteBuffer.allocate(plain.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
            apk.put(plain, 0, centralDir).put(block.array()).put(plain, centralDir, plain.length - centralDir);
            // The end record shifted by the block length, so its offset field must now point past
            // the block.
            apk.putInt(block.capacity() + eocd + 16, centralDir + block.capacity());
            out = apk.array();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out);
        }
        return file;
    }
}
