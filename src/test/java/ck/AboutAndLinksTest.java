/*
 * Checks the About screen and the three install commands against the running MIDlet. A static
 * listener collects every text that MicroEmulator reports through its Message channel. Each
 * install command is pressed and its alert dismissed, then the test polls that list until a report
 * arrives, and expects the report to end in that command's page and the main menu to be shown
 * again.
 */
package ck;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class AboutAndLinksTest extends Phone {
  /**
   * A synchronized list, because the listener may add reports while the test thread polls it.
   */
  private static final List<String> reported=new Vector<String>();
  static {
    Message.addListener(new MessageListener() {
      public void showMessage(int level,String title,String text,Throwable t) {reported.add(text);}
    });
  }

  @Test
  public void aboutShowsTheDescriptor() throws Exception {
    advise();
    press(CepKuran.aboutCommand);
    assertSame(CepKuran.aboutForm,current());
    assertNotNull(((ImageItem)CepKuran.aboutForm.get(0)).getImage());
    assertNotNull(((ImageItem)CepKuran.aboutForm.get(1)).getImage());
    StringItem name=(StringItem)CepKuran.aboutForm.get(2);
    assertEquals("\nMobiQuran 1.0\n",name.getLabel());
    assertEquals("The Holy Quran ARABIC",name.getText());
  }

  @Test
  public void installAsksThePhoneToOpenItsPage() throws Exception {
    advise();
    Command[] installs={CepKuran.installAthanCommand,CepKuran.installFastingCommand,CepKuran.installQuranCommand};
    String[] pages={"http://wap.callreminder.example","http://wap.fastcalendar.example","http://wap.readerlangs.example"};
    for(int i=0;i<3;i++)
    {
      // Cleared for each command, so that get(0) below is this command's report and not the one
      // before it.
      reported.clear();
      press(installs[i]);
      assertTrue(current() instanceof Alert);
      press(Alert.DISMISS_COMMAND);
      // Polls up to 50 times, 100 ms apart (about five seconds), and stops at the first report. If
      // none arrives, get(0) throws.
      for(int wait=0;wait<50&&reported.isEmpty();wait++)Thread.sleep(100);
      assertTrue(reported.toString(),reported.get(0).endsWith(pages[i]));
      assertSame(app.mainMenu,current());
    }
  }
}
