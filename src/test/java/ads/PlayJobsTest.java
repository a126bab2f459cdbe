/*
 * Plays stages through GameDriver to check movement, the Minion switch, the end of a mission and
 * the saved progress, reading both game state and the GameData record store. Most tests start from
 * startStage, which unlocks the stage first. progressIsReadBackAtTheNextStart instead keeps record
 * stores in files, deletes old ones, and starts the MIDlet twice to see the progress come back.
 * completeStageOne is the shared route through stage 1: it waits, walks, jumps and holds right
 * until MISSION COMPLETED, then FIRE loads stage 2 at Ready.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.microemu.app.Config;

/** The jobs of play: a stage, the Minion, its end, and what is saved. */
public class PlayJobsTest {
    private GameDriver game;

    @After
    public void end() {
        game.quit();
    }

    /** Completes stage 1 after waiting the given time at its start, and loads stage 2 with FIRE. */
    private void completeStageOne(long wait) {
        final SpriteGroup gru = game.screen.primaryActor;
        // The wait adds to the stage time, so a run with 1500 sets a slower best time that a later
        // run with 0 can beat.
        GameDriver.pause(wait);
        // The jump from 250 clears the way, and holding right afterwards reaches the exit.
        game.walk(gru, Canvas.RIGHT, 250);
        game.jump(gru, Canvas.RIGHT);
        game.down(Canvas.RIGHT);
        game.waitFor(10000, new GameDriver.Condition() {
            public boolean holds() {
                return game.screen.missionComplete;
            }
        });
        game.up(Canvas.RIGHT);
        // levelNumber still reads 1 on the MISSION COMPLETED screen; the next stage loads only
        // after FIRE.
        assertEquals(1, game.screen.levelNumber);
        GameDriver.pause(300);
        game.press(Canvas.FIRE);
        game.waitReady(2);
    }

    @Test
    public void gruWalksJumpsCrouchesAndShootsWhileTheCameraFollows() {
        game = GameDriver.startStage(1);
        final SpriteGroup gru = game.screen.primaryActor;
        final TileMap map = game.screen.tileMap;
        // Energy starts full at 50.
        assertEquals(50, game.screen.mainCharacter.health);
        // the camera looks at the exit first, then comes back to Gru
        game.waitFor(5000, new GameDriver.Condition() {
            public boolean holds() {
                return map.cameraX == 0;
            }
        });
        // Walking to 150 moves the camera off 0, which shows it now follows the actor.
        game.walk(gru, Canvas.RIGHT, 150);
        game.waitFor(2000, new GameDriver.Condition() {
            public boolean holds() {
                return map.cameraX > 0;
            }
        });
        GameDriver.pause(600);
        // Holding UP jumps: y drops below 280 on the way up and comes back to 288, the floor.
        game.down(Canvas.UP);
        game.waitFor(2000, new GameDriver.Condition() {
            public boolean holds() {
                return gru.y < 280;
            }
        });
        game.up(Canvas.UP);
        game.waitFor(3000, new GameDriver.Condition() {
            public boolean holds() {
                return gru.y == 288;
            }
        });
        // DOWN crouches, which shows as animation group 3 of the body sprite.
        game.down(Canvas.DOWN);
        game.waitFor(2000, new GameDriver.Condition() {
            public boolean holds() {
                return gru.sprites[0].animGroup == 3;
            }
        });
        game.up(Canvas.DOWN);
        GameDriver.pause(600);
        // a single FIRE waits out the double-fire time before it shoots
        game.press(Canvas.FIRE);
        // Right after the press, the shot sprite is still hidden while the game waits to see
        // whether a second FIRE follows.
        assertFalse(gru.sprites[1].visible);
        game.waitFor(2000, new GameDriver.Condition() {
            public boolean holds() {
                return gru.sprites[1].visible;
            }
        });
        // timerChars is private, so it is read by reflection; by now the timer has run past 00:00.
        assertNotEquals("00:00", new String((char[]) GameDriver.field(game.screen, "timerChars")));
    }

