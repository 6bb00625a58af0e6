/*
 * Runs a MIDlet that plays an opening audio clip, shows a splash main menu and routes every menu
 * command through one commandAction dispatcher. The commands lead to forms for help, SMS
 * recommendations, suggestions, display options, religious-day lists and about, or to the sura
 * reading canvas. The constructor loads stored settings and builds the audio player. startApp()
 * builds the screens once, starts the clip and then uses a stored counter to pick the first
 * screen: the advise form or the main menu. Screens, choice groups and the display sit in static
 * fields, and the reading canvas swaps its command set between sura-list mode and ayat mode,
 * saving the reading position whenever it leaves ayat mode (state 2).
 */
package ck;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import unnamed.Log;
import unnamed.SmsSender;
import unnamed.Settings;
import unnamed.SplashCanvas;
import unnamed.SuraCanvas;

/**
 * Serves as the command listener for every screen it builds and as the player listener; run() has
 * an empty body.
 */
public class CepKuran extends MIDlet implements CommandListener,PlayerListener,Runnable
{
  /**
   * Set in startApp() and cleared in pauseApp(), so showAlert and commandAction only work while
   * the app is active.
   */
  public  static Display display;
  public  SplashCanvas  mainMenu=null;
  public	Settings settings=null;
  public  SuraCanvas suraCanvas=null;
  public  Form shortcutsForm=null;
  public  Player player;
  /**
   * Passed to new Settings when nothing is stored yet.
   */
  public  int suraCount;
  /**
   * Starts true and is cleared by playerUpdate while the clip is in use, so besmele() does not
   * start a clip that is already playing.
   */
  public  boolean canPlay;
  /**
   * Set by the constructor so the static rsmOku can reach getClass() for resource loading; it
   * stays null until a CepKuran exists.
   */
  public static CepKuran instance=null;
  public  String appTitle="MobiQuran";
  public static Form helpForm,adviseForm,proposeForm,aboutForm,optionsForm;
  public static List yearList;
  public static ChoiceGroup fullScreenGroup,colorGroup,fontFaceGroup;

  /**
   * commandAction tells commands apart by object identity, not by label or type, so two commands
   * with the same label still lead to different branches.
   */
  public static final Command readCommand = new Command("Read",Command.BACK, 0);
  public static final Command mainPageCommand = new Command("Main Page",Command.BACK, 0);
  public static final Command closeCommand=new Command("Close",Command.BACK,9);
  public static final Command surasCommand=new Command("Suras",Command.BACK,0);
  public static final Command adviseCommand=new Command("Advise",Command.BACK,2);
  public static final Command optionsCommand=new Command("Options",Command.BACK,3);
  public static final Command helpCommand=new Command("Help",Command.BACK,4);
  public static final Command installAthanCommand=new Command("Install Athan",Command.BACK,5);
  public static final Command installQuranCommand=new Command("Install Quran (Langs.)",Command.BACK,6);
  public static final Command installFastingCommand=new Command("Install Fasting",Command.BACK,7);
  public static final Command religiousDaysCommand=new Command("Religious Days",Command.BACK,8);
  public static final Command proposeCommand=new Command("Send Propose",Command.BACK,9);
  public static final Command aboutCommand=new Command("About",Command.BACK,10);
  public static final Command startReadingCommand=new Command("Start to reading",Command.BACK,10);
  public static final Command whenReadingCommand=new Command("When you reading",Command.BACK,11);
  public static final Command optionsHelpCommand=new Command("Options",Command.BACK,12);
  public static final Command specialCommand=new Command("Special",Command.BACK,13);
  public static final Command adviseHelpCommand=new Command("Advise",Command.BACK,14);
  public static final Command proposeHelpCommand=new Command("Send Propose",Command.BACK,15);
  public static final Command promotionCommand=new Command("Promotion",Command.BACK,16);
  public static final Command sendCommand=new Command("Send",Command.BACK,1);
  public static final Command saveCommand=new Command("Save",Command.BACK,1);
  public static final Command okCommand=new Command("OK",Command.BACK,1);
  /**
   * Has the same Close label as closeCommand, but commandAction ends the application for it, so a
   * form can carry either one without the user seeing a difference.
   */
  public static final Command closeFormCommand=new Command(closeCommand.getLabel(),Command.BACK,9);
  public static final Command backCommand=new Command("Back",Command.BACK,0);
  public static final Command homeCommand=new Command("Home",Command.BACK,0);
  public static final Command endCommand=new Command("End ",Command.BACK,0);
  public static final Command showKeysCommand=new Command("Show keys",Command.BACK,6);
  public static final Command sendAyatCommand=new Command("Send ayat",Command.BACK,3);
  public static final Command goAyatCommand=new Command("Go ayat",Command.BACK,1);
  public static final Command shortcutsCommand=new Command("Shortcuts",Command.BACK,0);
  public static final Command backShortcutsCommand=new Command("Back",Command.BACK,0);

