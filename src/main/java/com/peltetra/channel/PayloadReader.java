/*
 * Reads ID-keyed payloads stored in the APK signing block of an APK file. getAll opens the file
 * read-only, has ApkUtil locate the signing block and split it into ID-value pairs, and then
 * closes the file. get looks up one ID in that map and copies its bytes out, and getString decodes
 * those bytes as UTF-8. Any I/O error or missing signing block gives null, not an exception, and
 * every call opens and parses the file again.
 */
package com.peltetra.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * 读取Android APK签名区块中的数据（payload）。
 */
public final class PayloadReader {

  private PayloadReader() {
  }

  /**
   * 返回指定ID的字符串类型payload，或者null（如果没有这个ID的payload）。
   *
   * @param apk APK文件
   * @param id  ID
   */
  public static String getString(File apk, int id) {
    byte[] data = get(apk, id);
    if (data == null) {
      return null;
    }
    try {
      return new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return null;
    }
  }


  /**
   * 返回指定ID的payload，或者null（如果没有这个ID的payload）。
   *
   * @param apk APK文件
   * @param id  ID
   */
  public static byte[] get(File apk, int id) {
    Map<Integer, ByteBuffer> pairs = getAll(apk);
    if (pairs == null) {
      return null;
    }

    ByteBuffer data = pairs.get(id);
    if (data == null) {
      return null;
    }

    return getBytes(data);
  }

  /**
   * Copies only the bytes between position and limit, shifted by arrayOffset, because the buffer
   * may be a slice of a larger array. For example, offset 8, position 2 and limit 6 copy
   * array[10..14). array() throws for a buffer with no backing array.
   */
  private static byte[] getBytes(ByteBuffer buffer) {
    byte[] array = buffer.array();
    int arrayOffset = buffer.arrayOffset();
    return Arrays.copyOfRange(
        array,
        arrayOffset + buffer.position(),
        arrayOffset + buffer.limit()
    );
  }

  /**
   * 返回所有payload。
   *
   * @param apk APK文件
   */
  private static Map<Integer, ByteBuffer> getAll(File apk) {
    RandomAccessFile archive = null;
    FileChannel dataSource = null;
    Map<Integer, ByteBuffer> idValues = null;
    // A failure at any step leaves idValues null, so callers cannot tell an unreadable file from
    // an APK with no signing block.
    try {
      archive = new RandomAccessFile(apk, "r");
      dataSource = archive.getChannel();
      ByteBuffer apkSigningBlock
              = ApkUtil.findApkSigningBlock(dataSource).getFirst();
      idValues
              = ApkUtil.findIdValues(apkSigningBlock);
    } catch (IOException ignored) {
    } catch (SignatureNotFoundException ignored) {
    } finally {
      // Each close is wrapped on its own so that a failing channel close does not stop the file
      // from being closed.
      if (dataSource != null) {
        try {
          dataSource.close();
        } catch (IOException ignored) {
        }
      }
      if (archive != null) {
        try {
          archive.close();
        } catch (IOException ignored) {
        }
      }
    }
    return idValues;
  }
}
