/*
 * Keeps program settings as one record in the record store "kitap": save writes the sms flag,
 * mode, a section count and one int per section, and load rebuilds them through the private stream
 * constructor in the same order. Separate static helpers keep a decimal counter as text in store
 * "tvs" (default 5) and use the store "kur" as a flag that is set once it holds any record. Every
 * method catches its exceptions, so callers see only null, defaults or unchanged data.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

// klasa u¿ywana do przechowywania ustawieñ programu
public final class Settings {
    private boolean sms;
    private int mode;
    /**
     * One value per section; setLast keeps each one zero or more.
     */
    private int[] lasts;
    
    
    public Settings(boolean sms, int sections) {
        this.sms = sms;
        lasts = new int[sections];
        for (int i = 0; i < lasts.length; i++) lasts[i] = 0;
    }
    
    
    /**
     * Out-of-range indexes are ignored and negative values become 0, so data read back can neither
     * overflow the array nor add negatives.
     */
    private void setLast(int d, int l) {
        if (d < 0 || d >= lasts.length) return;
        if (l < 0) l = 0;
        lasts[d] = l;
    }
    
    
    // czyta ustawienia z RecordStore
    public static Settings load() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("kitap", true);
            // An empty store means nothing was saved yet, so null is returned and the caller has
            // to supply defaults.
            if (recordStore.getNumRecords() <= 0) {
                recordStore.closeRecordStore();
                return null;
            }
            // Only record id 1 is read; save adds or overwrites that same record.
            byte[] data = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            Settings s = new Settings(dis);
            dis.close();
            return s;
        }
        catch (Exception ex) {
            // Any read or parse failure is logged and treated like missing settings.
            Log.log("Ayarlar okunamadý:" + ex);
            return null;
        }
    }
    
    
    // zapisuje ustawienia do RecordStore
    public final void save() {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bout);
            
            // Write order is boolean, int, int length, then the ints; with 3 sections that makes
            // 1+4+4+12 = 21 bytes, and the stream constructor must read them back in the same
            // order.
            dos.writeBoolean(sms);
            dos.writeInt(mode);
            dos.writeInt(lasts.length);
            for (int i = 0; i < lasts.length; i++) {
                dos.writeInt(lasts[i]);
            }
            
            byte[] data = bout.toByteArray();
            dos.close();
            
            RecordStore recordStore = RecordStore.openRecordStore("kitap", true);
            boolean valid = true;
            int id = 1;
            // Probes record 1: an InvalidRecordIDException means it does not exist yet, so the
            // record is added; otherwise it is overwritten. Other failures go to the outer catch
            // and are logged.
            try {
                recordStore.getRecord(id);
            }
            catch (InvalidRecordIDException ex) {
                valid = false;
            }
            if (!valid) recordStore.addRecord(data, 0, data.length);
            else recordStore.setRecord(id, data, 0, data.length);
            recordStore.closeRecordStore();
        }
        catch (Exception ex) {
            Log.log("Durum saklanamadý:" + ex);
        }
    }
    
    
    // konstrukcja obiektu — odczyt ustawieñ z danych
    private Settings(DataInputStream dis) throws IOException {
        sms = dis.readBoolean();
        mode = dis.readInt();

        int len = dis.readInt();
        // The array takes its size from the stored count, not from any section count passed
        // elsewhere.
        lasts = new int[len];
        for (int i = 0; i < len; i++) {
            setLast(i, dis.readInt());
        }  
    }
    
    
    // czyta wartosc licznika z RecordStore (domyslnie 5)
    public static int readCounter() {
        // Returned unchanged when the store is empty, its text is not a number, or opening fails.
        int val = 5;
        try {
            RecordStore recordStore = RecordStore.openRecordStore("tvs", true);
            if (recordStore.getNumRecords() > 0) {
                byte[] data = recordStore.getRecord(1);
                // The record holds the counter as decimal text rather than binary data.
                String val_str = new String(data);
                val = Integer.parseInt(val_str);
            }
        }
        catch (Exception ex) {}
        
        return val;
    }
    
    
    // dodaje podana wartosc do licznika w RecordStore
    public static void addToCounter(int amount) 
    {
      
      try
      {
        RecordStore recordStore = RecordStore.openRecordStore("tvs", true);
        
        
        // Reads the current value first, so with an empty store the base is the default 5; for
        // example 5 plus -1 stores the text "4".
        String counter=Integer.toString(readCounter()+amount);
        // The character count doubles as the byte count; the digits and minus sign from
        // Integer.toString are one byte each.
        int lc=counter.length();
       	
      	if(recordStore.getNumRecords()>0) 
          recordStore.setRecord(1,counter.getBytes(),0,lc);
        else 
	        recordStore.addRecord(counter.getBytes(),0,lc);
              
        
      }
      catch(Exception ex)
      {
      	
      }
    }
     
    
    
   // sprawdza, czy RecordStore "kur" zawiera rekordy
    public static boolean isKurStored() {
        // Opening with create=true makes the store when it is absent, so a first call returns
        // false instead of failing.
        boolean ret = false;
        try {
            RecordStore recordStore = RecordStore.openRecordStore("kur", true);
            if (recordStore.getNumRecords() > 0) ret = true;
        }
        catch (Exception ex) {}
        return ret;
    }
    
    
    // dodaje pusty rekord do RecordStore "kur", jesli jest pusty
    public static void initKurStore() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("kur", true);
            // Adds the empty record only when the store is empty, so repeated calls still leave
            // one record and isKurStored then returns true.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord("".getBytes(), 0, "".length());
            }
        }
        catch (Exception ex) {}
    }
    
    
}
