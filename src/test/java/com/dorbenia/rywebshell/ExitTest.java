/*
 * Robolectric test, run with native graphics for the line-count checks, of leaving the game with
 * the back key. After login, with every open dialog dismissed, back must open the exit dialog,
 * whose two buttons each fit on one line. Cancel must close the dialog and keep the activity, with
 * no ExitCallback logged. Confirm must log ExitCallback 1 and finish the activity.
 */
package com.dorbenia.rywebshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.calleVik.view.RyExitGamesDialog;
import com.dorbenia.rywebshell.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.AppDriver;
import testsupport.Game;

/** The back key asks before leaving; cancel keeps the game, confirm ends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {

    @Test
    public void backKeyAsksThenCancelKeepsAndConfirmFinishes() throws Exception {
        AppDriver driver = new AppDriver();
        Game.loginNewAccount(driver, "exit");
        MainActivity game = driver.game();
        driver.run(4000);
        // Dismissing index 0 until the list is empty clears the dialogs opened after login before
        // the back key is sent.
        while (!driver.dialogs().isEmpty()) {
            driver.dialogs().get(0).dismiss();
        }

        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(driver.until(() -> driver.dialog(RyExitGamesDialog.class) != null, 5000));
        assertEquals(1, driver.findText("取消").getLineCount());
        assertEquals(1, driver.findText("退出游戏").getLineCount());
        driver.clickText("取消");
        driver.run(500);
        assertTrue(driver.dialog(RyExitGamesDialog.class) == null);
        assertFalse(game.isFinishing());
        assertFalse(driver.logged("ExitCallback"));

        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(driver.until(() -> driver.dialog(RyExitGamesDialog.class) != null, 5000));
        driver.clickText("退出游戏");
        assertTrue(driver.until(() -> driver.logged("ExitCallback 1"), 5000));
        // The activity may already be destroyed when the wait ends, which also counts as leaving.
        assertTrue(driver.until(game::isFinishing, 5000) || game.isDestroyed());
    }
}
