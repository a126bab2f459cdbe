/*
 * Lever that reacts when an overlapping group uses it. It moves that group to the lever's x, sends
 * it "pull", and forwards the configured command to target. It also starts a four-step countdown;
 * when the countdown ends, active flips, and active picks which of the two frames update shows.
 */
package unnamed;

import ads.SceneThread;
import ads.GameScreen;
import ads.Sprite;
import ads.SpriteGroup;

public final class LeverSwitch extends SpriteGroup {

	private SpriteGroup target;
	private String targetCommand;
	private boolean active;

	public LeverSwitch(Sprite[] sprites, int vx, int vy, int continuity) {
		super(sprites, 0, 0, SceneThread.CRANK, continuity);
		this.sprites[0].addFrame(new int[]{ 0});
		this.sprites[0].addFrame(new int[]{ 1});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		this.timer = 1;
	}

	public final void configure(String command, boolean active, SpriteGroup target) {
		this.active = active;
		this.target = target;
		this.targetCommand = command;
	}

	@Override
	public final void update(GameScreen screen, int time) {
		if(this.phase > 0 && isMultiple(time, 120)) {
			--this.phase;
			// active flips only when the countdown reaches zero, so the frame changes about four
			// 120-unit ticks after the pull.
			if(this.phase == 0) this.active = !this.active;
		}

		if(this.active) {
			this.sprites[0].advanceAnimation(1, 0, 1, false);
		} else {
			this.sprites[0].advanceAnimation(2, 0, 2, false);
		}

	}

	@Override
	public final int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		// A second use while counting down resets phase to 4 and sends the target command again.
		if(collisionType == SceneThread.USE && this.sprites[0].collides(other.sprites[0], 1)) {
			this.phase = 4;
			other.x = this.sprites[0].x;
			other.handleMessage("pull", null);
			this.target.handleMessage(this.targetCommand, null);
			return 1;
		} else {
			return 0;
		}
	}
}
