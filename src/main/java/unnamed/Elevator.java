/*
 * Runs a lift whose position is the car's height above its start. "run", "on" and "off" set a
 * direction and a short phase delay, which update counts down on 240-multiple ticks. The car then
 * moves speed pixels per update until position reaches 0 or travel. paint draws a fixed base piece
 * and a cable up to the raised car.
 */
package unnamed;

import ads.GameScreen;
import ads.Sprite;
import ads.SceneThread;
import ads.SpriteGroup;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Elevator extends SpriteGroup {

	private int direction = 1;
	private boolean powerOff = false;
	/**
	 * Mode 1 returns down by itself after reaching the top. Mode 2 reverses at either end on each
	 * "run".
	 */
	private int mode;
	private int speed;
	private int travel;
	private int position;

	private Elevator(Sprite[] sprites, int x, int y, int nodeNumber) {
		super(sprites, x, y, SceneThread.ELEVATOR, nodeNumber);
		this.sprites[0].addFrame(new int[] {0});
		this.sprites[0].addFrame(new int[] {1});
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);

		this.sprites[1].addFrame(new int[] {2});
		this.sprites[1].finishFrames();
		this.sprites[1].setAnimation(1);
		this.timer = -1;
	}

	public static SpriteGroup create(GameScreen screen, int x, int y, int speed, int travel, int mode, int nodeNumber) {
		Image image = GameScreen.loadImage("sprites/elevator.png");
		Sprite[] sprites = new Sprite[] { 
				new Sprite(image, image.getWidth() / 3, image.getHeight(), image.getWidth() / 6, image.getHeight(), x, y),
				new Sprite(image, image.getWidth() / 3, image.getHeight(), image.getWidth() / 6, image.getHeight(), x, y)
		};
		Elevator elevator = new Elevator(sprites, x, y, nodeNumber);
		elevator.speed = speed;
		elevator.travel = travel;
		elevator.mode = mode;
		return elevator;
	}

	public void update(GameScreen screen, int time) {
		if(phase > 0 && isMultiple(time, 240)) {
			--phase;
		}
		if(phase == 0) {
			// Direction -1 raises the car (position grows, screen y shrinks) and 1 lowers it. With
			// speed 2 and travel 100, a full climb takes 50 updates.
			if((direction == -1 && position < travel) || (direction == 1 && position > 0)) {
				sprites[0].advanceAnimation(2, 0, 2, false);
				position -= speed * direction;
				sprites[0].y += speed * direction;
				// Keeps the camera on the car while it rises, and near the top, for modes 1 and 2
				// or after "off".
				if((mode == 1 || mode == 2 || powerOff) && (direction < 0 || (travel - position < 20))) {
					screen.tileMap.setTarget(sprites[0].x, sprites[0].y - sprites[0].height / 2, screen.currentTime + 500);
				}
			} else {
				if(direction == 1) {
					sprites[0].advanceAnimation(1, 0, 1, false);
				}
				if(mode == 1 && direction == -1) {
					direction = 1;
				}
			}
		}
		powerOff = false;
	}

	public int collideWith(GameScreen screen, SpriteGroup other, int collisionType) {
		int collision = 0;
		if(collisionType == SceneThread.LAND) {
			if(sprites[0].collides(other.sprites[0], 3)) {
				// Riders are placed 36 px above the car.
				other.y = sprites[0].y - 36;
				other.sprites[0].y = other.y;
				collision = 1;
			}
		}
		return collision;
	}

	public void handleMessage(String type, int[] data) {
		if(type.equals("run")) {
			if(mode == 1 && position <= 0) {
				direction = -1;
			}
			if(mode == 2 && position <= 0) {
				direction = -1;
			}
			if(mode == 2 && position >= travel) {
				direction = 1;
			}
			phase = 6;
		}
		if(type.equals("off")) {
			direction = -1;
			powerOff = true;
			phase = 2;
		}
		if(type.equals("on")) {
			direction = 1;
			phase = 2;
		}
	}

	public boolean paint(GameScreen screen, Graphics graphics, int collisionVolume) {
		// Only the 0 pass draws. When raised, the base piece is drawn first, then dark 6 px and
		// light 3 px strips, position pixels long, from 34 px above the car.
		if(position > 0 && collisionVolume == 0) {
			super.paint(screen, graphics, 1);
			graphics.setColor(20, 20, 20);
			graphics.fillRect(x - 3 - screen.tileMap.cameraX, sprites[collisionVolume].y - screen.tileMap.cameraY - 34, 6, position);
			graphics.setColor(120, 120, 120);
			graphics.fillRect(x - 1 - screen.tileMap.cameraX, sprites[collisionVolume].y - screen.tileMap.cameraY - 34, 3, position);
		}
		if(collisionVolume == 0) {
			super.paint(screen, graphics, 0);
		}
		return true;
	}

}