  /**
   * Key help shown by shortcutsForm; it describes the keys handled by the reading canvas.
   */
  private StringItem keysItem=new StringItem("Keys\n","0: Go back Main Page.\n\n1: Moves home position of ayat.\n\n2: In sure and ayat moves up.\n\n4: In " +
    "sure moves left; in ayat moves down.\n\n5: Moves from sura display to ayat display or ayat display to sura display.\n\n6: " +
    "In sure moves right; in ayat moves up.\n\n7: Moves end position of ayat.\n\n8: In sure and ayat moves down.\n\n*: Shows shortcuts.\n\n" +
    "Joystick Keys: In sure and ayet moves right,left,up and down.\n\nJoystick Select Key: Moves from sura display to ayat display or ayat display to sura display.");
  /**
   * Holds at most 14 characters, and the Send handler accepts the number only when it has more
   * than 10.
   */
  private TextField smsNumberField=new TextField("Write gsm number and press Send.","",14,TextField.PHONENUMBER);
  /**
   * Holds at most 510 characters, and the Send handler accepts the text only when it has more than
   * 2.
   */
  private TextField proposeField=new TextField("Write your wishes or proposes and press Send. The message is sending as SMS.","",510,TextField.ANY);
  private StringItem helpItem;

  public CepKuran()
  {
    helpItem=new StringItem("Help :\n","Please choose the subject of info in menu.");
    suraCount=114;
    canPlay=true;
    instance=this;

    Log.setEnabled(true);

    try
    {
      // Falls back to new Settings when nothing is stored; a load exception only shows an error
      // form, leaving settings null.
      settings=Settings.load();
      if(settings==null)settings=new Settings(false, suraCount);
    }
    catch(Exception e)
    {
      showError(e.getMessage());
    }

      try
      {
        // Created before startApp() so besmele() can start it from startApp() and again from the
        // Read command.
        player=Manager.createPlayer(getClass().getResourceAsStream("/ses/besmele"),"audio/x-wav");
        // Lets playerUpdate keep canPlay in step with the clip's events.
        player.addPlayerListener(this);
      }
      catch(IOException e)
      {
        showError(e.getMessage());
      }
      catch(MediaException mE)
      {
        showError(mE.getMessage());
      }
  }

