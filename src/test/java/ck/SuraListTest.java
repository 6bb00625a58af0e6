/*
 * Moves the cursor of the sura list. The list is drawn only after Suras is pressed. Rows sit 16 px
 * apart from y 32. UP from the top row of page 0 wraps to page listPageStarts[0] at its last row,
 * and DOWN below maxRowY moves on to page 1.
 */
package ck;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.SuraCanvas;

public class SuraListTest extends Phone {
  @Test
  public void cursorMovesAndWrapsPages() throws Exception {
    advise();
    SuraCanvas list=app.suraCanvas;
    // Before Suras the canvas paints no black pixel.
    assertEquals(0,count(pixels(list),0));
    press(CepKuran.surasCommand);
    assertSame(list,current());
    assertEquals(1,list.state);
    assertTrue(count(pixels(list),0)>0);

    action(Canvas.DOWN);
    // One DOWN from the first row: 32 + 16 = 48.
    assertEquals(48,list.cursorY);
    action(Canvas.UP);
    // Back to 32, then wrapping past the top.
    action(Canvas.UP);
    assertEquals(SuraCanvas.listPageStarts[0],list.currentPage);
    assertEquals(list.lastRowCursorY,list.cursorY);
    action(Canvas.DOWN);
    assertEquals(0,list.currentPage);
    assertEquals(32,list.cursorY);
    while(list.cursorY<list.maxRowY)action(Canvas.DOWN);
    action(Canvas.DOWN);
    assertEquals(1,list.currentPage);
    action(Canvas.UP);
    assertEquals(0,list.currentPage);
    assertEquals(list.maxRowY,list.cursorY);
  }
}
