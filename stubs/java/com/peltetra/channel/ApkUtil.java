package com.peltetra.channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the channel library's APK reader. An APK signing block sits right before the ZIP
 * central directory: uint64 size, ID-value pairs (each a uint64 length, a uint32 ID and the value),
 * uint64 size again and the 16-byte magic "APK Sig Block 42". All numbers are little-endian.
 */
final class ApkUtil {

    static final int APK_CHANNEL_BLOCK_ID = 0x71777777;

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ApkUtil() {
    }

    /**
     * Returns the whole signing block (heap buffer, little-endian) and its offset in the file.
     */
    static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirectoryOffset(channel);
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("too small for an APK signing block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("no APK signing block before the central directory");
        }
        long blockOffset = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockOffset < 0) {
            throw new SignatureNotFoundException("bad APK signing block size " + blockSize);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            throw new SignatureNotFoundException("APK signing block sizes differ");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * Splits the pairs of a signing block into ID -> value; each value is a heap buffer whose
     * position..limit is the value.
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        ByteBuffer buffer = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int end = buffer.capacity() - 24;
        int position = 8;
        while (position < end) {
            if (end - position < 8) {
                throw new SignatureNotFoundException("truncated ID-value pair");
            }
            long length = buffer.getLong(position);
            if (length < 4 || length > end - position - 8) {
                throw new SignatureNotFoundException("bad ID-value pair length " + length);
            }
            int id = buffer.getInt(position + 8);
            values.put(id, ByteBuffer.wrap(buffer.array(), buffer.arrayOffset() + position + 12, (int) length - 4));
            position += 8 + (int) length;
        }
        return values;
    }

    private static long findCentralDirectoryOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("not a ZIP file");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            int commentLength = tail.getShort(i + 20) & 0xffff;
            if (tail.getInt(i) == EOCD_SIGNATURE && i + EOCD_MIN_SIZE + commentLength == tailSize) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("no ZIP end of central directory");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.clear();
        return buffer;
    }
}