  public void startApp() throws MIDletStateChangeException
  {
    display=Display.getDisplay(this);
    // On a resume the screens of the first start are kept; their items can belong to one form only.
    if(mainMenu==null)try
    {
      helpForm=new Form(helpCommand.getLabel());
      adviseForm=new Form(adviseCommand.getLabel());
      proposeForm=new Form(proposeCommand.getLabel());
      aboutForm=new Form(aboutCommand.getLabel());
      optionsForm=new Form(optionsCommand.getLabel());
      // The position of each entry is used by the OK handler as the name of the resource to read.
      yearList=new List(religiousDaysCommand.getLabel(),List.IMPLICIT);

      mainMenu=new SplashCanvas();
      mainMenu.setTitle(appTitle);

        mainMenu.addCommand(surasCommand);
        mainMenu.addCommand(adviseCommand);
        mainMenu.addCommand(optionsCommand);
        mainMenu.addCommand(helpCommand);
        mainMenu.addCommand(installAthanCommand);
        mainMenu.addCommand(installFastingCommand);
        mainMenu.addCommand(installQuranCommand);
        mainMenu.addCommand(religiousDaysCommand);
        mainMenu.addCommand(proposeCommand);
        mainMenu.addCommand(aboutCommand);
        mainMenu.setCommandListener(this);

      // Starts with the ayat-mode command set; the Suras and Read handlers remove and re-add
      // commands to switch between modes.
      suraCanvas=new SuraCanvas(display,this);
      suraCanvas.addCommand(surasCommand);
      suraCanvas.addCommand(homeCommand);
      suraCanvas.addCommand(endCommand);
      suraCanvas.addCommand(shortcutsCommand);
      suraCanvas.addCommand(mainPageCommand);
      suraCanvas.setCommandListener(this);

      shortcutsForm=new Form("Shortcuts");
      shortcutsForm.append(keysItem);
      shortcutsForm.addCommand(backShortcutsCommand);
      shortcutsForm.setCommandListener(this);

      // Starts with the topic commands; yardimal() swaps them for Back, and the Back handler puts
      // them back.
      helpForm.append(helpItem);
      helpForm.addCommand(startReadingCommand);
      helpForm.addCommand(whenReadingCommand);
      helpForm.addCommand(optionsHelpCommand);
      helpForm.addCommand(specialCommand);
      helpForm.addCommand(adviseHelpCommand);
      helpForm.addCommand(proposeHelpCommand);
      helpForm.addCommand(promotionCommand);
	    helpForm.addCommand(closeCommand);
      helpForm.setCommandListener(this);

      adviseForm.append(smsNumberField);
	    adviseForm.addCommand(closeCommand);
      adviseForm.addCommand(sendCommand);
      adviseForm.setCommandListener(this);

      String[] texts={"Copyright \u00A9 2005-2006","All rights reserved.","Inc.","Phone","E-Mail"};
      // rsmOku returns null on failure, which leaves an ImageItem with no image. Each offset must
      // point at a length prefix in the bundle that rsmOku reads.
      aboutForm.append(new ImageItem("",rsmOku(0),ImageItem.LAYOUT_LEFT|ImageItem.LAYOUT_NEWLINE_BEFORE|ImageItem.LAYOUT_NEWLINE_AFTER,""));
      aboutForm.append(new ImageItem("",rsmOku(3112),ImageItem.LAYOUT_LEFT|ImageItem.LAYOUT_NEWLINE_BEFORE|ImageItem.LAYOUT_NEWLINE_AFTER,""));
      // getAppProperty gives null for a key missing from the descriptor, and the concatenation
      // then shows it as the text null.
      aboutForm.append(new StringItem("\n"+getAppProperty("MIDlet-Name")+" "+getAppProperty("MIDlet-Version")+"\n",getAppProperty("MIDlet-Description")));
      aboutForm.append(new StringItem("\n"+texts[0]+"\n","Sample Media "+texts[2]+"\n\u00AE ExampleSoft\n"+texts[1]+"\n"));
      aboutForm.append(new StringItem(texts[3]+":\n","+90 000 000 00 00"));
      aboutForm.append(new StringItem(texts[4]+":\n","info@holyreader.example"));
      aboutForm.addCommand(closeCommand);
      aboutForm.setCommandListener(this);

      proposeForm.append(proposeField);
	    proposeForm.addCommand(closeCommand);
      proposeForm.addCommand(sendCommand);
      proposeForm.setCommandListener(this);

      // Index 0 is On and 1 is Off; the Save handler stores index 0 as "1", and the Options
      // handler reads "0" back as index 1.
      fullScreenGroup=new ChoiceGroup("Full Screen",ChoiceGroup.POPUP);
      fullScreenGroup.append("On",null);
      fullScreenGroup.append("Off",null);
      // The selected index is stored as decimal text in the second record of the options store.
      colorGroup=new ChoiceGroup("Color",ChoiceGroup.POPUP);
      colorGroup.append("White",null);
      colorGroup.append("Flower White",null);
      colorGroup.append("Light Yellow",null);
      colorGroup.append("Salmon",null);
      colorGroup.append("Beige",null);
      colorGroup.append("Lilac",null);
      colorGroup.append("Sky Blue",null);
      colorGroup.append("Grey",null);
      fontFaceGroup=new ChoiceGroup("Font Face",ChoiceGroup.POPUP);
      fontFaceGroup.append("Small",null);
      fontFaceGroup.append("Big",null);

      optionsForm.append(fullScreenGroup);
      optionsForm.append(colorGroup);
      optionsForm.addCommand(saveCommand);
	    optionsForm.addCommand(closeCommand);
      optionsForm.setCommandListener(this);

      yearList.append("2005",null);
      yearList.append("2006",null);
      yearList.append("2007",null);
      yearList.append("2008",null);
      yearList.addCommand(okCommand);
	    yearList.addCommand(closeCommand);
      yearList.setCommandListener(this);
    }
    catch(Exception e)
    {
      showError(e.getMessage());
	  }

    // The clip starts first, then tKontrol() picks the first screen, which replaces the one set
    // during setup.
    besmele();
    tKontrol();
  }

