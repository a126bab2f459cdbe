/*
 * Runs one of the screen's three long-lived loops on its own thread, and turns level description
 * lines into level objects. A SceneThread starts itself in its constructor, and its run picks
 * GameScreen.connectionWatchdog, gameLoop or renderLoop by the phase it was given. parseEntity is
 * static and is called once per split line. It appends each built object to screen.pendingObjects
 * and also stores some of them in dedicated GameScreen fields. A line that refers to another
 * object gives that object's 1-based position in the same list, so the line it refers to must be
 * parsed first.
 */
package ads;

import javax.microedition.lcdui.Image;

import unnamed.Boss;
import unnamed.BreakableWall;
import unnamed.Button;
import unnamed.DelayedTrigger;
import unnamed.Dialog;
import unnamed.Elevator;
import unnamed.Flap;
import unnamed.GateTile;
import unnamed.LaserGun;
import unnamed.LeverSwitch;
import unnamed.MessageSwitch;
import unnamed.Minion;
import unnamed.MovingPlatform;
import unnamed.PatrolPlatform;
import unnamed.Press;
import unnamed.Pusher;
import unnamed.QuitTrigger;
import unnamed.Shocker;
import unnamed.ShutterTile;
import unnamed.SlidingPlatform;
import unnamed.TargetPad;
import unnamed.Teleporter;
import unnamed.Valve;

public final class SceneThread extends Thread {
	
	private GameScreen level;
	/**
	 * One of WATCHDOG, GAME_LOOP or RENDER_LOOP; any other value makes run return at once, and the
	 * thread ends.
	 */
	private int phase;
	
	// the kind of each level object, kept in SpriteGroup.layer
	public static int GRU = 1;
	public static int ENERGY = 2;
	public static int EXIT = 3;
	public static int BUTTON = 4;
	public static int CASE = 5;
	public static int COMPUTER = 6;
	public static int CRANK = 7;
	public static int DOOR = 8;
	public static int ELEVATOR = 9;
	public static int LIFT = 10;
	public static int MAGNET = 11;
	public static int PLATFORM = 12;
	public static int PRESS = 13;
	public static int SHOCKER = 14;
	public static int STRIP = 15;
	public static int TAP = 16;
	public static int TELEPORT = 17;
	public static int VALVE = 18;
	public static int GUN = 19;
	public static int VECTOR = 20;
	public static int MINION = 21;
	public static int AREA = 22;
	public static int BILLBOARD = 23;
	// what GameScreen.checkCollision asks the other objects
	public static int TOUCH = 1;
	public static int ATTRACT = 2;
	public static int LAND = 3;
	public static int PUSH = 4;
	public static int POUR = 5;
	public static int USE = 6;
	public static int WALK = 7;
	public static int SHOT = 8;
	public static int SHOCK = 9;
	public static int LASER = 10;
	// the loop each thread runs
	public static int WATCHDOG = 1;
	public static int GAME_LOOP = 2;
	public static int RENDER_LOOP = 3;
	
	/**
	 * Both fields are set before start() so that run already sees them on the new thread.
	 * Constructing the object launches the loop, and calling start again would throw
	 * IllegalThreadStateException.
	 */
	public SceneThread(GameScreen level, int phase) {
		this.level = level;
		this.phase = phase;
		start();
	}
	
	/**
	 * Blocks for as long as the chosen GameScreen loop runs; when that method returns, the thread
	 * ends.
	 */
	public final void run() {
		if (phase == WATCHDOG) {
			level.connectionWatchdog();
		} else if (phase == GAME_LOOP) {
			level.gameLoop();
		} else if (phase == RENDER_LOOP) {
			level.renderLoop();
		}
	}
	
