/*
 * Plays stages 2 to 10, one per test, each through the level object that stage is built around.
 * Keys are held through GameDriver while the tests watch the actors' positions and the objects,
 * which are read by their index in the level file. startAt leaves the game running on the chosen
 * stage with the camera back on the actor. reachExit holds right until missionComplete and checks
 * that the energy actor still has health. The x and y values are tied to the stage layouts and to
 * walking and jump speed, so changing a level file or the movement code shifts the points these
 * tests wait for.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** Each kind of level object doing its part, played through the stages that hold it. */
public class LevelObjectsTest {
    private GameDriver game;
    /**
     * Set from primaryActor in startAt; the SpriteGroup is read live, so its x and y follow the
     * game loop.
     */
    private SpriteGroup gru;

    @After
    public void end() {
        game.quit();
    }

    private void startAt(int stage) {
        // startStage sets unlockedLevels to the stage, so any stage can be played without saved
        // progress.
        game = GameDriver.startStage(stage);
        gru = game.screen.primaryActor;
        // the camera shows the exit first
        GameDriver.pause(2200);
    }

    /** Walks on to the exit and waits for MISSION COMPLETED. */
    private void reachExit() {
        // Right is held instead of walking to a given x, since the exit lies at a different place
        // on each stage; the key is let go once the mission ends.
        game.down(Canvas.RIGHT);
        game.waitFor(15000, new GameDriver.Condition() {
            public boolean holds() {
                return game.screen.missionComplete;
            }
        });
        game.up(Canvas.RIGHT);
        // mainCharacter carries the energy, and reaching the exit must not have used all of it.
        assertTrue(game.screen.mainCharacter.health > 0);
    }

    @Test
    public void computerOpensTheDoor() {
        startAt(2);
        // The walk and jump from 185 bring the actor to the door, object 3, and walkUntilBlocked
        // then shows it closed, because the actor stops left of the door's first sprite.
        game.walk(gru, Canvas.RIGHT, 185);
        game.jump(gru, Canvas.RIGHT);
        SpriteGroup door = game.object(3);
        game.walkUntilBlocked(gru, Canvas.RIGHT);
        assertTrue(gru.x < door.sprites[0].x);
        // Going back to 300 and jumping left reaches the computer at about 138; after it is used,
        // the same route right passes the door.
        game.walk(gru, Canvas.LEFT, 300);
        game.jump(gru, Canvas.LEFT);
        game.goTo(gru, 138);
        game.use();
        game.walk(gru, Canvas.RIGHT, 185);
        game.jump(gru, Canvas.RIGHT);
        reachExit();
        assertTrue(gru.x > door.sprites[0].x);
    }

    @Test
    public void minionHoldsTheButtonThatOpensTheDoor() {
        startAt(3);
        // Control goes to the minion, which is walked to 226 and left there to keep the button
        // held, then control returns to the actor for the run to the exit.
        game.doubleFire();
        game.walk(game.screen.minion, Canvas.RIGHT, 226);
        // Lets the minion come to rest on the button before control switches back.
        GameDriver.pause(500);
        game.doubleFire();
        game.walk(gru, Canvas.RIGHT, 430);
        game.jump(gru, Canvas.RIGHT);
        reachExit();
    }

    @Test
    public void caseIsPushedOntoTheButton() {
        startAt(4);
        final SpriteGroup box = game.object(3);
        // Walking right pushes the case ahead of the actor; the key is let go once its first
        // sprite reaches 311, and the final 312 shows the case stayed on the button.
        game.down(Canvas.RIGHT);
        game.waitFor(15000, new GameDriver.Condition() {
            public boolean holds() {
                return box.sprites[0].x >= 311;
            }
        });
        game.up(Canvas.RIGHT);
        GameDriver.pause(500);
        game.jump(gru, Canvas.RIGHT);
        reachExit();
        assertEquals(312, box.sprites[0].x);
    }

    @Test
    public void crankRunsTheElevator() {
        startAt(5);
        // At 322 the actor stands at the crank, and the extra pause lets it settle before use.
        game.walk(gru, Canvas.RIGHT, 322);
        GameDriver.pause(800);
        game.use();
        // y 160 is the height the elevator carries the actor to.
        game.waitFor(8000, new GameDriver.Condition() {
            public boolean holds() {
                return gru.y == 160;
            }
        });
        reachExit();
    }

    @Test
    public void platformCarriesAcrossAndTheLiftUp() {
        startAt(6);
        game.walk(gru, Canvas.RIGHT, 178);
        // After stepping onto the platform at 178 no key is held, so passing x 370 at y 288, the
        // ground height also seen on stage 1, shows that the platform carried the actor.
        game.waitFor(8000, new GameDriver.Condition() {
            public boolean holds() {
                return gru.x > 370;
            }
        });
        assertEquals(288, gru.y);
        game.walk(gru, Canvas.RIGHT, 400);
        final SpriteGroup lift = game.object(4);
        // Object 4 is the lift; the actor waits at 400 until its first sprite has come down to
        // 324, then steps on at 508 and rides up to y 160.
        game.waitFor(10000, new GameDriver.Condition() {
            public boolean holds() {
                return lift.sprites[0].y >= 324;
            }
        });
        game.walk(gru, Canvas.RIGHT, 508);
        game.waitFor(8000, new GameDriver.Condition() {
            public boolean holds() {
                return gru.y == 160;
            }
        });
        reachExit();
    }

