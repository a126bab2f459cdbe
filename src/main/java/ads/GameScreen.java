package ads;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas {

	public TileMap tileMap = new TileMap();

	public InputEvent input = new InputEvent();

	public SpriteGroup primaryActor, mainCharacter, focusTarget, minion;
	public Vector pendingObjects = new Vector();
	private SpriteGroup[] levelObjects;

	public long currentTime = System.currentTimeMillis();

	public int levelNumber;
	private long touchpadShownAt = 0, messageShownAt = 0;

	private LoadingScreen stage;
	public int frameState = 0;
	private int keyStates = 0, pointerX = 0, pointerY = 0;
	private boolean touchDown = false, touchReleased;
	private boolean dragActive = false, touchpadActivated = false,
			fireQueued = false;
	private long lastFireTime = 0;

	private long levelStartTime = 0, levelEndTime = 0;
	private char[] timerChars = new char[5];

	private boolean levelLoaded, failed = false;
	public boolean missionComplete;
	protected boolean needsLevelLoad;
	public boolean running, minionMode;
	public boolean suspended = false;
	private long bubbleStartTime = 0;
	private Sprite bubbleSource;
	private int bubbleDuration;
	private int bubbleHeight, bubbleWidth;
	public int lineCount;
	public String bubbleLines[] = new String[20];
	public DespicableMe app;
	public MenuScreen overlay;
	private static Hashtable imageCache = new Hashtable();
	public boolean gameLoopRunning = true, vibrateEnabled;
	private Graphics graphics;
	public AdLoader adLoader;

	private String fontChars = "0123456789-.:ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private String[] fontNames = { "orange30", "orange15", "white30",
			"white15", "black30", "black15" };
	public Image[] fontImages;

	private String message = null, resultTitle, resultSubtitle;
	public int totalLevels = 10, unlockedLevels = 1,
			fontColumns = 13, screenWidth, screenHeight;
	private int fontRows = 5;
	public long lastNetCheck = 0;
	public String[] bestTimes;

	public GameScreen(DespicableMe app) {
		super(true);
		this.app = app;
		running = false;
		vibrateEnabled = false;
	}

	public final void init() {
		fontImages = new Image[fontNames.length];
		for (int i = 1; i <= fontNames.length; i++) {
			fontImages[i - 1] = loadImage("fonts/" + fontNames[i - 1] + ".png");
		}

		sizeChanged(getWidth(), getHeight());

		app.screen = screenWidth + "x" + screenHeight;
		new SceneThread(this, SceneThread.GAME_LOOP);
		new SceneThread(this, SceneThread.RENDER_LOOP);
		new SceneThread(this, SceneThread.WATCHDOG);

		overlay = new MenuScreen();
		reset();

	}

	public final void reset() {
		minionMode = false;
		failed = false;
		levelLoaded = false;
		running = needsLevelLoad = missionComplete = false;
		levelNumber = 1;
		stage = null;
		primaryActor = mainCharacter = focusTarget = minion = null;
		levelObjects = null;
		bubbleSource = null;

		tileMap.unload();
		System.gc();
	}

	protected final void sizeChanged(int width, int height) {
		if (screenWidth != width || screenHeight != height) {
			screenWidth = width;
			screenHeight = height;
			if (tileMap.loaded) {
				tileMap.viewWidth = screenWidth;
				tileMap.viewHeight = screenHeight;
				TileMap.visibleColumns = tileMap.viewWidth
						/ tileMap.tileWidth + 1;
				TileMap.visibleRows = tileMap.viewHeight
						/ tileMap.tileHeight + 1;
			}
			app.screen = screenWidth + "x" + screenHeight;
			if (this.graphics == null)
				this.graphics = getGraphics();
		}
	}

	public final byte[] readResource(String fileName) {
		byte[] data = null;
		try {
			InputStream inStream = getClass().getResourceAsStream(
					"/res/" + fileName);
			data = new byte[inStream.available()];
			new DataInputStream(inStream).readFully(data);
			inStream.close();
		} catch (Exception e) {
		}
		return data;
	}

	public static Image loadImage(String fileName) {
		Image image = null;
		if (imageCache.containsKey(fileName)) {
			image = (Image) imageCache.get(fileName);
		}
		if (image == null) {
			try {
				image = Image.createImage("/res/" + fileName);
				imageCache.put(fileName, image);
			} catch (Exception e) {
			}
		}
		return image;
	}

	public final void drawText(Graphics graphics,
		int x, int y, String message,
		char[] characters, int fontIndex,
		int alignment) {

		int textLength = 0;
		if (message != null)
			textLength = message.length();
		if (characters != null)
			textLength = characters.length;
		if (textLength > 0) {
			int charWidth = fontImages[fontIndex - 1].getWidth() / fontColumns;
			int charHeight = fontImages[fontIndex - 1].getHeight() / fontRows;
			int charSpacing = charWidth / 8 * charWidth / 8;
			int startX;
			switch (alignment) {
			case Graphics.HCENTER:
				startX = x - textLength * (charWidth - charSpacing) / 2;
				break;
			case Graphics.RIGHT:
				startX = x - textLength * (charWidth - charSpacing);
				break;
			default:
				startX = x;
				break;
			}
			char currentChar = '\u0000';
			for (int k = 1; k <= textLength; ++k) {
				if (message != null)
					currentChar = message.charAt(k - 1);
				if (characters != null)
					currentChar = characters[k - 1];
				int charIndex = fontChars.indexOf(currentChar);
				if (currentChar != ' ' && charIndex == -1)
					charIndex = 11;
				if (charIndex != -1) {
					int drawX = startX + (k - 1) * (charWidth - charSpacing);
					if (drawX > -charWidth && drawX < screenWidth + charWidth
							&& y > -charHeight && y < screenHeight + charHeight)
						graphics.drawRegion(fontImages[fontIndex - 1],
								charIndex % fontColumns * charWidth, charIndex / fontColumns
										* charHeight, charWidth, charHeight, 0,
								drawX, y, 0);
				}
			}
		}
	}

	public final void vibrate(int duration) {
		if (vibrateEnabled) {
			try {
				Display.getDisplay(app).vibrate(duration);
			} catch (Exception e) {
			}
		}
	}
	
	private void updateObjects(int timer) {
        if (!running || levelObjects == null) { return;}
        for (int i = 0; i < levelObjects.length; i++)
            levelObjects[i].update(this, timer);    
    }

    private void drawObjects(SpriteGroup[] objects, Graphics graphics, int frameNo, int x, int y) {
            if (!running || objects == null)
                return;
            for (int i = 0; i < objects.length; i++) {
                    if (objects[i].timer == frameNo && objects[i].sprites != null) {
                            for (int j = 0; j < objects[i].sprites.length; j++) {
                                    if (frameNo != 0 || ((frameNo == 0 && x == objects[i].sprites[j].x/32)
                                                    && y == objects[i].sprites[j].y/32))
                                            objects[i].paint(this,graphics,j);
                            }
                    }
            }
    }
    
    public final int checkCollision(SpriteGroup object, int timer) {
        int colliderId = 0;
        if (levelObjects == null)
            return colliderId;
        for (int i = 0; 
                i < levelObjects.length && (levelObjects[i].id == object.id 
                    || (colliderId = levelObjects[i].collideWith(this,object,timer)) <= 0);
                i++);
        return colliderId;
    }

    public final void hideNotify() {
        // while game is minimized
        showMenu();
    }

	public final void showMenu() {
		if (overlay == null && !suspended) {
			overlay = new MenuScreen();
			overlay.offsetY = -screenHeight;
			overlay.menuId = 5;
			overlay.startTransition(5, 4);
		}
	}

	public final void renderLoop() {
		while (gameLoopRunning) {
			if (frameState == 1) {
				Graphics graphics = this.graphics;
				if (stage != null) {
					stage.drawProgress(this, graphics, levelNumber);
				} else {
					if (this.levelLoaded)
						tileMap.draw(this, graphics);
					if ((this.currentTime - this.bubbleStartTime) < this.bubbleDuration) {
						GameScreen canvas2 = this;
						if (canvas2.bubbleSource != null) {
							int tailLeftX = canvas2.screenWidth / 2 + 20;
							int tailLeftY = (canvas2.screenHeight / 2 + canvas2.bubbleHeight) / 2 + 3;
							int tailRightX = canvas2.screenWidth / 2 + 40;
							int tailRightY = (canvas2.screenHeight / 2 + canvas2.bubbleHeight) / 2 + 3;
							int tipX = Math.min(canvas2.screenWidth - 40, 
									Math.max(40, canvas2.bubbleSource.x
													- canvas2.tileMap.cameraX));
							int tipY = Math
									.min(canvas2.screenHeight - 20,Math.min(
													canvas2.bubbleSource.y
															- canvas2.bubbleSource.height
															- canvas2.tileMap.cameraY,
													(canvas2.screenHeight / 2 + canvas2.bubbleHeight) / 2 + 80));
							canvas2.graphics.setColor(0, 0, 0);
							canvas2.graphics.fillRoundRect(2
									* (canvas2.screenWidth - canvas2.bubbleWidth)
									/ 3 - 4, (canvas2.screenHeight / 2 - canvas2.bubbleHeight) / 2 - 4,
									canvas2.bubbleWidth + 8,
									canvas2.bubbleHeight + 8, 30, 30);
							canvas2.graphics.setColor(255, 255, 255);
							if (tipY > tailLeftY)
								canvas2.graphics.fillTriangle(tailLeftX, tailLeftY, tailRightX,
										tailRightY, tipX, tipY);
							canvas2.graphics.fillRoundRect(2
									* (canvas2.screenWidth - canvas2.bubbleWidth)
									/ 3 - 3, (canvas2.screenHeight / 2 - canvas2.bubbleHeight) / 2 - 3,
									canvas2.bubbleWidth + 6,
									canvas2.bubbleHeight + 6, 28, 28);
							if (tipY > tailLeftY) {
								canvas2.graphics.setColor(0, 0, 0);
								canvas2.graphics.drawLine(tailLeftX - 1, tailLeftY, tipX - 1, tipY);
								canvas2.graphics.drawLine(tailRightX + 1, tailRightY,tipX + 1, tipY);
							}
							int lineHeight = canvas2.bubbleHeight/Math.max(1,canvas2.lineCount);						
							for (int line = 0; line < canvas2.lineCount; line++)
								canvas2.drawText(canvas2.graphics,
												2 * (canvas2.screenWidth - canvas2.bubbleWidth) / 3
												+ canvas2.bubbleWidth / 2, (canvas2.screenHeight / 2 - canvas2.bubbleHeight) / 2
												+ line * lineHeight + 2,
												canvas2.bubbleLines[line],
												null, 6, 1);
						}
					}
				}
				if (this.overlay != null
						&& (this.overlay.isActive || this.overlay.slideMode != 0))
					this.overlay.draw(this, graphics);
				if (message != null && currentTime - messageShownAt < 5000) {
					drawText(graphics, 2, screenHeight - 16, message, null, 6, 6);
					drawText(graphics, 1, screenHeight - 17, message, null, 4, 0);
				}

				Graphics gfx = graphics;
				GameScreen canvas2 = this;
				if (touchpadActivated && canvas2.currentTime - canvas2.touchpadShownAt < 5000) {
				    int unit = Math.min(canvas2.screenWidth / 6,canvas2.screenHeight / 6);
				    gfx.setColor(200, 200, 100);
				    gfx.drawRect(unit, canvas2.screenHeight - (unit << 1), unit, unit);
				    gfx.drawRect(unit + 2, canvas2.screenHeight - (unit << 1) + 2, unit - 4, unit - 4);
				    gfx.fillTriangle(canvas2.screenWidth - unit
				                            * 5 / 2,canvas2.screenHeight - (unit << 1),canvas2.screenWidth - unit
				                            * 3 / 2,canvas2.screenHeight - (unit << 1),canvas2.screenWidth - (unit << 1),canvas2.screenHeight
				                            - (unit << 1) - unit / 4);
				    gfx.fillTriangle(canvas2.screenWidth - unit
				                            * 5 / 2,canvas2.screenHeight - (unit << 1),canvas2.screenWidth - unit
				                            * 5 / 2,canvas2.screenHeight - unit,canvas2.screenWidth - unit
				                            * 5 / 2 - unit / 4,canvas2.screenHeight - unit
				                            * 3 / 2);
				    gfx.fillTriangle(canvas2.screenWidth - unit
				                            * 5 / 2,canvas2.screenHeight - unit,canvas2.screenWidth - unit
				                            * 3 / 2,canvas2.screenHeight - unit,canvas2.screenWidth - (unit << 1),canvas2.screenHeight
				                            - unit + unit / 4);
				    gfx.fillTriangle(canvas2.screenWidth - unit
				                            * 3 / 2,canvas2.screenHeight - (unit << 1),canvas2.screenWidth - unit
				                            * 3 / 2,canvas2.screenHeight - unit,canvas2.screenWidth - unit
				                            * 3 / 2 + unit / 4,canvas2.screenHeight - unit
				                            * 3 / 2);
				}
				flushGraphics();
				frameState = 0;
			}
			sleep(5L);
		}
	}

	public final void connectionWatchdog() {
		while (this.gameLoopRunning) {
			if (!this.suspended && this.adLoader != null) {
				if (this.currentTime - this.lastNetCheck > 30000) {
					this.lastNetCheck = this.currentTime;
					if (!this.adLoader.fetchAd()
							&& app.score >= 20) {
						if (this.overlay == null)
							this.overlay = new MenuScreen();
						showBubble(null,"Your network connection was lost. Try connect again. "
										+ "Please also set network access settings to ASK ONCE for not having problem.",
										0);
						this.overlay.networkPrompted = true;
						this.overlay.offsetY = -this.screenHeight;
						this.overlay.menuId = 8;
						this.overlay.startTransition(8, 4);
						this.lastNetCheck = this.currentTime;
					}
				}
			}
			sleep(3000);
		}
	}

    public final void gameLoop() {
        long previousTime = currentTime;
        int frameCounter = 0;
        GameScreen canvas;  
        while (gameLoopRunning) {
            keyStates = getKeyStates();
            if (touchDown) {
                // map the touch position to the on-screen control key bits
                int sWidth = screenWidth;
                int sHeight = screenHeight;
                int pX = pointerX;
                int pY = pointerY;
                int ctrlMasks = Math.min(sWidth / 6, sHeight / 6);
                int touchKeys = 0;
                if (pX >= sWidth - ctrlMasks * 3 / 2
                        && pY > sHeight - ctrlMasks * 7 / 2)
                    touchKeys += RIGHT_PRESSED;
                if (pX <= sWidth - ctrlMasks * 5 / 2
                        && pX > sWidth - (ctrlMasks << 2)
                        && pY > sHeight - ctrlMasks * 7 / 2)
                    touchKeys += LEFT_PRESSED;
                if (pX > sWidth - (ctrlMasks << 2)
                        && pY >= sHeight - ctrlMasks)
                    touchKeys += DOWN_PRESSED;
                if (pX > sWidth - (ctrlMasks << 2)
                        && pY <= sHeight - (ctrlMasks << 1)
                        && pY > sHeight - ctrlMasks * 7 / 2)
                    touchKeys += UP_PRESSED;

                if (pX > sWidth - ctrlMasks * 5 / 2
                        && pX < sWidth - ctrlMasks * 3 / 2
                        && pY > sHeight - (ctrlMasks << 1)
                        && pY < sHeight - ctrlMasks)
                    touchKeys += FIRE_PRESSED;
                if (pX > ctrlMasks
                        && pX < ctrlMasks << 1
                        && pY > sHeight - (ctrlMasks << 1)
                        && pY < sHeight - ctrlMasks)
                    touchKeys += GAME_A_PRESSED;

                keyStates = touchKeys;
            } else
                dragActive = false;
            if (keyStates != 0 || fireQueued) {
                input.up = false;
                input.down = false;
                input.left = false;
                input.right = false;
                input.fire = false;
                input.doubleFire = false;
                input.menu = false;

                if ((keyStates & LEFT_PRESSED) != 0)
                    input.left = true;
                if ((keyStates & RIGHT_PRESSED) != 0)
                    input.right = true;
                if ((keyStates & UP_PRESSED) != 0)
                    input.up = true;
                if ((keyStates & DOWN_PRESSED) != 0)
                    input.down = true;
                if ((keyStates & FIRE_PRESSED) != 0)
                    input.fire = true;
                if ((keyStates & GAME_A_PRESSED) != 0)
                    input.menu = true;

                if (input.fire && touchReleased
                        && overlay == null) {
                    fireQueued = true;
                    if (currentTime - lastFireTime < 240) {
                        input.doubleFire = true;
                        input.fire = false;
                        fireQueued = false;
                    }
                    lastFireTime = currentTime;
                }
                if (overlay == null) {
                    input.fire = false;
                    if (currentTime - lastFireTime >= 240 && fireQueued) {
                        fireQueued = false;
                        input.fire = true;
                    }
                }

                canvas = this;
                if (canvas.stage == null
                        || !canvas.levelLoaded || !input.fire) {
                    if (canvas.overlay != null) {
                        if (touchReleased)
                            canvas.overlay.handleInput(canvas);
                    } else if (!canvas.needsLevelLoad) {
                        if (input.menu) {
                            canvas.overlay = new MenuScreen();
                            canvas.overlay.offsetY = -screenHeight;
                            canvas.overlay.menuId = 5;
                            canvas.overlay.startTransition(5, 4);
                        }
                        if (input.fire
                                && (canvas.mainCharacter.health == 0 || canvas.missionComplete))
                            canvas.needsLevelLoad = true;
                        if (input.doubleFire && canvas.minion != null
                                && canvas.minion.health > 0) {
                            canvas.minionMode = !canvas.minionMode;

                            if (canvas.minionMode)
                                canvas.showMessage("Minion mode active");
                            else
                                canvas.showMessage("Gru mode active");
                        }
                        if (canvas.minionMode && canvas.minion != null
                                && canvas.minion.health > 0)
                        	canvas.minion.handleEvent(canvas, input);
                        else
                            canvas.primaryActor.handleEvent(canvas,
                                    input);
                    }
                } else {
                    canvas.minionMode = false;
                    canvas.failed = false;
                    canvas.missionComplete = false;
                    canvas.running = true;
                    canvas.timerChars = new char[] {
                            '0', '0', ':', '0', '0'
                    };
                    canvas.stage = null;
                    System.gc();
                    canvas.focusTarget.handleMessage("focus", null);
                    canvas.levelStartTime = canvas.currentTime;
                }
                canvas.touchReleased = false;
            }
            int timer = frameCounter;
            canvas = this;
            if (keyStates == 0)
                canvas.touchReleased = true;
            if (canvas.overlay != null
                    && (canvas.overlay.isActive || canvas.overlay.slideMode != 0)) {
            	canvas.overlay.update(canvas);
            } else if (canvas.needsLevelLoad) {
                // wait until the pending frame has been drawn
                while (canvas.frameState == 1)
                    sleep(100);

                canvas.running = false;
                canvas.levelLoaded = false;
                canvas.tileMap.unload();
                canvas.primaryActor = canvas.mainCharacter = canvas.minion = canvas.focusTarget = null;
                canvas.resultTitle  = canvas.resultSubtitle = null;
                System.gc();
                if (canvas.missionComplete) {
                    canvas.levelNumber++;
                    if (canvas.levelNumber > canvas.totalLevels) {
                        canvas.saveProgress(canvas.missionComplete);

                        canvas.overlay = new MenuScreen();
                        canvas.overlay.offsetY  = -canvas.screenHeight;
                        canvas.overlay.menuId       = 7;
                        canvas.overlay.startTransition(7, 4);
                        canvas.needsLevelLoad       = false;
                        canvas.levelNumber          = canvas.totalLevels;
                        canvas.reset();
                        canvas.levelLoaded          = true;
                    }
                }
                if (!canvas.levelLoaded) {
                	canvas = this;
                	byte[] levelBytes = canvas.readResource("objects/stage"
                			+ this.levelNumber + ".lev");

                	for (int i = 0; i < levelBytes.length; i++) {
                		levelBytes[i] ^= 0xFFFFFFFF;

                	}
                	String levelData = new String(levelBytes);

                    String[] lineSplit = split(levelData, new String(new char[] {'\r','\n' }));
                    String[][] levelValues = new String[lineSplit.length][];
                    for (int i = 0; i < lineSplit.length; i++) {
                        levelValues[i] = split(lineSplit[i], ",");
                    }
                    canvas.stage = new LoadingScreen(4 + levelValues.length);
                    canvas.nextFrame();

                    canvas.tileMap.load(canvas, canvas.levelNumber,
                    		5, canvas.screenWidth / 2,
                    		canvas.screenHeight / 2, 4, 224);
                    canvas.nextFrame();

                    canvas.saveProgress(canvas.missionComplete);
                    canvas.nextFrame();

                    for (int frame = 0; frame < levelValues.length; frame++) {
                        SceneThread.parseEntity(levelValues[frame], canvas,frame);
                        canvas.nextFrame();
                    }
                    GameScreen canvas2  = this;
                    
                    canvas2.levelObjects = new SpriteGroup[canvas.pendingObjects.size()];
                    canvas2.pendingObjects.copyInto(canvas2.levelObjects);
                    canvas2.pendingObjects.removeAllElements();

                    canvas2.nextFrame();
                    canvas2.needsLevelLoad = false;
                    canvas2.levelLoaded = true;
                    System.gc();
                }
            } else if (canvas.running && canvas.overlay == null) {
            	canvas.updateObjects(timer);
                if (timer % 900 == 0 && !canvas.missionComplete
                        && canvas.mainCharacter.health > 0) {
                    // refresh the on-screen timer
                    canvas.levelEndTime = canvas.currentTime;
                    canvas.formatTime((canvas.levelEndTime - canvas.levelStartTime) / 1000L);
                }
                if (canvas.minion != null
                        && canvas.currentTime - canvas.levelStartTime > 2000
                        && canvas.failed == false) {
                    canvas.failed = true;
                    canvas.showBubble(canvas.minion.sprites[0],
                            "Press double fire to control me.", 2000);
                    canvas.tileMap.setTarget(canvas.minion.sprites[0].x,canvas.minion.sprites[0].y,
                    		canvas.currentTime + 2000);
                }
            }
            frameState = 1;
            frameCounter += 30;
            if (frameCounter > 120000)
                frameCounter = 0;
            currentTime = System.currentTimeMillis();
            long currentSleepTime = Math.max(20 - (currentTime - previousTime), 0);
            previousTime = currentTime + currentSleepTime;
            if (currentSleepTime > 0)
                sleep(currentSleepTime);
        }
    }

	protected static void sleep(long duration) {
		try {
			Thread.sleep(duration);
		} catch (Exception e) {
		}
	}

	protected final void paintLevel(Graphics graphics, int frameNo) {
		drawObjects(levelObjects, graphics, frameNo, 0, 0);

		if (frameNo == 2) {
			if (mainCharacter.health == 0) {
				resultTitle = "MISSION";
				resultSubtitle = "FAILED";
			} else if (missionComplete) {
				if (levelNumber < totalLevels) {
					resultTitle = "MISSION";
					resultSubtitle = "COMPLETED";
				} else {
					resultTitle = "ALL LEVELS";
					resultSubtitle = "COMPLETED";
				}
			}
			if (resultTitle != null) {
				drawText(graphics, screenWidth / 2 + 2, screenHeight / 2 - 18,
						resultTitle, null, 5, 1);
				drawText(graphics, screenWidth / 2, screenHeight / 2 - 20,
						resultTitle, null, 1, 1);
				drawText(graphics, screenWidth / 2 + 2, screenHeight / 2 + 18,
						resultSubtitle, null, 5, 1);
				drawText(graphics, screenWidth / 2, screenHeight / 2 + 14,
						resultSubtitle, null, 1, 1);
			}
			drawText(graphics, screenWidth - 30, 4, null, timerChars, 4, 1);
		}
	}

	protected final void paintObjects(Graphics graphics, int x, int y) {
		drawObjects(levelObjects, graphics, 0, x, y);
	}

	private void saveProgress(boolean complete) {
		SaveStore saveStore = new SaveStore("GameData");
    		saveStore.load("totalPlay");
			
			app.score++;
			saveStore.save("totalPlay", String.valueOf(app.score));
		
		if (complete) {
			if (levelNumber > unlockedLevels) {
				unlockedLevels = Math.min(totalLevels, levelNumber);
				saveStore
						.save("boxopen", String.valueOf(Math.max(1, Math.min(
								unlockedLevels, totalLevels))));
			}

			String seconds = String.valueOf(levelNumber - 1);
			String timeShort = saveStore.load(seconds + "timeS");
			String timeLong = saveStore.load(seconds + "timeL");

			if (timeShort.equals("")) {
				String lng = String.valueOf(levelEndTime - levelStartTime);
				String shrt = new String(
						formatTime((levelEndTime - levelStartTime) / 1000));
				bestTimes[levelNumber - 2] = shrt;
				saveStore.save(seconds + "timeS", shrt);
				saveStore.save(seconds + "timeL", lng);
				showMessage("Great For First Time");
			} else if (Long.parseLong(timeLong) > levelEndTime - levelStartTime) {
				String lng = String.valueOf(levelEndTime - levelStartTime);
			 	String shrt = new String(formatTime((levelEndTime - levelStartTime) / 1000));
				bestTimes[levelNumber - 2] = shrt;
				saveStore.save(seconds + "timeS", shrt);
				saveStore.save(seconds + "timeL", lng);
				showMessage("New Best Time");
			}
		}
		saveStore.close();
	}

	
	public final void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		touchDown = true;
		if (!touchpadActivated)
			showMessage("Touchpad Activated");
		touchpadActivated = true;
		touchpadShownAt = currentTime;
	}

	public final void pointerReleased(int x, int y) {
		touchDown = false;
		touchpadShownAt = currentTime;
	}

	public final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		touchpadShownAt = currentTime;
	}

	public final void showMessage(String message) {
		this.message = message;
		messageShownAt = currentTime;
	}

	private static String[] split(String _string, String _delimeter) {
		Vector arr = new Vector();
		int seglen;

		String str = _string; 
		int curpos = str.indexOf(_delimeter);

		while (curpos >= 0) {
			seglen = curpos - 0;
			String tempstr = str.substring(0, seglen);

			arr.addElement(tempstr);
			int delimeterlen = _delimeter.length();
			str = str.substring(curpos + delimeterlen);
			curpos = str.indexOf(_delimeter);
		}

		arr.addElement(str);

		String[] arr2 = new String[arr.size()];

		if (arr.size() > 0) {
			for (int i = 0; i < arr.size(); i++) {
				arr2[i] = (String) arr.elementAt(i);
			}
		}

		return arr2;
	}

	private char[] formatTime(long seconds) {
		int secs = (int) seconds % 60;
		int mins = (int) seconds / 60;
		timerChars[4] = (char) ('0' + secs % 10);
		timerChars[3] = (char) ('0' + secs / 10);
		timerChars[2] = ':';
		timerChars[1] = (char) ('0' + mins % 10);
		timerChars[0] = (char) ('0' + mins / 10);
		return timerChars;
	}

	private void nextFrame() {
		stage.advance();
		frameState = 1;
	}

	public final void showBubble(Sprite source, String message, int duration) {
		bubbleSource = source;
		bubbleWidth = 0;
		bubbleHeight = 0;
		lineCount = 0;
		int charWidth = fontImages[5].getWidth() / fontColumns;
		int charHeight = fontImages[5].getHeight() / fontRows;
		int charGap = charWidth / 8 * charWidth / 8;
		int maxWidth = (screenWidth - 20) / (charWidth - charGap);
		if (source == null)
			maxWidth = screenWidth / (charWidth - charGap);
		int lineStart = 0;
		while (lineStart < message.length()) {
			int lineEnd;
			if (lineStart + maxWidth >= message.length()) {
				lineEnd = message.length();
			} else
				lineEnd = message.lastIndexOf(' ', lineStart + maxWidth);
			if (lineEnd <= lineStart)
				lineEnd = Math.min(lineStart + maxWidth, message.length());
			bubbleWidth = Math.max(bubbleWidth, (lineEnd - lineStart)
					* (charWidth - charGap));
			bubbleLines[lineCount] = message.substring(lineStart, lineEnd)
					.trim();
			lineStart = lineEnd + 1;
			++lineCount;
		}
		bubbleHeight = lineCount * (charHeight + 2);
		bubbleWidth = Math.max(60, bubbleWidth);
		bubbleStartTime = currentTime;
		bubbleDuration = duration;
	}
}
