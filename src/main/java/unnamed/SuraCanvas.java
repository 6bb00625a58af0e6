/*
 * Draws a paged reader on a game canvas. It has three views: a blank intro, a paged list of
 * entries from the built-in textCodes table, and a reading view that lays out one sura's byte text
 * right to left in 8-pixel glyph cells. The constructor builds the glyph images and reads the
 * per-sura sizes. initScreen must then run once the canvas has its size, because the list layout,
 * the page bar and the page breaks all depend on screenWidth and screenHeight. Choosing an entry
 * calls loadSura, which reads the text and uses computePageOffsets to precompute page starts with
 * the same wrapping rules that paint applies. resolveForm picks each letter's joined form,
 * drawLine justifies and draws each line, and RecordStores hold reading positions, the full-screen
 * flag and the background choice.
 */
package unnamed;

import ck.CepKuran;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Extends GameCanvas for drawing and key events. It is also the CommandListener for the OK and
 * Cancel commands of the ayah-number form. Much of its state is public or static and is shared by
 * all instances.
 */
public final class SuraCanvas extends GameCanvas implements CommandListener {

    /**
     * Size of the byte buffer that paint fills for one line, and the most bytes a drawn line may
     * hold. initScreen resets it to 10 + width/4, so a 176-pixel screen gives 54. It is static, so
     * every instance sees the last value set.
     */
    private static int lineCapacity = 20;
    /**
     * Codes for the list entries, with entries separated by 42 and the table ended by 0. Codes of
     * 160 and up are glyph codes drawn through resolveForm and drawGlyph. The constructor and
     * computeLayout find entry and page starts by counting the 42s.
     */
    public static short[] textCodes = {175, 220, 214, 175, 181, 187, 179, 42, 175, 220, 178, 216, 192, 179, 42, 165, 220, 32,
            205, 222, 192, 175, 224, 42, 175, 220, 224, 195, 175, 164, 42, 175, 220, 222, 175, 173, 190, 179, 42, 175,
            220, 167, 224, 205, 175, 222, 42, 175, 220, 167, 205, 192, 175, 214, 42, 175, 220, 167, 224, 214, 175, 220,
            42, 175, 220, 181, 228, 178, 179, 42, 232, 228, 224, 195, 42, 226, 228, 190, 42, 232, 228, 195, 214, 42,
            175, 220, 192, 205, 190, 42, 170, 178, 192, 175, 226, 232, 222, 42, 175, 220, 187, 185, 192, 42, 175, 220,
            224, 187, 220, 42, 175, 220, 170, 195, 192, 175, 164, 42, 175, 220, 218, 226, 214, 42, 222, 192, 232, 222,
            42, 202, 226, 42, 175, 220, 167, 224, 178, 232, 175, 164, 42, 175, 220, 187, 185, 42, 175, 220, 222, 169,
            222, 224, 228, 224, 42, 175, 220, 224, 228, 192, 42, 175, 220, 214, 192, 216, 175, 224, 42, 175, 220, 197,
            205, 192, 175, 164, 42, 175, 220, 224, 222, 220, 42, 175, 220, 216, 199, 199, 42, 175, 220, 205, 224, 218,
            178, 228, 181, 42, 175, 220, 192, 228, 222, 42, 220, 216, 222, 175, 224, 42, 175, 220, 195, 185, 190, 179,
            42, 175, 220, 167, 187, 193, 175, 178, 42, 195, 178, 167, 42, 214, 175, 202, 192, 42, 232, 195, 42, 175,
            220, 199, 175, 214, 175, 181, 42, 199, 42, 175, 220, 193, 222, 192, 42, 209, 175, 214, 192, 42, 214, 199,
            220, 181, 42, 175, 220, 197, 228, 192, 229, 42, 175, 220, 193, 189, 192, 214, 42, 175, 220, 190, 189, 175,
            224, 42, 175, 220, 185, 175, 183, 232, 179, 42, 175, 220, 167, 187, 216, 175, 214, 42, 222, 187, 222, 190,
            42, 175, 220, 214, 181, 187, 42, 175, 220, 187, 185, 192, 175, 181, 42, 216, 42, 175, 220, 191, 175, 192,
            232, 175, 181, 42, 175, 220, 202, 228, 192, 42, 175, 220, 224, 185, 222, 42, 175, 220, 216, 222, 192, 42,
            175, 220, 192, 187, 222, 224, 42, 175, 220, 228, 175, 216, 205, 179, 42, 175, 220, 187, 190, 232, 190, 42,
            175, 220, 222, 185, 175, 190, 220, 179, 42, 175, 220, 187, 197, 192, 42, 175, 220, 222, 222, 181, 187, 224,
            179, 42, 175, 220, 199, 214, 42, 175, 220, 185, 222, 205, 179, 42, 175, 220, 222, 224, 175, 214, 216, 228,
            224, 42, 175, 220, 181, 209, 175, 178, 224, 42, 175, 220, 202, 220, 175, 216, 42, 175, 220, 181, 187, 192,
            232, 222, 42, 175, 220, 222, 220, 218, 42, 175, 220, 216, 220, 222, 42, 175, 220, 187, 175, 216, 179, 42,
            175, 220, 222, 205, 175, 192, 185, 42, 224, 228, 187, 42, 175, 220, 185, 224, 42, 175, 220, 222, 193, 222,
            220, 42, 175, 220, 222, 190, 183, 192, 42, 175, 220, 216, 232, 175, 222, 179, 42, 175, 220, 170, 224, 195,
            175, 224, 42, 175, 220, 222, 192, 195, 220, 175, 181, 42, 175, 220, 224, 178, 167, 42, 175, 220, 224, 175,
            193, 205, 175, 181, 42, 205, 178, 195, 42, 175, 220, 181, 218, 228, 232, 192, 42, 175, 220, 175, 224, 214,
            202, 175, 192, 42, 175, 220, 222, 202, 214, 214, 232, 224, 42, 175, 220, 175, 224, 197, 216, 175, 216, 42,
            175, 220, 178, 192, 228, 185, 42, 175, 220, 202, 175, 192, 216, 42, 175, 220, 167, 205, 220, 229, 42, 175,
            220, 209, 175, 197, 232, 179, 42, 175, 220, 214, 185, 192, 42, 175, 220, 178, 220, 190, 42, 175, 220, 197,
            222, 195, 42, 175, 220, 220, 232, 220, 42, 175, 220, 201, 187, 229, 42, 175, 220, 197, 192, 187, 42, 175,
            220, 181, 232, 224, 42, 175, 220, 205, 220, 216, 42, 175, 220, 216, 190, 192, 42, 175, 220, 178, 232, 224,
            179, 42, 175, 220, 193, 220, 193, 220, 179, 42, 175, 220, 205, 175, 190, 232, 175, 181, 42, 175, 220, 216,
            175, 192, 205, 179, 42, 175, 220, 181, 218, 175, 183, 192, 42, 175, 220, 205, 199, 192, 42, 175, 220, 226,
            222, 193, 179, 42, 175, 220, 214, 232, 220, 42, 216, 192, 232, 197, 42, 175, 220, 222, 175, 205, 228, 224,
            42, 175, 220, 218, 228, 183, 192, 42, 175, 220, 218, 175, 214, 192, 228, 224, 42, 175, 220, 224, 199, 192,
            42, 175, 220, 222, 195, 190, 42, 175, 220, 170, 189, 220, 175, 199, 42, 175, 220, 214, 220, 216, 42, 175,
            220, 224, 175, 195, 0};

    // [0] = index of the last list page, then the text offset where each list page starts
    public static int[] listPageStarts;

