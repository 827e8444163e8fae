/*
 * Installs itself as the process-wide default uncaught-exception handler and turns each crash into
 * a stored report. The report holds the current time, the GameInfo string, the declared fields of
 * Build and the stack traces of the throwable and its causes. It is passed through
 * RequestManager.statisticsSdkBug and saved with SPUtils.saveSdkError. Control then goes to the
 * handler that was installed before, or the process is killed. init must run once with a context
 * before any crash, so that mContext and the previous handler are set.
 */
package com.peltetra.means;

import android.content.Context;
import android.os.Build;

import com.soldano.common.GameInfo;
import com.peltetra.core.RequestManager;
import com.peltetra.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final RyCrashHandler INSTANCE = new RyCrashHandler();

    private Context mContext;//程序的Context对象
    private Thread.UncaughtExceptionHandler mDefaultHandler;//系统默认的异常处理（默认情况下，系统会终止当前的异常程序）


    private RyCrashHandler() {

    }

    public static RyCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The previous handler is captured before replacing it, so a crash can still end the usual
        // way through it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable; with a previous handler that
        // goes straight to it. A null throwable with no previous handler falls to the else branch
        // and kills the process.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 崩溃信息已保存，交给系统默认处理结束程序；没有默认处理时自行结束进程
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            } else {
                // With no previous handler nothing else would end the process, so it is killed
                // directly.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;
        saveCrashInfo2File(ex);
        return true;
    }

    //收集崩溃信息并保存，待上报
    private String saveCrashInfo2File(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String time = sdf.format(new Date());
            sb.append("time=" + time).append("\n");
            sb.append(GameInfo.getInstance().toString()).append("\n");
            // Build's fields are static, so get(null) reads them. A field that fails, for example
            // because its value is null, is logged on its own and the loop goes on.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    sb.append(field.getName()).append("=").append(field.get(null).toString()).append("\n");
                } catch (Exception e) {
                    LogUtil.e("Build.class.getDeclaredFields", "an error occured when collect crash info", e);
                }
            }

            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);

            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();//获取Throwable对应的Cause
            // Walks the cause chain to its end, appending each cause's trace in order.
            while (cause != null) {
                //将cause对应的堆栈信息打印到printWriter中
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();
            sb.append(result);

            LogUtil.d("崩溃日志" + sb);
            // The report string becomes a key/value map that lands in the separate "sdk_error"
            // preferences file, which getSdkError later reads.
            SPUtils.saveSdkError(mContext, RequestManager.getInstance().statisticsSdkBug(sb.toString()));
            // Returns the report time on success and null if building or saving failed;
            // handleException ignores the value.
            return time;
        } catch (Exception e) {
            LogUtil.e("saveCrashInfo2File", sb.append("an error occurred while writing file...\n").toString());
        }
        return null;
    }
}
