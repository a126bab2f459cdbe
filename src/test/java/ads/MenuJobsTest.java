/*
 * Drives the menus from a fresh start in each test and checks the menu ids they lead to: 1 the
 * splash, 2 the logo, 3 the main menu, 4 options, 5 pause, 6 stage select, 7 More Levels and 8 the
 * network notice. press waits until the game loop has seen each press and release, and menu
 * changes are awaited with waitMenu rather than a fixed pause. Leaving through Quit or More Levels
 * shows up as a request to the host, read from the messages the headless host reports.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs of the menus, played from the splash with the keys of the device. */
public class MenuJobsTest {
    private GameDriver game;

    @Before
    public void start() {
        game = GameDriver.start();
    }

    @After
    public void end() {
        game.quit();
    }

    @Test
    public void startShowsSplashThenLogoThenMainMenu() {
        // Right after start the overlay is menu 1; toMainMenu then passes menus 2 and 3 with FIRE.
        assertEquals(1, game.screen.overlay.menuId);
        game.toMainMenu();
        assertEquals(3, game.screen.overlay.menuId);
    }

    @Test
    public void mainMenuMovesWithUpAndDown() {
        game.toMainMenu();
        // Four downs and one up end on More Levels, menu 7. If the cursor wrapped, four downs from
        // Play would land on Play again and UP would then pick Quit, so reaching menu 7 shows the
        // cursor stops at the last item.
        game.press(Canvas.DOWN);
        game.press(Canvas.DOWN);
        game.press(Canvas.DOWN);
        game.press(Canvas.DOWN);
        game.press(Canvas.UP);
        game.press(Canvas.FIRE);
        game.waitMenu(7);
    }

    @Test
    public void playShowsNetworkNoticeThenStageSelect() {
        game.toMainMenu();
        game.press(Canvas.FIRE);
        game.waitMenu(8);
        // The notice text fills more than one bubble line.
        assertTrue(game.screen.lineCount > 1);
        assertEquals("You will be asked to", game.screen.bubbleLines[0]);
        // a word longer than a line is cut where the line ends, on a later line too
        String word = "http://playworks.example/javavisit/?game=despicable&billboard=1";
        // showBubble is called directly: "Visit" stands alone on the first line, and the word too
        // long for a line goes to the second, where it is cut, so that line is a prefix of it.
        game.screen.showBubble(null, "Visit " + word, 0);
        assertEquals("Visit", game.screen.bubbleLines[0]);
        assertTrue(word.startsWith(game.screen.bubbleLines[1]));
        game.press(Canvas.FIRE);
        game.waitMenu(6);
        // without a network AdLoader falls back on its own ad
        assertEquals("http://playworks.example/javavisit/?game=despicable&billboard=1", game.screen.adLoader.billboardUrl);
        // GameDriver.start allows the network only while an ad server runs, and this class starts
        // none.
        assertEquals("Get more free", game.screen.adLoader.lines[0]);
    }

    @Test
    public void lockedStageAnswersAndUnlockedStageLoads() {
        game.toMainMenu();
        game.toStageSelect();
        // Stage 2 is locked at a fresh start, so choosing it shows the message and leaves the
        // stage select open; UP then goes back to stage 1, which loads.
        game.choose(2);
        GameDriver.pause(500);
        assertEquals("Box is not opened yet", game.message());
        assertEquals(6, game.screen.overlay.menuId);
        game.press(Canvas.UP);
        game.press(Canvas.FIRE);
        game.waitFor(10000, new GameDriver.Condition() {
            public boolean holds() {
                return game.screen.overlay == null;
            }
        });
        game.waitReady(1);
        assertEquals(1, game.screen.levelNumber);
    }

