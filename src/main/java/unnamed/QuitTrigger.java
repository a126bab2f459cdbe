/*
 * Shows up to four text lines from the ad loader on a sign. When the character uses the sign, it
 * is stopped beside it and the app quits with the billboard URL if one is set.
 */
package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Graphics;

public final class QuitTrigger extends SpriteGroup {

	public QuitTrigger(Sprite[] sprites, int x, int y, int nodeNumber) {
		super(sprites, 0, 0, SceneThread.BILLBOARD, nodeNumber);
		this.sprites[0].addFrame(new int[] {0, 1});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		this.timer = -1;
	}

	public void update(GameScreen screen, int time) {
		if(isMultiple(time, 360)) {
			sprites[0].advanceAnimation(1, 0, 1, true);
		}
	}

	public int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		// The visitor is placed 30 px left of the sign and told "compute". Errors while quitting
		// are ignored, and contact still returns 1.
		if(collisionType == SceneThread.USE && sprites[0].collides(other.sprites[0], 13)) {
			other.x = sprites[0].x - 30;
			other.handleMessage("compute", null);
			try {
				if(screen.adLoader.billboardUrl.length() > 0) {
					screen.app.quitApp(screen.adLoader.billboardUrl);
				}
			} catch (Exception e) { }
			return 1;
		}
		return 0;
	}

	public boolean paint(GameScreen screen, Graphics graphics, int collisionVolume) {
		if(super.paint(screen, graphics, 0)) {
			// Lines are 16 px apart and shifted down 8 px per missing line, so two lines start 16
			// px lower than four.
			for(int i = 0; i < Math.min(4, screen.adLoader.lineCount); ++i) {
				screen.drawText(graphics, sprites[0].x - sprites[0].width / 2 - 4 - screen.tileMap.cameraX, sprites[0].y - sprites[0].height + 10 + (i << 4) - screen.tileMap.cameraY + ((4 - screen.adLoader.lineCount) << 3), screen.adLoader.lines[i], null, 6, 1);
			}
		}
		return true;
	}

}
