/*
 * Runs the game's front-end menus: screens numbered 1 to 8, whose item labels sit in one table,
 * drawn each frame by draw, advanced by update and driven by handleInput. Moving between screens
 * is an animated slide. startTransition records the target screen and a slide mode. update first
 * pushes the current screen off by growing steps, swaps menuId, then eases the new screen back in.
 * A target of zero or below closes the menus and sets GameScreen flags to load or restart a level.
 * Images are loaded once and kept in a path-keyed cache, which update fills on its first run.
 */
package ads;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
   /**
    * Slide state: 0 idle, 1 and 2 slide the screen out horizontally or vertically, 3 and 4 slide
    * the next screen back in along the same axis.
    */
   public int slideMode;
   private int offsetX;
   public int offsetY;
   /**
    * One-based screen number; menuItems[menuId - 1] holds that screen's labels.
    */
   public int menuId = 1;
   /**
    * Screen to show once the slide-out finishes; zero or below means close the menus instead.
    */
   private int nextMenuId = 1;
   /**
    * One-based index of the highlighted item, kept within 1 and the item count by handleInput.
    */
   private int selection = 1;
   /**
    * Selection restored when the next screen arrives; startTransition resets it to 1, so callers
    * set it after calling startTransition.
    */
   private int savedSelection = 1;
   private int textStyle;
   /**
    * One-based number of the first stage row shown on screen 6.
    */
   private int scrollTop = 1;
   private int visibleRowSpan;
   private String[][] menuItems;
   private String vibrateState;
   private String currentLabel;
   public boolean isActive;
   public boolean networkPrompted = false;
   private boolean initialized = false;
   private Hashtable imageCache = new Hashtable();
   private Image currentImage;

   public MenuScreen() {
      // Screens 1 and 2 have no items, so up, down and the list drawing do nothing there; "v10" in
      // the vibrate label is replaced when drawn.
      this.menuItems = new String[][]{new String[0], new String[0], new String[]{"Play", "Options", "More Levels", "Quit"}, new String[]{"Vibrate v10", "Main Menu"}, new String[]{"Resume", "Restart", "Options", "Main Menu"}, new String[]{"Stage 1", "Stage 2", "Stage 3", "Stage 4", "Stage 5", "Stage 6", "Stage 7", "Stage 8", "Stage 9", "Stage 10"}, new String[]{"Download More", "Main Menu"}, new String[]{"Continue"}};
      this.slideMode = 0;
      this.isActive = true;
      this.offsetX = this.offsetY = 0;
   }

   public final void draw(GameScreen game, Graphics g) {
      // Draws nothing once the menus are closed and no slide is running.
      if(this.isActive || this.slideMode != 0) {
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, game.screenWidth, game.screenHeight);
         switch(this.menuId) {
         case 1:
            this.currentImage = this.loadImage("menu/gia.png");
            // Screens 1 and 2 are centred splash images that move with both offsets.
            g.drawImage(this.currentImage, this.offsetX + (game.screenWidth - this.currentImage.getWidth()) / 2, this.offsetY + (game.screenHeight - this.currentImage.getHeight()) / 2, 0);
            return;
         case 2:
            this.currentImage = this.loadImage("menu/logo_big.png");
            g.drawImage(this.currentImage, this.offsetX + (game.screenWidth - this.currentImage.getWidth()) / 2, this.offsetY + (game.screenHeight - this.currentImage.getHeight()) / 2, 0);
            return;
         default:
            this.currentImage = this.loadImage("menu/back.png");
            g.drawImage(this.currentImage, this.offsetX, this.offsetY, 0);
            // The background is drawn a second time to its right when the screen is wider than the
            // image.
            if(game.screenWidth > this.currentImage.getWidth()) {
               g.drawImage(this.currentImage, this.offsetX + this.currentImage.getWidth(), this.offsetY, 0);
            }

            if(this.menuId != 3 && this.menuId != 5) {
               if(this.menuId == 4) {
                  this.currentImage = this.loadImage("menu/logo_tiny.png");
                  // Logo and floor swap the axes: a horizontal slide moves them vertically and a
                  // vertical slide moves them sideways.
                  g.drawImage(this.currentImage, -this.offsetY + (game.screenWidth - this.currentImage.getWidth()) / 2, this.offsetX + 6, 0);
               } else if(this.menuId == 7) {
                  this.currentImage = this.loadImage("menu/logo_tiny.png");
                  g.drawImage(this.currentImage, -this.offsetY + (game.screenWidth - this.currentImage.getWidth()) / 2, this.offsetX + 6, 0);
                  this.currentImage = this.loadImage("menu/levels.png");
                  g.drawImage(this.currentImage, -this.offsetY + (game.screenWidth - this.currentImage.getWidth()) / 2, this.offsetX + 60, 0);
               } else if(this.menuId == 8) {
                  if(this.networkPrompted) {
                     // Each title is drawn twice, once 3 pixels lower and to the right in style 5,
                     // as a shadow under the style 1 text.
                     game.drawText(g, this.offsetX + game.screenWidth / 2 + 3, this.offsetY + 13, "NETWORK ACCESS", null, 5, 1);
                     game.drawText(g, this.offsetX + game.screenWidth / 2, this.offsetY + 10, "NETWORK ACCESS", null, 1, 1);
                  } else {
                     game.drawText(g, this.offsetX + game.screenWidth / 2 + 3, this.offsetY + 13, "GAME ON FLY", null, 5, 1);
                     game.drawText(g, this.offsetX + game.screenWidth / 2, this.offsetY + 10, "GAME ON FLY", null, 1, 1);
                  }

                  // Text from game.bubbleLines is listed 15 pixels apart, starting 50 pixels below
                  // the top.
                  for(int line = 0; line < game.lineCount; ++line) {
                     game.drawText(g, this.offsetX + game.screenWidth / 2, this.offsetY + 50 + line * 15, game.bubbleLines[line], null, 4, 1);
                  }
               }
            } else {
               this.currentImage = this.loadImage("menu/logo_small.png");
               g.drawImage(this.currentImage, -this.offsetY + (game.screenWidth - this.currentImage.getWidth()) / 2, this.offsetX + 6, 0);
            }

            this.currentImage = this.loadImage("menu/floor.png");
            // Two floor copies meet at the screen centre and spread apart as offsetY grows.
            g.drawImage(this.currentImage, game.screenWidth / 2 - this.currentImage.getWidth() + this.offsetY, game.screenHeight - this.offsetX - this.currentImage.getHeight(), 0);
            g.drawImage(this.currentImage, game.screenWidth / 2 - this.offsetY, game.screenHeight - this.offsetX - this.currentImage.getHeight(), 0);
            if(this.menuId < 6) {
               this.currentImage = this.loadImage("menu/minion.png");
               g.drawRegion(this.currentImage, 0, 0, this.currentImage.getWidth() / 2, this.currentImage.getHeight(), 0, this.offsetY + game.screenWidth - this.currentImage.getWidth() / 2, game.screenHeight - 10 - this.offsetX - this.currentImage.getHeight(), 0);
               // The minion's second frame shows only when the 200-unit step count mod 16 is 0 or
               // 3, giving two brief flashes per 16-step cycle.
               if(game.currentTime / 200L % 16L == 0L || game.currentTime / 200L % 16L == 3L) {
                  g.drawRegion(this.currentImage, this.currentImage.getWidth() / 2, 0, this.currentImage.getWidth() / 2, this.currentImage.getHeight(), 0, this.offsetY + game.screenWidth - this.currentImage.getWidth() / 2, game.screenHeight - 10 - this.offsetX - this.currentImage.getHeight(), 0);
               }
            }

            if(this.menuId == 3) {
               game.showMessage("PUBLISHER.EXAMPLE");
            }

            this.vibrateState = "Off";
            this.currentLabel = "";
            if(game.vibrateEnabled) {
               this.vibrateState = "On";
            }

            // Every screen except 6 ends with its labels in a bottom-aligned list, 34 pixels per
            // row.
            if(this.menuId != 6) {
               for(int item = 0; item < this.menuItems[this.menuId - 1].length; ++item) {
                  this.textStyle = 3;
                  if(item == this.selection - 1) {
                     this.textStyle = 1;
                  }

                  this.currentLabel = this.menuItems[this.menuId - 1][item];
                  // "Vibrate v10" becomes "Vibrate On" or "Vibrate Off" by cutting the last three
                  // characters.
                  if(this.currentLabel.endsWith("v10")) {
                     this.currentLabel = this.currentLabel.substring(0, this.currentLabel.length() - 3) + this.vibrateState;
                  }

                  // Rows are anchored to the bottom. With 4 items on a 320-pixel screen, the first
                  // label sits at 320 - 35 - 136 = 149 and the last at 251. The shadow copy is 3
                  // pixels lower and to the right.
                  game.drawText(g, this.offsetX + 23, this.offsetY + game.screenHeight - 32 - this.menuItems[this.menuId - 1].length * 34 + item * 34, this.currentLabel, null, 5, 0);
                  game.drawText(g, this.offsetX + 20, this.offsetY + game.screenHeight - 35 - this.menuItems[this.menuId - 1].length * 34 + item * 34, this.currentLabel, null, this.textStyle, 0);
               }
               return;
            }

            this.currentImage = this.loadImage("menu/box.png");
            // Stage rows are 64 pixels tall. For a height of 320, (295 / 64) - 1 = 3, so rows
            // scrollTop-1 through scrollTop+2 show four stages.
            this.visibleRowSpan = (game.screenHeight - 25) / 64 - 1;
            // Scrolls just enough to keep the selection visible. With selection 6, scrollTop 1 and
            // a span of 3, 6 > 4, so scrollTop becomes 3.
            if(this.selection < this.scrollTop) {
               this.scrollTop = this.selection;
            }

            if(this.selection > this.scrollTop + this.visibleRowSpan) {
               this.scrollTop = this.selection - this.visibleRowSpan;
            }

            for(int row = this.scrollTop - 1; row <= this.scrollTop - 1 + this.visibleRowSpan; ++row) {
               this.textStyle = 3;
               if(row == this.selection - 1) {
                  this.textStyle = 1;
               }

               // box.png holds three equal frames: the first for stages above unlockedLevels, the
               // third for the selected stage, and the middle for other open stages.
               if(row + 1 > game.unlockedLevels) {
                  g.drawRegion(this.currentImage, 0, 0, this.currentImage.getWidth() / 3, this.currentImage.getHeight(), 0, this.offsetX + 16, this.offsetY + 14 + (row - this.scrollTop + 1 << 6), 0);
               } else if(row + 1 == this.selection) {
                  g.drawRegion(this.currentImage, 2 * this.currentImage.getWidth() / 3, 0, this.currentImage.getWidth() / 3, this.currentImage.getHeight(), 0, this.offsetX + 16, this.offsetY + 14 + (row - this.scrollTop + 1 << 6), 0);
               } else {
                  g.drawRegion(this.currentImage, this.currentImage.getWidth() / 3, 0, this.currentImage.getWidth() / 3, this.currentImage.getHeight(), 0, this.offsetX + 16, this.offsetY + 14 + (row - this.scrollTop + 1 << 6), 0);
               }

               this.currentLabel = this.menuItems[this.menuId - 1][row];
               game.drawText(g, -this.offsetX + 24 + this.currentImage.getWidth() / 3, -this.offsetY + 29 + (row - this.scrollTop + 1 << 6), this.currentLabel, null, 5, 0);
               game.drawText(g, -this.offsetX + 21 + this.currentImage.getWidth() / 3, -this.offsetY + 26 + (row - this.scrollTop + 1 << 6), this.currentLabel, null, this.textStyle, 0);
               // Under each stage name the stored best time for that stage is drawn in style 2.
               game.drawText(g, -this.offsetX + 21 + this.currentImage.getWidth() / 3, -this.offsetY + 56 + (row - this.scrollTop + 1 << 6), game.bestTimes[row], null, 2, 0);
            }
         }

      }
   }

   public final void update(GameScreen game) {
      if(this.isActive || this.slideMode != 0) {
         // The one-time setup runs on the first update while the menus are visible. The save data
         // is read only if bestTimes has not been filled yet.
         if(!this.initialized) {
            game.frameState = 1;
            GameScreen.sleep(200L);
            int level;
            String value;
            if(game.bestTimes == null) {
               game.bestTimes = new String[game.totalLevels];
               SaveStore store;
               // An empty "boxopen" string keeps the current unlockedLevels. Otherwise the stored
               // number, raised to at least 1, becomes both the unlock count and the app level. A
               // non-numeric value makes Integer.parseInt throw out of update.
               if(!(value = (store = new SaveStore("GameData")).load("boxopen")).equals("")) {
                  game.unlockedLevels = Math.max(1, Integer.parseInt(value));
                  game.app.level = game.unlockedLevels;
               }

               for(level = 1; level <= game.totalLevels; ++level) {
                  // Best-time keys are the stage number followed by "timeS", for example "3timeS".
                  // Each result is stored as loaded.
                  game.bestTimes[level - 1] = store.load(String.valueOf(level) + "timeS");
               }

               if(!(value = store.load("totalPlay")).equals("")) {
                  game.app.score = Integer.parseInt(value);
               }

               store.close();
               // Preloads every menu image into the cache, so draw finds them already loaded.
               this.loadImage("menu/back.png");
               this.loadImage("menu/box.png");
               this.loadImage("menu/floor.png");
               this.loadImage("menu/levels.png");
               this.loadImage("menu/logo_big.png");
               this.loadImage("menu/logo_small.png");
               this.loadImage("menu/logo_tiny.png");
               this.loadImage("menu/minion.png");
            }

            this.initialized = true;
         }

         switch(this.slideMode) {
         case 1:
            // The slide out accelerates: the step is at least 3 pixels and a quarter of the
            // current offset once that is larger, clamped at twice the width. For width 240: 0,
            // -3, -6, -9, -12, -15, then -18 and onward by quarters until -480.
            this.offsetX = Math.max(-game.screenWidth << 1, this.offsetX + Math.min(-3, this.offsetX / 4));
            if(this.offsetX == -game.screenWidth << 1) {
               if(this.nextMenuId <= 0) {
                  this.slideMode = 0;
                  this.isActive = false;
                  break;
               }

               // The new screen takes over while fully off-screen and then slides back in along
               // the same axis.
               this.menuId = this.nextMenuId;
               this.slideMode = 3;
               this.selection = this.savedSelection;
               this.isActive = true;
            }
            break;
         case 2:
            this.offsetY = Math.max(-game.screenHeight << 1, this.offsetY + Math.min(-3, this.offsetY / 4));
            if(this.offsetY == -game.screenHeight << 1) {
               if(this.nextMenuId <= 0) {
                  this.slideMode = 0;
                  this.isActive = false;
                  break;
               }

               this.menuId = this.nextMenuId;
               this.slideMode = 4;
               this.selection = this.savedSelection;
               this.isActive = true;
            }
            break;
         case 3:
            // The slide in decelerates: from -480 the steps are 120, 90, about 68, and so on,
            // never below 3, stopping exactly at 0.
            this.offsetX = Math.min(0, this.offsetX + Math.max(3, -this.offsetX / 4));
            if(this.offsetX == 0) {
               this.slideMode = 0;
               this.isActive = true;
            }
            break;
         case 4:
            this.offsetY = Math.min(0, this.offsetY + Math.max(3, -this.offsetY / 4));
            if(this.offsetY == 0) {
               this.slideMode = 0;
               this.isActive = true;
            }
         }

         // Runs in the same call that ended a closing slide. isActive is then false, so the outer
         // guard keeps it from running again.
         if(this.slideMode == 0 && this.nextMenuId <= 0) {
            if(!game.running) {
               // When no game is running, the highlighted stage number becomes the level to load.
               game.levelNumber = this.selection;
               game.needsLevelLoad = true;
            } else if(this.nextMenuId == -1) {
               game.running = false;
               game.missionComplete = false;
               game.needsLevelLoad = true;
            }

            game.overlay = null;
            System.gc();
         }
      }
   }

   public final void startTransition(int nextMenu, int slideMode) {
      if(this.slideMode == 0) {
         this.savedSelection = 1;
         this.nextMenuId = nextMenu;
         this.slideMode = slideMode;
      }
   }

   public final void handleInput(GameScreen game) {
      // Up and down move one step per call and stop at the first and last items.
      if(game.input.down && this.selection < this.menuItems[this.menuId - 1].length) {
         ++this.selection;
      }

      if(game.input.up && this.selection > 1) {
         --this.selection;
      }

      if(game.input.fire) {
         switch(this.menuId) {
         case 1:
            // Screen 1 goes to screen 2 only after update has finished its setup. Otherwise the
            // fall-through leads straight to screen 3.
            if(this.initialized) {
               this.startTransition(2, 1);
            }
            // falls through: without initialization the main menu is opened directly
         case 2:
            this.startTransition(3, 1);
            break;
         default:
            break;
         case 3:
            switch(this.selection) {
            case 1:
               // Play shows screen 8 until an AdLoader exists. After that it goes straight to the
               // stage list, with the highest unlocked stage preselected.
               if(game.adLoader == null) {
                  this.startTransition(8, 1);
                  game.showBubble(null, "You will be asked to connect to the internet at the next step. By accepting you will have many free features. bonus levels and game hints.", 0);
               } else {
                  this.startTransition(6, 1);
                  this.savedSelection = game.unlockedLevels;
               }
               break;
            case 2:
               this.startTransition(4, 1);
               break;
            case 3:
               this.startTransition(7, 1);
               break;
            case 4:
               game.app.quitApp("");
            }
            break;
         case 4:
            switch(this.selection) {
            case 1:
               // Vibration is toggled in place, with a 400-unit vibration as feedback when it is
               // turned on. The label updates on the next draw.
               game.vibrateEnabled = !game.vibrateEnabled;
               if(game.vibrateEnabled) {
                  game.vibrate(400);
               }
               break;
            case 2:
               // Returns to screen 5 while a game is running, otherwise to screen 3.
               if(game.running) {
                  this.startTransition(5, 1);
               } else {
                  this.startTransition(3, 1);
               }
            }
            break;
         case 5:
            switch(this.selection) {
            case 1:
               // Targets 0 and -1 both close the menus with a vertical slide; update then decides
               // between loading the selection and restarting.
               this.startTransition(0, 2);
               break;
            case 2:
               this.startTransition(-1, 2);
               break;
            case 3:
               this.startTransition(4, 1);
               break;
            case 4:
               game.reset();
               this.startTransition(3, 1);
            }
            break;
         case 6:
            // Locked stages only show a message; the menus stay open.
            if(this.selection <= game.unlockedLevels) {
               this.startTransition(0, 2);
            } else {
               game.showMessage("Box is not opened yet");
            }
            break;
         case 7:
            switch(this.selection) {
            case 1:
               game.app.quitApp("");
               break;
            case 2:
               this.startTransition(3, 1);
            }
            break;
         case 8:
            if(game.adLoader == null) {
               // The loader is created on the first confirmation and kept on game for later calls.
               game.adLoader = new AdLoader(game);
               game.lastNetCheck = game.currentTime;
            }

            // fetchAd is called first on every attempt. A score below 20 lets the player continue
            // even when it returns false.
            if(game.adLoader.fetchAd() || game.app.score < 20) {
               game.lastNetCheck = game.currentTime;
               if(game.running) {
                  this.startTransition(0, 2);
               } else {
                  this.startTransition(6, 1);
               }

               this.savedSelection = game.unlockedLevels;
               break;
            }

            // After the first failure, the screen 8 slide reruns with the "NETWORK ACCESS" title
            // and a settings hint. A second failure quits the app.
            if(!this.networkPrompted) {
               this.networkPrompted = true;
               game.showBubble(null, "Please set network access settings to ASK ONCE. Tiny amount of data is transfered during the game. We need our sponsors to distrubute our games for free.", 0);
               this.startTransition(8, 1);
               return;
            }

            game.app.quitApp("");
         }
      }

   }

   private Image loadImage(String path) {
      Image file = null;

      // Lookups are by path string. A load that throws leaves the result null and adds nothing to
      // the cache, so later calls try again.
      if (this.imageCache.containsKey(path)) {
         file = (Image) this.imageCache.get(path);
      }
      if (file == null) {
         try {
            // Every path is looked up under "/res/" on the classpath.
            file = Image.createImage("/res/" + path);
            this.imageCache.put(path, file);
         } catch (Exception e) {
         }
      }
      return file;
   }
}
