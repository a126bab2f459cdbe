/*
 * Fetches a text ad over HTTP and wraps it into lines for the game to show on screen. The
 * constructor guesses a handset brand and model once from system properties. fetchAd sends them as
 * query parameters and reads the reply, which has the form "<url>|<text>". It keeps the URL part
 * in billboardUrl and passes the text to layoutText, which fills lines and lineCount.
 * GameScreen.suspended stays true for the whole fetch.
 */
package ads;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AdLoader {
   private GameScreen game;
   /**
    * Set to the part of the reply before the first '|'; if the reply has no '|', it keeps its
    * previous value.
    */
   public String billboardUrl = "";
   private String chunk;
   /**
    * The reply is read in chunks of at most five bytes, and each chunk is decoded into a String on
    * its own.
    */
   private byte[] buffer = new byte[5];
   private int bytesRead;
   /**
    * Cleared after a SecurityException, so any later fetchAd call on this instance skips the
    * network and the layout.
    */
   private boolean adsEnabled = true;
   /**
    * Wrapped ad text; only the first lineCount entries belong to the latest layout.
    */
   public String[] lines = new String[20];
   public int lineCount = 0;
   private String brand = "";
   private String model = "";

   public AdLoader(GameScreen gCanvas) {
      this.game = gCanvas;

      // Guess the handset brand from vendor specific system properties
      try {
         // The checks run in order and the first vendor property found wins, so a handset that
         // exposes several of them is reported with the earliest brand in this chain.
         if(System.getProperty("com.nokia.imei") != null || System.getProperty("com.nokia.mid.imei") != null || System.getProperty("com.nokia.mid.IMEI") != null || System.getProperty("com.nokia.IMEI") != null || System.getProperty("phone.imei") != null) {
            this.brand = "nokia";
         } else if(System.getProperty("com.sonyericsson.imei") != null) {
            this.brand = "sonyericsson";
         } else if(System.getProperty("IMEI") != null || System.getProperty("com.motorola.IMEI") != null) {
            this.brand = "motorola";
         } else if(System.getProperty("com.samsung.imei") != null) {
            this.brand = "samsung";
         } else if(System.getProperty("com.siemens.imei") != null) {
            this.brand = "siemens";
         } else if(System.getProperty("com.lge.imei") != null) {
            this.brand = "lg";
         } else {
            // A BlackBerry is recognised by whether a class of its browser API loads; when it does
            // not, brand stays empty.
            try {
               Class.forName("net.rim.blackberry.api.browser.Browser");
               this.brand = "blackberry";
            } catch (Exception e) {
            }
         }

         // If neither property is set, model stays "" and the query is sent with an empty model
         // value.
         if(System.getProperty("device.model") != null) {
            this.model = System.getProperty("device.model");
         } else if(System.getProperty("microedition.platform") != null) {
            this.model = System.getProperty("microedition.platform");
         }
      } catch (Exception e) {
      }

   }

   public final boolean fetchAd() {
      // The flag is set before anything else and cleared just before returning, even when ads are
      // disabled and nothing is fetched.
      this.game.suspended = true;
      boolean result = false;
      if(this.adsEnabled) {
         HttpConnection c = null;
         DataInputStream is = null;
         StringBuffer buf = new StringBuffer("");

         try {
            // Spaces in the model become '+' so the model fits in the query string. result turns
            // true as soon as a connection object is returned, even if reading fails later.
            if((c = (HttpConnection)Connector.open("http://ads.playworks.example/getad/default.aspx?game=despicable&brand=" + this.brand + "&model=" + this.model.replace(' ', '+'))) != null) {
               result = true;
               is = new DataInputStream(c.openInputStream());

               // A return of -1 at end of stream, or of 0, ends the loop; the one-millisecond
               // sleep after each chunk yields to other threads during a slow download.
               while((this.bytesRead = is.read(this.buffer)) > 0) {
                  this.chunk = new String(this.buffer, 0, this.bytesRead);
                  buf.append(this.chunk);
                  GameScreen.sleep(1L);
               }
            }
         } catch (SecurityException e) {
            // A refused network permission is reported once and switches ads off for the rest of
            // this instance; other failures are silently ignored and fall through to the default
            // text.
            this.game.showMessage("Network access error.");
            this.adsEnabled = false;
         } catch (Exception e) {
         } finally {
            try {
               if(c != null) {
                  c.close();
               }

               if(is != null) {
                  is.close();
               }
            } catch (Exception e) {
            }

         }

         String output = buf.toString();
         // An empty reply, whether from a failure or from the server, is replaced by a built-in
         // default that has the same "<url>|<text>" shape.
         if(output.equals("")) {
            output = "http://playworks.example/javavisit/?game=despicable&billboard=1|Get more free high quality playworks mobile games.";
         }

         // Response format: "<url>|<text>"
         int sepIdx;
         if((sepIdx = output.indexOf('|')) >= 0) {
            this.billboardUrl = output.substring(0, sepIdx);
            this.layoutText(this.game, output.substring(sepIdx + 1));
         }

         System.gc();
      }

      this.game.suspended = false;
      return result;
   }

   // Wraps the text into lines, breaking at spaces where possible
   private void layoutText(GameScreen canvas, String source) {
      int charWidth;
      int charGap;
      // Characters per line equals 160 pixels divided by glyph width minus a gap. The gap is
      // evaluated left to right as charWidth/8*charWidth/8. For example, an image 128 pixels wide
      // with 16 columns gives charWidth 8, gap 8/8*8/8 = 1, and w = 160/7 = 22.
      int w = 160 / ((charWidth = canvas.fontImages[5].getWidth() / canvas.fontColumns) - (charGap = charWidth / 8 * charWidth / 8));
      int minIdx = 0;

      // Each pass emits one line and moves minIdx past it, and the loop ends once the whole source
      // is consumed.
      for(this.lineCount = 0; minIdx < source.length(); ++this.lineCount) {
         boolean skipSpace = true;
         int spaceIdx;
         // The rest fits on one line, so it is taken whole.
         if(minIdx + w >= source.length()) {
            spaceIdx = source.length();
         } else if((spaceIdx = source.lastIndexOf(' ', minIdx + w)) < minIdx) {
            spaceIdx = Math.min(minIdx + w, source.length());
            skipSpace = false;
         }

         // A space found exactly at minIdx would give an empty line, so a hard cut at w is used
         // instead to keep the loop moving.
         if(spaceIdx == -1 || spaceIdx == minIdx) {
            spaceIdx = Math.min(minIdx + w, source.length());
         }

         this.lines[this.lineCount] = source.substring(minIdx, spaceIdx).trim();
         minIdx = spaceIdx;
         // Steps over the space that ended the line, so the next line does not start with it.
         if(skipSpace) {
            minIdx = spaceIdx + 1;
         }
      }

   }
}