    /**
     * Index of the list page on screen, from 0 up to listPageStarts[0].
     */
    public byte currentPage;
    /**
     * Holds 16 values per glyph code from 160 upward, so code c starts at (c - 160) * 16. The low
     * 8 bits of each value are one pixel row, with bit 7 leftmost. buildGlyph draws the first
     * value of each group as the bottom row and the other 15 values as rows 0 to 14.
     */
    public static short[] glyphData = {0, 0, 0, 0, 0, 8, 0, 0, 2, 3, 65, 65, 97, 126, 60, 0, 0, 0, 0, 0, 0, 0, 0, 4, 8, 16, 28,
            24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 8, 16, 28, 24, 0, 24, 0, 0, 0, 0, 0, 0, 0, 124, 198, 192, 96, 48, 48, 0,
            48, 48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 28, 54, 48, 30, 56, 0, 0, 0, 0, 0, 0, 60, 64, 8, 24, 24, 24, 24,
            24, 24, 24, 16, 0, 0, 0, 0, 0, 60, 64, 8, 24, 24, 24, 24, 24, 31, 15, 0, 0, 0, 0, 0, 8, 16, 24, 16, 8, 24,
            24, 24, 24, 24, 24, 16, 0, 0, 0, 0, 8, 16, 24, 16, 8, 24, 24, 24, 24, 31, 15, 0, 0, 0, 0, 0, 0, 0, 4, 8, 12,
            8, 2, 5, 9, 15, 7, 1, 6, 124, 56, 0, 0, 0, 8, 24, 24, 24, 24, 24, 24, 24, 16, 8, 16, 24, 16, 0, 0, 0, 8, 24,
            24, 24, 24, 24, 24, 31, 15, 16, 32, 48, 32, 0, 0, 0, 0, 16, 32, 48, 34, 3, 1, 255, 254, 0, 0, 0, 0, 0, 0, 0,
            0, 64, 128, 195, 135, 8, 16, 158, 130, 194, 252, 120, 0, 0, 0, 0, 0, 0, 16, 32, 48, 32, 0, 67, 131, 193,
            255, 126, 0, 0, 0, 0, 8, 24, 24, 24, 24, 24, 24, 24, 24, 16, 0, 0, 0, 0, 0, 0, 8, 24, 24, 24, 24, 24, 24,
            31, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 1, 255, 254, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 66, 131, 129,
            255, 126, 0, 0, 8, 0, 0, 0, 0, 5, 0, 0, 6, 7, 9, 9, 15, 14, 0, 0, 0, 0, 0, 0, 0, 0, 36, 0, 0, 2, 3, 1, 255,
            254, 0, 0, 0, 0, 0, 0, 0, 0, 36, 0, 0, 66, 131, 129, 255, 126, 0, 0, 0, 0, 0, 0, 0, 16, 0, 40, 0, 2, 3, 1,
            255, 254, 0, 0, 0, 0, 0, 0, 0, 8, 0, 20, 0, 66, 131, 129, 255, 126, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24, 44,
            6, 255, 254, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 48, 76, 31, 35, 64, 72, 96, 127, 62, 0, 0, 0, 0, 0, 0, 0, 24,
            44, 6, 255, 254, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 48, 76, 31, 35, 64, 64, 96, 127, 62, 0, 0, 0, 0, 16, 0, 0,
            24, 44, 6, 255, 254, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 48, 76, 31, 35, 64, 64, 96, 127, 62, 0, 0, 0, 0, 0, 0,
            4, 6, 3, 33, 63, 30, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0, 4, 6, 3, 33, 63, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            2, 3, 1, 1, 1, 6, 124, 56, 0, 0, 0, 0, 0, 4, 0, 0, 2, 3, 1, 1, 1, 6, 124, 56, 0, 0, 0, 0, 0, 0, 0, 0, 1, 37,
            255, 218, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 37, 191, 154, 144, 144, 240, 96, 0, 0, 0, 0, 4, 0, 10, 0,
            1, 37, 255, 218, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 10, 0, 1, 37, 191, 154, 144, 144, 240, 96, 0, 0, 0, 0, 0, 0,
            0, 6, 41, 49, 255, 222, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 9, 49, 191, 158, 144, 144, 240, 96, 0, 0, 0, 0,
            4, 0, 0, 6, 41, 49, 255, 222, 16, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 6, 9, 49, 191, 158, 144, 144, 240, 96, 0, 0,
            0, 32, 48, 32, 32, 38, 41, 49, 255, 254, 0, 0, 0, 0, 0, 0, 0, 32, 50, 32, 32, 38, 41, 49, 255, 254, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 28, 34, 48, 24, 254, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 28, 32, 32, 30, 28, 32, 64, 64,
            96, 127, 62, 0, 0, 0, 0, 0, 0, 0, 14, 31, 14, 255, 251, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 28, 62, 28, 39, 67,
            64, 96, 127, 62, 0, 0, 0, 16, 0, 0, 28, 34, 48, 24, 254, 252, 0, 0, 0, 0, 0, 0, 16, 0, 0, 28, 32, 32, 30,
            28, 32, 64, 64, 96, 127, 62, 0, 0, 0, 0, 4, 0, 0, 14, 31, 14, 255, 251, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 28,
            62, 28, 39, 67, 64, 96, 127, 62, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 2, 0, 0, 2, 5, 9,
            15, 1, 255, 254, 0, 0, 0, 0, 0, 0, 2, 0, 0, 2, 5, 73, 143, 129, 255, 126, 0, 0, 0, 0, 0, 0, 9, 0, 0, 2, 5,
            9, 15, 1, 255, 254, 0, 0, 0, 0, 0, 0, 0, 0, 9, 0, 0, 2, 5, 9, 79, 71, 97, 126, 60, 0, 0, 0, 0, 1, 6, 24, 48,
            24, 6, 1, 255, 254, 0, 0, 0, 0, 0, 0, 0, 1, 3, 11, 19, 91, 147, 131, 255, 126, 0, 0, 0, 0, 0, 0, 0, 1, 3, 3,
            3, 3, 3, 3, 255, 254, 0, 0, 0, 0, 0, 0, 0, 1, 3, 3, 3, 3, 3, 3, 67, 67, 99, 126, 60, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 6, 11, 249, 253, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 59, 121, 109, 102, 96, 96, 64, 0, 0, 0, 0, 8, 0,
            0, 2, 3, 1, 255, 254, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 2, 3, 65, 65, 97, 126, 60, 0, 0, 0, 0, 0, 0, 0,
            56, 28, 38, 25, 255, 238, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 7, 9, 9, 15, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2,
            6, 10, 20, 255, 255, 18, 14, 6, 0, 0, 0, 0, 0, 0, 0, 0, 2, 5, 9, 15, 7, 1, 6, 124, 56, 0, 0, 0, 0, 0, 0, 3,
            7, 8, 16, 158, 130, 194, 252, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 67, 131, 193, 255, 126, 0, 0, 0, 0, 0,
            0, 0, 0, 2, 3, 1, 255, 254, 0, 0, 36, 0, 72, 0, 0, 0, 0, 0, 3, 7, 8, 16, 158, 130, 194, 252, 120, 0, 72, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 67, 131, 193, 255, 126, 0, 0, 0, 0, 0, 15, 16, 3, 3, 0, 0, 0, 1, 3, 0, 0, 0, 0, 0,
            0, 0, 16, 34, 51, 35, 0, 0, 0, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 3, 0, 0, 0, 1, 19, 32, 48, 32, 0, 0, 0,
            0, 0, 2, 3, 3, 0, 0, 0, 1, 3, 0, 0, 0, 0, 0, 0, 8, 12, 12, 8, 136, 200, 88, 48, 200, 240, 0, 0, 0, 0, 0, 0,
            8, 24, 24, 24, 152, 216, 124, 55, 227, 192, 0, 0, 0, 0, 0, 18, 36, 72, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 18, 36, 72, 0, 0, 0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 102, 170, 238, 68, 136, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 18, 36, 72, 0, 0, 2, 4, 8, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2,
            4, 8, 16, 0, 0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 6, 10, 14, 4, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 10,
            14, 4, 8, 0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 4, 8, 16, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 255, 255, 0, 4, 8, 16, 0, 0, 2, 74, 52, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 74, 52, 0, 0,
            0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 6, 10, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 10, 12, 0, 0, 0,
            0, 0, 255, 255, 0, 0, 0, 0, 0, 0, 0, 8, 16, 24, 22, 7, 9, 9, 15, 14, 0, 0, 0, 0, 0, 0, 18, 36, 72, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Indexed by code minus 160. resolveForm tests it on the preceding letter: when the entry is
     * nonzero, the current letter may take its form from alternateForms[1].
     */
    public static byte[] joinsAfter = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 0};
    /**
     * Indexed by code minus 160. resolveForm tests it on the following letter: when the entry is
     * nonzero, the current letter may take its form from alternateForms[0]. Together with
     * joinsAfter, it also decides whether a mark between two letters sets the needsSpace flag.
     */
    public static byte[] joinsBefore = {1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 0};

