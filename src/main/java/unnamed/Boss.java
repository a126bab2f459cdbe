/*
 * Runs the player character. Each update checks tiles and collisions, applies gravity, walking and
 * friction, moves the single projectile and counts down phase. handleEvent turns input into
 * speeds, and handleMessage starts scripted animations sent by other objects. Any nonzero phase,
 * taken from advanceAnimation's return, blocks input and walking until it counts back to 0. Every
 * hit is sent as "hit" to the parent group held in listener.
 */
package unnamed;

import ads.GameScreen;
import ads.InputEvent;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Image;

public final class Boss extends SpriteGroup {

	private SpriteGroup listener;
	/**
	 * Horizontal speed in half pixels. handleEvent keeps it within -6..6, and x moves by
	 * pullSpeed/2, so 6 moves 3 px and 3 moves 1 px.
	 */
	private int pullSpeed = 0;
	private int projectileSpeed = 0;
	private int recoilTimer = 0; // vertical speed, negative while jumping
	private int targetX = 0;
	private int targetY = 0;
	private int fallDistance = 0;
	private boolean onGround = false;
	private boolean holding = false;
	/**
	 * Result of the last PUSH check that actually ran. A nonzero value picks the pushing animation
	 * instead of walking.
	 */
	private int blocked = 0;
	/**
	 * Stays true once any left/right input arrives. Until then, landing clears pullSpeed, so a
	 * "jumpback" push stops on touchdown.
	 */
	private boolean controlled = false;

	private Boss(Sprite[] sprites, int x, int y, int nodeNumber) {
		super(sprites, x, y, SceneThread.GRU, nodeNumber);
		this.sprites[0].addFrame(new int[] {0});
		this.sprites[0].addFrame(new int[] {1, 2, 3, 4, 5, 6});
		this.sprites[0].addFrame(new int[] {7});
		this.sprites[0].addFrame(new int[] {8});
		this.sprites[0].addFrame(new int[] {0, 30, 30, 31, 32, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 32, 31, 30, 0});
		this.sprites[0].addFrame(new int[] {9, 10, 11, 12, 13, 14});
		this.sprites[0].addFrame(new int[] {-15, -16, -17, -18, -19, -20});
		this.sprites[0].addFrame(new int[] {33, 34, 33, 34, 33, 34, 33, 34, 33, 34, 33, 34});
		this.sprites[0].addFrame(new int[] {26, 26, 27, 28, 29});
		this.sprites[0].addFrame(new int[] {21, 21, 22, 22, 23, 23, 23, 22, 21, 21, 22, 22, 23, 23, 23, 22, 21, 21, 22, 22, 23, 23, 23, 22});
		this.sprites[0].addFrame(new int[] {24, 25, 24, 25, 24, 25});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);