  public void run() {}

  public void pauseApp()
  {
    settings.save();
    // Cleared so startApp() fetches the display again on resume.
    display=null;
    try
    {
      // A playing clip is only stopped and an idle player only deallocated, so that either can
      // be started again on resume; destroyApp() closes it.
      if(player!=null&&player.getState()==Player.STARTED)
      {
        player.stop();
      }
      else
      {
        if(player!=null)player.deallocate();
      }
    }
    catch(MediaException mE){player=null;}
  }

  public void destroyApp(boolean unconditional)
  {
    settings.save();
    try
    {
      // Steps the player down through its states to closed; a failure only skips the rest of the
      // release.
      releasePlayer();
    }
    catch(MediaException mE){}

    // The position is saved only while the canvas is in ayat mode (state 2).
    if(suraCanvas.state==2){suraCanvas.saveProgress(suraCanvas.suraIndex);}

    notifyDestroyed();
  }

  /**
   * Every branch compares com by reference and each command object appears in exactly one branch,
   * so at most one branch acts on an event; alert dismissals and list selections match none.
   */
  public void commandAction(Command com,Displayable dis)
  {
    if(com==closeCommand)
    {
      // Both fields are cleared so a form reopened later starts empty.
      smsNumberField.setString("");
      proposeField.setString("");
      display.setCurrent(mainMenu);
    }

//Help İşlemleri_______________________________________________________________________________________________________
    if(com==helpCommand)
    {
      // Resets the help text, since a topic or yardimal() may have left other text there.
      setHelpText("Help","Select a subject from menu");
      display.setCurrent(helpForm);
    }

    if(com==adviseCommand)
    {
      // tKontrol() puts closeFormCommand on adviseForm while the counter is above zero, which
      // makes Close quit the app. At zero, Close is switched back to the one that returns to the
      // main menu; removing a command the form lacks does nothing.
      if(Settings.readCounter()==0)
      {
        adviseForm.removeCommand(closeFormCommand);
        adviseForm.addCommand(closeCommand);
      }
      display.setCurrent(adviseForm);
    }
    if(com==proposeCommand){display.setCurrent(proposeForm);}

//Send İşlemleri_______________________________________________________________________________________________________
    if(com==sendCommand)
    {
      String info="I've just downloaded the Mobile QURAN from wap.readerlangs.example If you want to use the program FREE and read QURAN in your Language please go to www.readerlangs.example ";
      String attention="Attention";
      String numberWarning="Please write right gsm number. Like, 491112345678";
      String proposeWarning="Please write your wished or proposes.";
      // Both the advise and propose forms carry sendCommand, so the current screen's title, taken
      // from the command labels in startApp(), decides which one sent it.
      if(display.getCurrent().getTitle().equals(adviseCommand.getLabel()))
      {
        // A 12-digit number passes; a 10-digit one is rejected with the warning.
        if(smsNumberField.getString().length()>10)
        {
          // While the counter is above zero and Settings.isKurStored() is false, an extra message
          // with the platform name and app name and version goes out first. The third sendSms
          // argument is handed to SmsSender as is: 0 here, 1 for the recommendation, 3 for
          // suggestions.
          if(Settings.readCounter()>0&&!Settings.isKurStored())
          {
            sendSms("00900000000000","CK "+System.getProperty("microedition.platform")+"|"+getAppProperty("MIDlet-Name")+"|"+getAppProperty("MIDlet-Version"),0);
          }
          sendSms(smsNumberField.getString(),info,1);
          smsNumberField.setString("");
          display.setCurrent(mainMenu);
        }
        else
        {
          showAlert(attention,numberWarning,AlertType.ERROR);
        }
      }
      if(display.getCurrent().getTitle().equals(proposeCommand.getLabel()))
      {
        // "ok" is rejected and "yes" is accepted.
        if(proposeField.getString().length()>2)
        {
          sendSms("00900000000000","CKI "+proposeField.getString(),3);
          proposeField.setString("");
          display.setCurrent(mainMenu);
        }
        else
        {
          showAlert(attention,proposeWarning,AlertType.ERROR);
        }
      }
    }
    // The alert never times out, and its own listener replaces the default dismissal. As a result,
    // git() picks the next screen after the user dismisses it.
    if(com==installAthanCommand)
    {
      Alert alert=new Alert(appTitle,"Please accept connection and install the application for listen 5 times athan on your mobile phone.",null,AlertType.INFO);
      alert.setTimeout(Alert.FOREVER);
      alert.setCommandListener
      (
        new CommandListener()
        {
          public final void commandAction(Command com,Displayable dis)
          {
            if(com==Alert.DISMISS_COMMAND)
            {
              git("wap.callreminder.example");
            }
          }
        }
      );
      display.setCurrent(alert);
    }

    // Works like the Athan branch, with a different message and target.
    if(com==installFastingCommand)
    {
      Alert alert=new Alert(appTitle,"Please accept connection and install the Fasting application.",null,AlertType.INFO);
      alert.setTimeout(Alert.FOREVER);
      alert.setCommandListener
      (
        new CommandListener()
        {
          public final void commandAction(Command com,Displayable dis)
          {
            if(com==Alert.DISMISS_COMMAND)
            {
              git("wap.fastcalendar.example");
            }
          }
        }
      );
      display.setCurrent(alert);
    }

    // Works like the Athan branch, with a different message and target.
    if(com==installQuranCommand)
    {
      Alert alert=new Alert(appTitle,"Please accept connection and install the application for read other languages of The Holy Qur'an.",null,AlertType.INFO);
      alert.setTimeout(Alert.FOREVER);
      alert.setCommandListener
      (
        new CommandListener()
        {
          public final void commandAction(Command com,Displayable dis)
          {
            if(com==Alert.DISMISS_COMMAND)
            {
              git("wap.readerlangs.example");
            }
          }
        }
      );
      display.setCurrent(alert);
    }
    if(com==aboutCommand){display.setCurrent(aboutForm);}
//Options İşlemleri_______________________________________________________________________________________________________
    if(com==optionsCommand)
    {
      try
      {
        // The options store holds the full-screen flag as "1" or "0" in record 1 and the color
        // index as text in record 2. Any record count other than exactly two is treated as no
        // saved options.
        RecordStore recStr=RecordStore.openRecordStore("ekr",true);
        byte[] rec;
        if(recStr.getNumRecords()==2)
        {
          rec=recStr.getRecord(1);
          if(new String(rec).equals("0")){fullScreenGroup.setSelectedIndex(1,true);}
          else{fullScreenGroup.setSelectedIndex(0,true);}
          rec=recStr.getRecord(2);
          // An unparsable or out-of-range value throws into the empty catch, and the form then
          // shows whatever selection it already had.
          colorGroup.setSelectedIndex(Integer.parseInt(new String(rec)),true);
        }
        else
        {
          fullScreenGroup.setSelectedIndex(1,true);
          colorGroup.setSelectedIndex(0,true);
        }
        recStr.closeRecordStore();
      }
      catch(Exception e){}
      display.setCurrent(optionsForm);
    }
    if(com==saveCommand)
    {
      try
      {
        RecordStore recStr=RecordStore.openRecordStore("ekr",true);
        String value1="0",value2="0";
        // For example, Off with Sky Blue (index 6) stores "0" and "6", and On with White stores
        // "1" and "0".
        if(fullScreenGroup.getSelectedIndex()==0){value1="1";}
        if(colorGroup.getSelectedIndex()>0){value2=String.valueOf(colorGroup.getSelectedIndex());}
        // On a fresh store the first two addRecord calls get record IDs 1 and 2, which is what the
        // setRecord calls and the Options reader expect.
        if(recStr.getNumRecords()==2)
        {
          recStr.setRecord(1,value1.getBytes(),0,value1.length());
          recStr.setRecord(2,value2.getBytes(),0,value2.length());
        }
        else
        {
          recStr.addRecord(value1.getBytes(),0,value1.length());
          recStr.addRecord(value2.getBytes(),0, value2.length());
        }
        recStr.closeRecordStore();
      }
      catch(Exception e){showAlert(saveCommand.getLabel(),"Options are not saved.",AlertType.ERROR);return;}
      display.setCurrent(mainMenu);
    }
//Help Commands_____________________________________________________________________________________________________________
    if(com==startReadingCommand)
    {
      // The source is the canvas only when yardimal() calls in, which gives the shorter key-help
      // text under the label Undefined Key.
      if(dis==suraCanvas)
      {
        setHelpText("Undefined Key","You can use 2,4,6,8 keys or joystick keys to move in suras.\n\nTo read a selected sura you can press 5 or FIRE key on your device.\n\nPress * key to see shortcuts.\n\nFor going to Main Page press 0 key.");
      }
      else
      {
        setHelpText(startReadingCommand.getLabel(),"Press Suras in Main Page.\n\nFirst move to sure which you want to read and than press Read.\n\nYou can use 2,4,6,8 keys or joystick keys to move cursor in suras.\n\nAlso you can press 5 or FIRE key to read a selected sura.\n\nPress * key to see shortcuts.\n\nFor going to Main Page press 0 key.");
      }
    }
    if(com==whenReadingCommand)
    {
      if(dis==suraCanvas)
      {
        setHelpText("Undefined Key","You can use 2,4,6,8 keys or joystick keys to move in ayats.\n\nAlso you can use 5 or FIRE key to go back suras display.\n\nPress * key to see shortcuts.\n\nFor going to Main Page press 0 key.");
      }
      else
      {
        setHelpText(whenReadingCommand.getLabel(),"You can use 2,4,6,8 keys or joystick keys to move in ayats.\n\nAlso you can use 5 or FIRE key to go back suras display.\n\nPress * key to see shortcuts.\n\nFor going to Main Page press 0 key.");
      }
    }
    if(com==optionsHelpCommand)
    {
      setHelpText(optionsHelpCommand.getLabel(),"Press Options in the Main page (First screen).\n\nFull Screen :\nYou can use full of screen.\n\nColor :\nYou can choice the color of background.\n\nPlease press Save after set the options.");
    }
    if(com==specialCommand)
    {
      setHelpText(specialCommand.getLabel(),"When you leave to reading any section of The Holy Qur'an, last point of the position is saving automaticly for evey sura.You can continue to last position when re-open the sura.");
    }
    if(com==adviseHelpCommand)
    {
      setHelpText(adviseHelpCommand.getLabel(),"Advice to people the program with sms for press Advice in Main page's menu.");
    }
    if(com==proposeHelpCommand)
    {
      setHelpText(proposeHelpCommand.getLabel(),"Write your wishes or proposes about the program for press Send Propose in Main page's menu.");
    }
    if(com==promotionCommand)
    {
      setHelpText(promotionCommand.getLabel(),"You can send this application to your customers with your logo and message. Please contact us for more detail.");
    }
//Year list
    if(com==okCommand)
    {
      // Reads /dnge/<index> byte by byte, turning each byte into one char; for example, selecting
      // 2007 (index 2) reads /dnge/2. A missing resource throws into the empty catch and leaves
      // the form blank.
      StringBuffer yearValue=new StringBuffer();
      InputStream yearStr=getClass().getResourceAsStream("/dnge/"+yearList.getSelectedIndex());
      try
      {
        yearStr.available();
        int ch;
        while((ch=yearStr.read())!=-1){yearValue.append((char)ch);}
        yearStr.close();
      }
      catch(Exception e){}
      Form yearDis=new Form(religiousDaysCommand.getLabel()+" "+yearList.getString(yearList.getSelectedIndex()));
      yearDis.append(yearValue.toString());
      yearDis.addCommand(closeCommand);
      yearDis.setCommandListener(this);
      display.setCurrent(yearDis);

    }
    if(com==surasCommand)
    {
      // Switches the canvas to sura-list mode: the ayat-mode commands are removed and Read,
      // Shortcuts and Main Page are added, in that order.
      suraCanvas.removeCommand(homeCommand);
      suraCanvas.removeCommand(endCommand);
      suraCanvas.removeCommand(goAyatCommand);
      suraCanvas.removeCommand(surasCommand);
      suraCanvas.removeCommand(shortcutsCommand);
      suraCanvas.removeCommand(mainPageCommand);

      suraCanvas.addCommand(readCommand);
      suraCanvas.addCommand(shortcutsCommand);
      suraCanvas.addCommand(mainPageCommand);

      suraCanvas.initScreen();
      // Saves the reading position before the sura list replaces the ayat view, because the
      // position is only known while state is 2.
      if(suraCanvas.state==2){suraCanvas.saveProgress(suraCanvas.suraIndex);}
      suraCanvas.showMenu();
      suraCanvas.repaint();
      display.setCurrent(suraCanvas);
    }
    if(com==religiousDaysCommand)
    {
      display.setCurrent(yearList);
    }

    // destroyApp() saves settings and the reading position, releases the player and ends the
    // MIDlet.
    if(com==closeFormCommand){destroyApp(true);}
    // Home, End and Go ayat act only when they come from the reading canvas.
    if(com==homeCommand)if(dis==suraCanvas)suraCanvas.goToFirstPage();
    if(com==endCommand)if(dis==suraCanvas)suraCanvas.goToLastPage();
    if(com==goAyatCommand)if(dis==suraCanvas)suraCanvas.showAyahField();

    // Saves the position only when leaving the canvas in ayat mode, then returns to the main menu.
    if(com==mainPageCommand){if(dis==suraCanvas){if(suraCanvas.state==2)suraCanvas.saveProgress(suraCanvas.suraIndex);}display.setCurrent(mainMenu);}

    if(com==readCommand)
    {
      // Switches the canvas to ayat mode. Shortcuts and Main Page are removed and re-added last so
      // they stay after the navigation commands.
      suraCanvas.removeCommand(readCommand);
      suraCanvas.removeCommand(mainPageCommand);
      suraCanvas.removeCommand(shortcutsCommand);
      suraCanvas.addCommand(surasCommand);
      suraCanvas.addCommand(homeCommand);
      suraCanvas.addCommand(endCommand);
      suraCanvas.addCommand(goAyatCommand);
      suraCanvas.addCommand(shortcutsCommand);
      suraCanvas.addCommand(mainPageCommand);
      // When the canvas is not already showing ayat, the clip plays and a FIRE press is fed to the
      // canvas, which opens the selected sura the same way pressing 5 or FIRE does.
      if(suraCanvas.state!=2){besmele();suraCanvas.showMenu();suraCanvas.keyPressed(suraCanvas.getKeyCode(Canvas.FIRE));}
    }

    if(com==backCommand)
    {
      // Undoes yardimal(): the topic commands return and Back goes away before the canvas is shown
      // again.
      helpForm.removeCommand(backCommand);
      helpForm.addCommand(startReadingCommand);
      helpForm.addCommand(whenReadingCommand);
      helpForm.addCommand(optionsHelpCommand);
      helpForm.addCommand(specialCommand);
      helpForm.addCommand(adviseHelpCommand);
      helpForm.addCommand(proposeHelpCommand);
      helpForm.addCommand(promotionCommand);
		  helpForm.addCommand(closeCommand);
      display.setCurrent(suraCanvas);
    }
    if(com==backShortcutsCommand)display.setCurrent(suraCanvas);
    if(com==shortcutsCommand)display.setCurrent(shortcutsForm);

  }

