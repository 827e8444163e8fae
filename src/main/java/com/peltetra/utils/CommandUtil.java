/*
 * Offers two Android helpers behind a lazily created singleton. One reads a system property
 * through reflection, and the other runs a single shell command and collects its standard output.
 * Both swallow failures and return null rather than throw.
 */
package com.peltetra.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public class CommandUtil {

    private CommandUtil() {
    }

    public static CommandUtil getInstance() {
        return CommandUtil.SingletonHolder.INSTANCE;
    }

    /**
     * android.os.SystemProperties is hidden from the public SDK, so it is reached by reflection;
     * any failure, including a missing class or method, gives null.
     */
    public String getProperty(String key) {
        String value = null;
        try {
            Object obj = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            if (obj != null) {
                value = (String) obj;
            }
        } catch (Throwable ex) {
        }
        return value;
    }

    public String exec(String cmd) {
        BufferedOutputStream os = null;
        BufferedInputStream is = null;
        String value = null;
        Process process = null;
        try {
            // The command is fed to "sh" on stdin rather than passed as an argument, so shell
            // syntax such as pipes and redirects is interpreted.
            process = Runtime.getRuntime().exec("sh");
            os = new BufferedOutputStream(process.getOutputStream());
            is = new BufferedInputStream(process.getInputStream());
            os.write(cmd.getBytes());
            os.write('\n');
            os.flush();
            // Closing stdin sends end-of-file, so sh exits after the one command; without this the
            // read below would never reach the end of the stream.
            os.close();
            // Output is read to its end before waiting, so a full pipe never blocks the shell.
            // Returns null if any step throws.
            value = getStrFromBufferInputSteam(is);
            process.waitFor();
        } catch (Exception e) {
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The process is destroyed even after a normal exit.
            if (process != null) {
                process.destroy();
            }
        }
        return value;
    }

    /**
     * Reads until the end of the stream. Bytes are decoded with the default charset.
     */
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        // read returns -1 at the end of the stream, which ends the loop. A failure partway through
        // keeps the text read so far.
        if (null == bufferedInputStream) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            int count = 0;
            while ((count = bufferedInputStream.read(buffer)) > 0) {
                result.append(new String(buffer, 0, count));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * INSTANCE is created only when getInstance first reads this holder class, and JVM class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

}
