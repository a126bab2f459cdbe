/*
 * Sends a command to a target group a set time after a group on the player layer touches inside a
 * rectangle centred on this trigger. collideWith sets phase, and update turns that into a pending
 * countdown that starts at screen.currentTime. Once delay has passed, the command goes to target
 * with null data. configure must run before the countdown can fire. The sprite stays hidden.
 */
package unnamed;

import ads.SceneThread;
import ads.GameScreen;
import ads.Sprite;
import ads.SpriteGroup;

public final class DelayedTrigger extends SpriteGroup {

	private long startTime;
	private int delay;
	private int rangeX;
	private int rangeY;
	private SpriteGroup target;
	private String command;
	private boolean pending = false;

	public DelayedTrigger(Sprite[] sprites, int vx, int vy, int continuity) {
		super(sprites, vx, vy, SceneThread.AREA, continuity);
		sprites[0].visible = false;

	}

	public final void configure(int width, int height, int delay, String command, SpriteGroup target) {
		this.delay = delay;
		// Half extents are stored because collideWith compares absolute distances from this.x and
		// this.y; a width of 40 accepts offsets up to 19 px.
		this.rangeX = width / 2;
		this.rangeY = height / 2;
		this.command = command;
		this.target = target;
	}

	@Override
	public final void update(GameScreen screen, int time) {
		if(this.phase > 0) {
			this.phase = 0;
			this.pending = true;
			this.startTime = screen.currentTime;
		}

		if(this.pending && screen.currentTime - this.startTime >= this.delay) {
			this.pending = false;
			this.target.handleMessage(this.command, null);
		}

	}

	@Override
	public final int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		// Touches are ignored while a countdown is pending, so a touch that lasts can't restart
		// the timer before the command is sent.
		if(!this.pending && other.layer == SceneThread.GRU && collisionType == SceneThread.TOUCH && Math.abs(other.sprites[0].x - this.x) < this.rangeX && Math.abs(other.sprites[0].y - this.y) < this.rangeY) {
			this.phase = 1;
		}

		return 0;
	}
}