  /**
   * Any event other than end of media or stopped, such as started, clears canPlay; for example,
   * started followed by end of media leaves it true again.
   */
  public void playerUpdate(Player player, String event, Object eventData)
  {
    if(event==PlayerListener.END_OF_MEDIA||event==PlayerListener.STOPPED){canPlay=true;}else{canPlay=false;}
  }

  public void git(String url)
  {
    try
    {
      platformRequest("http://"+url);
    }
    catch(ConnectionNotFoundException cE)
    {
      display.setCurrent(new Alert(appTitle,"Connection is failure.",null,AlertType.INFO),mainMenu);
      return;
    }
    display.setCurrent(mainMenu);
  }

  /**
   * Adds " :\n" to the label, so "Help" is shown as "Help :\n" above the text.
   */
  public final void setHelpText(String label,String text)
  {
    helpItem.setLabel(label+" :\n");
    helpItem.setText(text);
  }

  /**
   * Each check reads the state again, so one call can take a started player all the way down: stop
   * leaves it PREFETCHED, deallocate leaves it REALIZED, and close ends it.
   */
  public final void releasePlayer() throws MediaException
  {
    if(player!=null)
    {
      if(player.getState()==Player.STARTED)
      {
        player.stop();
      }
      if(player.getState()==Player.PREFETCHED)
      {
        player.deallocate();
      }
      if(player.getState()==Player.REALIZED||player.getState()==Player.UNREALIZED)
      {
        player.close();
      }
    }
  }

