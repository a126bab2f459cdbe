/*
 * Runs the game as a MIDP application and handles its life cycle. startApp builds the GameScreen
 * only once. pauseApp shows the game menu. quitApp stops the game loop, releases the canvas and
 * then destroys the app. On destroy, the app asks the platform to open a URL: either the one
 * passed to quitApp or a visit page that carries the current screen, level and score.
 */
package ads;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class DespicableMe extends MIDlet {
   String screen = "";
   int level = 1;
   int score = 0;
   private GameScreen gameCanvas;
   private boolean started = false;
   /**
    * An empty value means no explicit target was given; destroyApp then builds one.
    */
   private String redirectUrl = "";

   public final void quitApp(String url) {
      if(!url.equals("")) {
         this.redirectUrl = url;
      }

      this.gameCanvas.gameLoopRunning = false;
      this.gameCanvas.app = null;
      this.gameCanvas = null;
      // destroyApp is called here because notifyDestroyed does not call it, so the redirect
      // request is still made.
      this.destroyApp(true);
      this.notifyDestroyed();
   }

   public final void startApp() {
      // startApp runs again after each pause, and this guard keeps the game and its progress from
      // being rebuilt.
      if(!this.started) {
         this.setLevel();
         this.started = true;
      }

   }

   public final void destroyApp(boolean unconditional) {
      try {
         // Without an explicit target, open the visit page with the current screen and progress
         if(this.redirectUrl.equals("")) {
            // For example, level 3 and score 1200 are sent as data=3_1200, and ts carries the
            // current time in milliseconds.
            this.redirectUrl = new StringBuffer()
                           .append("http://playworks.example/javavisit/?game=despicable&partner=portal&screen=")
                           .append(this.screen)
                           .append("&data=")
                           .append(String.valueOf(this.level))
                           .append("_")
                           .append(String.valueOf(this.score))
                           .append("&ts=")
                           .append(String.valueOf(System.currentTimeMillis()))
                           .toString();
         }

         this.platformRequest(this.redirectUrl);
      } catch (Exception e) {
      }

   }

   public final void setLevel() {
      this.gameCanvas = new GameScreen(this);
      Display.getDisplay(this).setCurrent(this.gameCanvas);
      this.gameCanvas.setFullScreenMode(true);
      this.gameCanvas.init();
   }

   public final void pauseApp() {
      this.gameCanvas.showMenu();
   }
}
