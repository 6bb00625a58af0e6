package ck;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.SuraCanvas;

public class GoAyatTest extends Phone {
  private SuraCanvas sura;

  /** Go ayat, the number typed, and the form's command labelled answer. */
  private void goAyat(String number,String answer) throws Exception {
    press(CepKuran.goAyatCommand);
    Form form=(Form)current();
    assertEquals("Go ayat",form.getTitle());
    ((TextField)form.get(0)).setString(number);
    answer(answer);
  }

  /** Presses the field's command of that label. */
  private void answer(String label) throws Exception {
    for(Object c:commands(current()))if(((Command)c).getLabel().equals(label))press((Command)c);
  }

  /** The page whose text holds the pair at offset. */
  private int pageOf(int offset) {
    int page=0;
    while(page<sura.pageOffsets[0]&&sura.pageOffsets[page+1]<=offset)page++;
    return page;
  }

  @Test
  public void okShowsThePageHoldingTheAyah() throws Exception {
    advise();
    open(1);
    sura=app.suraCanvas;

    goAyat("286","Tamam");
    assertSame(sura,current());
    // ayah 286 is the pair (2, 31)
    assertEquals(2,SuraCanvas.suraText[2857]);
    assertEquals(31,SuraCanvas.suraText[2858]);
    assertEquals(pageOf(2857),sura.pageIndex);
    // ayah 32's pair (1, 32) comes after the pair (1, 1) of ayah 1 and a space (32)
    goAyat("32","Tamam");
    assertEquals(pageOf(317),sura.pageIndex);
    assertTrue(sura.pageIndex>0);

    goAyat("290","Tamam");
    assertNotSame(sura,current());
    assertEquals(pageOf(317),sura.pageIndex);
    answer("Vazgeç");
    assertSame(sura,current());
    assertEquals(pageOf(317),sura.pageIndex);
  }
}
