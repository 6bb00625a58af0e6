/*
 * Checks the text messages written to the stub's outbox. Advice to a refused number sends nothing.
 * The first accepted advice sends the advice and one install message, and the counter then falls
 * by one for each advice down to zero. A send that fails in the network leaves the advise form
 * shown and the counter unchanged. Proposals shorter than three characters are refused.
 */
package ck;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.Settings;

public class SmsTest extends Phone {
  /**
   * The address and separating space that begin every outbox line sent to the service number.
   */
  private static final String COMPANY="sms://00900000000000 ";

  @Test
  public void adviceCountsDownAndSendsTheInstallSmsOnce() throws Exception {
    press(Alert.DISMISS_COMMAND);
    // "0123456789" is refused with an Attention alert, and nothing reaches the outbox.
    send(CepKuran.adviseForm,"0123456789");
    assertEquals("Attention",((Alert)current()).getTitle());
    assertTrue(outbox().isEmpty());

    advise();
    assertSame(app.mainMenu,current());
    // The counter starts at 5, and one accepted advice brings it to 4.
    assertEquals(4,Settings.readCounter());
    assertTrue(Settings.isKurStored());
    String install=COMPANY+"CK "+System.getProperty("microedition.platform")+"|MobiQuran|1.0";
    String advice="sms://491112345678 I've just downloaded the Mobile QURAN";
    assertEquals(2,outbox().size());
    assertTrue(outbox().contains(install));
    assertTrue(outbox().get(0).startsWith(advice)||outbox().get(1).startsWith(advice));

    // Four more advices take the counter 3, 2, 1, 0 and add one line each, 2 + 4 = 6, so the
    // install message is not sent again.
    for(int i=3;i>=0;i--)
    {
      press(CepKuran.adviseCommand);
      send(CepKuran.adviseForm,"491112345678");
      assertEquals(i,Settings.readCounter());
    }
    assertEquals(6,outbox().size());
    // At zero, Close on the advise form returns to the main menu instead of ending the MIDlet.
    press(CepKuran.adviseCommand);
    press(CepKuran.closeCommand);
    assertSame(app.mainMenu,current());
    assertFalse(destroyed());

    restart();
    // After a restart the stored state skips the gate.
    assertSame(app.mainMenu,current());
  }

  @Test
  public void aFailedSendShowsTheAdviseFormAgain() throws Exception {
    press(Alert.DISMISS_COMMAND);
    System.setProperty("sms.outbox","target/no such folder/outbox");
    ((TextField)CepKuran.adviseForm.get(0)).setString("491112345678");
    // the network answers after the Send has gone on to the main page, as a phone's does
    try {synchronized(Connection.class){press(CepKuran.sendCommand);} delivered();}
    finally {System.clearProperty("sms.outbox");}
    // The write to a folder that does not exist fails, so the advise form comes back and the
    // counter stays at 5.
    assertSame(CepKuran.adviseForm,current());
    assertEquals(5,Settings.readCounter());
  }

  @Test
  public void proposeSendsItsText() throws Exception {
    advise();
    press(CepKuran.proposeCommand);
    send(CepKuran.proposeForm,"ab");
    assertEquals("Attention",((Alert)current()).getTitle());
    press(Alert.DISMISS_COMMAND);
    send(CepKuran.proposeForm,"abc");
    // The proposal goes out as "CKI " plus its text, as the third line after the install and
    // advice messages.
    assertEquals(COMPANY+"CKI abc",outbox().get(2));
    assertSame(app.mainMenu,current());
  }
}