	/** Builds one level object from a split description line and appends it to the screen's object list. */
	public static void parseEntity(String[] parts, GameScreen screen, int layer) {
		String type;
		Image image;
		// parts[0] names the kind, and in every branch parts[1] and parts[2] are the position; the
		// first test also stores parts[0] in type for the later tests. A name that matches no
		// branch adds nothing. A number that fails to parse throws NumberFormatException before
		// anything is appended.
		if ((type = parts[0]).equals("Energy")) {
			// Built with a one-slot sprite array whose slot stays empty, and given its picture
			// afterwards through setSheet; it also becomes screen.mainCharacter.
			BreakableWall energy = new BreakableWall(new Sprite[1], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), layer);
			energy.setSheet(GameScreen.loadImage("sprites/energy.png"));
			screen.mainCharacter = energy;
			screen.pendingObjects.addElement(energy);
		} else if (type.equals("Gru")) {
			// parts[3] is a 1-based index into the objects added so far, so 1 selects the first
			// line's object. A value of 0, or one past the list size, makes Vector.elementAt throw
			// ArrayIndexOutOfBoundsException, and a referenced object that is not a SpriteGroup
			// makes the cast throw.
			screen.pendingObjects.addElement(screen.primaryActor = Boss.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), (SpriteGroup)screen.pendingObjects.elementAt(Integer.parseInt(parts[3]) - 1), layer));
		} else if (type.equals("Button")) {
			// A flag field counts as true only when it is exactly the text "true"; any other text,
			// including "True", gives false.
			screen.pendingObjects.addElement(Button.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts[3].equals("true"), parts[4], (SpriteGroup)screen.pendingObjects.elementAt(Integer.parseInt(parts[5]) - 1), layer));
		} else if (type.equals("Case")) {
			// The Sprite sizes come from the sheet: for a 64x32 case.png the arguments are 32, 16,
			// 16 and 16, followed by the position. parts[3] is passed to Pusher just before the
			// layer.
			screen.pendingObjects.addElement(new Pusher(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/case.png"), image.getWidth() / 2, image.getHeight() / 2, image.getWidth() / 4, image.getHeight() / 2, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, 0, 0, Integer.parseInt(parts[3]), layer));
		} else if (type.equals("Computer")) {
			MessageSwitch computer = new MessageSwitch(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/computer.png"), image.getWidth() / 4, image.getHeight(), image.getWidth() / 8, image.getHeight(), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, 0, 0, layer);
			computer.configure(parts[3], (SpriteGroup)screen.pendingObjects.elementAt(Integer.parseInt(parts[4]) - 1));
			screen.pendingObjects.addElement(computer);
		} else if (type.equals("Cranck")) {
			LeverSwitch lever = new LeverSwitch(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/cranck.png"), image.getWidth() / 2, image.getHeight(), image.getWidth() / 4, image.getHeight(), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, 0, 0, layer);
			// configure receives the text in parts[4] before the flag in parts[3], so in the line
			// the text field comes after the flag.
			lever.configure(parts[4], parts[3].equals("true"), (SpriteGroup)screen.pendingObjects.elementAt(Integer.parseInt(parts[5]) - 1));
			screen.pendingObjects.addElement(lever);
		} else if (type.equals("Door")) {
			GateTile door = new GateTile(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/door.png"), image.getWidth() / 4, image.getHeight(), image.getWidth() / 8, image.getHeight(), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, 0, 0, layer);
			door.configure(parts[3].equals("true"), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]));
			screen.pendingObjects.addElement(door);
		} else if (type.equals("Elevator")) {
			screen.pendingObjects.addElement(Elevator.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), layer));
		} else if (type.equals("Lift")) {
			PatrolPlatform lift = new PatrolPlatform(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/lift.png"), image.getWidth() / 2, image.getHeight(), image.getWidth() / 4, image.getHeight(), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, 0, 0, layer);
			lift.configure(parts[3].equals("true"), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), Integer.parseInt(parts[6]), Integer.parseInt(parts[7]));
			screen.pendingObjects.addElement(lift);
		} else if (type.equals("Magnet")) {
			SlidingPlatform magnet = new SlidingPlatform(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/magnet.png"), image.getWidth(), image.getHeight(), image.getWidth() / 2, image.getHeight(), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, 0, 0, layer);
			magnet.configureRange(Integer.parseInt(parts[3]));
			screen.pendingObjects.addElement(magnet);
		} else if (type.equals("Platform")) {
			screen.pendingObjects.addElement(MovingPlatform.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), parts[4].equals("true"), parts[5].equals("true"), Integer.parseInt(parts[6]), Integer.parseInt(parts[7]), Integer.parseInt(parts[8]), Integer.parseInt(parts[9]), Integer.parseInt(parts[10]), layer));
		} else if (type.equals("Press")) {
			screen.pendingObjects.addElement(Press.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts[3].equals("true"), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), layer));
		} else if (type.equals("Shocker")) {
			screen.pendingObjects.addElement(Shocker.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts[3].equals("true"), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), layer));
		} else if (type.equals("Strip")) {
			screen.pendingObjects.addElement(Flap.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), parts[4].equals("true"), Integer.parseInt(parts[5]), layer));
		} else if (type.equals("Tap")) {
			// Builds two sprites with identical arguments, at the same position, from one loaded
			// image.
			screen.pendingObjects.addElement(new ShutterTile(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/tap.png"), image.getWidth() / 2, image.getHeight() / 2, image.getWidth() / 4, image.getHeight() / 2, Integer.parseInt(parts[1]), Integer.parseInt(parts[2])), new Sprite(image, image.getWidth() / 2, image.getHeight() / 2, image.getWidth() / 4, image.getHeight() / 2, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, 0, 0, layer));
		} else if (type.equals("Teleport")) {
			// Both ends of a teleport share one loaded image; the first sprite stands at parts[1],
			// parts[2] and the second at parts[3], parts[4], so one line describes the pair.
			screen.pendingObjects.addElement(new Teleporter(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/teleport.png"), image.getWidth(), image.getHeight(), image.getWidth() / 2, image.getHeight(), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])), new Sprite(image, image.getWidth(), image.getHeight(), image.getWidth() / 2, image.getHeight(), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]))}, 0, 0, layer));
		} else if (type.equals("Valve")) {
			screen.pendingObjects.addElement(Valve.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts[3], (SpriteGroup)screen.pendingObjects.elementAt(Integer.parseInt(parts[4]) - 1), layer));
		} else if (type.equals("Gun")) {
			screen.pendingObjects.addElement(LaserGun.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), layer));
		} else if (type.equals("Vector")) {
			screen.pendingObjects.addElement(Dialog.create(screen, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts[3], parts[4], (SpriteGroup)screen.pendingObjects.elementAt(Integer.parseInt(parts[5]) - 1), layer));
		} else if (type.equals("Minion")) {
			// The position is given both to the sprite and to Minion itself, and the object is
			// also kept as screen.minion.
			screen.pendingObjects.addElement(screen.minion = new Minion(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/minion.png"), image.getWidth() / 3, image.getHeight() / 2, image.getWidth() / 6, image.getHeight() / 2, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), layer));
		} else if (type.equals("Area")) {
			// Uses laser.png as its picture; configure then takes three numbers, a text field, and
			// from parts[7] a 1-based reference to an earlier object.
			DelayedTrigger area = new DelayedTrigger(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/laser.png"), image.getWidth(), image.getHeight(), image.getWidth() / 2, image.getHeight(), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), layer);
			area.configure(Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), parts[6], (SpriteGroup)screen.pendingObjects.elementAt(Integer.parseInt(parts[7]) - 1));
			screen.pendingObjects.addElement(area);
		} else if (type.equals("Billboard")) {
			screen.pendingObjects.addElement(new QuitTrigger(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/billboard.png"), image.getWidth(), image.getHeight() / 2, image.getWidth(), image.getHeight() / 2, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, 0, 0, layer));
		} else if (type.equals("Exit")) {
			// The exit is also kept as screen.focusTarget; a later Exit line replaces that field,
			// while both objects stay in the list.
			screen.pendingObjects.addElement(screen.focusTarget = new TargetPad(new Sprite[] {new Sprite(image = GameScreen.loadImage("sprites/exit.png"), image.getWidth() / 3, image.getHeight(), image.getWidth() / 6, image.getHeight(), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))}, 0, 0, layer));
		}
	}

}
