package ads;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Starts ads.DespicableMe in MicroEmulator's headless host inside the test JVM and plays it with keys. */
public class GameDriver {
    /**
     * Every text the headless host shows as a message, in order; platformRequest reads the first
     * one.
     */
    public static final Vector requests = new Vector();
    static {
        // Registered once when the class loads, so it serves every start in the JVM.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.addElement(text);
            }
        });
    }

    /**
     * Filled by the reader thread while tests read it; Vector's synchronized methods let both
     * threads use it.
     */
    public static final Vector adQueries = new Vector();
    private static Process adServer;

    /** Starts the ad service stand-in (stubs/AdServer.java) serving the line, and points the JVM's HTTP proxy at it. */
    public static void startAdServer(String line) throws Exception {
        // Binding port 0 lets the system pick a free port, which is closed again so the server can
        // bind it.
        java.net.ServerSocket probe = new java.net.ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        // Runs the server as a single source file, with its error output merged into the same
        // stream.
        adServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java", String.valueOf(port), line)
                .redirectErrorStream(true).start();
        final java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(adServer.getInputStream()));
        // The first line only signals that the server is up and is not counted as a query; null
        // means it ended first.
        if (out.readLine() == null) {
            throw new AssertionError("the ad service stand-in did not start");
        }
        // Each later line is one query; reading them all also keeps the pipe from filling and
        // stalling the server.
        new Thread() {
            public void run() {
                try {
                    for (String l; (l = out.readLine()) != null;) {
                        adQueries.addElement(l);
                    }
                } catch (java.io.IOException e) {
                }
            }
        }.start();
        // With the proxy set, requests the JVM's HTTP stack makes to any host reach the local
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void stopAdServer() {
        adServer.destroy();
        // With this null, start() turns the game's network off.
        adServer = null;
        // Cleared so later tests in the same JVM do not go through a port nobody listens on.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public DespicableMe midlet;
    public GameScreen screen;

    public interface Condition {
        boolean holds();
    }

    public static GameDriver start() {
        return start("memory");
    }

    /** Starts the MIDlet with its record stores kept in memory, or in files that outlast the run ("file"). */
    public static GameDriver start(String rms) {
        // Cleared so platformRequest sees only requests from this run.
        requests.removeAllElements();
        // no network for the game unless the ad service stand-in runs on this machine
        org.microemu.cldc.http.Connection.setAllowNetworkConnection(adServer != null);
        // The 240x320 size shows up in the quit URL that MenuJobsTest checks.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", rms, "--resizableDevice", "240", "320", "ads.DespicableMe"});
        final GameDriver game = new GameDriver();
        // The fields below are read only once the MIDlet, its GameScreen and that screen's first
        // overlay exist.
        game.waitFor(10000, new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() instanceof DespicableMe
                        && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen
                        && ((GameScreen) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent()).overlay != null;
            }
        });
        game.midlet = (DespicableMe) MIDletBridge.getCurrentMIDlet();
        game.screen = (GameScreen) Display.getDisplay(game.midlet).getCurrent();
        return game;
    }

    /** Reads a field of the game that the player sees on the screen but the game keeps private. */
    public static Object field(Object owner, String name) {
        try {
            // Only fields declared on the object's own class are found, not inherited ones.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first URL the MIDlet asked the host to handle, as MicroEmulator's headless host reports it. */
    public String platformRequest() {
        waitFor(5000, new Condition() {
            public boolean holds() {
                return !requests.isEmpty();
            }
        });
        return (String) requests.firstElement();
    }

    /** The message shown at the bottom of the screen. */
    public String message() {
        return (String) field(screen, "message");
    }

    /** The n-th object of the stage's level file, counted from 1 as the level file counts. */
    public SpriteGroup object(int n) {
        // Level file numbers start at 1, the array at 0: object(3) is levelObjects[2].
        return ((SpriteGroup[]) field(screen, "levelObjects"))[n - 1];
    }

    /** Starts the game and plays the stage from the stage select, unlocked as a saved game would have it. */
    public static GameDriver startStage(int stage) {
        GameDriver game = start();
        game.toMainMenu();
        game.toStageSelect();
        // Set after the stage select is open but before choosing, so the stage is not refused as
        // locked.
        game.screen.unlockedLevels = stage;
        game.playStage(stage);
        return game;
    }

    /** Ends the MIDlet as Quit does, and gives its threads time to stop. */
    public void quit() {
        // app is null once the MIDlet has already left, as after a platform request, so quitApp is
        // not called twice.
        if (screen.app != null) {
            midlet.quitApp("");
        }
        pause(300);
    }

    /**
     * Polls every 20 ms; on timeout the message gives Gru's and the Minion's positions to show
     * where play went astray.
     */
    public void waitFor(long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                SpriteGroup gru = screen == null ? null : screen.primaryActor;
                throw new AssertionError("timed out waiting for the game" + (gru == null ? "" : ", Gru at " + gru.x + "," + gru.y
                        + (screen.minion == null ? "" : ", Minion at " + screen.minion.x + "," + screen.minion.y)));
            }
            pause(20);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public void down(int action) {
        display().keyPressed(screen.getKeyCode(action));
    }

    public void up(int action) {
        display().keyReleased(screen.getKeyCode(action));
    }

    /** A short press, as a player taps a key: held until the game loop has read it, let go until it has seen it released. */
    public void press(int action) {
        down(action);
        waitForKeys(false);
        up(action);
        waitForKeys(true);
    }

    /**
     * Waiting on the game's own key flag keeps presses in step with the game loop at any frame
     * rate.
     */
    private void waitForKeys(final boolean released) {
        waitFor(2000, new Condition() {
            public boolean holds() {
                return ((Boolean) field(screen, "touchReleased")).booleanValue() == released;
            }
        });
    }

    /** Moves down the menu to the item and chooses it with FIRE. */
    public void choose(int item) {
        // The cursor is taken to start on the first item: choose(3) is two DOWNs and FIRE.
        for (int i = 1; i < item; i++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
    }

    /** Waits until the menu has stopped sliding and shows the given menu. */
    public void waitMenu(final int menuId) {
        waitFor(10000, new Condition() {
            public boolean holds() {
                MenuScreen menu = screen.overlay;
                // Only when the menu is this one, has stopped sliding and is active does the next
                // press go to it.
                return menu != null && menu.menuId == menuId && menu.slideMode == 0 && menu.isActive;
            }
        });
    }

    /** From the splash to the main menu. */
    public void toMainMenu() {
        waitFor(10000, new Condition() {
            public boolean holds() {
                // Splash is menu 1; the first FIRE leads to menu 2, the second to the main menu,
                // 3.
                return screen.bestTimes != null;
            }
        });
        press(Canvas.FIRE);
        waitMenu(2);
        press(Canvas.FIRE);
        waitMenu(3);
    }

    /** From the main menu through the network notice to the stage select. */
    public void toStageSelect() {
        press(Canvas.FIRE);
        waitMenu(8);
        press(Canvas.FIRE);
        waitMenu(6);
    }

    /** Chooses the stage from the stage select and starts it at "Ready". */
    public void playStage(int stage) {
        chooseStage(stage);
        begin();
    }

    /** Chooses the stage from the stage select and waits until it is loaded. */
    public void chooseStage(int stage) {
        // Ten UPs reach the first stage from anywhere in the list only because UP stops at the top
        // item.
        for (int i = 0; i < 10; i++) {
            press(Canvas.UP);
        }
        choose(stage);
        waitLoaded(stage);
    }

    /** Waits for the stage to be loaded, with "Ready" on the screen. */
    public void waitLoaded(final int stage) {
        waitFor(20000, new Condition() {
            public boolean holds() {
                // A stage counts as loaded only once all four hold: no overlay, no pending load,
                // the right level number and an actor.
                return screen.overlay == null && !screen.needsLevelLoad && screen.levelNumber == stage && screen.primaryActor != null;
            }
        });
    }

    /** FIRE on "Ready" starts the stage. */
    public void begin() {
        pause(300);
        press(Canvas.FIRE);
        waitFor(5000, new Condition() {
            public boolean holds() {
                return screen.running;
            }
        });
    }

    /** Waits for the next stage to load after MISSION COMPLETED or FAILED, and starts it. */
    public void waitReady(int stage) {
        waitLoaded(stage);
        begin();
    }

    /** Holds the key until the actor has come to x (or gone past it). */
    public void walk(final SpriteGroup actor, int action, final int x) {
        // Any action other than RIGHT is taken as walking left.
        final boolean right = action == Canvas.RIGHT;
        down(action);
        try {
            waitFor(15000, new Condition() {
                public boolean holds() {
                    return right ? actor.x >= x : actor.x <= x;
                }
            });
        } finally {
            // Released even on timeout, so the key is not left held for later steps.
            up(action);
        }
    }

    /** Walks the actor to about x, from either side, and lets it come to rest there. */
    public void goTo(SpriteGroup actor, int x) {
        // Stops 12 pixels short and lets the actor coast: goTo(138) from x 300 walks left until x
        // is 150 or less.
        if (actor.x < x - 12) {
            walk(actor, Canvas.RIGHT, x - 12);
        } else if (actor.x > x + 12) {
            walk(actor, Canvas.LEFT, x + 12);
        }
        pause(600);
    }

    /** Jumps with a run in the direction of the key and waits until the actor stands again. */
    public void jump(final SpriteGroup actor, int action) {
        // The run key goes down first, then UP briefly; y changing shows the jump started, and the
        // 700 ms lets it land.
        down(action);
        pause(60);
        down(Canvas.UP);
        pause(100);
        up(Canvas.UP);
        final int y = actor.y;
        waitFor(5000, new Condition() {
            public boolean holds() {
                return actor.y != y;
            }
        });
        pause(700);
        up(action);
    }

    /** Two FIREs within the double-fire time switch between Gru and the Minion. */
    public void doubleFire() {
        final boolean mode = screen.minionMode;
        // Up to three FIRE pairs, stopping as soon as minionMode flips, in case a pair is not
        // taken as a double fire.
        for (int i = 0; i < 3 && screen.minionMode == mode; i++) {
            press(Canvas.FIRE);
            press(Canvas.FIRE);
            pause(300);
        }
    }

    /** Holds the key until the actor stops moving, as when it walks against something that blocks it. */
    public void walkUntilBlocked(final SpriteGroup actor, int action) {
        down(action);
        try {
            int last;
            // x is sampled every 400 ms; the first sample equal to the one before ends the walk.
            do {
                last = actor.x;
                pause(400);
            } while (actor.x != last);
        } finally {
            up(action);
        }
    }

    /** Lets the actor come to rest, then uses what it stands at. */
    public void use() {
        pause(600);
        press(Canvas.FIRE);
        pause(400);
    }
}