    @Test
    public void minionTakesControlOnDoubleFireAndFallsOut() {
        game = GameDriver.startStage(3);
        final SpriteGroup minion = game.screen.minion;
        // Stage 3 opens with a two-line hint bubble.
        game.waitFor(5000, new GameDriver.Condition() {
            public boolean holds() {
                return game.screen.lineCount == 2;
            }
        });
        assertEquals("Press double fire to", game.screen.bubbleLines[0]);
        // Gru holds the button that keeps the door open
        game.walk(game.screen.primaryActor, Canvas.RIGHT, 226);
        GameDriver.pause(600);
        // Two taps in a row fall within the double-fire time, since press waits only for the loop
        // to see each key; the 300 ms lets the switch take effect.
        game.press(Canvas.FIRE);
        game.press(Canvas.FIRE);
        GameDriver.pause(300);
        assertTrue(game.screen.minionMode);
        assertEquals("Minion mode active", game.message());
        // The actor's shot stays hidden, so the two FIREs switched modes instead of shooting.
        assertFalse(game.screen.primaryActor.sprites[1].visible);
        game.press(Canvas.FIRE);
        game.press(Canvas.FIRE);
        GameDriver.pause(300);
        assertFalse(game.screen.minionMode);
        assertEquals("Gru mode active", game.message());
        game.press(Canvas.FIRE);
        game.press(Canvas.FIRE);
        GameDriver.pause(300);
        // Walking the minion to 490 costs all its health, and control then goes back to the main
        // actor.
        game.walk(minion, Canvas.RIGHT, 490);
        game.waitFor(5000, new GameDriver.Condition() {
            public boolean holds() {
                return minion.health == 0;
            }
        });
        assertEquals("Bye bye Minion", game.message());
        assertFalse(game.screen.minionMode);
    }

    @Test
    public void missionCompletedLoadsTheNextStageAndSavesProgress() {
        game = GameDriver.startStage(1);
        completeStageOne(1500);
        assertEquals("Great For First Time", game.message());
        // Progress is kept as strings: boxopen matches unlockedLevels, 1timeS is the best time
        // shown for stage 1, and 1timeL is a number that gets smaller when the time improves.
        SaveStore store = new SaveStore("GameData");
        assertEquals("2", store.load("boxopen"));
        assertEquals(game.screen.bestTimes[0], store.load("1timeS"));
        assertEquals("2", store.load("totalPlay"));
        long first = Long.parseLong(store.load("1timeL"));
        store.close();
        assertEquals(2, game.screen.unlockedLevels);

        // the same stage again, faster
        game.press(Canvas.GAME_A);
        game.waitMenu(5);
        game.choose(4);
        game.waitMenu(3);
        game.press(Canvas.FIRE);
        game.waitMenu(6);
        game.playStage(1);
        // With no wait this run is faster, so the message changes and 1timeL drops, while boxopen
        // stays at 2 because stage 2 was already open.
        completeStageOne(0);
        assertEquals("New Best Time", game.message());
        store = new SaveStore("GameData");
        assertTrue(Long.parseLong(store.load("1timeL")) < first);
        assertEquals("2", store.load("boxopen"));
        store.close();
    }

    @Test
    public void missionFailedReplaysTheStage() {
        game = GameDriver.startStage(2);
        final SpriteGroup energy = game.screen.mainCharacter;
        // the hazard tiles take Gru's energy
        game.walk(game.screen.primaryActor, Canvas.RIGHT, 222);
        game.waitFor(5000, new GameDriver.Condition() {
            public boolean holds() {
                return energy.health == 0;
            }
        });
        assertFalse(game.screen.missionComplete);
        // FIRE on MISSION FAILED reloads the stage; waiting for a new mainCharacter object, not
        // just for its health, shows the stage was rebuilt.
        game.press(Canvas.FIRE);
        game.waitFor(20000, new GameDriver.Condition() {
            public boolean holds() {
                return game.screen.mainCharacter != energy && game.screen.mainCharacter != null && !game.screen.needsLevelLoad;
            }
        });
        assertEquals(2, game.screen.levelNumber);
        assertEquals(50, game.screen.mainCharacter.health);
    }

    @Test
    public void progressIsReadBackAtTheNextStart() {
        // Every file under the emulator's config path is deleted first, so stores left by earlier
        // runs hold no progress.
        File[] suites = Config.getConfigPath().listFiles();
        for (int i = 0; suites != null && i < suites.length; i++) {
            File[] stores = suites[i].listFiles();
            for (int j = 0; stores != null && j < stores.length; j++) {
                stores[j].delete();
            }
        }
        // With file record stores, the second start reads what the first one saved.
        game = GameDriver.start("file");
        game.toMainMenu();
        game.toStageSelect();
        game.playStage(1);
        completeStageOne(0);
        String best = game.screen.bestTimes[0];
        // quit ends the first MIDlet and waits 300 ms for its threads before the second start.
        game.quit();

        game = GameDriver.start("file");
        game.toMainMenu();
        assertEquals(2, game.screen.unlockedLevels);
        assertEquals(best, game.screen.bestTimes[0]);
        // After one completed stage, score and level on the MIDlet come back as 2, the same value
        // totalPlay and boxopen held.
        assertEquals(2, game.midlet.score);
        assertEquals(2, game.midlet.level);
    }
}
