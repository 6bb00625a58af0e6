/*
 * Drives the help form through its topics and through keys on the sura list. Topics replace the
 * label and text of the form's first StringItem, so text() always reads item 0. A key with no job
 * opens the help with Back as its only command, and Back restores the usual eight. Star opens a
 * separate shortcuts form.
 */
package ck;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

public class HelpTest extends Phone {
  /**
   * Each test starts past the first-start gate, on the main menu.
   */
  @Before
  public void toTheMainPage() throws Exception {
    advise();
  }

  private static StringItem text() {return (StringItem)CepKuran.helpForm.get(0);}

  @Test
  public void topicsReplaceTheHelpText() throws Exception {
    press(CepKuran.helpCommand);
    assertSame(CepKuran.helpForm,current());
    assertEquals("Help :\n",text().getLabel());
    // The Special topic swaps the label from "Help :" to "Special :" in place, with no new item.
    press(CepKuran.specialCommand);
    assertEquals("Special :\n",text().getLabel());
    assertTrue(text().getText().startsWith("When you leave to reading"));
    press(CepKuran.closeCommand);
    assertSame(app.mainMenu,current());
  }

  @Test
  public void aKeyWithNoJobOpensHelpWithBackAlone() throws Exception {
    press(CepKuran.surasCommand);
    key(Canvas.KEY_NUM3);
    assertSame(CepKuran.helpForm,current());
    assertEquals("Undefined Key :\n",text().getLabel());
    assertEquals(Arrays.asList(CepKuran.backCommand),commands(CepKuran.helpForm));
    press(CepKuran.backCommand);
    assertSame(app.suraCanvas,current());
    // After Back, the form again carries its eight commands, Promotion among them and Back not
    // among them, so a later Help from the menu offers no Back.
    assertEquals(8,commands(CepKuran.helpForm).size());
    assertTrue(commands(CepKuran.helpForm).contains(CepKuran.promotionCommand));
    assertFalse(commands(CepKuran.helpForm).contains(CepKuran.backCommand));
  }

  @Test
  public void starShowsTheShortcuts() throws Exception {
    press(CepKuran.surasCommand);
    key(Canvas.KEY_STAR);
    assertSame(app.shortcutsForm,current());
    press(CepKuran.backShortcutsCommand);
    assertSame(app.suraCanvas,current());
  }
}
