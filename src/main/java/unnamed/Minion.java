/*
 * Runs a secondary walker with the player's ground, gravity and friction scheme but simpler input:
 * fixed speed 4, a jump of -5 and no scripted phases. update does nothing once health is 0.
 * Falling 30 px below the map shows a message, leaves minion mode and sets health to 0. The camera
 * follows it only in minion mode.
 */
package unnamed;

import ads.GameScreen;
import ads.InputEvent;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;

public final class Minion extends SpriteGroup {
	
	private int pullSpeed = 0;
	private int airTime = 0;
	private int fallDistance = 0;
	private boolean grounded = false;
	private boolean holding = false;
	private int blocked = 0;
	private boolean controlled = false;

	public Minion(Sprite[] sprites, int x, int y, int nodeNumber) {
		super(sprites, x, y, SceneThread.MINION, nodeNumber);
		this.sprites[0].addFrame(new int[] {0});
		this.sprites[0].addFrame(new int[] {1, 2, 3, 0});
		this.sprites[0].addFrame(new int[] {4});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		this.health = 1; 

	}

	public void update(GameScreen screen, int time) {
		if(health > 0) {
			holding = false;
			if(isMultiple(time, 300)) {
				screen.checkCollision(this, SceneThread.TOUCH);
			}
			if(sprites[0].triggerAction(screen.tileMap, 1) == 0) {
				grounded = false;
			} else if(sprites[0].triggerAction(screen.tileMap, 7) == 0) {
				grounded = true;
			}
			if(grounded) {
				// snap to the 32-pixel tile grid
				y = (y / 32) << 5;
			}
			if(airTime >= 0 && !grounded && screen.checkCollision(this, SceneThread.LAND) == 1) {
				grounded = true;
			}
			// The wall test here uses tile action 4. Speed 4 moves 2 px per update.
			if(pullSpeed != 0 && sprites[0].triggerAction(screen.tileMap, 4) == 0 && screen.checkCollision(this, SceneThread.WALK) == 0 && (blocked = screen.checkCollision(this, SceneThread.PUSH)) == 0) {
				x += pullSpeed / 2;
			}
			
			y += airTime;
			fallDistance += Math.max(0, airTime);
			
			if(grounded) {
				if(airTime > 0) {
					airTime = 0;
					if(sprites[0].animGroup == 3) {
						sprites[0].advanceAnimation(1, 0, 1, false);
					}
					if(!controlled) {
						pullSpeed = 0;
					}
				}
				fallDistance = 0;
			} else {
				// Gravity adds 1 per 60-multiple tick up to 5, so a -5 jump stops rising after
				// five such ticks.
				if(airTime < 5 && isMultiple(time, 60)) {
					++airTime;
				}
				sprites[0].advanceAnimation(3, 0, 3, false);
			}
			
			if(pullSpeed != 0) {
				if(grounded || fallDistance > 100) {
					if(airTime == 0 && isMultiple(time, 120)) {
						if(blocked == 0) {
							sprites[0].advanceAnimation(2, 0, 2, true);
						}
					}
					if(isMultiple(time, 60)) {
						// Friction takes speed 4 down to 0 one step per 60-multiple tick, while
						// grounded or after a 100 px fall.
						pullSpeed -= pullSpeed / Math.abs(pullSpeed);
					}
				}
			} else {
				if(sprites[0].animGroup == 2) {
					sprites[0].advanceAnimation(1, 0, 1, false);
				}
			}
			
			sprites[0].x = x;
			sprites[0].y = y;
			if(screen.minionMode) {
				screen.tileMap.follow(x, y, screen.currentTime);
			}
			
			if(y > screen.tileMap.pixelHeight + 30) {
				screen.showMessage("Bye bye Minion");
				screen.minionMode = false;
				this.health = 0;
			}
		}
	}

	public void handleEvent(GameScreen screen, InputEvent input) {
		if(phase == 0 && !screen.missionComplete) {
			screen.tileMap.setTarget(x, y, 0);
			// Speed is set outright with no ramp. With both directions pressed, left wins because
			// it is checked last.
			if(input.right && airTime == 0) {
				controlled = true;
				sprites[0].setFacing(1);
				pullSpeed = 4;
			}
			if(input.left && airTime == 0) {
				controlled = true;
				sprites[0].setFacing(-1);
				pullSpeed = -4;
			}
			if(input.up && airTime == 0 && grounded) {
				airTime = -5;
			}
		}
	}

	
}