    @Test
    public void fireHeldWhileTheStageOpensLoadsIt() {
        game.toMainMenu();
        game.toStageSelect();
        // FIRE is held through the stage opening and let go 300 ms after the overlay closes. The
        // stage must load but stay at Ready, so the held key does not also start play.
        game.down(Canvas.FIRE);
        game.waitFor(10000, new GameDriver.Condition() {
            public boolean holds() {
                return game.screen.overlay == null;
            }
        });
        GameDriver.pause(300);
        game.up(Canvas.FIRE);
        game.waitLoaded(1);
        assertFalse(game.screen.running);
    }

    @Test
    public void optionsSwitchVibrateAndGoBack() {
        game.toMainMenu();
        game.choose(2);
        game.waitMenu(4);
        // The first FIRE turns vibrate on, so it starts off; the second turns it off, and the
        // second item then goes back to the main menu.
        game.press(Canvas.FIRE);
        assertTrue(game.screen.vibrateEnabled);
        game.press(Canvas.FIRE);
        assertFalse(game.screen.vibrateEnabled);
        game.choose(2);
        game.waitMenu(3);
    }

    @Test
    public void moreLevelsGoesBackOrDownloads() {
        game.toMainMenu();
        game.choose(3);
        game.waitMenu(7);
        game.choose(2);
        game.waitMenu(3);
        game.choose(3);
        game.waitMenu(7);
        // FIRE only goes down here, since press waits for the game loop to see the release, and
        // the loop ends once the app leaves for the download page and screen.app is cleared.
        game.down(Canvas.FIRE);
        assertTrue(game.platformRequest().indexOf("http://playworks.example/javavisit/?game=despicable") > 0);
        assertNull(game.screen.app);
    }

    @Test
    public void quitLeavesWithTheVisitUrl() {
        game.toMainMenu();
        // Three downs from Play reach Quit, and FIRE is held down for the same reason as in More
        // Levels.
        for (int i = 0; i < 3; i++) {
            game.press(Canvas.DOWN);
        }
        game.down(Canvas.FIRE);
        // The match stops before ts, whose value changes on each run; 240x320 is the emulated
        // device's screen.
        assertTrue(game.platformRequest().indexOf("javavisit/?game=despicable&partner=portal&screen=240x320&data=1_0&ts=") > 0);
        assertFalse(game.screen.gameLoopRunning);
    }

    @Test
    public void pauseMenuResumesRestartsOptionsAndMainMenu() {
        game.toMainMenu();
        game.toStageSelect();
        game.playStage(1);
        // GAME_A opens the pause menu, and its first item closes the overlay so play goes on.
        game.press(Canvas.GAME_A);
        game.waitMenu(5);
        game.press(Canvas.FIRE);
        game.waitFor(5000, new GameDriver.Condition() {
            public boolean holds() {
                return game.screen.overlay == null;
            }
        });
        assertTrue(game.screen.running);

        // the host pausing the game opens the pause menu too
        MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
        game.waitMenu(5);
        // Item 2 restarts the stage at Ready, item 3 opens options, whose second item comes back
        // to the pause menu, and item 4 returns to the main menu and stops play.
        game.choose(2);
        game.waitReady(1);

        game.press(Canvas.GAME_A);
        game.waitMenu(5);
        game.choose(3);
        game.waitMenu(4);
        game.choose(2);
        game.waitMenu(5);
        game.choose(4);
        game.waitMenu(3);
        assertFalse(game.screen.running);
    }

    @Test
    public void touchShowsThePadAndActsAsKeys() {
        // Touch is tried once bestTimes is loaded, the same point toMainMenu waits for before its
        // first FIRE.
        game.waitFor(10000, new GameDriver.Condition() {
            public boolean holds() {
                return game.screen.bestTimes != null;
            }
        });
        // the pad's FIRE area: the middle square of the arrows, bottom right
        MIDletBridge.getMIDletAccess(game.midlet).getDisplayAccess().pointerPressed(160, 260);
        GameDriver.pause(100);
        MIDletBridge.getMIDletAccess(game.midlet).getDisplayAccess().pointerReleased(160, 260);
        assertEquals("Touchpad Activated", game.message());
        game.waitMenu(2);
    }
}
