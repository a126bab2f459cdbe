/*
 * Magnet platform that, on an ATTRACT overlap while heading outward or at rest, holds the other
 * sprite 40 px below and 4 px left of itself, points the camera at it and starts moving. It then
 * slides 1 px per update out to |range| and back, and stops when offset returns to 0.
 */
package unnamed;

import ads.SceneThread;
import ads.GameScreen;
import ads.Sprite;
import ads.SpriteGroup;

public final class SlidingPlatform extends SpriteGroup {

	private boolean moving = false;
	private int offset = 0;
	private int range;
	private int direction = 1;
	private int step;

	public SlidingPlatform(Sprite[] sprites, int vx, int vy, int continuity) {
		super(sprites, 0, 0, SceneThread.MAGNET, continuity);
		this.sprites[0].addFrame(new int[]{ 0});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);

	}

	public final void configureRange(int range) {
		this.range = range;
		// step is the sign of range, so -50 moves left. A range of 0 would divide by zero.
		this.step = range / Math.abs(range);
	}

	@Override
	public final void update(GameScreen screen, int time) {
		if(this.moving) {
			this.offset += this.direction;
			this.sprites[0].x += this.step;
			// Trace with range 3: offset goes 1, 2, 3, then reverses to 2, 1, 0, where both values
			// flip back and moving stops.
			if(this.offset <= 0 || this.offset >= Math.abs(this.range)) {
				this.step = -this.step;
				this.direction = -this.direction;
			}

			if(this.offset == 0) this.moving = false;
		}
	}

	@Override
	public final int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		byte b = 0;
		// direction is 1 only on the outward leg or at rest, so the platform doesn't grab anything
		// on its way back.
		if(this.direction == 1 && collisionType == SceneThread.ATTRACT && this.sprites[0].collides(other.sprites[0], 7)) {
			screen.tileMap.setTarget(this.sprites[0].x, this.sprites[0].y - this.sprites[0].height / 2, screen.currentTime + 1000L);
			other.sprites[0].y = this.sprites[0].y + 40;
			other.sprites[0].x = this.sprites[0].x - 4;
			b = 1;
			if(!this.moving) this.moving = true;
		}

		return b;
	}
}
