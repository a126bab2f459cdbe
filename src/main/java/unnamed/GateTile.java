/*
 * Gate whose open flag makes collideWith return 2 for WALK or PUSH overlaps. Messages flip the
 * flag and load phase as a countdown. update lowers it once every 240 time units: at phase 8 it
 * points the camera at the gate, from 4 down to 1 it steps the animation, and at 0 it stores
 * lastToggle. A closed gate with holdTicks of 0 reopens by itself closeDelay after its last toggle
 * finished.
 */
package unnamed;

import ads.SceneThread;
import ads.GameScreen;
import ads.Sprite;
import ads.SpriteGroup;

public final class GateTile extends SpriteGroup {

	private boolean open = true;
	private int holdTicks;
	private int closeDelay;
	private long lastToggle;

	public GateTile(Sprite[] sprites, int vx, int vy, int continuity) {
		super(sprites, 0, 0, SceneThread.DOOR, continuity);
		// The two sequences are mirror images, 0 to 3 and 3 to 0; configure and update pick one of
		// them by the gate's state.
		this.sprites[0].addFrame(new int[]{ 0, 1, 2, 3});
		this.sprites[0].addFrame(new int[]{ 3, 2, 1, 0});
		this.sprites[0].finishFrames();

	}

	public final void configure(boolean open, int closeDelay, int holdTicks) {
		this.open = open;
		this.closeDelay = closeDelay;
		this.holdTicks = holdTicks;
		if(this.open) this.sprites[0].setAnimation(1);
		else this.sprites[0].setAnimation(2);

	}

	@Override
	public final void update(GameScreen screen, int time) {
		if(this.phase > 0) {
			 if(isMultiple(time, 240)) {
				if(this.phase == 8) screen.tileMap.setTarget(this.sprites[0].x, this.sprites[0].y - this.sprites[0].height / 2, screen.currentTime + 2400L);
				if(this.phase <= 4) {
					// The flag was flipped before this countdown began, so the new state picks
					// which sequence to play.
					if(!this.open) this.sprites[0].advanceAnimation(1, 0, 1, false);
					else this.sprites[0].advanceAnimation(2, 0, 2, false);
				}
				--this.phase;
				 // closeDelay is counted from the end of the countdown, not from when the message
				 // arrived.
				 if(this.phase == 0) this.lastToggle = screen.currentTime;
			 }
		}

		// a closed gate without hold reopens by itself after the delay
		if(!this.open && this.holdTicks == 0 && this.phase == 0 && screen.currentTime > this.lastToggle + this.closeDelay) {
			this.open = !this.open;
			// With 10, the camera moves after two ticks and the animation runs from 4 down to 1.
			this.phase = 10;
		}

	}

	@Override
	public final int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		byte b = 0;
		if(this.open && (collisionType == SceneThread.WALK || collisionType == SceneThread.PUSH) && this.sprites[0].collides(other.sprites[0], 5)) b = 2;

		return b;
	}

	@Override
	public final void handleMessage(String type, int[] data) {
		if(type.equals("openclose")) {
			// Starting at 12 instead of 10 puts four ticks before the camera step.
			this.phase = 12;
			this.open = !this.open;
		}

		// "off" and "on" act only when the state would change, so a repeated command does nothing.
		if(this.open && type.equals("off")) {
			this.phase = 10;
			this.open = !this.open;
		}

		if(!this.open && type.equals("on")) {
			this.phase = 10;
			this.open = !this.open;
		}

	}
}
