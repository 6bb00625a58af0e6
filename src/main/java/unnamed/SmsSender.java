package unnamed;

import ck.CepKuran;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// watek wysylajacy wiadomosc SMS
public final class SmsSender extends Thread {
    public String num = null;
    public String txt = null;
    public int mode;
    
    
    /**
     * The fields are set before start(), so run always sees the values of this call.
     */
    public final void send(String num, String txt,int mode) {
        this.num = num;
        this.txt = txt;
        this.mode=mode;        
        start();
    }    
    
    
    public final void run() {
        MessageConnection connection = null;

        try {
            // otwieranie polaczenia
            connection = (MessageConnection)Connector.open("sms://" + num);
            // tworzenie wiadomosci tekstowej
            TextMessage message = (TextMessage)connection.
                    newMessage(MessageConnection.TEXT_MESSAGE);

            message.setAddress("sms://" + num);
            message.setPayloadText(txt);
            
            // wyslanie wiadomosci SMS
            connection.send(message);
            
           // The counter goes down only while it is positive, so 1 becomes 0 and 0 stays 0.
           if(mode==1)
              if(Settings.readCounter()>0)
                  Settings.addToCounter(-1);
                  
           
           if(mode==0)
              Settings.initKurStore();
                  
                  
        }
        catch (Throwable t) {
            // Any error, including one from connection.open, skips the counter updates above.
            if(mode==1)
              CepKuran.display.setCurrent(CepKuran.adviseForm);
        }
       
       
        // Runs after both the success and the failure path, because it sits after the try/catch.
        if (connection != null) {
            try { connection.close(); }
            catch (IOException ignored) {
               if(mode==1)
                 CepKuran.display.setCurrent(CepKuran.adviseForm);
            }   
        }
    }
}
