/*
 * Draws a stage loading screen that shows how many of a fixed number of steps are done. Each call
 * to advance counts one step. drawProgress turns the count into a percentage. Below 100 it paints
 * a "Loading Stage n" label and a bar, and at 100 or more a "Stage n" and "Ready" screen. Flashing
 * yellow and black stripes are painted behind both.
 */
package ads;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen {
   private int total;
   private int progress = 0;
   private String loadingLabel;
   private String readyLabel;

   /**
    * total must be positive, because drawProgress divides by it.
    */
   public LoadingScreen(int total) {
      this.total = total;
   }

   public final void advance() {
      ++this.progress;
   }

   public final void drawProgress(GameScreen canvas, Graphics g, int level) {
      int pct;
      if((pct = 100 * this.progress / this.total) < 100) {
         if(this.loadingLabel == null) {
            // Each label is built once and cached, so it shows the level passed to the first call
            // that needed it.
            this.loadingLabel = new StringBuffer().append("Loading Stage ").append(String.valueOf(level)).toString();
         }
      } else if(this.readyLabel == null) {
         this.readyLabel = new StringBuffer().append("Stage ").append(String.valueOf(level)).toString();
      }

      // Triangles shrink from twice the larger screen side in 20-pixel steps. Each smaller
      // triangle paints over the corner of the last, which leaves diagonal bands 20 pixels wide.
      int i = 2 * Math.max(canvas.screenWidth, canvas.screenHeight);

      // Blinking diagonal stripes in the background
      while(i > 0) {
         // The band parity and half-second ticks of currentTime are added, so every band swaps
         // between yellow and black every 500 ms.
         if((i / 20 % 2 + canvas.currentTime / 500L % 2L) % 2L == 0L) {
            g.setColor(255, 200, 0);
         } else {
            g.setColor(0, 0, 0);
         }

         g.fillTriangle(0, 0, 0, i, i, 0);
         i -= 20;
      }

      g.setColor(0xffffff);
      g.fillRect(20, 20, canvas.screenWidth - 40, canvas.screenHeight - 40);
      g.setColor(0);
      g.fillRect(21, 21, canvas.screenWidth - 42, canvas.screenHeight - 42);
      if(pct < 100) {
         canvas.drawText(g, canvas.screenWidth / 2, canvas.screenHeight / 2 - 20, this.loadingLabel, null, 4, 1);
         g.setColor(82, 97, 82);
         // The bar is 100 pixels wide, so pct maps straight to filled pixels; for example, 3 of 12
         // steps gives 25 and a 25-pixel green fill.
         g.fillRect(canvas.screenWidth / 2 - 50, canvas.screenHeight / 2, 100, 4);
         g.setColor(0, 255, 0);
         g.fillRect(canvas.screenWidth / 2 - 50, canvas.screenHeight / 2, pct, 4);
         g.setColor(0);
         g.drawRect(canvas.screenWidth / 2 - 50, canvas.screenHeight / 2, 100, 4);
      } else {
         canvas.drawText(g, canvas.screenWidth / 2, canvas.screenHeight / 2 - 30, this.readyLabel, null, 1, 1);
         canvas.drawText(g, canvas.screenWidth / 2, canvas.screenHeight / 2 + 10, "Ready", null, 3, 1);
      }

   }
}
