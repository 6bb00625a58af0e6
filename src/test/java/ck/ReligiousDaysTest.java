/*
 * Picking index 2 of the year list and pressing OK shows a form titled for 2007. Its only text
 * equals the resource dnge/2 read as US-ASCII, so the selected index names the file shown. Close
 * returns to the main menu.
 */
package ck;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class ReligiousDaysTest extends Phone {
  @Test
  public void okShowsTheYearsDays() throws Exception {
    advise();
    press(CepKuran.religiousDaysCommand);
    assertSame(CepKuran.yearList,current());
    CepKuran.yearList.setSelectedIndex(2,true);
    press(CepKuran.okCommand);
    Form days=(Form)current();
    assertEquals("Religious Days 2007",days.getTitle());
    String text=new String(Files.readAllBytes(Paths.get("src/main/resources/dnge/2")),"US-ASCII");
    assertEquals(text,((StringItem)days.get(0)).getText());
    press(CepKuran.closeCommand);
    assertSame(app.mainMenu,current());
  }
}
