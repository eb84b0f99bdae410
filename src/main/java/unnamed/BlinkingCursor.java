/*
 * Draws black text at (100, 115) with a blinking '|' cursor after it, advancing one frame per
 * call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlinkingCursor {
   private int frame;

   public BlinkingCursor() {
      this.frame = 0;
   }

   public final void drawTextWithCursor(Graphics g, String text) {
      g.setClip(0, 0, 240, 320);
      g.setFont(GameBase.defaultFont);
      g.setColor(0);
      g.drawString(text, 100, 115, 0);
      // Frames 0 to 5 show the cursor; frame 6 hides it.
      if (this.frame < 6) {
         g.drawString("|", 101 + GameBase.defaultFont.stringWidth(text), 115, 0);
      }

      this.frame = (this.frame + 1) % 7;
   }
}
