/*
 * Checks how the game fetches, lays out and uses its ad. A local ad server process is started once
 * for the class, and the JVM's HTTP proxy points at it, so every ad request reaches it. Before
 * each test the recorded ad queries are cleared, and a fresh game is driven through the main menu
 * and the network notice to the stage select. Each test quits the game afterwards. The served line
 * is a URL and a text joined by a bar, and AdLoader is expected to split it into billboardUrl and
 * wrapped lines.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The ads, served by the ad service stand-in on this machine. */
public class AdJobsTest {
    private GameDriver game;

    @BeforeClass
    public static void adService() throws Exception {
        // Runs once for the class, so all tests share one server process, and each ad request is
        // answered with this line.
        GameDriver.startAdServer("http://example.org/bananas|Fresh bananas for every minion at the market");
    }

    @AfterClass
    public static void stopAdService() {
        GameDriver.stopAdServer();
    }

    @Before
    public void start() {
        // adQueries is static and is filled by a reader thread, so it is emptied before the game
        // starts; otherwise firstElement could return a query left over from an earlier test.
        GameDriver.adQueries.removeAllElements();
        game = GameDriver.start();
        game.toMainMenu();
        game.toStageSelect();
    }

    @After
    public void end() {
        game.quit();
    }

    @Test
    public void noticeFetchesTheAdAndLaysItOutInLines() {
        // By the time the stage select shows, the game's first ad request has been recorded, with
        // the emulator's model name in it.
        assertEquals("ad request: game=despicable&brand=&model=MicroEmulator", GameDriver.adQueries.firstElement());
        AdLoader ad = game.screen.adLoader;
        assertEquals("http://example.org/bananas", ad.billboardUrl);
        // The text breaks between words into three lines, and the asserted splits pin the wrap
        // width this screen uses.
        assertEquals(3, ad.lineCount);
        assertEquals("Fresh bananas for", ad.lines[0]);
        assertEquals("every minion at", ad.lines[1]);
        assertEquals("the market", ad.lines[2]);
    }

    @Test
    public void billboardLeavesThroughTheAdsUrl() {
        game.playStage(1);
        // At x 215 the actor stands at the billboard on stage 1, so use() presses FIRE there and
        // the game asks the host to open the ad's URL.
        game.walk(game.screen.primaryActor, Canvas.RIGHT, 215);
        game.use();
        assertTrue(game.platformRequest().endsWith("the following URL: http://example.org/bananas"));
    }

    @Test
    public void watchdogFetchesAgainAndALostConnectionAsksForNetworkAccess() {
        game.playStage(1);
        // Moving lastNetCheck 31 seconds into the past makes the periodic check due at once, so a
        // second query comes without waiting out the interval.
        game.screen.lastNetCheck = game.screen.currentTime - 31000;
        game.waitFor(10000, new GameDriver.Condition() {
            public boolean holds() {
                return GameDriver.adQueries.size() == 2;
            }
        });
        // after 20 plays, a lost connection brings up the network access screen
        game.midlet.score = 20;
        // Turns connections off in the emulator so that the next check fails; this lasts until the
        // next GameDriver.start, which sets it again from whether an ad server runs.
        org.microemu.cldc.http.Connection.setAllowNetworkConnection(false);
        game.screen.lastNetCheck = game.screen.currentTime - 31000;
        game.waitMenu(8);
        // networkPrompted tells the network access prompt apart from the ordinary network notice,
        // which also uses menu 8.
        assertTrue(game.screen.overlay.networkPrompted);
        assertEquals("Your network connection", game.screen.bubbleLines[0]);
    }
}
