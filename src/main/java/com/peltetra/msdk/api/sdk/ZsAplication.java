/*
 * On process start, reads the multi-channel properties and sets the log channel tag, falling back
 * to "研发母包". It loads the msaoaidsec native library only when load_oaid_cert is "1". It then
 * installs the crash handler before starting reporting and cloud-game event handling.
 */
package com.peltetra.msdk.api.sdk;

import com.soldano.cloud.CloudGameEvent;
import com.soldano.common.MultiConfigHelper;
import com.soldano.report.ReportHelper;
import com.peltetra.means.RyCrashHandler;
import com.peltetra.utils.LogUtil;

import java.util.Properties;

public class ZsAplication extends ZsBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Missing keys fall back to defaults, so an absent load_oaid_cert leaves the library
        // unloaded.
        Properties props = MultiConfigHelper.getMultiFile(this);
        LogUtil.channelTag = props.getProperty("channel_type", "研发母包");
        String oaid_cert = props.getProperty("load_oaid_cert", "0");
        LogUtil.c("ZsAplication");
        if (oaid_cert.equals("1")) { // 设置oaid之前要先加载libmsaoaidsec.so
            System.loadLibrary("msaoaidsec");
        }
        //放在ReportHelper.getInstance().onApplication(this)前面
        RyCrashHandler.getInstance().init(this);
        ReportHelper.getInstance().onApplication(this);
        CloudGameEvent.getInstance().onApplication(this);
    }
}
