package unnamed;

import java.util.Hashtable;

// Klasa s³u¿aca do logowania informacji diagnostycznych
public final class Log {
    private static StringBuffer buf = null;             // bufor z logowanymi informacjami
    public static boolean enabled = false;              // flaga wskazuj±ca dzia³anie logowania
    
    // tworzona tablica nie jest nigdzie uzywana
    static {
        new Hashtable();
    }
    

    // logowanie informacji diagnostycznych, je¶li logowanie jest w³±czone
    public static void log(String s) {
        // Does nothing while logging is off.
        if (enabled) buf.append(s).append('\n');
    }
    
    
    // w³±cza/wy³±cza logowanie danych
    public static void setEnabled(boolean b) {
        // Turning logging on starts an empty buffer, which discards earlier entries. Turning it
        // off drops the buffer.
        enabled = b;
        if (enabled) {
            buf = new StringBuffer();
        }
        else {
            buf = null;
        }
    }
    
    
}
