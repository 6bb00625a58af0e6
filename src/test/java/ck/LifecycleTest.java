/*
 * Checks what survives ending and pausing the MIDlet. Destroying it after a page move leaves one
 * record in the "kitap" store, and a restart in the same emulator reopens that sura at the same
 * page. Pausing writes the settings. Resuming before any advice shows the alert again and then the
 * advise form, whose close ends the MIDlet.
 */
package ck;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Settings;

public class LifecycleTest extends Phone {
  @Test
  public void exitKeepsSettingsAndTheReadingPosition() throws Exception {
    advise();
    open(1);
    action(Canvas.DOWN);
    MIDletBridge.getMIDletAccess().destroyApp(true);
    assertTrue(destroyed());
    // The reading position is held as a single record.
    assertEquals(1,RecordStore.openRecordStore("kitap",false).getNumRecords());

    // The memory record stores outlive restart, so sura 1 reopens at page 1, where the DOWN left
    // it.
    restart();
    advise();
    open(1);
    assertEquals(1,app.suraCanvas.suraIndex);
    assertEquals(1,app.suraCanvas.pageIndex);
  }

  @Test
  public void pauseSavesSettingsAndResumeShowsTheGateOverAWholeAdviseForm() throws Exception {
    // No settings exist until the first pause.
    assertNull(Settings.load());
    // Waits up to five seconds for the player to leave STARTED before pausing.
    for(int wait=0;wait<50&&app.player.getState()==Player.STARTED;wait++)Thread.sleep(100);
    MIDletBridge.getMIDletAccess().pauseApp();
    assertNotNull(Settings.load());
    MIDletBridge.getMIDletAccess().startApp();
    assertTrue(current() instanceof Alert);
    press(Alert.DISMISS_COMMAND);
    assertSame(CepKuran.adviseForm,current());
    assertTrue(CepKuran.adviseForm.get(0) instanceof TextField);
    assertTrue(commands(CepKuran.adviseForm).contains(CepKuran.sendCommand));
    press(CepKuran.closeFormCommand);
    assertTrue(destroyed());
  }
}