    /**
     * Both rows are indexed by code minus 160, and a 0 entry means the code is kept as it is. Row
     * 0 is applied first and row 1 is applied to its result. For example, code 175 after a letter
     * whose joinsAfter entry is set looks up row 1 at index 15 and becomes 176.
     */
    public static short[][] alternateForms = {{223, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 172, 172, 0, 0, 0, 177, 0, 0, 180, 0, 182,
            0, 184, 0, 186, 0, 188, 0, 0, 0, 0, 0, 194, 0, 196, 0, 198, 0, 200, 0, 0, 0, 204, 0, 206, 0, 208, 0, 210, 0,
            0, 213, 0, 215, 0, 217, 0, 219, 0, 221, 0, 223, 0, 225, 0, 0, 231, 231, 0, 231, 231, 0, 0, 0, 0, 0, 0, 241,
            241, 242, 243, 245, 245, 247, 247, 249, 249, 251, 251, 253, 253, 0, 241}, // form when joined to the following letter
            {0, 0, 0, 0, 0, 166, 0, 168, 0, 0, 171, 0, 0, 174, 0, 176, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 206, 207, 0, 0, 210, 211, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            227, 0, 0, 0, 230, 0, 0, 233, 0, 0, 0, 0, 0, 239, 0, 241, 241, 242, 243, 245, 245, 247, 247, 249, 249, 251,
            251, 253, 253, 0, 241} // form when joined to the preceding letter
    };

    /**
     * Shows alerts and the ayah form, and is set back to this canvas when the form closes.
     */
    public Display display;
    /**
     * 0-based index of the entry last chosen from the list.
     */
    public int selectedSura = 0;
    /**
     * Any key moves state 0 to 1, and loadSura sets 2. showMenu and the reading view's return keys
     * set 1 again.
     */
    public int state;   // 0=intro, 1=sura list, 2=reading

    /**
     * Cached canvas size. It is refreshed by initScreen, by every reading-view paint, by
     * applyFullScreenSetting and by exitFullScreen, because switching full-screen mode changes the
     * canvas size.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * When true, the next list paint only erases the old cursor cell and draws the cursor at its
     * new place instead of redrawing the whole list. paint clears it again.
     */
    public boolean animating;

    /**
     * Top-left corner of the list cursor image. cursorY steps by 16 from 32. cursorX is
     * screenWidth - 7 for the right column or screenWidth/2 - 7 for the left one.
     */
    public int cursorX;
    public int cursorY;
    /**
     * Position where the cursor was last drawn. The next cursor-only paint erases that 8x16 cell.
     */
    public int prevCursorX;
    public int prevCursorY;

    /**
     * Number of entries on one list page, set by computeLayout. It is multiplied by currentPage to
     * number the entries and to turn the cursor position into an entry index.
     */
    public int entriesPerPage;

    // 0,16,32,48...
    public int maxRowY;
    /**
     * cursorY of the last entry row on the last list page. DOWN stops there, and UP from the top
     * of page 0 wraps to it.
     */
    public int lastRowCursorY;

    /**
     * Carried between resolveForm calls. When it is positive, it takes the place of the code being
     * resolved: a mark code is swapped into it, and any other code clears it.
     */
    public short pendingChar;
    /**
     * Offset in textCodes where each entry starts. The constructor fills it, and the reading
     * footer reads lineStarts[suraIndex]. It has 114 slots, so textCodes may hold at most 113
     * separators before its 0.
     */
    public static short[] lineStarts = new short[114];
    /**
     * Bytes of the loaded sura, ended by a 0 byte. A 1 or 2 byte starts a two-byte number pair,
     * and the ayah search in commandAction matches these pairs. Codes of 240 and up are marks that
     * take no width, and 32 is a space.
     */
    public static byte[] suraText = null;

    // Sura text sizes from 0.dat
    public static int[] suraSizes = new int[114];

    /**
     * suraText offset where the page on screen starts. paint sets it, and loadSura resets it to 0.
     */
    public int currentOffset;
    /**
     * [0] holds the last page index, and [p] for p >= 1 holds the suraText offset where page p
     * starts. Page 0 always starts at 0. With 1000 slots, a sura can have at most 1000 pages.
     */
    public int[] pageOffsets;
    /**
     * Page being read, from 0 to pageOffsets[0]. saveProgress stores it in two bytes.
     */
    public int pageIndex;
    /**
     * 0-based index of the loaded sura. It is -1 until the first load, so the first loadSura call
     * reads a file whatever its index.
     */
    public int suraIndex;

    /**
     * One 8x16 image for each code from 160 to 254. drawGlyph indexes this array by code minus
     * 160.
     */
    public Image[] glyphImages;
    public Image cursorImage;
    /**
     * A strip of digits, each 6 pixels wide and 8 high. Digit d starts at x = d * 6, and
     * drawRegion cuts it out.
     */
    public Image digitsImage;
    /**
     * Drawn above a framed number; frameBottomImage is drawn 12 pixels lower.
     */
    public Image frameTopImage;
    public Image frameBottomImage;
    /**
     * hashImage is drawn for code 35, and ampersandImage for code 38.
     */
    public Image hashImage;
    public Image ampersandImage;

    /**
     * Rebuilt by initScreen for the current screen height. paint sets its steps to the last page
     * index and its step to the page on screen.
     */
    public ProgressBar pageBar;
    private final Command okCommand = new Command("Tamam", Command.OK, 1);
    private final Command cancelCommand = new Command("Vazgeç", Command.CANCEL, 2);
    /**
     * Lets initScreen place the cursor only on its first run, so later calls keep the cursor where
     * it is.
     */
    public boolean firstLayout = true;
    /**
     * Created again on each showAyahField call, and read by commandAction when OK is pressed.
     */
    public TextField ayahField;
    /**
     * computeLayout runs only while this is 1, which is on the first initScreen call. Later size
     * changes keep the first list layout.
     */
    public int layoutCount = 1;
    /**
     * Receives the commands that keyPressed forwards, and the calls besmele and yardimal.
     */
    public final CepKuran owner;

    /**
     * Builds all 95 glyph images, loads the small images, and reads the sura sizes and the entry
     * starts. Layout is not done here, because the canvas size is known only when initScreen runs.
     */
    public SuraCanvas(Display display, CepKuran owner) {
        // Passing false keeps key events coming to keyPressed.
        super(false);
        this.owner = owner;
        currentPage = 0;
        animating = false;
        entriesPerPage = 0;
        maxRowY = 0;
        lastRowCursorY = 0;
        currentOffset = 0;
        // Holds the last page index at [0] and up to 999 page starts after it.
        pageOffsets = new int[1000];
        pageIndex = 0;
        suraIndex = -1;
        glyphImages = new Image[95];
        cursorImage = null;
        digitsImage = null;
        frameTopImage = null;
        frameBottomImage = null;
        hashImage = null;
        ampersandImage = null;
        pageBar = null;
        ayahField = null;
        this.display = display;

        state = 0;

        // Builds codes 160 to 254 (0xA0 + i), one image for each glyphImages slot.
        for (int i = 0; i < 95; ++i) {
            glyphImages[i] = buildGlyph((short) (0xA0 + i));
        }

        // All six loads share one try block, so a failing load leaves that image and every image
        // after it null.
        try {
            digitsImage = Image.createImage("/rsm/r");
            frameTopImage = Image.createImage("/rsm/y");
            frameBottomImage = Image.createImage("/rsm/a");
            hashImage = Image.createImage("/rsm/c");
            ampersandImage = Image.createImage("/rsm/s");
            cursorImage = Image.createImage("/rsm/i");

        } catch (Exception e) {

        }

        InputStream stream = null;
        // 456 bytes are 114 sizes of 4 bytes each.
        byte[] sizeBytes = new byte[456];
        try {

            // 0.dat starts with 114 sizes of 4 bytes each, 456 bytes in total, one per sura file.
            stream = getClass().getResourceAsStream("/arb/0.dat");

            try {
                // readFully either fills all 456 bytes or throws. A short file gives EOFException,
                // which shows an alert.
                new DataInputStream(stream).readFully(sizeBytes);
            } catch (EOFException e) {
                showError("?");
            }
        } catch (Exception e) {
        }

        // Each size is stored low byte first. For example, the bytes 16, 39, 0, 0 give 16 + 39 *
        // 256 = 9984 + 16 = 10000.
        int i = 0;
        for (int j = 0; j < 114; ++j, i += 4) {
            suraSizes[j] = toUnsigned(sizeBytes[i])
                    + (toUnsigned(sizeBytes[i + 1]) << 8)
                    + (toUnsigned(sizeBytes[i + 2]) << 16)
                    + (toUnsigned(sizeBytes[i + 3]) << 24);
        }
        try {
            stream.close();
        } catch (Exception e) {
        }

        // Entry 0 starts at 0. A 42 at index k makes the next entry start at k + 1; the first 42
        // is at index 7, so lineStarts[1] is 8.
        lineStarts[0] = 0;
        int index = 0;
        for (int k = 0; textCodes[k] != 0; ++k) {
            if (textCodes[k] == 42) {
                lineStarts[++index] = (short) (k + 1);
            }
        }
    }

