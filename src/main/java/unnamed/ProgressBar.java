/*
 * Draws a vertical progress bar: paint fills the bar area light green, then a dark green block
 * whose top moves down as the public field step grows toward steps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// klasa rysuj±ca pasek postêpu
public final class ProgressBar {
    public int x,y;
    public int height, width;
    public int steps;    
    public int step;    
    
    
    /**
     * Leaves steps and step at 0, so paint draws a block 8+(height-8) pixels tall over the whole
     * bar until steps is set.
     */
    public ProgressBar(int x, int y, int width,int height) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
    }    
    
    
    public ProgressBar() 
    {
        x =0;
        y = 0;
        width = 8;
        height = 100;
        steps=10;
        step=0;
        
    }
    
    
    
    // rysuje pasek postêpu na przekazanym ekranie (rysowniku)
    public final void paint(Graphics g) {

        g.setColor(0xbbffbb);
        g.fillRect(x , y , width, height-1 );
        
        
        // Example with the defaults (height 100, steps 10) and step 3: h=92, stepsize=92/11=8,
        // top=276/11=25, so the block covers rows y+25 to y+40; once step passes steps only the
        // background is drawn.
        if (step <= steps) {
            int h=height -8;           
            int stepsize=h/(steps + 1);
            int top=(h*step)/(steps+1);
            g.setColor(0x006400);
            g.fillRect(x,y+top,width,8+stepsize);
            
            
        
        }
    }
    
    
}