    @Test
    public void teleportPassesTheWallAndTheShockerHurts() {
        startAt(7);
        game.walk(gru, Canvas.RIGHT, 290);
        // Using the teleport at 290 puts the actor at exactly x 490, past the wall.
        game.use();
        game.waitFor(3000, new GameDriver.Condition() {
            public boolean holds() {
                return gru.x == 490;
            }
        });
        final SpriteGroup energy = game.screen.mainCharacter;
        // Energy starts at 50, as PlayJobsTest checks, so health below 50 means crossing the
        // shocker on the way to 570 hurt.
        game.walk(gru, Canvas.RIGHT, 570);
        game.waitFor(5000, new GameDriver.Condition() {
            public boolean holds() {
                return energy.health < 50;
            }
        });
        reachExit();
    }

    @Test
    public void valveOpensTheTapWhoseWaterTurnsTheCaseOnTheButton() {
        startAt(8);
        game.walk(gru, Canvas.RIGHT, 128);
        game.use();
        // The condition reads object 3's private open flag afresh through reflection each time and
        // waits for it to be false; the test then needs the actor right of that object's first
        // sprite.
        SpriteGroup door = game.object(3);
        game.waitFor(10000, new GameDriver.Condition() {
            public boolean holds() {
                return !((Boolean) GameDriver.field(game.object(3), "open")).booleanValue();
            }
        });
        reachExit();
        assertTrue(gru.x > door.sprites[0].x);
    }

    @Test
    public void areaCallsVectorWhoWakesTheGunAndTheValveLiftsThePress() {
        startAt(9);
        // The gun's second sprite is the shot it fires, and its visibility is watched below.
        final SpriteGroup gun = game.object(3);
        game.walk(gru, Canvas.RIGHT, 200);
        // Walking to 200 enters the area that brings up the speech bubble starting with "Watch
        // out".
        game.waitFor(8000, new GameDriver.Condition() {
            public boolean holds() {
                return game.screen.lineCount > 0 && game.screen.bubbleLines[0].startsWith("Watch out");
            }
        });
        // Object 6, the press, still blocks the way here, so the actor stops left of it.
        game.walkUntilBlocked(gru, Canvas.RIGHT);
        assertTrue(gru.x < game.object(6).sprites[0].x);
        // Using what stands at about 362, the valve, lifts the press.
        game.goTo(gru, 362);
        game.use();
        game.down(Canvas.RIGHT);
        boolean laser = false;
        long end = System.currentTimeMillis() + 15000;
        // Right stays held while this loop checks the shot every 10 ms: a visible shot 20 to 90
        // pixels ahead gets a short UP tap to jump it, followed by 600 ms for the jump. For
        // example, a shot at 450 with the actor at 400 is 50 ahead and is jumped, while one 100
        // ahead is not yet. The loop ends at the exit or after 15 seconds.
        while (!game.screen.missionComplete && System.currentTimeMillis() < end) {
            Sprite shot = gun.sprites[1];
            laser |= shot.visible;
            if (shot.visible && shot.x - gru.x > 20 && shot.x - gru.x < 90) {
                game.down(Canvas.UP);
                GameDriver.pause(80);
                game.up(Canvas.UP);
                GameDriver.pause(600);
            }
            GameDriver.pause(10);
        }
        game.up(Canvas.RIGHT);
        // laser shows that the gun fired at some point, and missionComplete shows that the actor
        // got past its shots.
        assertTrue(laser);
        assertTrue(game.screen.missionComplete);
    }

    @Test
    public void magnetCarriesTheCaseStripCarriesGruCrankStopsTheShockerThenAllLevelsCompleted() {
        startAt(10);
        final SpriteGroup box = game.object(3);
        game.down(Canvas.RIGHT);
        // The case, object 3, is pushed right to 256; with the key released it then moves on by
        // itself to exactly 363.
        game.waitFor(15000, new GameDriver.Condition() {
            public boolean holds() {
                return box.sprites[0].x >= 256;
            }
        });
        game.up(Canvas.RIGHT);
        game.waitFor(5000, new GameDriver.Condition() {
            public boolean holds() {
                return box.sprites[0].x == 363;
            }
        });
        // After the jump from 262, walking to 560 puts the actor on the strip, which carries it
        // past 630 at ground height 288 with no key held.
        game.walk(gru, Canvas.RIGHT, 262);
        game.jump(gru, Canvas.RIGHT);
        game.walk(gru, Canvas.RIGHT, 560);
        game.waitFor(5000, new GameDriver.Condition() {
            public boolean holds() {
                return gru.x > 630;
            }
        });
        assertEquals(288, gru.y);
        // Using the crank at 675 stops the shocker, so the energy is still at its full 50 at the
        // exit.
        game.walk(gru, Canvas.RIGHT, 675);
        game.use();
        reachExit();
        assertEquals(50, game.screen.mainCharacter.health);

        // stage 10 was the last: FIRE shows the More Levels menu
        assertEquals(game.screen.totalLevels, game.screen.levelNumber);
        // The pause gives the MISSION COMPLETED screen time to take input before FIRE; with no
        // stage after the last, FIRE leads to menu 7.
        GameDriver.pause(300);
        game.press(Canvas.FIRE);
        game.waitMenu(7);
    }
}
