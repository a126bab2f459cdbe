package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, in the running game: the tile map, the level file, sprites and the save store. */
public class RulesTest {
    /**
     * One game serves every test here in any order; the camera test leaves cameraX and cameraY at
     * 0.
     */
    private static GameDriver game;

    /** Stage 2 loaded and waiting at "Ready", so that nothing moves the camera. */
    @BeforeClass
    public static void loadStageTwo() {
        game = GameDriver.start();
        game.toMainMenu();
        game.toStageSelect();
        // Set directly so that stage 2 can be chosen without completing stage 1 first.
        game.screen.unlockedLevels = 2;
        game.chooseStage(2);
    }

    @AfterClass
    public static void end() {
        game.quit();
    }

    @Test
    public void tileMapCollidesFreeSolidHazardAndOutside() {
        TileMap map = game.screen.tileMap;
        // 0 is free, 1 solid and 2 hazard; tiles are 32 px, so 8 * 32 + 5 lies in row 8.
        assertEquals(0, map.collide(50, 100, true));
        assertEquals(1, map.collide(50, 8 * 32 + 5, false));
        // the hazard tile 224 is free, unless it is asked for
        assertEquals(2, map.collide(7 * 32 + 5, 7 * 32 + 5, true));
        assertEquals(0, map.collide(7 * 32 + 5, 7 * 32 + 5, false));
        // the first column and all beyond the sides are solid; above and below, only past four rows
        assertEquals(1, map.collide(10, 100, false));
        assertEquals(1, map.collide(22 * 32 + 5, 100, false));
        assertEquals(0, map.collide(50, -3 * 32, false));
        assertEquals(1, map.collide(50, -6 * 32, false));
        assertEquals(0, map.collide(50, 11 * 32, false));
        assertEquals(1, map.collide(50, 15 * 32, false));
    }

    @Test
    public void cameraStaysInTheMapAndLooksAtATargetUntilItsTime() {
        TileMap map = game.screen.tileMap;
        // Called 100 times, as one call may move the camera only part of the way.
        for (int i = 0; i < 100; i++) {
            map.follow(-1000, -1000, 0);
        }
        assertEquals(0, map.cameraX);
        assertEquals(0, map.cameraY);
        map.setTarget(10000, 10000, 5000);
        for (int i = 0; i < 100; i++) {
            map.follow(0, 0, 4999);
        }
        // The camera stops at the map size less the view: 22 * 32 - 240 = 464 across and 10 * 32 -
        // 320 = 0 down.
        assertEquals(22 * 32 - 240, map.cameraX);
        assertEquals(10 * 32 - 320, map.cameraY);
        for (int i = 0; i < 100; i++) {
            // At time 5000 the target's time is up and the camera goes back to the followed point.
            map.follow(0, 0, 5000);
        }
        assertEquals(0, map.cameraX);
    }

    @Test
    public void levelFileIsReadLineByLineInOrder() {
        assertEquals(5, ((SpriteGroup[]) GameDriver.field(game.screen, "levelObjects")).length);
        assertSame(game.screen.mainCharacter, game.object(1));
        assertSame(game.screen.primaryActor, game.object(2));
        assertEquals(SceneThread.DOOR, game.object(3).layer);
        assertEquals(SceneThread.COMPUTER, game.object(4).layer);
        assertSame(game.screen.focusTarget, game.object(5));
        assertEquals(138, game.object(4).sprites[0].x);
    }

    @Test
    public void spriteStepsHoldsOrLoopsItsAnimation() {
        Sprite sprite = new Sprite(Image.createImage(96, 64), 32, 32, 16, 32, 0, 0);
        sprite.addFrame(new int[] {0, 1, 2});
        sprite.addFrame(new int[] {4});
        sprite.finishFrames();
        sprite.setAnimation(1);
        // The return is the frame count of the group asked for; groups count from 1 in addFrame
        // order, so group 1 {0, 1, 2} gives 3, group 2 {4} gives 1 and group 0 gives 0.
        assertEquals(3, sprite.advanceAnimation(1, 0, 0, false));
        assertEquals(new Integer(1), GameDriver.field(sprite, "currentTile"));
        sprite.advanceAnimation(1, 0, 0, false);
        sprite.advanceAnimation(1, 0, 0, false);
        // the last frame is held ...
        assertEquals(new Integer(2), GameDriver.field(sprite, "currentTile"));
        // ... unless the animation loops
        sprite.advanceAnimation(1, 0, 0, true);
        assertEquals(new Integer(0), GameDriver.field(sprite, "currentTile"));
        // another group starts its animation from the first frame, facing the given way
        assertEquals(1, sprite.advanceAnimation(2, -1, 1, false));
        assertEquals(new Integer(4), GameDriver.field(sprite, "currentTile"));
        assertEquals(-1, sprite.facing);
        assertEquals(0, sprite.advanceAnimation(0, 1, 1, false));
    }

    @Test
    public void spritesCollideToUseToStandOnAndToPush() {
        Image image = Image.createImage(32, 64);
        Sprite thing = new Sprite(image, 32, 64, 16, 64, 100, 288);
        Sprite gru = new Sprite(image, 32, 64, 16, 64, 120, 288);
        // use: close enough on the same floor
        assertTrue(thing.collides(gru, 1));
        gru.x = 131;
        assertFalse(thing.collides(gru, 1));
        // stand on: above it, in the window under its top
        gru.x = 100;
        // Gru 36 px up is inside the window; 10 px up is not.
        gru.y = 288 - 36;
        assertTrue(thing.collides(gru, 3));
        gru.y = 288 - 10;
        assertFalse(thing.collides(gru, 3));
        // push: only when walking towards it
        gru.y = 288;
        gru.x = 70;
        gru.setFacing(1);
        assertTrue(thing.collides(gru, 2));
        gru.setFacing(-1);
        assertFalse(thing.collides(gru, 2));
    }

    @Test
    public void saveStoreSavesLoadsAndOverwrites() throws Exception {
        SaveStore store = new SaveStore("RulesTest");
        // A key never saved loads as an empty string.
        assertEquals("", store.load("best"));
        store.save("best", "01:10");
        store.save("boxopen", "3");
        store.save("best", "00:59");
        store.close();
        store = new SaveStore("RulesTest");
        assertEquals("00:59", store.load("best"));
        assertEquals("3", store.load("boxopen"));
        store.close();
        RecordStore records = RecordStore.openRecordStore("RulesTest", false);
        // Three saves over two keys leave two records, so saving a key again overwrites its
        // record.
        assertEquals(2, records.getNumRecords());
        records.closeRecordStore();
    }
}
