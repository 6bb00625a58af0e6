/*
 * Paints a splash screen: 60 horizontal colour bands run from white at the top through a hue to
 * darker shades, with an image centred on top of them. Two title lines sit near the top, and a
 * coloured footer strip holds two credit lines. The red, green and blue helpers build each band
 * colour from the hue* functions, which map a position 1..97 on a colour wheel to channel values.
 */
package unnamed;

import ck.CepKuran;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    public int r;
    public int g;
    public int b;
    public int hue; 
    public Image centerImage;
    
    
    public SplashCanvas() {
        hue = 42; 
        // Loads the centre image through CepKuran.rsmOku with a fixed resource number.
        centerImage = CepKuran.rsmOku(4584L); 
    }
    
    
    // skladowe koloru paska p: do 44 rozjasnienie od bieli, dalej sciemnianie
    private int red(int p){    	
        // Example for hue=42 (hue 0,255,144): band 1 is white, band 44 is (40,75,20), band 45 is
        // the pure hue and band 60 is (0,180,54). Integer division makes 255/45 equal 5.
        return p>44 ? hueRed(hue)-hueRed(hue)/45*(p-45) : 255-(255-hueRed(hue))/44*(p-1);
    }
    private int green(int p){
        return p>44 ? hueGreen(hue)-hueGreen(hue)/45*(p-45) : 255-(255-hueGreen(hue))/44*(p-1);
    }
    private int blue(int p){
        return p>44 ? hueBlue(hue)-hueBlue(hue)/45*(p-45) : 255-(255-hueBlue(hue))/44*(p-1);
    }
    
    
    // skladowe barwy h na kole kolorow (1..97)
    private static int hueBlue(int h) {
        int step = (h - 1) % 16;
        if (h <= 32) return 0;
        if (h <= 48) return step * 16;
        if (h <= 80) return 255;
        if (h <= 96) return 255 - step * 16;
        return 0;
    }
    /**
     * Green rises to 240 over 1..16, holds 255 up to 48, falls to 15 by 64, and is 0 beyond that.
     */
    private static int hueGreen(int h) {
        int step = (h - 1) % 16;
        if (h <= 16) return step * 16;
        if (h <= 48) return 255;
        if (h <= 64) return 255 - step * 16;
        return 0;
    }
    /**
     * Red holds 255 up to 16, falls through 32, is 0 up to 64, rises through 80 and is 255 up to
     * 97, so the wheel wraps back to red.
     */
    private static int hueRed(int h) {
        int step = (h - 1) % 16;
        if (h <= 16) return 255;
        if (h <= 32) return 255 - step * 16;
        if (h <= 64) return 0;
        if (h <= 80) return step * 16;
        if (h <= 97) return 255;
        return 0;
    }
    
    
    public final void paint(Graphics g) {
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());  
        
      // tlo z gradientem w 60 pasach
      int cc = 0;
      // cc is the next row to paint and carries over between bands; for a 180-pixel screen each
      // band draws 3 rows, while under 60 pixels some bands draw none.
      for(int c=1;c<=60;c++)
      {  
        while(cc<c*getHeight()/60)
        {
           r = red(c);         
           // this.g is needed because the parameter g names the Graphics object; the r, g and b
           // fields only keep the last colour drawn.
           this.g = green(c);
           b = blue(c);
           g.setColor(r, this.g, b);
           g.drawLine(0, cc, getWidth(),cc);                
           // Band c ends at c sixtieths of the height, so the 60 bands fill the screen.
           cc++;
        }              
      }  
      
      
      
      
        
      // The image is anchored at its centre, at the middle of the screen.
      g.drawImage(centerImage, (getWidth() / 2), (getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);    
      
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));	
      g.setColor(0, 180, 132);
      // The baselines sit one and two font heights from the top, so the first line clears the top
      // edge.
      g.drawString("The Holy Quran", (getWidth() / 2), g.getFont().getHeight(), Graphics.HCENTER | Graphics.BASELINE);
      g.drawString("ARABIC", (getWidth() / 2), (g.getFont().getHeight() * 2), Graphics.HCENTER | Graphics.BASELINE);
      
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));	
      g.setColor(0, 115, 159);
      g.fillRect(0,getHeight()-g.getFont().getHeight(),getWidth(),g.getFont().getHeight());
      
      g.setColor(0, 180, 132);
      // The first credit line sits 2 pixels above the footer strip, in the gradient, and the
      // second sits inside the strip in white.
      g.drawString("\u00ae Sample Studio 2005-2006", (getWidth() / 2), (getHeight() - (g.getFont().getHeight() +2)), Graphics.HCENTER | Graphics.BASELINE);
      g.setColor(255, 255, 255);
      g.drawString("\u00a9 Example Group Ltd.", (getWidth() / 2), (getHeight() - 2), Graphics.HCENTER | Graphics.BASELINE);
     
      
        
    }
    
}
