package ck;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless mode in this JVM, record stores in
 * memory, and works it through the emulator's own dispatch, as the phone's user does.
 */
public abstract class Phone {
  protected CepKuran app;

  @Before
  public void start() throws Exception {
    Headless.main(new String[]{"--rms","memory","--appclassloader","system",
      "--propertiesjad","target/classes/META-INF/MANIFEST.MF","ck.CepKuran"});
    app=CepKuran.instance;
    settle();
  }

  protected static DisplayAccess display() {return MIDletBridge.getMIDletAccess().getDisplayAccess();}

  /** Waits until the display has handled every event asked of it so far. */
  protected static void settle() throws InterruptedException {
    final CountDownLatch done=new CountDownLatch(1);
    display().getDisplay().callSerially(new Runnable(){public void run(){done.countDown();}});
    done.await(5,TimeUnit.SECONDS);
  }

  protected static Displayable current() throws InterruptedException {settle();return display().getCurrent();}

  /** Presses the soft key of command c on the current screen. */
  protected static void press(Command c) throws InterruptedException {display().commandAction(c,current());settle();}

  protected static void key(int keyCode) throws InterruptedException {display().keyPressed(keyCode);settle();}

  protected static Vector commands(Displayable d) throws Exception {
    Method m=Displayable.class.getDeclaredMethod("getCommands");
    m.setAccessible(true);
    return (Vector)m.invoke(d);
  }

  protected boolean destroyed() throws Exception {
    Field f=MIDlet.class.getDeclaredField("destroyed");
    f.setAccessible(true);
    return f.getBoolean(app);
  }
}
