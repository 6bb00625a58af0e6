/*
 * Saves options and checks where they show. The choices are written as strings to the "ekr" store.
 * Reopening Options reselects the saved choices over unsaved changes. With full screen on, the
 * reading canvas is taller than the list and lays sura 1 out in fewer pages, painted mostly in the
 * chosen colour.
 */
package ck;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class OptionsTest extends Phone {
  @Test
  public void savedOptionsShowAgainAndColourTheReading() throws Exception {
    advise();
    open(1);
    // The last page index of sura 1 with full screen off, compared after the option is changed.
    int pages=app.suraCanvas.pageOffsets[0];
    open(0);
    press(CepKuran.mainPageCommand);
    press(CepKuran.optionsCommand);
    assertSame(CepKuran.optionsForm,current());
    assertEquals("Off",CepKuran.fullScreenGroup.getString(CepKuran.fullScreenGroup.getSelectedIndex()));
    assertEquals("White",CepKuran.colorGroup.getString(CepKuran.colorGroup.getSelectedIndex()));
    CepKuran.fullScreenGroup.setSelectedIndex(0,true);
    CepKuran.colorGroup.setSelectedIndex(3,true);
    press(CepKuran.saveCommand);
    assertSame(app.mainMenu,current());
    RecordStore ekr=RecordStore.openRecordStore("ekr",false);
    // Worked case: full screen at index 0 stores "1" in record 1, and colour index 3 stores "3" in
    // record 2.
    assertEquals("1",new String(ekr.getRecord(1)));
    assertEquals("3",new String(ekr.getRecord(2)));

    // Changed without Save, so the next Options must show the saved full screen index 0 and colour
    // Salmon.
    CepKuran.fullScreenGroup.setSelectedIndex(1,true);
    CepKuran.colorGroup.setSelectedIndex(0,true);
    press(CepKuran.optionsCommand);
    assertEquals(0,CepKuran.fullScreenGroup.getSelectedIndex());
    assertEquals("Salmon",CepKuran.colorGroup.getString(CepKuran.colorGroup.getSelectedIndex()));

    press(CepKuran.surasCommand);
    // The list is measured before reading starts, because the reading page is drawn taller than
    // it.
    int listHeight=app.suraCanvas.getHeight();
    open(1);
    assertTrue(app.suraCanvas.getHeight()>listHeight);
    // laid out for the full screen it is drawn on, so fewer pages
    assertTrue(app.suraCanvas.pageOffsets[0]<pages);
    int[] page=pixels(app.suraCanvas);
    // More than half of the painted pixels are 0xFFF5EE.
    assertTrue(count(page,0xFFF5EE)>page.length/2);
  }
}
