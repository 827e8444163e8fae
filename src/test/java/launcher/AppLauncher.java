package launcher;

import android.view.KeyEvent;

import com.peltetra.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.AppDriver;

/**
 * Starts the app the way a phone would and lets a player drive it (mvn -q test -Prun).
 * <p>
 * -Drun.steps="step;step;..." with steps wait:SECONDS, click:ID, text:LABEL (click the view showing
 * that text), type:ID=TEXT, sms:ID=PHONE (type the code the server sent to PHONE), key:BACK,
 * js:WEBVIEW_ID.method(arg|arg) (the page calling its "android" bridge).
 * -Drun.seconds=N keeps the app running N seconds after the last step (default 15).
 * -Drun.sim=PHONE gives the device a SIM with that number.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        String sim = System.getProperty("run.sim", "");
        if (!sim.isEmpty()) {
            driver.setSimNumber(sim);
        }
        driver.start(SplashActivity.class);
        settle(driver, 8000);
        for (String step : System.getProperty("run.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println(">>> " + step);
            perform(driver, step);
            settle(driver, 3000);
        }
        settle(driver, Long.getLong("run.seconds", 15) * 1000);
    }

    private static void settle(AppDriver driver, long millis) {
        for (long t = 0; t < millis; t += 500) {
            driver.run(500);
            driver.showScreen();
        }
    }

    private static void perform(AppDriver driver, String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = step.substring(0, colon);
        String arg = step.substring(colon + 1);
        switch (verb) {
            case "wait":
                settle(driver, (long) (Double.parseDouble(arg) * 1000));
                break;
            case "click":
                driver.click(arg);
                break;
            case "text":
                driver.clickText(arg);
                break;
            case "type":
                driver.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "sms":
                String phone = arg.substring(arg.indexOf('=') + 1);
                driver.type(arg.substring(0, arg.indexOf('=')), AppDriver.Stub.get("sms", "phone", phone));
                break;
            case "key":
                driver.key((Integer) KeyEvent.class.getField("KEYCODE_" + arg).get(null));
                break;
            case "js":
                String view = arg.substring(0, arg.indexOf('.'));
                String method = arg.substring(arg.indexOf('.') + 1, arg.indexOf('('));
                String inner = arg.substring(arg.indexOf('(') + 1, arg.lastIndexOf(')'));
                Object[] args = inner.isEmpty() ? new Object[0] : inner.split("\\|", -1);
                System.out.println("<<< " + driver.js(driver.webView(view), "android", method, args));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }
}
