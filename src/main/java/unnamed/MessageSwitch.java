/*
 * Console that advances a looping animation every 120 time units. When an overlapping group uses
 * it, the console moves that group to its x, sends it "compute", and forwards the configured
 * command to target.
 */
package unnamed;

import ads.SceneThread;
import ads.GameScreen;
import ads.Sprite;
import ads.SpriteGroup;

public final class MessageSwitch extends SpriteGroup {

	private SpriteGroup target;
	private String command;

	public MessageSwitch(Sprite[] sprites, int vx, int vy, int continuity) {
		super(sprites, 0, 0, SceneThread.COMPUTER, continuity);
		// The single sequence runs 0 to 3 and back to 0, so the animation goes up and then back
		// down.
		this.sprites[0].addFrame(new int[]{ 0, 1, 2, 3, 2, 1, 0});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		this.timer = -1;
	}

	public final void configure(String command, SpriteGroup target) {
		this.target = target;
		this.command = command;
	}

	@Override
	public final void update(GameScreen screen, int time) {
		 if(isMultiple(time, 120)) {
			this.sprites[0].advanceAnimation(1, 0, 1, true);
		 }

	}

	@Override
	public final int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		if(collisionType == SceneThread.USE && this.sprites[0].collides(other.sprites[0], 1)) {
			other.x = this.sprites[0].x;
			other.handleMessage("compute", null);
			// Nothing here limits repeats; every matching USE collision sends the command again.
			this.target.handleMessage(this.command, null);
			return 1;
		} else {
			return 0;
		}
	}
}