  /**
   * Starts the clip only while canPlay is true, so a call during playback does nothing; failures
   * show the error form.
   */
  public void besmele()
  {
    try{if(canPlay&&player!=null){player.start();}}
    catch(MediaException mE){showError(mE.getMessage());}
  }

  /**
   * With a counter of 3, the alert asks the user to advise 3 people and then gives way to
   * adviseForm. There, closeFormCommand replaces closeCommand so that closing quits instead of
   * reaching the main menu; at zero the main menu is shown directly.
   */
  public void tKontrol()
  {
    int counter=Settings.readCounter();
    if(counter>0)
    {
      Alert alert=new Alert(appTitle,"You need to advise "+counter+" people with sms for use the free Qur'an application."+(!Settings.isKurStored()?" (Sending one sms for install).":""),null,AlertType.INFO);
      alert.setTimeout(Alert.FOREVER);
      adviseForm.removeCommand(closeCommand);
      adviseForm.addCommand(closeFormCommand);
      display.setCurrent(alert,adviseForm);
    }
    else
    {
      display.setCurrent(mainMenu);
    }
  }

  /**
   * Skips offset bytes in the bundle, reads a length prefix, then reads exactly that many bytes
   * and decodes them as an image; any failure while reading returns null.
   */
  public static Image rsmOku(long offset)
  {
    byte[] raw=null;

    try
    {
      InputStream is=instance.getClass().getResourceAsStream("/rsm/rsm.bin");
      is.skip(offset);

      // 4-byte big-endian length prefix, followed by the image data
      int b0=(0xFF & is.read())<<24;
      int b1=(0xFF & is.read())<<16;
      int b2=(0xFF & is.read())<<8;
      int b3=(0xFF & is.read());
      // The high byte comes first; for example, the bytes 00 00 01 00 give a length of 256.
      int length=b0|b1|b2|b3;

      raw=new byte[length];
      new DataInputStream(is).readFully(raw);
      is.close();
      System.gc();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      System.gc();
      return null;
    }
    return Image.createImage(raw,0,raw.length);
  }