    /**
     * Java bytes are signed, so codes from 128 to 255 held in a byte array read back negative.
     * Masking restores 0 to 255; for example, (byte) -16 becomes 240.
     */
    private static int toUnsigned(byte b1) {
        return b1 & 0xFF;
    }

    /**
     * Width in pixels of the number pair at i. Marker 1 with a value under 10 gives 8; for
     * example, 1,7 gives 8 while 1,12 and 2,3 give 16. Marker 2 always gives 16, because its value
     * stands for value + 255.
     */
    private static int charWidthAt(int i) {
        return (suraText[i] != 1 || toUnsigned(suraText[i + 1]) >= 10) ? 16 : 8;
    }

    /**
     * The alert has no timeout, so it stays until the user dismisses it.
     */
    private void showError(String err) {
        Alert alert = new Alert("Hata", err, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
    }

    /**
     * Turns one glyphData group into an 8x16 ARGB image. Set bits are opaque: black (0xFF000000)
     * for codes below 240, and 0xFF00AA00 for the mark codes from 240 up. Clear bits are 0 and
     * become transparent. Codes below 160 give null.
     */
    private static Image buildGlyph(short code) {
        if (code < 0xA0) {
            return null;
        }
        int[] pixels = new int[128];
        // Minus binds tighter than shift, so this is (code - 160) << 4. For example, code 175
        // gives 15 * 16 = 240.
        int baseIdx = code - 0xA0 << 4;
        int pixelColor = code >= 0xF0 ? -0xFF5600 : -0x1000000;
        for (int row = 1; row < 16; row++) {
            short rowBits = glyphData[baseIdx + row];
            for (int pixIdx = 7; pixIdx >= 0; pixIdx--) {
                // Each right shift moves the next bit into place, so bit 0 lands in column 7 and
                // bit 7 lands in column 0.
                pixels[pixIdx + (row - 1) * 8] = (rowBits & 1) == 1 ? pixelColor : 0;
                rowBits >>= 1;
            }
        }
        // the first stored row is drawn as the bottom row
        short lastRowBits = glyphData[baseIdx];
        for (int pixIdx = 7; pixIdx >= 0; pixIdx--) {
            pixels[pixIdx + 120] = (lastRowBits & 1) == 1 ? pixelColor : 0;
            lastRowBits >>= 1;
        }
        // The true argument makes the alpha bytes count, so the 0 pixels are fully transparent.
        return Image.createRGBImage(pixels, 8, 16, true);
    }

    /**
     * Works out the list paging for the screen size. With h = 208 and w = 176: rows = 11, maxRowY
     * = 192, and perPage = 22 in two columns. 114 % 22 = 4, so lastY = 16 + 4/2 * 16 = 48.
     * listPageStarts has 6 slots, and [0] is 5.
     */
    private void computeLayout() {
        int k;
        int total = 114;
        // Parsed as (screenHeight - 32) >> 4: the rows left after a 32-pixel header and a 16-pixel
        // margin at the bottom.
        int rows = screenHeight - 32 >> 4;
        maxRowY = 16 + (rows << 4);
        int perPage = screenWidth >= 176 ? rows << 1 : rows;
        // When 114 divides evenly into pages, the last page is full and its last row is maxRowY.
        // Otherwise the leftover entries fill rows from y 32, two to a row on wide screens.
        int lastY = total % perPage == 0 ? maxRowY : 16 + (total % perPage) / (screenWidth < 176 ? 1 : 2) * 16;
        lastRowCursorY = lastY;
        int page = 0;
        listPageStarts = new int[(total / perPage + 1)];
        // Last page index: one less than 114 / perPage when the division is exact.
        listPageStarts[0] = total % perPage != 0 ? total / perPage : total / perPage - 1;
        int count = 0;
        for (k = 0; textCodes[k]
                != 0; ++k) {
            // Each perPage-th separator ends a page, so the next page starts at the code after it.
            if (textCodes[k] == 42 && ++count == perPage) {
                count = 0;
                listPageStarts[++page] = k + 1;
            }
        }
        entriesPerPage = perPage;
    }

    /**
     * Images sit 7 pixels left of x. Codes below 160 draw nothing
     * except 38 and 35, which have their own images.
     */
    private void drawGlyph(Graphics gr, int x, int y, short charCode) {
        if (charCode == 38) {
            gr.drawImage(ampersandImage, x - 7, y + 2, Graphics.TOP | Graphics.LEFT);
        } else if (charCode == 35) {
            gr.drawImage(hashImage, x - 5, y + 2, Graphics.TOP | Graphics.LEFT);
        } else if (charCode < 160) {
            return;
        } else {
            // The glyph cell spans x - 7 to x, so callers step x by 8 for each letter.
            gr.drawImage(glyphImages[charCode - 160], x - 7, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the digits right to left, least significant first, ending left of x. Each step moves 6
     * pixels except the third, which moves 4, and the loop stops at width 16, so at most three
     * digits are drawn. Numbers over 99 start one pixel further right. For 114, the digit 4 is
     * drawn at x - 5 and the 1s at x - 11 and x - 15. A num of 0 draws nothing.
     */
    private void drawNumber(Graphics gr, int x, int y, int num) {
        int width = 0;
        x = num <= 99 ? x : x + 1;
        for (; width < 16 && num != 0; num /= 10) {
            width += width == 12 ? 4 : 6;
            int digitX = num % 10;
            gr.drawRegion(digitsImage, digitX * 6, 0, 6, 8, Sprite.TRANS_NONE, x - width, y + 4, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Same digits as drawNumber, framed by the two frame images. The frame sits at x - 6 when a
     * single digit was drawn, else at x - 9.
     */
    private void drawFramedNumber(Graphics gr, int x, int y, int num) {
        int width = 0;
        // Only the digits move right for numbers over 99; the frame positions use the original x.
        int startX = num <= 99 ? x : x + 1;
        for (; width < 16 && num != 0; num /= 10) {
            width += width == 12 ? 4 : 6;
            int digitX = num % 10;
            gr.drawRegion(digitsImage, digitX * 6, 0, 6, 8, Sprite.TRANS_NONE, startX - width, y + 4, Graphics.TOP | Graphics.LEFT);
        }
        gr.drawImage(frameTopImage, width == 6 ? x - 6 : x - 9, y + 1, Graphics.TOP | Graphics.LEFT);
        gr.drawImage(frameBottomImage, width == 6 ? x - 6 : x - 9, y + 13, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns the code to draw for text[pos]. Codes under 160 and marks (240 and up) come back
     * unchanged. A letter gets the pair substitutions for 220, then row 0 of alternateForms when
     * the next letter joins, then row 1 when the previous letter joins. prev and next are the
     * nearest non-mark bytes on each side, and the scans depend on a byte under 240, such as the
     * ending 0, to stop them.
     */
    private short resolveForm(int pos, short[] text, boolean[] needsSpace) {
        int i;
        int j;
        short prev;
        short ch = text[pos];
        if (needsSpace != null) {
            needsSpace[0] = false;
        }
        if (ch < 160) {
            return ch;
        }
        prev = 0;
        for (j = pos - 1; j >= 0 && text[j] >= 240; --j) {
        }
        if (j < 0) {
            j = 0;
        }
        // j is at least 1 here, so the test asks whether text[j] is the value byte of a number
        // pair. In that case prev stays 0 unless j > 2 and text[j - 2] is 2 or less.
        if (j != 0 && (j < 1 || text[j - 1] == 1 || text[j - 1] == 2)) {
            if ((text[j - 1] == 1 || text[j - 1] == 2) && j > 2 && text[j - 2] <= 2) {
                prev = text[j];
            }
        } else {
            prev = text[j];
        }
        short rule = 0;
        for (i = pos + 1; text[i] >= 240; ++i) {
        }
        short next = text[i];
        if (pendingChar > 0) {
            if (ch >= 240) {
                rule = ch;
                ch = pendingChar;
                pendingChar = rule;
            } else {
                ch = pendingChar;
                pendingChar = 0;
            }
            prev = 0;
        }
        // A mark between two letters that join toward each other sets needsSpace, unless the mark
        // is 240. No flag is set when it sits inside a 220 pair, which keeps it in step with the
        // substitution below.
        if (ch >= 240) {
            if (prev == 220 && (next == 175 || next == 165 || next == 167 || next == 170)) {
                return ch;
            }
            if (needsSpace != null && ch != 240 && next >= 160 && prev >= 160) {
                if (joinsBefore[next - 160] != 0 && joinsAfter[prev - 160] != 0) {
                    needsSpace[0] = true;
                }
            }
            return ch;
        }
        // 220 before 175, 165, 167 or 170 becomes 238. The following letter then becomes 237, 234,
        // 235 or 236 and returns at once, without the alternateForms lookups. For example, 220
        // then 175 draws as 238 then 237.
        if (ch == 220 && (next == 175 || next == 165 || next == 167 || next == 170)) {
            ch = 238;
        } else if (prev == 220) {
            if (ch == 175) {
                return 237;
            }
            if (ch == 165) {
                return 234;
            }
            if (ch == 167) {
                return 235;
            }
            if (ch == 170) {
                return 236;
            }
        }
        // A row-0 form sets needsSpace, and paint then records the slot just after this letter as
        // the line's join position for justification.
        if (next >= 160 && joinsBefore[next - 160] != 0 && (rule = alternateForms[0][ch - 160]) != 0) {
            ch = rule;
            if (needsSpace != null) {
                needsSpace[0] = true;
            }
        }
        if (prev >= 160 && joinsAfter[prev - 160] != 0 && (rule = alternateForms[1][ch - 160]) != 0) {
            ch = rule;
        }
        return ch;
    }

    /**
     * Same rules as the short[] overload, reading unsigned bytes from sura text. The two must
     * change together.
     */
    private short resolveForm(int pos, byte[] text, boolean[] needsSpace) {
        int i;
        int j;
        short prev;
        // Each byte is masked before it is compared with codes 160 and up, because a signed byte
        // holding 240 reads as -16. Comparisons with 1 and 2 need no mask.
        short ch = (short) toUnsigned(text[pos]);
        if (needsSpace != null) {
            needsSpace[0] = false;
        }
        if (ch < 160) {
            return ch;
        }
        prev = 0;
        for (j = pos - 1; j >= 0 && toUnsigned(text[j]) >= 240; --j) {
        }
        if (j < 0) {
            j = 0;
        }
        if (j != 0 && (j < 1 || text[j - 1] == 1 || text[j - 1] == 2)) {
            if ((text[j - 1] == 1 || text[j - 1] == 2) && j > 2 && toUnsigned(text[j - 2]) <= 2) {
                prev = (short) toUnsigned(text[j]);
            }
        } else {
            prev = (short) toUnsigned(text[j]);
        }
        short rule = 0;
        for (i = pos + 1; toUnsigned(text[i]) >= 240; ++i) {
        }
        short next = (short) toUnsigned(text[i]);
        if (pendingChar > 0) {
            if (ch >= 240) {
                rule = ch;
                ch = pendingChar;
                pendingChar = rule;
            } else {
                ch = pendingChar;
                pendingChar = 0;
            }
            prev = 0;
        }
        if (ch >= 240) {
            if (prev == 220 && (next == 175 || next == 165 || next == 167 || next == 170)) {
                return ch;
            }
            if (needsSpace != null && ch != 240 && next >= 160 && prev >= 160) {
                if (joinsBefore[next - 160] != 0 && joinsAfter[prev - 160] != 0) {
                    needsSpace[0] = true;
                }
            }
            return ch;
        }
        if (ch == 220 && (next == 175 || next == 165 || next == 167 || next == 170)) {
            ch = 238;
        } else if (prev == 220) {
            if (ch == 175) {
                return 237;
            }
            if (ch == 165) {
                return 234;
            }
            if (ch == 167) {
                return 235;
            }
            if (ch == 170) {
                return 236;
            }
        }
        if (next >= 160 && joinsBefore[next - 160] != 0 && (rule = alternateForms[0][ch - 160]) != 0) {
            ch = rule;
            if (needsSpace != null) {
                needsSpace[0] = true;
            }
        }
        if (prev >= 160 && joinsAfter[prev - 160] != 0 && (rule = alternateForms[1][ch - 160]) != 0) {
            ch = rule;
        }
        return ch;
    }

    /**
     * State 0 clears the screen, and state 1 draws the list or, while animating, only moves the
     * cursor. Any other state draws the current page of suraText.
     */
    public final void paint(Graphics g) {
        int x = 0;
        int y = 0;
        int len = 0;
        if (state == 0) {
            // 16777215 is 0xFFFFFF, white.
            g.setColor(16777215);
            g.fillRect(0, 0, screenWidth, screenHeight);
            return;
        }
        if (state == 1) {
            if (!animating) {
                g.setColor(16777215);
                g.fillRect(0, 0, screenWidth, screenHeight);
                try {
                    // If the header image fails to load, the list is drawn without it.
                    g.drawImage(Image.createImage("/rsm/f"), screenWidth / 2 - 63, 0, Graphics.TOP | Graphics.LEFT);
                } catch (IOException e) {
                }
                y = 32;
                // listPageStarts[0] holds the last page index, so page 0 starts at offset 0.
                int textPos = currentPage != 0 ? listPageStarts[currentPage] : 0;
                x = screenWidth - 8;
                // Number of the entry before this page's first entry; it is raised before each
                // draw. On page 2 with 22 per page, the first number drawn is 45.
                int number = currentPage * entriesPerPage;
                // Entry numbers are drawn only on screens 192 or more pixels wide, or from 96 to
                // 175 wide. The check at each separator below repeats this test.
                if ((screenWidth >= 192) || ((screenWidth < 176) && (screenWidth >= 96))) {
                    number++;
                    drawNumber(g, x, 32, number);
                    x -= 16;
                }
                // Letters go right to left, 8 pixels each. At each 42, the next entry moves to the
                // left column when there are two columns and x is in the right half; otherwise it
                // goes to the next row at the right edge.
                while (y <= maxRowY && textCodes[textPos] != 0) {
                    if (textCodes[textPos] == 42) {
                        textPos++;
                        if (screenWidth >= 176 && x > (screenWidth / 2)) {
                            x = (screenWidth / 2) - 8;
                        } else {
                            x = screenWidth - 8;
                            y += 16;
                        }
                        if (((screenWidth < 192) && ((screenWidth >= 176) || (screenWidth < 96))) || (y > maxRowY)) {
                            continue;
                        }
                        number++;
                        drawNumber(g, x, y, number);
                        x -= 16;
                    } else {
                        drawGlyph(g, x, y, resolveForm(textPos, textCodes, null));
                        x -= 8;
                        textPos++;
                    }
                }
            } else {
                // Only the old 8x16 cursor cell is whitened, so the list drawn earlier stays on
                // screen.
                g.setColor(16777215);
                g.fillRect(prevCursorX, prevCursorY, 8, 16);
                prevCursorX = cursorX;
                prevCursorY = cursorY;
                animating = false;
            }
            g.drawImage(cursorImage, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
            return;
        } else {
            // needsSpace receives the flag from resolveForm. joinPos is the line slot after the
            // last flagged code, and word collects the line's bytes until drawLine draws them.
            boolean[] needsSpace = new boolean[1];
            int joinPos = 0;
            byte[] word = new byte[lineCapacity];
            // readColorTheme values 0 to 7 choose the background color; any other value gives
            // white.
            int paper = readColorTheme();
            switch (paper) {
                case 0:
                    g.setColor(16777215);
                    break;
                case 1:
                    g.setColor(16775920);
                    break;
                case 2:
                    g.setColor(16777164);
                    break;
                case 3:
                    g.setColor(16774638);
                    break;
                case 4:
                    g.setColor(16119260);
                    break;
                case 5:
                    g.setColor(16773119);
                    break;
                case 6:
                    g.setColor(15794175);
                    break;
                case 7:
                    g.setColor(14474460);
                    break;
                default:
                    g.setColor(16777215);
                    break;
            }
            g.fillRect(0, 0, getWidth(), getHeight());
            // Read again on every paint, because the full-screen setting can change the canvas
            // size between paints.
            screenWidth = getWidth();
            screenHeight = getHeight();

            pageBar.steps = pageOffsets[0];
            pageBar.step = pageIndex;
            pageBar.paint(g);
            y = 6;
            // The header image is skipped for sura index 8. computePageOffsets starts that
            // sura's first page at y 6 to match.
            if (pageIndex == 0 && suraIndex != 8) {
                try {
                    g.drawImage(Image.createImage("/rsm/b"), screenWidth / 2 - 58, 0, Graphics.TOP | Graphics.LEFT);
                } catch (IOException e) {
                }
                y = 34;
            }
            currentOffset = pageIndex == 0 ? 0 : pageOffsets[pageIndex];
            x = screenWidth - 5;
            // pos starts one before the page, so the first pre-increment lands on currentOffset.
            int pos = currentOffset - 1;
            // wordEnd is the first byte under 160 after the run of letters and marks at the page
            // start.
            int wordEnd = pos + 1;
            while (toUnsigned(suraText[wordEnd]) >= 160) {
                ++wordEnd;
            }
            // The bottom 40 pixels are left for the footer.
            while (y < screenHeight - 40) {
                pos++;
                // At the text's 0, the remaining bytes are drawn and y is pushed past the loop
                // limit.
                if (suraText[pos] == 0) {
                    drawLine(g, word, len - 1, joinPos, y);
                    y = screenHeight;
                    continue;
                }
                if (pos == wordEnd) {
                    // a new word starts: wrap before it if it does not fit on this line
                    wordEnd = suraText[wordEnd] == 1 || suraText[wordEnd] == 2 ? pos + 2 : pos + 1;
                    while (toUnsigned(suraText[wordEnd]) >= 160) {
                        ++wordEnd;
                    }
                    int width = 0;
                    int l = 0;
                    if (suraText[pos] == 1 || suraText[pos] == 2) {
                        width += charWidthAt(pos);
                        l = pos + 2;
                    } else {
                        l = pos;
                    }
                    while (l < wordEnd) {
                        if (toUnsigned(suraText[l]) < 240) {
                            width += 8;
                        }
                        l++;
                    }
                    // Wraps only when the line already holds something, the word would cross the
                    // left limit of 9, and the word fits on an empty line. A word wider than a
                    // whole line is broken by the per-byte checks below instead.
                    if ((x < screenWidth - 5 && x - width < 9) && screenWidth - 5 - width >= 9) {
                        // pos-- rereads this byte at the start of the new line. wordEnd has
                        // already moved past it, so the wrap check does not fire again. A pair
                        // that still fits is instead drawn at the end of this line.
                        if (suraText[pos] != 1 && suraText[pos] != 2 || x < charWidthAt(pos) + 8) {
                            x = screenWidth - 5;
                            drawLine(g, word, len - 1, joinPos, y);
                            joinPos = 0;
                            len = 0;
                            // Each line is 24 pixels high.
                            y += 24;
                            pos--;
                            continue;
                        }
                        x = screenWidth - 5;
                        word[len++] = suraText[pos];
                        word[len++] = suraText[++pos];
                        drawLine(g, word, len - 1, joinPos, y);
                        joinPos = 0;
                        len = 0;
                        y += 24;
                        continue;
                    }
                }
                // A space at the start of a line is dropped.
                if (x == screenWidth - 5 && suraText[pos] == 32) {
                    continue;
                }
                if (suraText[pos] == 1 || suraText[pos] == 2) {
                    // The pair needs its width plus one pixel, and two free buffer slots for its
                    // two bytes.
                    if (x >= charWidthAt(pos) + 1 && len < lineCapacity - 1) {
                        x -= charWidthAt(pos);
                        word[len++] = suraText[pos];
                        word[len++] = suraText[++pos];
                        if (x < 9 || len >= lineCapacity) {
                            drawLine(g, word, len - 1, joinPos, y);
                            x = screenWidth - 5;
                            y += 24;
                            joinPos = 0;
                            len = 0;
                        }
                    } else {
                        drawLine(g, word, len - 1, joinPos, y);
                        x = screenWidth - 5;
                        y += 24;
                        joinPos = 0;
                        len = 0;
                        pos--;
                    }
                    continue;
                }
                if (suraText[pos] != 0) {
                    // The cast keeps the low 8 bits of the resolved code, and drawLine reads it
                    // back unsigned.
                    word[len++] = (byte) resolveForm(pos, suraText, needsSpace);
                    if (needsSpace[0]) {
                        joinPos = len;
                    }
                    // Marks take no width, so x moves only for the other bytes.
                    if (toUnsigned(suraText[pos]) < 240) {
                        x -= 8;
                    }
                    // The line ends when the pixel room or the buffer runs out.
                    if (x < 9 || len >= lineCapacity) {
                        drawLine(g, word, len - 1, joinPos, y);
                        x = screenWidth - 5;
                        y += 24;
                        joinPos = 0;
                        len = 0;
                    }
                }
            }
            // Footer: a rule, the 1-based sura number, four fixed glyphs and the entry's name
            // from textCodes.
            y = screenHeight - 17;

            // A rectangle with height 0 is drawn as a one-pixel line above the footer.
            g.setColor(0);
            g.drawRect(6, y - 1, screenWidth - 6, 0);
            // suraIndex is 0-based, so 1 is added for display.
            drawNumber(g, screenWidth - 16, y, suraIndex + 1);
            drawGlyph(g, screenWidth - 36, y, (short) 194);
            drawGlyph(g, screenWidth - 44, y, (short) 228);
            drawGlyph(g, screenWidth - 52, y, (short) 192);
            drawGlyph(g, screenWidth - 60, y, (short) 179);
            x = screenWidth - 76;
            int start = lineStarts[suraIndex];
            // Draws the entry's codes until its 42 separator or the table's 0.
            while (textCodes[start] != 42 && textCodes[start] != 0) {
                drawGlyph(g, x, y, resolveForm(start++, textCodes, null));
                x -= 8;
            }
            return;
        }
    }

    /**
     * Game actions are tried first, and a key that matches none, or whose case breaks, falls
     * through to the key-code switch.
     */
    public final void keyPressed(int i) {
        // Any key leaves the intro screen.
        if (state == 0) {
            state = 1;
            repaint();
            return;
        }
        int gameAction = getGameAction(i);
        if (state == 1) {
            switch (gameAction) {
                // UP moves the cursor up a row. At the top it goes to the previous page's bottom
                // row, and from page 0 it wraps to the last page's last row.
                case UP: {
                    if (cursorY > 32) {
                        cursorY -= 16;
                        animating = true;
                        repaint();
                        return;
                    } else if (currentPage > 0) {
                        --currentPage;
                        cursorY = maxRowY;
                        prevCursorX = cursorX;
                        prevCursorY = cursorY;
                        repaint();
                        return;
                    } else {
                        currentPage = (byte) listPageStarts[0];
                        cursorY = lastRowCursorY;
                        prevCursorX = cursorX;
                        prevCursorY = cursorY;
                        repaint();
                        return;
                    }
                }
                case RIGHT:
                case LEFT: {
                    // Columns exist only on screens 176 or more pixels wide, where LEFT and RIGHT
                    // switch between them. Narrower screens break out to the key-code switch.
                    if (screenWidth >= 176) {
                        cursorX = (cursorX == screenWidth - 7) ? (screenWidth >> 1) - 7 : (screenWidth - 7);
                        animating = true;
                        repaint();
                        return;
                    }
                    break;
                }
                case DOWN: {

                    // DOWN stops at maxRowY on full pages and at lastRowCursorY on the last page.
                    // Past that it moves to the next page's top row, or wraps to page 0.
                    if (((currentPage != listPageStarts[0]) && (cursorY < maxRowY)) || ((currentPage == listPageStarts[0]) && (cursorY < lastRowCursorY))) {
                        cursorY += 16;
                        animating = true;
                        repaint();
                        return;
                    } else if (currentPage < listPageStarts[0]) {
                        cursorY = 32;
                        ++currentPage;
                        prevCursorX = cursorX;
                        prevCursorY = cursorY;
                        repaint();
                        return;
                    } else {
                        cursorY = 32;
                        currentPage = 0;
                        prevCursorX = cursorX;
                        prevCursorY = cursorY;
                        repaint();
                        return;
                    }
                }
                case FIRE: {
                    int selected;
                    if (screenWidth >= 176) {
                        // (cursorY - 32) >> 3 is twice the row number. Entries run right column
                        // first, so the right column adds 0 and the left column adds 1. For
                        // example, cursorY 48 in the left column gives 3 on this page.
                        selected = ((cursorY - 32) >> 3) + 1 - (cursorX <= (screenWidth >> 1) - 7 ? 0 : 1);
                        selected += currentPage * entriesPerPage;
                    } else {
                        // One column: the row number itself.
                        selected = (cursorY - 32 >> 4) + currentPage * entriesPerPage;
                    }
                    // The screen mode is set first, so the pages are laid out at the size they show.
                    applyFullScreenSetting();
                    // selected is 0-based, and loadSura reads file selected + 1.
                    loadSura(selected);
                    loadProgress(selected);
                    selectedSura = selected;
                    owner.commandAction(CepKuran.readCommand, this);
                    owner.besmele();
                    repaint();
                    return;
                }
            }
            // Reached when no game-action case returns.
            switch (i) {
                case KEY_POUND:
                case KEY_NUM1:
                case KEY_NUM3:
                case KEY_NUM7:
                case KEY_NUM9:
                    owner.yardimal(1);
                    return;
                case KEY_STAR:
                    owner.commandAction(CepKuran.shortcutsCommand, this);
                    return;
                case KEY_NUM0:
                    owner.commandAction(CepKuran.mainPageCommand, this);
                    return;
            }
            return;

        } else {
            switch (gameAction) {
                case UP:
                // UP and RIGHT go back a page.
                case RIGHT: {
                    if (pageIndex > 0) {
                        --pageIndex;
                        repaint();
                        return;
                    } else if (suraIndex > 0) {
                        // loadSura resets pageIndex to 0, so this jumps to the last page of the
                        // previous sura.
                        loadSura(suraIndex - 1);
                        if (pageIndex < pageOffsets[0]) {
                            pageIndex = pageOffsets[0];
                        }
                        repaint();
                        return;
                    }
                    break;
                }
                case LEFT:
                case DOWN: {
                    // LEFT and DOWN go forward a page, or at the last page load the next sura, up
                    // to index 113.
                    if (pageIndex < pageOffsets[0]) {
                        pageIndex++;
                        repaint();
                        return;
                    } else if (suraIndex < 113) {
                        loadSura(suraIndex + 1);
                        repaint();
                        return;
                    }
                    break;
                }
                // Returns to the list and leaves full-screen mode.
                case FIRE:
                case KEY_POUND:
                case KEY_STAR: {
                    owner.commandAction(CepKuran.surasCommand, this);
                    state = 1;
                    exitFullScreen();
                    repaint();
                    return;
                }
            }
            switch (i) {
                case KEY_POUND:
                case KEY_NUM3:
                case KEY_NUM9:
                    owner.yardimal(2);
                    return;
                case KEY_STAR:
                    owner.commandAction(CepKuran.shortcutsCommand, this);
                    return;
                case KEY_NUM0:
                    owner.commandAction(CepKuran.mainPageCommand, this);
                    exitFullScreen();
                    return;
                case KEY_NUM7:
                    // Key 7 jumps to the last page and key 1 to the first.
                    goToLastPage();
                    return;
                case KEY_NUM1:
                    goToFirstPage();
                    return;

            }

            return;

        }

    }

    /**
     * Must run before the list or reading views paint, because pageBar and listPageStarts are
     * created here. The cursor is placed only on the first call, and the list layout is computed
     * only on the first call.
     */
    public final void initScreen() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // For example, a width of 176 gives 10 + 44 = 54 bytes per line.
        lineCapacity = 10 + (screenWidth >> 2);
        if (firstLayout) {
            cursorX = screenWidth - 7;
            cursorY = 32;
            prevCursorX = cursorX;
            prevCursorY = cursorY;

            firstLayout = false;
        }

        // Rebuilt on every call, so it always matches the current screen height.
        pageBar = new ProgressBar(0, 0, 6, screenHeight);
        if (layoutCount == 1) {
            computeLayout();
        }
        layoutCount++;
        repaint();
    }

    /**
     * Reloading the current sura only switches to reading and keeps pageIndex.
     */
    private void loadSura(int idx) {
        if (idx == suraIndex) {
            state = 2;
            return;
        }
        // The buffer is exactly the size read from 0.dat. On any read failure the method returns
        // early and keeps the previous sura, page and state.
        byte[] data = new byte[suraSizes[idx]];
        InputStream stream = null;
        try {
            // Sura idx is stored in /arb/(idx+1).dat, since 0.dat holds the sizes.
            stream = getClass().getResourceAsStream("/arb/" + (idx + 1) + ".dat");
            new DataInputStream(stream).readFully(data);

        } catch (Exception e) {
            return;
        } finally {
            try {
                // Runs on both the success path and the failure path, and any failure to close is
                // ignored.
                stream.close();
            } catch (Exception e) {
            }
        }
        // The current sura's text is replaced only once the new one is read whole.
        suraText = data;

        suraIndex = idx;
        currentOffset = 0;
        // pageIndex is reset to 0, so callers that want another page, such as loadProgress or the
        // jump to the previous sura, set it afterwards.
        pageIndex = 0;
        // Page breaks use the current screen size, so they must be computed again whenever that
        // size changes.
        computePageOffsets();
        state = 2;
    }

    // Runs the same line layout as paint() to find where each screen page starts.
    private void computePageOffsets() {
        // Follows the same rules as the reading paint: lines start at screenWidth - 5, the left
        // limit is 9, lines are 24 pixels high, and a page ends before screenHeight - 40.
        int x = screenWidth - 5;
        int y = 6;
        int pos = -1;
        int pages = 0;
        // The first page starts below the header except on sura index 8. Later pages start at y
        // 6.
        if (suraIndex != 8) {
            y = 34;
        }
        // Each pass lays out one page, and pos carries over to the next pass.
        while (true) {
            int wordEnd = pos + 1;
            while (toUnsigned(suraText[wordEnd]) >= 160) {
                ++wordEnd;
            }
            while (y < screenHeight - 40) {
                pos++;
                // Reaching the end in the middle of a page makes that page the last.
                if (suraText[pos] == 0) {
                    pageOffsets[0] = pages;
                    return;
                }
                if (pos == wordEnd) {
                    wordEnd = suraText[wordEnd] != 1 && suraText[wordEnd] != 2 ? pos + 1 : pos + 2;
                    while (toUnsigned(suraText[wordEnd]) >= 160) {
                        ++wordEnd;
                    }
                    int width;
                    int scan;
                    if (suraText[pos] != 1 && suraText[pos] != 2) {
                        width = 0;
                        scan = pos;
                    } else {
                        width = 0 + charWidthAt(pos);
                        scan = pos + 2;
                    }
                    for (; scan < wordEnd; scan++) {
                        if (toUnsigned(suraText[scan]) < 240) {
                            width += 8;
                        }
                    }
                    // Same wrap test as paint. y moves first, then the pair case either rereads
                    // this byte at the line start or steps over the pair's value byte.
                    if ((x < screenWidth - 5 && x - width < 9) && screenWidth - 5 - width >= 9) {
                        y += 24;
                        if (suraText[pos] != 1 && suraText[pos] != 2 || x < charWidthAt(pos) + 8) {
                            x = screenWidth - 5;
                            pos--;
                        } else {
                            x = screenWidth - 5;
                            pos++;
                        }
                        continue;
                    }
                }
                if (x == screenWidth - 5 && suraText[pos] == 32) {
                    continue;
                }
                if (suraText[pos] == 1 || suraText[pos] == 2) {
                    if (x >= charWidthAt(pos) + 1) {
                        x -= charWidthAt(pos);
                        // Steps over the value byte of the pair.
                        pos++;
                        if (x < 9) {
                            x = screenWidth - 5;
                            y += 24;
                        }
                    } else {
                        x = screenWidth - 5;
                        y += 24;
                        pos--;
                    }
                } else if (suraText[pos] != 0) {
                    if (toUnsigned(suraText[pos]) < 240) {
                        x -= 8;
                    }
                    if (x < 9) {
                        x = screenWidth - 5;
                        y += 24;
                    }
                }
            }
            // A page ending right at the text's end does not start an empty page.
            if (suraText[pos + 1] == 0) {
                pageOffsets[0] = pages;
                return;
            }
            // pageOffsets[0] ends as the last page index, so a sura with three pages stores 2.
            pageOffsets[++pages] = pos + 1;
            x = screenWidth - 5;
            // Every page after the first starts at y 6.
            y = 6;
        }
    }

    /**
     * Draws line[0..last] right to left from x = screenWidth - 5. Trailing 0s and spaces are
     * trimmed first, but a 32 after a byte of 2 or less is kept, since it can be a pair's value.
     */
    private void drawLine(Graphics gr, byte[] line, int last, int joinPos, int y) {
        int x = screenWidth - 5;
        int count = 0;
        int end;
        // skip trailing empty slots and spaces
        for (end = last; end >= 0; --end) {
            if (line[end] != 0 && (line[end] != 32 || toUnsigned(line[end - 1]) <= 2)) {
                break;
            }
        }
        last = end;
        if (last < 0) {
            return;
        }
        int padding;
        // Justifies the line when a join point exists. It counts 8-pixel cells, with a marker-1
        // pair under 10 as 1 cell, other pairs as 2, and marks as none, then fills the spare
        // cells. On a 176-pixel screen, (171 >> 3) = 21 cells, so a 15-cell line gets 21 - 15 - 1
        // = 5 fillers.
        if (joinPos > 0) {
            int k3;
            for (k3 = 0; k3 <= last; k3++) {
                if (line[k3] == 1 || line[k3] == 2) {
                    count += line[k3] == 1 && toUnsigned(line[k3 + 1]) < 10 ? 1 : 2;
                    k3++;
                    continue;
                }
                if (toUnsigned(line[k3]) < 240) {
                    count++;
                }
            }
            padding = ((screenWidth - 5) >> 3) - count - 1;
            // Keeps the shifted bytes inside the buffer. With no spare room, no filler is added.
            if (padding + last >= lineCapacity || padding <= 0) {
                padding = 0;
            }
            if (padding != 0) {
                // justify the line by inserting filler glyphs at the join point
                for (k3 = last; k3 >= joinPos; k3--) {
                    line[k3 + padding] = line[k3];
                }
                for (k3 = joinPos; k3 < joinPos + padding; k3++) {
                    // -44 is 212 as an unsigned byte and is drawn as an ordinary glyph cell.
                    line[k3] = -44;
                }
            }
        } else {
            padding = 0;
        }
        for (int l = 0; l <= last + padding; l++) {
            // Marker 1 draws its value framed, 8 or 16 pixels wide. Marker 2 draws value + 255, so
            // 2,45 shows 300.
            if (line[l] == 1) {
                drawFramedNumber(gr, x, y, toUnsigned(line[l + 1]));
                x -= toUnsigned(line[l + 1]) >= 10 ? 16 : 8;
                l++;
            } else if (line[l] == 2) {
                drawFramedNumber(gr, x, y, toUnsigned(line[l + 1]) + 255);
                l++;
                x -= 16;
            } else if (toUnsigned(line[l]) >= 240) {
                short mark = (short) toUnsigned(line[l]);
                if (mark == 248 || mark == 243) {
                    drawGlyph(gr, x + 6, y + 4, mark);
                } else if (mark == 250) {
                    drawGlyph(gr, x + 9, y - 3, mark);
                } else if (l > 0 && mark != 240 && toUnsigned(line[l - 1]) == 250) {
                    drawGlyph(gr, x + 5, y - 6, mark);
                } else if (mark == 246) {
                    drawGlyph(gr, x + 6, y - 5, mark);
                } else {
                    drawGlyph(gr, x + 6, y - 4, mark);
                }
            } else {
                drawGlyph(gr, x, y, (short) toUnsigned(line[l]));
                x -= 8;
            }
        }
    }

    /**
     * Returns to the list without unloading the sura.
     */
    public final void showMenu() {
        if (state != 1) {
            state = 1;
            repaint();
        }
    }

    /**
     * Record i+1 of "Pozisyon" holds sura i: byte 0 is the sura, or -1 when unset, and bytes 1
     * and 2 are the page index, low byte first. The page is restored only when it exists in the
     * current layout.
     */
    private void loadProgress(int i) {
        RecordStore store = null;
        byte[] prog = null;
        try {
            // false means a missing store is not created, so the method returns without restoring
            // anything.
            store = RecordStore.openRecordStore("Pozisyon", false);
            prog = store.getRecord(i + 1);
            store.closeRecordStore();
        } catch (Exception e) {
            return;
        }
        // Skips records that are unset (-1) or that hold a sura index above 113.
        if (prog[0] < 0) {
            return;
        }
        if (prog[0] > 113) {
            return;
        }
        // Low byte first: for example, the bytes 44, 1 give 44 + 256 = 300.
        int page = toUnsigned(prog[1]) + (toUnsigned(prog[2]) << 8);
        if (state == 2 && page <= pageOffsets[0]) {
            pageIndex = page;
        }
        repaint();

    }

    /**
     * Stores the reading position only while reading.
     */
    public final void saveProgress(int sura) {
        if (state != 2) {
            return;
        }
        byte[] data = new byte[3];
        try {
            RecordStore store = RecordStore.openRecordStore("Pozisyon", true);
            // On first use, adds 114 records of -1, so each sura has a record and setRecord(sura +
            // 1) finds it.
            if (store.getNumRecords() < 1) {
                data[2] = -1;
                data[1] = -1;
                data[0] = -1;
                int size = store.getNumRecords();
                for (int k = size; k <= 113; k++) {
                    store.addRecord(data, 0, data.length);
                }
            }
            data[0] = (byte) suraIndex;
            data[1] = (byte) (pageIndex & 255);
            // 16 bits are enough, because pageOffsets caps a sura at 1000 pages.
            data[2] = (byte) (pageIndex >> 8 & 255);
            store.setRecord(sura + 1, data, 0, data.length);
            store.closeRecordStore();

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Cancel returns to the canvas. OK jumps to the number typed in ayahField, but only while
     * reading.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            this.display.setCurrent(this);
            return;
        }
        if (command == okCommand) {
            if (state != 2) {
                return;
            }
            int marker = 1;
            int num = 0;
            try {
                num = Integer.parseInt(ayahField.getString());
            } catch (Exception e) {
            }
            // Numbers above 255 are stored as marker 2 with value num - 255; for example, 260 is
            // searched for as 2, 5.
            if (num < 1 || num > 300) {
                return;
            } else {
                if (num > 255) {
                    num -= 255;
                    marker = 2;
                }
                int offset = 0;
                // Searches from the start of the sura. Reaching the 0 end returns without changing
                // the page.
                while (suraText[offset] != marker
                        || toUnsigned(suraText[offset + 1]) != num) {

                    if (suraText[offset] == 0) {
                        return;
                    }
                    // A pair is stepped over whole, so its value byte is never taken for a marker.
                    offset += suraText[offset] == 1 || suraText[offset] == 2 ? 2 : 1;
                }
                display.setCurrent(this);
                // The first page that starts past the offset is the one after the match, so the
                // match is on page p - 1. For example, with pageOffsets[1] = 500, offset 320 gives
                // page 0.
                for (int p = 1; p <= pageOffsets[0]; p++) {
                    if (offset < pageOffsets[p]) {
                        pageIndex = (p - 1 >= 0) ? (p - 1) : 0;
                        repaint();
                        return;
                    }
                }
                // An offset past every page start is on the last page.
                pageIndex = pageOffsets[0];
                repaint();
                return;
            }
        }
    }

    /**
     * Shows ayahField for an ayah number; commandAction handles its OK and Cancel.
     */
    public final void showAyahField() {
        // A numeric field of at most 3 digits; commandAction accepts only 1 to 300.
        ayahField = new TextField("", "", 3, TextField.NUMERIC);
        Form form = new Form(CepKuran.goAyatCommand.getLabel());
        form.append(ayahField);
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    public final void goToFirstPage() {
        pageIndex = 0;
        repaint();
    }

    public final void goToLastPage() {
        pageIndex = pageOffsets[0];
        repaint();
    }

    /**
     * Applies the full-screen flag from record 1 of "ekr", stored as the text "0" or "1", but only
     * when the store holds exactly two records. Any other contents leave the mode as it is. The
     * size is read again afterwards because the mode changes it.
     */
    public final void applyFullScreenSetting() {
        RecordStore st;
        byte[] rec;
        try {
            st = RecordStore.openRecordStore("ekr", true);
            if (st.getNumRecords() == 2) {
                rec = st.getRecord(1);
                if ((new String(rec))
                        .equals("0")) {
                    this.setFullScreenMode(false);
                }
                if ((new String(rec))
                        .equals("1")) {
                    this.setFullScreenMode(true);
                }
            }
            st.closeRecordStore();
        } catch (Exception e) {
        }
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    /**
     * Parses record 2 of "ekr" as a decimal number. Any exception, such as record 2 being missing
     * or not a number, leaves 0, which gives white. Each reading paint calls this, so the store is
     * opened on every repaint.
     */
    private static int readColorTheme() {
        RecordStore ekr = null;
        int paper = 0;
        try {
            ekr = RecordStore.openRecordStore("ekr", true);
            if (ekr.getNumRecords() > 0) {
                byte[] kagit = ekr.getRecord(2);

                String p = new String(kagit);
                paper = Integer.parseInt(p);
            }
            ekr.closeRecordStore();

        } catch (Exception e) {

        }
        return paper;
    }

    /**
     * Turns full-screen mode off and refreshes the cached size to match.
     */
    public final void exitFullScreen() {
        this.setFullScreenMode(false);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }
}
