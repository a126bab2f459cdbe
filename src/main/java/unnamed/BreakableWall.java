/*
 * Draws a wall image in two horizontal bands and shrinks the lower band as the wall takes damage.
 * A "hit" message lowers health and sets phase, and the next update spends that phase on one
 * screen vibration; "reset" puts health back to 50. setSheet must run before paint, because paint
 * reads the band sizes it caches.
 */
package unnamed;

import ads.SceneThread;
import ads.GameScreen;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BreakableWall extends SpriteGroup {

	private Image sheet;
	private int frameWidth;
	private int halfHeight;

	public BreakableWall(Sprite[] sprites, int vx, int vy, int continuity) {
		super(sprites, vx, vy, SceneThread.ENERGY, continuity);
		this.timer = 2;
	}

	public final void setSheet(Image sheet) {
		this.sheet = sheet;
		this.frameWidth = sheet.getWidth();
		this.halfHeight = sheet.getHeight() / 2;
	}

	@Override
	public final void update(GameScreen screen, int time) {
		if(this.phase > 0) {
			--this.phase;
			screen.vibrate(400);
		}
	}

	@Override
	public final void handleMessage(String type, int[] data) {
		if(type.equals("reset")) {
			this.health = 50;
		}

		if(type.equals("hit")) {
			int damage = 4;
			// A non-null data array supplies the damage in its first element; a null array keeps
			// the default of 4.
			if(data != null) damage = data[0];

			if(this.health > 0) {
				this.phase = 1;
				// Health is clamped at zero, and once it reaches zero later hits set no phase, so
				// they no longer vibrate the screen.
				this.health = Math.max(0, this.health - damage);
			}
		}
	}

	public final boolean paint(GameScreen screen, Graphics g, int layer) {
		g.drawRegion(this.sheet, 0, 0, this.frameWidth, this.halfHeight, 0, this.x, this.y, 0);
		// The lower band's width follows health: with a 100 px sheet it is 96 px at the reset
		// health of 50, and 46 px at 0.
		g.drawRegion(this.sheet, 0, this.halfHeight, this.frameWidth - 54 + this.health, this.halfHeight, 0, this.x, this.y, 0);
		return true;
	}
}
