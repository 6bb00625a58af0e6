package ck;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.SmsSender;
import unnamed.SuraCanvas;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless mode in this JVM, record stores in
 * memory, and works it through the emulator's own dispatch, as the phone's user does.
 */
public abstract class Phone {
  protected static final File OUTBOX=new File("target/sms-outbox.txt");
  protected CepKuran app;

  @Before
  public void start() throws Exception {
    OUTBOX.delete();
    Headless.main(new String[]{"--rms","memory","--appclassloader","system",
      "--propertiesjad","target/classes/META-INF/MANIFEST.MF","ck.CepKuran"});
    app=CepKuran.instance;
    settle();
  }

  /** Ends the MIDlet here, so that the next test's start does not end it into its new stores. */
  @After
  public void exit() throws Exception {
    if(!destroyed())MIDletBridge.getMIDletAccess().destroyApp(true);
  }

  /** Starts the MIDlet anew in the same emulator, its record stores kept. */
  protected void restart() throws Exception {
    ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
    app=CepKuran.instance;
    settle();
  }

  /** Past the start's gate, as a new user goes: dismiss the alert, advise one number. */
  protected static void advise() throws Exception {
    press(Alert.DISMISS_COMMAND);
    send(CepKuran.adviseForm,"491112345678");
  }

  /** Types text into the form's field and presses Send; waits for the messages to go. */
  protected static void send(Form form,String text) throws Exception {
    ((TextField)form.get(0)).setString(text);
    press(CepKuran.sendCommand);
    delivered();
  }

  protected static void delivered() throws Exception {
    for(Thread t:Thread.getAllStackTraces().keySet())if(t instanceof SmsSender)t.join(5000);
    settle();
  }

  protected static List<String> outbox() throws Exception {
    return OUTBOX.exists()?Files.readAllLines(OUTBOX.toPath()):new ArrayList<String>();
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

  /** Presses the key of a game action (Canvas.UP, FIRE...) on the sura canvas. */
  protected void action(int gameAction) throws InterruptedException {key(app.suraCanvas.getKeyCode(gameAction));}

  /**
   * From any screen, Suras, then the cursor on an entry of the list's first page (two columns,
   * right first), and FIRE opens it.
   */
  protected void open(int entry) throws Exception {
    press(CepKuran.surasCommand);
    SuraCanvas list=app.suraCanvas;
    list.cursorX=entry%2==0?list.getWidth()-7:list.getWidth()/2-7;
    list.cursorY=32+entry/2*16;
    action(Canvas.FIRE);
  }

  /** Paints the canvas as the phone would and gives its pixels. */
  protected static int[] pixels(SuraCanvas canvas) {
    int w=canvas.getWidth(),h=canvas.getHeight();
    Image screen=Image.createImage(w,h);
    canvas.paint(screen.getGraphics());
    int[] rgb=new int[w*h];
    screen.getRGB(rgb,0,w,0,0,w,h);
    return rgb;
  }

  protected static int count(int[] pixels,int rgb) {
    int n=0;
    for(int p:pixels)if((p&0xFFFFFF)==rgb)n++;
    return n;
  }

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
