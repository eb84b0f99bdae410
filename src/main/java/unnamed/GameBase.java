/*
 * Shared base for game screens: subclasses supply update, render and key handlers, while static
 * helpers load images and text, draw sprite-sheet cells and seven-slot numbers, play MIDI and show
 * short messages. A record store named fj_1 holds one eight-byte record (four id bytes, three
 * token bytes, a level byte). loadSaveData reads that record or creates it, and saveData
 * overwrites it, so loadSaveData must run first. Separate stores hold a one-byte item flag and a
 * pay record int. The clip-drawing helpers reset the clip to screenWidth by screenHeight
 * afterwards, so a narrower clip set earlier by a caller does not survive them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public abstract class GameBase {
   /**
    * Size used to reset the clip after the cell and clipped-image helpers, whatever the clip size
    * was before.
    */
   protected static int screenWidth = 176;
   protected static int screenHeight = 208;
   public byte lineSpacing = 26;
   private String fileVersion = null;
   public static byte difficulty = 1;
   public static byte gameMode = 0;
   public static byte itemSaveFlag = 1;
   /**
    * Text-reveal progress for subclasses; resetReveal zeroes all three, while nextPage zeroes the
    * first two and advances pageIndex.
    */
   static int revealState = 0;
   static int revealedChars = 0;
   static int pageIndex = 0;
   /**
    * Set by showMessage; drawMessage clears it once charIndex reaches charLimit.
    */
   public static boolean messageActive = false;
   private static String messageText = "";
   private static int charIndex = 0;
   private static int charLimit = 0;
   /**
    * Gates playMidi; within this class it is assigned only in setSoundEnabled.
    */
   private static boolean soundEnabled = false;
   /**
    * The current MIDI player; playMidi stops and closes it before replacing it.
    */
   private static Player bgmPlayer = null;
   public static Font defaultFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   /**
    * savedLevel, idBytes and tokenBytes are the fields of the fj_1 save record, written as
    * idBytes, tokenBytes, then savedLevel.
    */
   public static byte savedLevel;
   public static String smsAddress;
   public static String smsText;
   public static byte[] idBytes;
   public static byte[] tokenBytes;
   /**
    * Single generator shared by every randomInt call.
    */
   private static Random random = new Random();

   public static boolean isSoundEnabled() {
      return soundEnabled;
   }

   /**
    * Cuts str at each occurrence of delimiter and keeps empty pieces; with a one-character
    * delimiter, "a,,b" split on "," gives "a", "" and "b", and a string without the delimiter
    * comes back as a single element.
    */
   public static String[] splitString(String str, String delimiter) {
      Vector vector = new Vector();
      int lastIndex = 0;

      // Each search resumes just past the previous match, so overlapping matches are not found.
      for(int index = str.indexOf(delimiter); index < str.length() && index != -1; index = str.indexOf(delimiter, index + delimiter.length())) {
         vector.addElement(str.substring(lastIndex, index));
         lastIndex = index + delimiter.length();
      }

      // With a one-character delimiter this adds the text after the last delimiter as the final
      // piece.
      vector.addElement(str.substring(lastIndex + 1 - delimiter.length()));
      String[] result = new String[vector.size()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = (String)vector.elementAt(i);
      }

      return result;
   }

   /**
    * Reads the whole resource byte by byte, decodes it as UTF-8 and returns it without its first
    * character; an IOException during reading is printed and the method returns null.
    */
   public final String readTextResource(String resourcePath) {
      InputStream inputStream = this.getClass().getResourceAsStream(resourcePath);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      String result = null;

      try {
         int byteData;
         while((byteData = inputStream.read()) != -1) {
            byteArrayOutputStream.write(byteData);
         }

         byte[] bytes = byteArrayOutputStream.toByteArray();
         result = new String(bytes, "UTF-8");
         // skip the leading character (byte order mark)
         result = result.substring(1, result.length());
         inputStream.close();
         byteArrayOutputStream.close();
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      return result;
   }

   /**
    * Reveals the dialog text again from its first page; nextPage reveals the next page instead.
    */
   static void resetReveal() {
      revealState = 0;
      revealedChars = 0;
      pageIndex = 0;
   }

   /**
    * Does nothing while sound is off. Any earlier player is stopped and closed first, so one track
    * sounds at a time; loopCount goes to Player.setLoopCount, where -1 loops indefinitely. Any
    * exception is printed, not thrown.
    */
   protected final void playMidi(String trackName, int loopCount) {
      if (soundEnabled) {
         try {
            if (bgmPlayer != null) {
               bgmPlayer.stop();
               bgmPlayer.close();
            }

            // For trackName "title" this opens /SFX/title.midi from the jar.
            String resourcePath = "/SFX/" + trackName + ".midi";
            bgmPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath), "audio/midi");
            bgmPlayer.setLoopCount(loopCount);
            // prefetch acquires the player's resources before start, so playback begins with less
            // delay.
            bgmPlayer.prefetch();
            bgmPlayer.start();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Moves to the following page and restarts its reveal from the first character; pageIndex has
    * no upper bound here.
    */
   static void nextPage() {
      revealState = 0;
      revealedChars = 0;
      ++pageIndex;
   }

   /**
    * Hooks each screen subclass supplies: per-frame logic, drawing, and handling of raw key press
    * and release codes.
    */
   public abstract void update();

   public abstract void render(Graphics g);

   public abstract void onKeyPressed(int keyCode);

   public abstract void onKeyReleased(int keyCode);

   /**
    * Digit keys 2, 4, 5, 6 and 8 become -1, -3, -5, -4 and -2 so both kinds of input share one
    * handling. Every other code passes through unchanged.
    */
   protected static int mapKeyCode(int keyCode) {
      switch (keyCode) {
         case Canvas.KEY_NUM2:
            keyCode = -1;
            break;
         case Canvas.KEY_NUM4:
            keyCode = -3;
            break;
         case Canvas.KEY_NUM5:
            keyCode = -5;
            break;
         case Canvas.KEY_NUM6:
            keyCode = -4;
            break;
         case Canvas.KEY_NUM8:
            keyCode = -2;
      }

      return keyCode;
   }

   /**
    * Shows one tileWidth by tileHeight cell whose bottom edge lies on drawY. With tileY 0 the
    * sheet's bottom edge sits on drawY and its last tileHeight rows show. tileX shifts the sheet
    * left: tileX 3 with width 10 puts sheet columns 30 to 39 in the window.
    */
   static final void drawImageBottomAnchored(Image image, int tileX, int drawX, int drawY, int tileWidth, int tileHeight, int tileY, Graphics g) {
      int originalClipX = g.getClipX();
      int originalClipY = g.getClipY();
      // The window covers the tileHeight rows just above drawY, so drawY is the cell's bottom
      // edge.
      g.setClip(drawX, drawY - tileHeight, tileWidth, tileHeight);
      g.drawImage(image, drawX - tileX * tileWidth, drawY - tileY * tileHeight, Graphics.BOTTOM | Graphics.LEFT);
      // Restores the earlier clip origin but with the full screen size, not the earlier clip width
      // and height.
      g.setClip(originalClipX, originalClipY, screenWidth, screenHeight);
   }

   /**
    * Cell (tileX, tileY) lands at (drawX, drawY). With 16 by 16 cells, tileX 2 and tileY 1 draw
    * the sheet at (drawX - 32, drawY - 16), showing sheet pixels 32 to 47 across and 16 to 31 down.
    */
   static final void drawImageTopAnchored(Image image, int tileX, int drawX, int drawY, int tileWidth, int tileHeight, int tileY, Graphics g) {
      int originalClipX = g.getClipX();
      int originalClipY = g.getClipY();
      g.setClip(drawX, drawY, tileWidth, tileHeight);
      g.drawImage(image, drawX - tileX * tileWidth, drawY - tileY * tileHeight, Graphics.TOP | Graphics.LEFT);
      // The restore works as in the bottom-anchored version: the earlier origin, with the full
      // screen size.
      g.setClip(originalClipX, originalClipY, screenWidth, screenHeight);
   }

   /**
    * Loads /Image/<imageName>.png; any failure is printed and null is returned, so callers must
    * handle a null image.
    */
   static final Image loadImage(String imageName) {
      try {
         return Image.createImage("/Image/" + imageName + ".png");
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Masking off the sign bit makes the value non-negative, so for a positive max the result runs
    * from 0 to max - 1; a max of 0 throws ArithmeticException.
    */
   public static int randomInt(int max) {
      return (random.nextInt() & Integer.MAX_VALUE) % max;
   }

   /**
    * Draws value right-aligned in seven 10-pixel slots at x 0 to 60, cell bottoms on y 10, with
    * leading zeros. In the sheet's bottom row, digits 1 to 9 sit in cells 0 to 8 and 0 sits in
    * cell 9, so digit d uses cell d - 1. For 345, slots 0 to 3 get cell 9, then cells 2, 3 and 4
    * go to x 40, 50 and 60.
    */
   static void drawNumber(Graphics g, int value, int displayDigits, Image digitSheet) {
      // A value of -1 draws one cell at x 10: column 0, two rows above the sheet's bottom row. No
      // digits are drawn.
      if (value == -1) {
         drawImageBottomAnchored(digitSheet, 0, 10, 10, 10, 10, 2, g);
      } else {
         int digit1;
         int rest1;
         int digit2;
         int rest2;
         int digit3;
         int rest3;
         int digit4;
         int rest4;
         // 1000000 has seven digits and is drawn on its own: a 1 followed by six zeros.
         if (value == 1000000) {
            drawImageBottomAnchored(digitSheet, 0, 0, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 10, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 20, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 30, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 40, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 50, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 60, 10, 10, 10, 0, g);
         } else if (value >= 100000) {
            drawImageBottomAnchored(digitSheet, 9, 0, 10, 10, 10, 0, g);
            // This branch starts at the hundred-thousands digit, so slot 0 always holds a zero
            // here.
            digit1 = value / 100000;
            rest1 = value % 100000;
            if (digit1 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 10, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit1 - 1, 10, 10, 10, 10, 0, g);
            }

            digit2 = rest1 / 10000;
            rest2 = rest1 % 10000;
            if (digit2 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 20, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit2 - 1, 20, 10, 10, 10, 0, g);
            }

            digit3 = rest2 / 1000;
            rest3 = rest2 % 1000;
            if (digit3 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 30, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit3 - 1, 30, 10, 10, 10, 0, g);
            }

            digit4 = rest3 / 100;
            rest4 = rest3 % 100;
            if (digit4 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 40, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit4 - 1, 40, 10, 10, 10, 0, g);
            }

            // digit1 and rest1 are reused here for the tens and ones digits.
            digit1 = rest4 / 10;
            rest1 = rest4 % 10;
            if (digit1 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 50, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit1 - 1, 50, 10, 10, 10, 0, g);
            }

            if (rest1 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 60, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, rest1 - 1, 60, 10, 10, 10, 0, g);
            }
         } else if (value >= 10000) {
            drawImageBottomAnchored(digitSheet, 9, 0, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 10, 10, 10, 10, 0, g);
            digit1 = value / 10000;
            rest1 = value % 10000;
            if (digit1 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 20, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit1 - 1, 20, 10, 10, 10, 0, g);
            }

            digit2 = rest1 / 1000;
            rest2 = rest1 % 1000;
            if (digit2 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 30, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit2 - 1, 30, 10, 10, 10, 0, g);
            }

            digit3 = rest2 / 100;
            rest3 = rest2 % 100;
            if (digit3 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 40, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit3 - 1, 40, 10, 10, 10, 0, g);
            }

            digit4 = rest3 / 10;
            rest4 = rest3 % 10;
            if (digit4 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 50, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit4 - 1, 50, 10, 10, 10, 0, g);
            }

            if (rest4 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 60, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, rest4 - 1, 60, 10, 10, 10, 0, g);
            }
         } else if (value >= 1000) {
            drawImageBottomAnchored(digitSheet, 9, 0, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 10, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 20, 10, 10, 10, 0, g);
            digit1 = value / 1000;
            rest1 = value % 1000;
            if (digit1 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 30, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit1 - 1, 30, 10, 10, 10, 0, g);
            }

            digit2 = rest1 / 100;
            rest2 = rest1 % 100;
            if (digit2 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 40, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit2 - 1, 40, 10, 10, 10, 0, g);
            }

            digit3 = rest2 / 10;
            rest3 = rest2 % 10;
            if (digit3 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 50, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit3 - 1, 50, 10, 10, 10, 0, g);
            }

            if (rest3 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 60, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, rest3 - 1, 60, 10, 10, 10, 0, g);
            }
         } else if (value >= 100) {
            drawImageBottomAnchored(digitSheet, 9, 0, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 10, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 20, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 30, 10, 10, 10, 0, g);
            digit1 = value / 100;
            rest1 = value % 100;
            if (digit1 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 40, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit1 - 1, 40, 10, 10, 10, 0, g);
            }

            digit2 = rest1 / 10;
            rest2 = rest1 % 10;
            if (digit2 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 50, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit2 - 1, 50, 10, 10, 10, 0, g);
            }

            if (rest2 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 60, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, rest2 - 1, 60, 10, 10, 10, 0, g);
            }
         } else if (value >= 10) {
            drawImageBottomAnchored(digitSheet, 9, 0, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 10, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 20, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 30, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 40, 10, 10, 10, 0, g);
            digit1 = value / 10;
            rest1 = value % 10;
            if (digit1 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 50, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, digit1 - 1, 50, 10, 10, 10, 0, g);
            }

            if (rest1 == 0) {
               drawImageBottomAnchored(digitSheet, 9, 60, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, rest1 - 1, 60, 10, 10, 10, 0, g);
            }
         } else {
            // Values 0 to 9: six zero cells, then the value's own cell in the last slot.
            drawImageBottomAnchored(digitSheet, 9, 0, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 10, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 20, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 30, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 40, 10, 10, 10, 0, g);
            drawImageBottomAnchored(digitSheet, 9, 50, 10, 10, 10, 0, g);
            if (value == 0) {
               drawImageBottomAnchored(digitSheet, 9, 60, 10, 10, 10, 0, g);
            } else {
               drawImageBottomAnchored(digitSheet, value - 1, 60, 10, 10, 10, 0, g);
            }
         }
      }

   }

   /**
    * Turning sound off stops the current player but keeps it, so a later playMidi closes it;
    * turning sound on starts trackName looping without end. If no player exists yet, the stop call
    * throws and the exception is printed.
    */
   public final void setSoundEnabled(boolean enabled, String trackName) {
      soundEnabled = enabled;
      if (!enabled) {
         try {
            bgmPlayer.stop();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      } else {
         this.playMidi(trackName, -1);
      }

   }

   /**
    * Stores the message and marks it active, with a limit of 1 and a count of 0 for drawMessage's
    * counter.
    */
   static void showMessage(String message) {
      messageText = message;
      charLimit = 1;
      charIndex = 0;
      messageActive = true;
   }

   static void drawMessage(Graphics g) {
      g.setColor(16777215);
      g.setFont(defaultFont);
      // With the 208-pixel height, the first line sits at y 77 and the second 20 pixels lower, at
      // y 97.
      int lineY1 = (screenHeight - 64) / 2 + 5;
      String currentMessage = messageText;
      // Text wraps at 14 characters into at most two lines; from the 29th character on, nothing is
      // drawn.
      if (currentMessage.length() > 14 * 2) {
         g.drawString(currentMessage.substring(0, 14), 5, lineY1, 0);
         g.drawString(currentMessage.substring(14, 14 * 2), 5, lineY1 + 20, 0);
      } else if (currentMessage.length() > 14) {
         g.drawString(currentMessage.substring(0, 14), 5, lineY1, 0);
         g.drawString(currentMessage.substring(14, currentMessage.length()), 5, lineY1 + 20, 0);
      } else {
         g.drawString(currentMessage.substring(0, currentMessage.length()), 5, lineY1, 0);
      }

      // charIndex counts calls, but a charLimit of 1, as showMessage sets it, resets the count to
      // 0 before the check below, so only a larger limit lets that check clear messageActive.
      ++charIndex;
      if (charLimit == 1) {
         charIndex = 0;
      }

      if (charIndex >= charLimit) {
         charIndex = 0;
         messageActive = false;
      }

   }

   /**
    * Reads the fj_1 save record into idBytes, tokenBytes and savedLevel. Any failure, such as no
    * store, no record 1 or too little data, instead creates the store and writes a fresh
    * eight-byte record of zeros, which leaves all three fields zeroed.
    */
   public static void loadSaveData() {
      boolean hasSaveData = true;
      String recordStoreName = "fj_1";
      RecordStore recordStore = null;
      byte currentLevel = 0;

      try {
         recordStore = RecordStore.openRecordStore(recordStoreName, false);
         // Record 1 is the only record read; its layout is fixed-width, with no length or version
         // field.
         byte[] recordData = recordStore.getRecord(1);
         ByteArrayInputStream byteInputStream = new ByteArrayInputStream(recordData);
         DataInputStream dataInputStream = new DataInputStream(byteInputStream);
         int idLength = 4;
         idBytes = new byte[idLength];
         int tokenLength = 3;
         tokenBytes = new byte[tokenLength];
         // read(byte[]) takes what is available, so a record shorter than eight bytes shows up as
         // an exception from readByte.
         dataInputStream.read(idBytes);
         dataInputStream.read(tokenBytes);
         savedLevel = dataInputStream.readByte();
         dataInputStream.close();
         byteInputStream.close();
      } catch (Exception ex) {
         hasSaveData = false;
      } finally {
         try {
            if (recordStore != null) {
               recordStore.closeRecordStore();
            }
         } catch (Exception ex) {
            // ignore
         }
      }

      if (!hasSaveData) {
         try {
            RecordStore newRecordStore = RecordStore.openRecordStore(recordStoreName, true);
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
            // currentLevel is 0, so a fresh save starts at level 0.
            savedLevel = currentLevel;
            int idLength = 4;
            idBytes = new byte[idLength];
            int tokenLength = 3;
            tokenBytes = new byte[tokenLength];
            dataOutputStream.write(idBytes);
            dataOutputStream.write(tokenBytes);
            dataOutputStream.writeByte(savedLevel);
            byte[] recordBytes = byteOutputStream.toByteArray();
            // In a newly created store this first record gets ID 1, the ID that both loadSaveData
            // and saveData address.
            newRecordStore.addRecord(recordBytes, 0, recordBytes.length);
            byteOutputStream.close();
            dataOutputStream.close();
            newRecordStore.closeRecordStore();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

   }

   /**
    * Overwrites record 1 of fj_1 with idBytes, tokenBytes and savedLevel in the layout
    * loadSaveData reads. The store is opened without create, so loadSaveData must have run first.
    * Errors, including null arrays, are printed and the save is dropped.
    */
   public static void saveData() {
      String recordStoreName = "fj_1";
      RecordStore recordStore = null;

      try {
         recordStore = RecordStore.openRecordStore(recordStoreName, false);
         ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
         DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
         dataOutputStream.write(idBytes);
         dataOutputStream.write(tokenBytes);
         dataOutputStream.writeByte(savedLevel);
         byte[] recordBytes = byteOutputStream.toByteArray();
         recordStore.setRecord(1, recordBytes, 0, recordBytes.length);
         byteOutputStream.close();
         dataOutputStream.close();
         recordStore.closeRecordStore();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Stores itemSaveFlag as one byte in record 1 of daoju, creating the store if needed; the first
    * save adds the record and later saves replace it.
    */
   public static void saveItemData() {
      String recordStoreName = "daoju";
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

      try {
         // write(int) keeps only the low eight bits of the flag.
         dataOutputStream.write(itemSaveFlag);
         // Flushing before toByteArray makes sure the byte is in the array.
         dataOutputStream.flush();
         byte[] recordBytes = byteArrayOutputStream.toByteArray();
         RecordStore recordStore = RecordStore.openRecordStore(recordStoreName, true);
         if (recordStore.getNumRecords() > 0) {
            recordStore.setRecord(1, recordBytes, 0, recordBytes.length);
         } else {
            recordStore.addRecord(recordBytes, 0, recordBytes.length);
         }

         byteArrayOutputStream.close();
         dataOutputStream.close();
         recordStore.closeRecordStore();
      } catch (RecordStoreNotOpenException ex) {
         ex.printStackTrace();
      } catch (InvalidRecordIDException ex) {
         ex.printStackTrace();
      } catch (RecordStoreException ex) {
         ex.printStackTrace();
      } catch (IOException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Sets fileVersion to "NOFILE" when /w.w is missing or unreadable; otherwise readConfigString
    * has already set it to the file's first int.
    */
   public final void checkDataFile() {
      String config = this.readConfigString();
      if (config == null) {
         this.fileVersion = "NOFILE";
      }
   }

   /**
    * Reads three big-endian ints from /w.w and joins them as G<first>W<second>PS<third>, so ints
    * 3, 5 and 7 give "G3W5PS7". Returns null if the resource is absent or shorter than twelve
    * bytes. If the first int can be read, fileVersion still takes its value even when a later read
    * fails.
    */
   private String readConfigString() {
      String configString = null;
      InputStream inputStream = this.getClass().getResourceAsStream("/w.w");
      DataInputStream dataInputStream = new DataInputStream(inputStream);
      // A missing resource gives a null stream, and the method returns null without reading.
      if (inputStream != null) {
         try {
            int leftValue = dataInputStream.readInt();
            this.fileVersion = String.valueOf(leftValue);
            int centerValue = dataInputStream.readInt();
            int rightValue = dataInputStream.readInt();
            configString = "G" + this.fileVersion + "W" + centerValue + "PS" + rightValue;
         } catch (IOException ex) {
            ex.printStackTrace();
         } finally {
            try {
               dataInputStream.close();
            } catch (IOException ex) {
               ex.printStackTrace();
            }

         }
      }

      return configString;
   }

   public static boolean sendSms() {
      boolean sent = true;

      try {
         String destination = "sms://" + smsAddress;
         MessageConnection messageConnection = (MessageConnection)Connector.open(destination);
         TextMessage textMessage = (TextMessage)messageConnection.newMessage("text");
         textMessage.setPayloadText(smsText);
         messageConnection.send(textMessage);
         messageConnection.close();
      } catch (Exception ex) {
         ex.printStackTrace();
         sent = false;
      }

      return sent;
   }

   /**
    * Returns the int at the start of record 1 of payRecode, or -1 when the store, created here if
    * absent, has no records or reading fails.
    */
   public static int loadPayRecord() {
      int paymentRecord = -1;
      String recordStoreName = "payRecode";
      RecordStore recordStore = null;

      try {
         recordStore = RecordStore.openRecordStore(recordStoreName, true);
         if (recordStore.getNumRecords() > 0) {
            byte[] recordData = recordStore.getRecord(1);
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(recordData);
            DataInputStream dataInputStream = new DataInputStream(byteInputStream);
            paymentRecord = dataInputStream.readInt();
            dataInputStream.close();
            byteInputStream.close();
         }

         if (recordStore != null) {
            recordStore.closeRecordStore();
         }
      } catch (RecordStoreNotOpenException ex) {
         ex.printStackTrace();
      } catch (RecordStoreException ex) {
         ex.printStackTrace();
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      return paymentRecord;
   }

   /**
    * Shows the clipWidth by clipHeight region of sourceImage starting at (imageOffsetX,
    * imageOffsetY), placed at (clipX, clipY); offsets 20 and 0 with width 10 show image columns 20
    * to 29. The clip is then reset to the full screen, and any exception is silently dropped.
    */
   public static void drawClippedImage(Graphics g, Image sourceImage, int clipX, int clipY, int clipWidth, int clipHeight, int imageOffsetX, int imageOffsetY) {
      try {
         g.setClip(clipX, clipY, clipWidth, clipHeight);
         g.drawImage(sourceImage, clipX - imageOffsetX, clipY - imageOffsetY, Graphics.TOP | Graphics.LEFT);
         g.setClip(0, 0, screenWidth, screenHeight);
      } catch (Exception ex) {
      }

   }
}
