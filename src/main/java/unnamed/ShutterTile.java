/*
 * Drives a falling piece, sprites[0], below a fixed anchor, sprites[1]. "open" is accepted only at
 * phase 0; it moves the piece up to the anchor and starts a 60-step countdown. Each update asks
 * the tile map whether the piece overlaps tiles. When it does, the piece snaps to the 16 px grid
 * and stops; when it doesn't, it falls faster and faster. paint draws flickering streaks between
 * the anchor and the piece while phase is between 1 and 39.
 */
package unnamed;

import ads.SceneThread;
import ads.GameScreen;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Graphics;

public final class ShutterTile extends SpriteGroup {

	private boolean overlapping = false;
	private int holdCounter = 0;

	public ShutterTile(Sprite[] sprites, int vx, int vy, int continuity) {
		super(sprites, 0, 0, SceneThread.TAP, continuity);
		this.sprites[0].addFrame(new int[]{ 1});
		this.sprites[0].addFrame(new int[]{ 2, 3});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		this.sprites[1].addFrame(new int[]{ 0});
		this.sprites[1].finishFrames();
		this.sprites[1].setAnimation(1);

	}

	@Override
	public final void update(GameScreen screen, int time) {
		// Phase 50 comes ten countdown ticks after "open", so the camera turns to the piece once
		// at that point.
		if(this.phase == 50) screen.tileMap.setTarget(this.sprites[0].x, this.sprites[0].y - this.sprites[0].height / 2, screen.currentTime + 3500L);
		int ret = this.sprites[0].triggerAction(screen.tileMap, 1);
		if(ret == 0) this.overlapping = false;
		else this.overlapping = true;

		// snap to the 16-pixel grid
		if(this.overlapping && this.sprites[0].y % 16 != 0) {
			// For non-negative y this rounds down to a multiple of 16; for example, 37 becomes 32.
			this.sprites[0].y = (this.sprites[0].y / 16) << 4;
		}

		if(!this.overlapping && this.phase > 0) {
			// When no tile holds the piece, a result of 1 from a LAND collision check counts as
			// support. At phase 10 a POUR check is made as well.
			ret = screen.checkCollision(this, SceneThread.LAND);
			if(ret == 1) {
				if(this.holdCounter >= 0) {
					if(!this.overlapping) {
						this.overlapping = true;
						if(this.phase == 10) {
							screen.checkCollision(this, SceneThread.POUR);
						}
					}
				}
			}
		}

		if(!this.overlapping) {
			if(this.holdCounter < 5) {
				// holdCounter is the fall speed in px per update; it grows by one every 60 time
				// units up to 5 and resets to 0 on support.
				if(isMultiple(time, 60)) ++this.holdCounter;
			}
		} else {
			this.holdCounter = 0;
		}

		if(this.holdCounter > 0) this.sprites[0].y += this.holdCounter;
		if(this.phase > 0) {
			if(isMultiple(time, 120)) {
				this.sprites[0].advanceAnimation(2, 0, 2, true);
				--this.phase;
			}
		}

		if(this.phase == 0) {
			this.sprites[0].advanceAnimation(1, 0, 1, false);
		}

	}

	public final void handleMessage(String type, int[] data) {
		if(this.phase == 0) {
			if(type.equals("open")) {
				this.phase = 60;
				this.sprites[0].y = this.sprites[1].y;
			}

		}
	}

	@Override
	public final boolean paint(GameScreen screen, Graphics g, int layer) {
		if(this.phase > 0 && this.phase < 40 && layer == 0) {
			// frames is the current time modulo 777; it seeds the streak colours and positions so
			// they shift over time.
			int frames = (int)(screen.currentTime % 777L);

			for(int c = 1; c <= 6; ++c) {
				switch((frames + c + 1) % 3) {
				case 0:
					g.setColor(20, 20, 80);
					break;
				case 1:
					g.setColor(80, 80, 140);
					break;
				case 2:
					g.setColor(180, 180, 240);
				}

				// yi is the gap between piece and anchor; each streak starts at ret, in 0 to yi-1,
				// and is at most yi-ret long, so it stays inside the gap.
				int yi = this.sprites[0].y - this.sprites[1].y;
				int ret = (frames + c * 67 + 999) % yi;
				g.fillRect(this.sprites[1].x + 12 - c % 4 - screen.tileMap.cameraX, this.sprites[1].y - 6 - screen.tileMap.cameraY + ret, 3, Math.min(yi - ret, (frames + c * 29) % yi));
			}

			// The layer-0 sprites are drawn only while the streaks show; layer 1 is drawn on every
			// call.
			super.paint(screen, g, 0);
		}

		if(layer == 1) super.paint(screen, g, 1);
		return true;
	}
}