		this.sprites[1].addFrame(new int[] {0, 1, 2, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3});
		this.sprites[1].addFrame(new int[] {0});
		this.sprites[1].finishFrames();
		this.sprites[1].setAnimation(1);
		this.sprites[1].visible = false;
	}

	/**
	 * Cuts the body from a 6 by 6 grid of frames and the projectile from a 4-frame strip. The
	 * parent is stored as listener after construction.
	 */
	public static SpriteGroup create(GameScreen screen, int x, int y, SpriteGroup parent, int nodeNumber) {
		Image image = GameScreen.loadImage("sprites/gru.png");
		Image image2 = GameScreen.loadImage("sprites/fire.png");
		Sprite[] sprites = new Sprite[] { 
				new Sprite(image, image.getWidth() / 6, image.getHeight() / 6, image.getWidth() / 12, (image.getHeight() / 6) - 10, x, y), 
				new Sprite(image2, image2.getWidth() / 4, image2.getHeight(), image2.getWidth() / 8, image2.getHeight() / 2, x, y) 
		};
		Boss boss = new Boss(sprites, x, y, nodeNumber);
		boss.listener = parent;
		return boss;
	}

	public void update(GameScreen screen, int time) {
		// Cleared first, so only a "hold" received during this update's collision checks can block
		// the next jump.
		holding = false;
		if(isMultiple(time, 300)) {
			screen.checkCollision(this, SceneThread.TOUCH);
		}
		if(sprites[1].visible) {
			if(isMultiple(time, 120)) {
				sprites[1].advanceAnimation(1, 0, 1, false);
			}
			sprites[1].x += projectileSpeed;
			// The shot hides when it leaves the level sideways, meets tile action 4 or strikes a
			// SHOT target. With 40 columns of 32 px, the right limit is 36*32+40 = 1192.
			if(sprites[1].x < -30 || sprites[1].x > (screen.tileMap.columns - 4) * screen.tileMap.tileWidth + 40 || sprites[1].triggerAction(screen.tileMap, 4) != 0 || screen.checkCollision(this, SceneThread.SHOT) != 0) {
				sprites[1].visible = false;
				sprites[1].advanceAnimation(2, 0, 2, false);
			}
		}
		if(listener.health > 0 && sprites[0].triggerAction(screen.tileMap, 3) == 2) {
			listener.handleMessage("hit", null);
		}
		// Action 1 returning 0 means no support. Otherwise action 7 returning 0 means ground, and
		// any other result leaves onGround as it was.
		if(sprites[0].triggerAction(screen.tileMap, 1) == 0) {
			onGround = false;
		} else if(sprites[0].triggerAction(screen.tileMap, 7) == 0) {
			onGround = true;
		}
		if(onGround) {
			// snap to the 32-pixel tile grid
			y = (y / 32) << 5;
		}
		// Objects are only tested as footing while not rising, so jumps pass up through them.
		// Their collideWith sets y.
		if(recoilTimer >= 0 && !onGround && screen.checkCollision(this, SceneThread.LAND) == 1) {
			onGround = true;
		}
		// On ticks where isMultiple(time, 120) holds, the animation call whose last argument
		// equals the current group is repeated, and phase drops by one.
		if(phase > 0) {
			if(isMultiple(time, 120)) {
				switch(sprites[0].animGroup) {
				case 4:
					// The teleport move happens when the countdown reaches 20, partway through the
					// animation started by "teleport".
					if(phase == 20) {
						x = targetX;
						y = targetY;
					}
					sprites[0].advanceAnimation(5, 0, 4, false);
					break;
				case 7:
					sprites[0].advanceAnimation(8, 0, 7, false);
					break;
				case 8:
					sprites[0].advanceAnimation(9, 0, 8, false);
					break;
				case 9:
					sprites[0].advanceAnimation(10, 0, 9, false);
					break;
				case 10:
					sprites[0].advanceAnimation(11, 0, 10, false);
					break;
				case 11:
					if(!screen.missionComplete) {
						screen.missionComplete = true;
					}
					break;
				}
				// The idle animation is restored just before phase reaches 0.
				if(phase == 1) {
					sprites[0].advanceAnimation(1, 0, 0, false);
				}
				--phase;
			}
		}
		if(phase == 0) {
			// Walking needs tile action 2 to be clear and no WALK or PUSH contact. Because of
			// short-circuiting, blocked is only reassigned when the earlier checks pass.
			if(pullSpeed != 0 && sprites[0].triggerAction(screen.tileMap, 2) == 0 && screen.checkCollision(this, SceneThread.WALK) == 0 && (blocked = screen.checkCollision(this, SceneThread.PUSH)) == 0) {
				x += pullSpeed / 2;
			}
			y += recoilTimer;
			fallDistance += Math.max(0, recoilTimer);
			if(onGround) {
				if(recoilTimer > 0) {
					recoilTimer = 0;
					if(sprites[0].animGroup == 2) {
						sprites[0].advanceAnimation(4, 0, 3, false);
					}
					if(!controlled) {
						pullSpeed = 0;
					}
				}
				fallDistance = 0;
			} else {
				// Gravity adds 1 per 60-multiple tick, up to 5, so a -8 jump stops rising after
				// eight such ticks.
				if(recoilTimer < 5 && isMultiple(time, 60)) {
					++recoilTimer;
				}
				sprites[0].advanceAnimation(3, 0, 2, false);
			}
			if(pullSpeed != 0) {
				if(onGround || fallDistance > 100) {
					if(recoilTimer == 0 && isMultiple(time, 120)) {
						if(blocked == 0) {
							sprites[0].advanceAnimation(2, 0, 1, true);
						} else {
							if(sprites[0].facing == 1) {
								sprites[0].advanceAnimation(6, 0, 5, true);
							} else {
								sprites[0].advanceAnimation(7, 0, 6, true);
							}
						}
					}
					if(isMultiple(time, 60)) {
						// Dividing by the absolute value gives the sign, so speed shrinks one step
						// toward 0 (6, 5, …, 0). This only happens on ground or after falling more
						// than 100 px.
						pullSpeed -= pullSpeed / Math.abs(pullSpeed);
					}
				}
			} else {
				if(sprites[0].animGroup == 1 || sprites[0].animGroup == 5 || sprites[0].animGroup == 6) {
					sprites[0].advanceAnimation(1, 0, 0, false);
				}
			}
		}
		if(onGround && sprites[0].animGroup == 2) {
			sprites[0].advanceAnimation(1, 0, 0, false);
		}
		sprites[0].x = x;
		sprites[0].y = y;
		if(!screen.minionMode) {
			screen.tileMap.follow(x, y, screen.currentTime);
		}
		if(y > screen.tileMap.pixelHeight + 60) {
			listener.handleMessage("hit", null);
		}
	}

	/**
	 * Input only counts while the parent lives, phase is 0 and the mission is open. Moving and
	 * jumping need zero vertical speed, so there is no steering in the air.
	 */
	public void handleEvent(GameScreen screen, InputEvent input) {
		if(listener.health > 0 && phase == 0 && !screen.missionComplete) {
			screen.tileMap.setTarget(x, y, 0);
			if(input.right && recoilTimer == 0) {
				controlled = true;
				sprites[0].setFacing(1);
				// Each press adds 3, capped at 6 (0 → 3 → 6, or -6 → -3 when reversing). Pressing
				// up at the same time sets full speed at once.
				pullSpeed = Math.min(6, pullSpeed + 3);
				if(input.up) {
					pullSpeed = 6;
				}
			}
			if(input.left && recoilTimer == 0) {
				controlled = true;
				sprites[0].setFacing(-1);
				pullSpeed = Math.max(-6, pullSpeed - 3);
				if(input.up) {
					pullSpeed = -6;
				}
			}
			if(input.down && pullSpeed == 0 && recoilTimer == 0) {
				sprites[0].advanceAnimation(4, 0, 3, false);
			}
			if(!holding && input.up && recoilTimer == 0 && onGround) {
				recoilTimer = -8;
			}
			// Fire needs the character standing still, no USE object in reach (a teleporter or
			// trigger takes precedence) and no shot already in flight.
			if(input.fire && pullSpeed == 0 && recoilTimer == 0 && screen.checkCollision(this, SceneThread.USE) == 0 && !sprites[1].visible) {
				sprites[1].visible = true;
				sprites[1].setFacing(sprites[0].facing);
				// Spawns 50 px ahead. It sits 34 rather than 43 px above the body's y while in
				// group 3.
				sprites[1].x = sprites[0].x + 50 * sprites[0].facing;
				if(sprites[0].animGroup == 3) {
					sprites[1].y = sprites[0].y - 34;
				} else {
					sprites[1].y = sprites[0].y - 43;
				}
				projectileSpeed = 3 * sprites[1].facing;
			}
		}
	}

	/**
	 * SHOCK and LASER only hurt while phase is 0, starting the group-10 animation whose length
	 * becomes phase. LAND seats the other object 42 px above this sprite. Returns 1 on contact,
	 * otherwise 0.
	 */
	public int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		int collision = 0;
		if(collisionType == SceneThread.SHOCK) {
			if(phase == 0 && sprites[0].collides(other.sprites[0], 8)) {
				phase = sprites[0].advanceAnimation(11, 0, 10, false);
				collision = 1;
				listener.handleMessage("hit", null);
			}
		} else if(collisionType == SceneThread.LASER) {
			if(phase == 0 && sprites[0].collides(other.sprites[1], 11)) {
				phase = sprites[0].advanceAnimation(11, 0, 10, false);
				other.sprites[1].visible = false;
				collision = 1;
				listener.handleMessage("hit", new int[] {20});
			}
		} else if(collisionType == SceneThread.LAND) {
			if(sprites[0].collides(other.sprites[0], 3)) {
				other.y = sprites[0].y - 42;
				other.sprites[0].y = other.y;
				collision = 1;
			}
		}
		return collision;
	}

	/**
	 * Each type stores the length of its animation in phase. Only "teleport" reads data, and it
	 * needs two values.
	 */
	public void handleMessage(String type, int[] data) {
		if(type.equals("teleport")) {
			targetX = data[0];
			targetY = data[1];
			phase = sprites[0].advanceAnimation(5, 0, 4, false);
		}
		if(type.equals("compute")) {
			phase = sprites[0].advanceAnimation(8, 0, 7, false);
		}
		if(type.equals("pull")) {
			phase = sprites[0].advanceAnimation(9, 0, 8, false);
		}
		if(type.equals("turn")) {
			phase = sprites[0].advanceAnimation(10, 0, 9, false);
		}
		if(type.equals("jumpback")) {
			recoilTimer = -4;
			sprites[0].setFacing(-sprites[0].facing);
			pullSpeed = 3 * sprites[0].facing;
			listener.handleMessage("hit", null);
		}
		if(type.equals("hold")) {
			holding = true;
		}
		if(type.equals("complete")) {
			phase = sprites[0].advanceAnimation(1, 0, 11, false);
		}
	}

}
