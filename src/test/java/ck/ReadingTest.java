/*
 * Checks reading pages and their moves across suras. Each test starts on the sura list. Pages run
 * on from the last page of one sura into the next sura and back. End, Home and keys 7 and 1 jump
 * to the last or first page. Each sura keeps its own page when the reader leaves by key 0 or Main
 * page.
 */
package ck;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import unnamed.SuraCanvas;

public class ReadingTest extends Phone {
  private SuraCanvas sura;

  /**
   * Past the first-start gate, with the sura list shown.
   */
  @Before
  public void toTheList() throws Exception {
    advise();
    press(CepKuran.surasCommand);
    sura=app.suraCanvas;
  }

  /** Opens the entry, which then is the sura on the canvas. */
  protected void open(int entry) throws Exception {
    // On the list's first page an entry's number is also its sura index, which is checked here.
    super.open(entry);
    assertEquals(entry,sura.suraIndex);
  }

  @Test
  public void readOpensTheSuraAtItsFirstPage() throws Exception {
    // LEFT moves the cursor to entry 1, so Read opens sura 1 at page 0.
    action(Canvas.LEFT);
    press(CepKuran.readCommand);
    // State 2 is reading, against state 1 for the list.
    assertEquals(2,sura.state);
    assertEquals(1,sura.suraIndex);
    assertEquals(0,sura.pageIndex);
    assertTrue(commands(sura).contains(CepKuran.homeCommand));
    assertFalse(commands(sura).contains(CepKuran.readCommand));
    assertTrue(count(pixels(sura),0)>100);
  }

  @Test
  public void pagesRunOnIntoTheNextAndPreviousSura() throws Exception {
    open(0);
    while(sura.pageIndex<sura.pageOffsets[0])action(Canvas.DOWN);
    // pageOffsets[0] is the last page index. One DOWN beyond it opens sura 1 at page 0, and UP
    // from there returns to sura 0's last page.
    action(Canvas.DOWN);
    assertEquals(1,sura.suraIndex);
    assertEquals(0,sura.pageIndex);
    action(Canvas.UP);
    assertEquals(0,sura.suraIndex);
    assertEquals(sura.pageOffsets[0],sura.pageIndex);

    open(1);
    press(CepKuran.endCommand);
    assertTrue(sura.pageIndex>2);
    assertEquals(sura.pageOffsets[0],sura.pageIndex);
    press(CepKuran.homeCommand);
    assertEquals(0,sura.pageIndex);
    // Key 7 acts like End and key 1 like Home.
    key(Canvas.KEY_NUM7);
    assertEquals(sura.pageOffsets[0],sura.pageIndex);
    key(Canvas.KEY_NUM1);
    assertEquals(0,sura.pageIndex);
  }

  @Test
  public void aSuraOpensAgainWhereItWasLeft() throws Exception {
    open(1);
    action(Canvas.DOWN);
    action(Canvas.DOWN);
    open(2);
    action(Canvas.DOWN);
    // Key 0 leaves for the main menu. Sura 1 then reopens at page 2 and sura 2 at page 1, each
    // where it was left.
    key(Canvas.KEY_NUM0);
    assertSame(app.mainMenu,current());
    open(1);
    assertEquals(2,sura.pageIndex);
    press(CepKuran.mainPageCommand);
    assertSame(app.mainMenu,current());
    open(2);
    assertEquals(1,sura.pageIndex);
  }
}
