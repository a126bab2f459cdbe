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
		super(sprites, 0, 0, SceneThread.KIND_10, continuity);
		this.sprites[0].addFrame(new int[]{ 0});
		this.sprites[0].addFrame(new int[]{ 1});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);

	}

	public final void configure(boolean moving, int speed, int range, int pauseTicks, int mode) {
		this.moving = moving;
		this.speed = speed;
		this.step = Math.abs(this.speed);
		this.range = range;
		this.pauseTicks = pauseTicks;
		this.mode = mode;
	}

	@Override
	public final void update(GameScreen eh, int ob) {
		if(!this.held) {
			if(this.phase > 0) {
				if(this.phase < 80) eh.sprites.setTarget(this.sprites[0].x, this.sprites[0].y - this.sprites[0].height / 2, eh.currentTime + 600L);
				--this.phase;
			}

			if(this.moving) {
				this.travelled += this.step;
				this.sprites[0].y += this.speed;
				if(this.travelled <= 0 || this.travelled >= this.range) {
					this.step = -this.step;
					this.speed = -this.speed;
					this.moving = false;
					this.lastStop = eh.currentTime;
				}

				this.sprites[0].advanceAnimation(2, 0, 2, false);
			} else {
				this.sprites[0].advanceAnimation(1, 0, 1, false);
			}

			if(this.mode == 0 && eh.currentTime - this.lastStop > (long)this.pauseTicks) {
				this.moving = true;
			}

		}
	}

	@Override
	public final int collideWith(GameScreen eh, SpriteGroup oc, int ka) {
		byte b = 0;
		if(ka == SceneThread.PHASE_3 && this.sprites[0].collides(oc.sprites[0], 3)) {
			oc.y = this.sprites[0].y - 36;
			oc.sprites[0].y = oc.y;
			if(this.mode == 1 && eh.currentTime - this.lastStop > (long)this.pauseTicks) {
				this.moving = true;
			}

			b = 1;
		}

		return b;
	}

	@Override
	public final void handleMessage(String newsu, int[] supl) {
		if(newsu.equals("run") && !this.moving) {
			this.moving = true;
			this.phase = 120;
		}

		if(newsu.equals("hold")) {
			 if(supl[0] == 1) this.held = true;
			 else this.held = false;

			this.phase = 1;
		}
	}
}