  /**
   * The form carries closeFormCommand, so closing an error ends the application.
   */
  private void showError(String errorText)
  {
    Form errorForm;
    errorForm=new Form("Error");
    errorForm.addCommand(closeFormCommand);
    errorForm.setCommandListener(this);
    errorForm.append(errorText);
    // Display.getDisplay, since the constructor can fail before startApp() sets display.
    Display.getDisplay(this).setCurrent(errorForm);
  }
  /**
   * No next screen is given, so once the alert ends the display returns to the screen that was
   * current before it.
   */
  private static void showAlert(String title,String txt,AlertType alertType)
  {
    display.setCurrent(new Alert(title,txt,null,alertType));
  }

  /**
   * A new SmsSender is made for each message, and counterEvent is passed on unchanged.
   */
  public static void sendSms(String number,String msg,int counterEvent)
  {
    SmsSender ss=new SmsSender();
    ss.send(number,msg,counterEvent);
  }
  /**
   * Saves the reading position only in ayat mode, like the other paths that leave the canvas.
   */
  public void exitApp(){if(suraCanvas.state==2){suraCanvas.saveProgress(suraCanvas.suraIndex);}}

  /**
   * For 1 or 2, opens help with Back as its only command and fills the text through commandAction
   * with the canvas as source, so the Undefined Key variants are chosen. Any other value only sets
   * the start-reading text and does not change the screen.
   */
  public void yardimal(int y)
  {
    switch(y)
    {
      case 1:
        // Back is added before the topic commands are removed, and the Back handler reverses both
        // steps.
        helpForm.addCommand(backCommand);
        display.setCurrent(helpForm);
        commandAction(startReadingCommand,suraCanvas);
        helpForm.removeCommand(startReadingCommand);
        helpForm.removeCommand(whenReadingCommand);
        helpForm.removeCommand(optionsHelpCommand);
        helpForm.removeCommand(specialCommand);
        helpForm.removeCommand(adviseHelpCommand);
        helpForm.removeCommand(proposeHelpCommand);
        helpForm.removeCommand(promotionCommand);
        helpForm.removeCommand(closeCommand);
        break;
      case 2:
        helpForm.addCommand(backCommand);
        display.setCurrent(helpForm);
        commandAction(whenReadingCommand,suraCanvas);
        helpForm.removeCommand(startReadingCommand);
        helpForm.removeCommand(whenReadingCommand);
        helpForm.removeCommand(optionsHelpCommand);
        helpForm.removeCommand(specialCommand);
        helpForm.removeCommand(adviseHelpCommand);
        helpForm.removeCommand(proposeHelpCommand);
        helpForm.removeCommand(promotionCommand);
        helpForm.removeCommand(closeCommand);
        break;
      default:
        commandAction(startReadingCommand,helpForm);
    }
  }
}
