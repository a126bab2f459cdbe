/*
 * Lift that moves vertically between travelled 0 and range, then stops at each end. update adds
 * step to travelled and speed to y. At either bound both values reverse, moving stops, and
 * lastStop is stored. In mode 0 it restarts by itself after pauseTicks; in mode 1 it restarts only
 * when something lands on it after that pause. "run" starts it and keeps the camera on it, and
 * "hold" freezes all of update.
 */
package unnamed;

import ads.SceneThread;
import ads.GameScreen;
import ads.Sprite;
import ads.SpriteGroup;

public final class PatrolPlatform extends SpriteGroup {

	private boolean moving;
	private boolean held = false;
	private int mode;
	private int speed;
	private int step;
	private int range;
	private int pauseTicks;
	private int travelled;
	private long lastStop;

	public PatrolPlatform(Sprite[] sprites, int vx, int vy, int continuity) {
		super(sprites, 0, 0, SceneThread.LIFT, continuity);
		this.sprites[0].addFrame(new int[]{ 0});
		this.sprites[0].addFrame(new int[]{ 1});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);

	}

	public final void configure(boolean moving, int speed, int range, int pauseTicks, int mode) {
		this.moving = moving;
		this.speed = speed;
		// step is the magnitude of speed, so travelled always counts up on the first leg. With
		// speed -3 and range 30, travelled goes 3 to 30 while y falls 30; then both flip and the
		// lift returns.
		this.step = Math.abs(this.speed);
		this.range = range;
		this.pauseTicks = pauseTicks;
		this.mode = mode;
	}

	@Override
	public final void update(GameScreen screen, int time) {
		if(!this.held) {
			if(this.phase > 0) {
				// "run" sets 120, so the camera follows only for the last 79 updates of the
				// countdown; "hold" sets 1, which gives one camera target.
				if(this.phase < 80) screen.tileMap.setTarget(this.sprites[0].x, this.sprites[0].y - this.sprites[0].height / 2, screen.currentTime + 600L);
				--this.phase;
			}

			if(this.moving) {
				this.travelled += this.step;
				this.sprites[0].y += this.speed;
				// The bound is tested after the move, so travelled can pass range: with range 10
				// and step 3 it turns at 12.
				if(this.travelled <= 0 || this.travelled >= this.range) {
					this.step = -this.step;
					this.speed = -this.speed;
					this.moving = false;
					this.lastStop = screen.currentTime;
				}

				this.sprites[0].advanceAnimation(2, 0, 2, false);
			} else {
				this.sprites[0].advanceAnimation(1, 0, 1, false);
			}

			if(this.mode == 0 && screen.currentTime - this.lastStop > this.pauseTicks) {
				this.moving = true;
			}

		}
	}

	@Override
	public final int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		byte b = 0;
		if(collisionType == SceneThread.LAND && this.sprites[0].collides(other.sprites[0], 3)) {
			// The rider is placed 36 px above the platform, and its group and sprite y are kept
			// equal.
			other.y = this.sprites[0].y - 36;
			other.sprites[0].y = other.y;
			if(this.mode == 1 && screen.currentTime - this.lastStop > this.pauseTicks) {
				this.moving = true;
			}

			b = 1;
		}

		return b;
	}

	@Override
	public final void handleMessage(String type, int[] data) {
		if(type.equals("run") && !this.moving) {
			this.moving = true;
			this.phase = 120;
		}

		if(type.equals("hold")) {
			 // "hold" reads data[0], so it needs a non-null array with at least one element.
			 if(data[0] == 1) this.held = true;
			 else this.held = false;

			this.phase = 1;
		}
	}
}
