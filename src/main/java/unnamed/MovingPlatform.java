/*
 * Runs a platform that shuttles horizontally and, for kind 2, a plate that flips on a timer or
 * when shot. update moves it, restarts it after a pause and counts phase down on 480-multiple
 * ticks. collideWith carries riders and reacts to shots. "run" and "hold" start or pause it and
 * aim the camera at it once.
 */
package unnamed;

import ads.GameScreen;
import ads.Sprite;
import ads.SceneThread;
import ads.SpriteGroup;
import javax.microedition.lcdui.Image;

public final class MovingPlatform extends SpriteGroup {

	private int mode;
	private int speed;
	private boolean moving;
	private int range;
	private int pauseDuration;
	private long lastMoveTime;
	private boolean flipped;
	private long pauseDelay;
	private long lastFlipTime;
	/**
	 * Unsigned counterpart of speed. It flips with speed at each end, so travelled runs between 0
	 * and range.
	 */
	private int step;
	private int travelled;
	private int kind;
	private boolean paused = false;
	private boolean soundPending = false;

	private MovingPlatform(Sprite[] sprites, int x, int y, int nodeNumber) {
		super(sprites, 0, 0, SceneThread.PLATFORM, nodeNumber);
		this.sprites[0].addFrame(new int[] {1, 2, 3});
		this.sprites[0].addFrame(new int[] {3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1});
		this.sprites[0].addFrame(new int[] {1});
		this.sprites[0].addFrame(new int[] {3});
		this.sprites[0].addFrame(new int[] {0});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
	}

	public static SpriteGroup create(GameScreen screen, int x, int y, int kind, boolean flipped, boolean moving, int speed, int range, int pauseDuration, int pauseDelay, int mode, int nodeNumber) {
		Image image = GameScreen.loadImage("sprites/platform.png");
		Sprite[] sprites = new Sprite[] { 
				new Sprite(image, image.getWidth() / 2, image.getHeight() / 2, image.getWidth() / 4, image.getHeight() / 2, x, y) 
		};
		MovingPlatform platform = new MovingPlatform(sprites, 0, 0, nodeNumber);
		platform.step = Math.abs(speed);
		platform.kind = kind;
		platform.flipped = flipped;
		platform.moving = moving;
		platform.speed = speed;
		platform.range = range;
		platform.pauseDuration = pauseDuration;
		platform.pauseDelay = pauseDelay;
		platform.mode = mode;
		if(kind == 1) {
			platform.sprites[0].setAnimation(5);
		} else if(platform.flipped) {
			platform.sprites[0].setAnimation(3);
		} else {
			platform.sprites[0].setAnimation(4);
		}
		return platform;
	}

	public void update(GameScreen screen, int time) {
		if(phase == 2 && soundPending) {
			screen.tileMap.setTarget(sprites[0].x, sprites[0].y - sprites[0].height / 2, screen.currentTime + 1000);
			soundPending = false;
		}
		if(!paused) {
			if(moving) {
				travelled += step;
				sprites[0].x += speed;
				// Example: speed -2 and range 100 give step 2. After 50 updates travelled hits 100
				// and both reverse, and 50 more bring it back to 0.
				if(travelled <= 0 || travelled >= range) {
					step = -step;
					speed = -speed;
					moving = false;
					lastMoveTime = screen.currentTime;
				}
			}
	
			// Mode 0 restarts once pauseDuration has passed since the last stop. Mode 1 waits for
			// a rider in collideWith.
			if(mode == 0 && (screen.currentTime - lastMoveTime) > pauseDuration) {
				moving = true;
			}
	
			if(phase > 0) {
				if(isMultiple(time, 480)) {
					// For kind 2, each tick shows the tilted or level frame, and at zero the
					// flipped state toggles and its time is recorded.
					if(kind == 2) {
						if(flipped) {
							sprites[0].advanceAnimation(1, 0, 1, false);
						} else {
							sprites[0].advanceAnimation(2, 0, 2, false);
						}
						--phase;
						if(phase == 0) {
							flipped = !flipped;
							lastFlipTime = screen.currentTime;
						}
					} else {
						--phase;
					}
				}
			}
			// An unflipped kind-2 plate starts a 12-tick flip once pauseDelay has passed since its
			// last flip. A pauseDelay of 0 turns this off.
			if(kind == 2 && phase == 0 && !flipped && pauseDelay > 0 && (screen.currentTime - lastFlipTime) > pauseDelay) {
				phase = 12;
			}
		}
	}

	public int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		int collision = 0;
		if(collisionType == SceneThread.LAND) {
			if(sprites[0].collides(other.sprites[0], 3)) {
				// Riders sit 60 px above and move with the platform unless a tile blocks them:
				// action 6 when going left, 5 when going right.
				other.y = sprites[0].y - 60;
				other.sprites[0].y = other.y;
				if(mode == 1 && screen.currentTime - lastMoveTime > pauseDuration) {
					moving = true;
				}
				if(moving) {
					if(speed < 0) {
						if(other.sprites[0].triggerAction(screen.tileMap, 6) == 0) {
							other.x += speed;
						}
					} else if(speed > 0) {
						if(other.sprites[0].triggerAction(screen.tileMap, 5) == 0) {
							other.x += speed;
						}
					}
				}
				collision = 1;
				if(kind == 2 && flipped) {
					other.handleMessage("jumpback", null);
				}
			}
		} else if(kind == 2) {
			// The other object's projectile in sprites[1] is consumed. Hitting a flipped plate
			// starts a 3-tick flip back.
			if(collisionType == SceneThread.SHOT && sprites[0].collides(other.sprites[1], 9)) {
				other.sprites[1].visible = false;
				if(phase == 0 && flipped) {
					phase = 3;
				}
			}
		}
		return collision;
	}

	public void handleMessage(String type, int[] data) {
		// Sets a 4-tick phase, and the camera is aimed at the platform once phase reaches 2.
		if(type.equals("run") && !moving) {
			moving = true;
			phase = 4;
			soundPending = true;
		}
		if(type.equals("hold")) {
			phase = 4;
			soundPending = true;
			// A data[0] of 1 freezes movement and countdown, and any other value resumes. data
			// needs at least one value.
			if(data[0] == 1) {
				paused = true;
			} else {
				paused = false;
			}
		}
	}

}
