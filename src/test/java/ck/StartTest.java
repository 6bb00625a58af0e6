/*
 * Checks the first start: an alert asking for five advices leads to the advise form, and that
 * form's close command ends the MIDlet. Also paints the main menu into a 176×208 image and reads
 * one pixel of its gradient.
 */
package ck;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest extends Phone {
  @Test
  public void firstStartAsksForAdviceAndItsCloseExits() throws Exception {
    Alert alert=(Alert)current();
    assertTrue(alert.getString().startsWith("You need to advise 5 people"));
    press(Alert.DISMISS_COMMAND);
    assertSame(CepKuran.adviseForm,current());
    // The gate form carries closeFormCommand, which ends the MIDlet, and not the closeCommand that
    // returns to the menu.
    assertTrue(commands(CepKuran.adviseForm).contains(CepKuran.closeFormCommand));
    assertFalse(commands(CepKuran.adviseForm).contains(CepKuran.closeCommand));
    press(CepKuran.closeFormCommand);
    assertTrue(destroyed());
  }

  @Test
  public void mainPageDrawsItsGradient() throws Exception {
    // Painted off screen at a fixed size, so the sampled pixel does not depend on the emulator's
    // display.
    Image screen=Image.createImage(176,208);
    app.mainMenu.paint(screen.getGraphics());
    int[] pixel=new int[1];
    // band 20 of the 60 that share the canvas's 176 lines, left of the centre image: (160, 255, 217)
    screen.getRGB(pixel,0,1,5,56,1,1);
    assertEquals(0xA0FFD9,pixel[0]&0xFFFFFF);
  }
}
