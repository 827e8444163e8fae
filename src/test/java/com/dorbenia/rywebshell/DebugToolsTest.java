/*
 * Robolectric test of the debug tools. Twelve taps on the login title must open the password
 * dialog. A wrong password closes it with a toast and no panel, while the right one opens the
 * debug panel with its info text. The log overlay's list polling is detected by scanning every
 * thread's stack for RyTestView frames, and it must stop once the game activity finishes.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calleVik.view.RyDebugDialog;
import com.calleVik.view.RyTestPasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** Quick taps on the login title lead through the password to the debug panel and log overlay. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    @Test
    public void passwordGuardsTheDebugPanelAndItsLogOverlay() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        tapTitle(driver);
        assertTrue(driver.until(() -> driver.dialog(RyTestPasswordDialog.class) != null, 3000));
        driver.type("et_password", "letmein");
        driver.click("tv_positive");
        // 密码认证错误 is the failed-password toast, and both dialogs must be gone afterwards.
        assertEquals("密码认证错误", driver.latestToast());
        assertTrue(driver.dialog(RyTestPasswordDialog.class) == null);
        assertTrue(driver.dialog(RyDebugDialog.class) == null);

        // A second of run time separates the second burst of title taps from the first.
        driver.run(1000);
        tapTitle(driver);
        assertTrue(driver.until(() -> driver.dialog(RyTestPasswordDialog.class) != null, 3000));
        driver.type("et_password", "<TEST_PASSWORD>");
        driver.click("tv_positive");
        assertTrue(driver.until(() -> driver.dialog(RyDebugDialog.class) != null, 3000));
        assertTrue(driver.text("tv_debug_info").startsWith("version -- 3.0.1.1--0"));
        assertTrue(driver.text("tv_debug_info").contains("RZSinfo:\n<?xml"));

        driver.click("btn_debug_log_view");
        assertTrue(driver.until(() -> driver.find("lv") != null, 3000));
        assertTrue(polling());

        // The game goes away without the overlay's double tap: its polling ends with its window.
        driver.game().finish();
        assertTrue(driver.until(() -> !polling(), 8000));
    }

    /** Whether a thread is running the log overlay's list polling. */
    private static boolean polling() {
        // Every live thread's stack is checked, so polling on any thread counts; the result is a
        // snapshot and can change right after.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.calleVik.view.com.RyTestView")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tapTitle(AppDriver driver) {
        // Twelve clicks in a row, with no clock advance between them.
        for (int i = 0; i < 12; i++) {
            driver.click("tv_title");
        }
    }
}
