/*
 * Static file helpers: write a string to a timestamp-named text file at the external storage root,
 * write or read a whole byte array, and copy one file to another. Each method catches its own
 * exceptions and reports failure only through false, null or a printed trace.
 */
package com.soldano.common;

import android.content.Context;
import android.os.Environment;

import com.peltetra.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static boolean writeFile(Context context, String content) {
        try {
            // The name comes from DebugUtils.normalFormat applied to the current time. Two writes
            // that format to the same string reuse one file, and FileOutputStream truncates it.
            String fileName = File.separator + DebugUtils.normalFormat.format(System.currentTimeMillis()) + ".txt";
            File fileDir = new File(Environment.getExternalStorageDirectory().getPath() + fileName);
            if (!fileDir.exists()) {
                fileDir.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(fileDir);
            // getBytes uses the platform default charset.
            out.write(content.getBytes());
            LogUtil.e("FileUtils","writeFile path -- " + fileDir.getAbsolutePath());
            out.close();
            return true;
        } catch (Exception e) {
            LogUtil.e("FileUtils","writeFile",e);
            return false;
        }
    }
    /**
     * Failures are only printed, so the caller cannot tell whether the file was written. The
     * finally block closes the stream whenever it was opened.
     */
    public static void saveBytesToFile(String filePath,byte[] byteArray){
        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(byteArray);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads in 1024-byte chunks. If reading fails after the file opens, bos is already set, so the
     * bytes read so far are returned.
     */
    public static byte[] getBytesByFile(String picturePath) {
        File file = new File(picturePath);
        ByteArrayOutputStream bos = null;
        try {
            FileInputStream stream = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = stream.read(b)) != -1){
                bos.write(b, 0, n);
            }
            bos.close();
            stream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the input file cannot be opened, bos is still null and null is returned.
        return bos == null ? null : bos.toByteArray();
    }

    /**
     * Returns true once every byte is copied; an existing destination is overwritten. Errors while
     * closing in finally are only printed and do not change the result.
     */
    public static Boolean copy(File srcPicFile, File destPicFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPicFile);
            fos = new FileOutputStream(destPicFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
