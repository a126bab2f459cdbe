/*
 * Links two pads held as sprites 0 and 1. A USE contact with either pad lines the visitor up with
 * it and sends "teleport" with the other pad's coordinates.
 */
package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;

public final class Teleporter extends SpriteGroup {

	public Teleporter(Sprite[] sprites, int x, int y, int nodeNumber) {
		super(sprites, 0, 0, SceneThread.TELEPORT, nodeNumber);
		this.sprites[0].addFrame(new int[] {0});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);

		this.sprites[1].addFrame(new int[] {0});
		this.sprites[1].finishFrames();
		this.sprites[1].setAnimation(1);
		this.timer = -1;
	}

	public int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		if(collisionType == SceneThread.USE) {
			// entering one pad sends the visitor to the other one
			if(sprites[0].collides(other.sprites[0], 1)) {
				other.x = sprites[0].x;
				other.handleMessage("teleport", new int[] {sprites[1].x, sprites[1].y});
				return 1;
			}
			if(sprites[1].collides(other.sprites[0], 1)) {
				other.x = sprites[1].x;
				other.handleMessage("teleport", new int[] {sprites[0].x, sprites[0].y});
				return 1;				
			}
		}
		return 0;
	}

}
