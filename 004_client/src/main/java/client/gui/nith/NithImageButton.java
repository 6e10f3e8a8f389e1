/*
 * Draws an image button that picks its picture by state, each state falling back to a simpler one.
 * Hover uses hoverImage only when the inherited isHowerButton flag is on, and otherwise uses the
 * normal image. Armed uses armedImage only when armedImageSet is true and that image is non-null,
 * and otherwise draws the hover state. Every image is drawn unscaled at (0, 0).
 */
package client.gui.nith;

import java.awt.Graphics;
import java.awt.Image;


public class NithImageButton extends NithButtonBase{
    // Image
    private Image normalImage = null;
    private Image hoverImage = null;
    private Image armedImage = null;
    /**
     * Only the three-image constructor sets this flag.
     */
    private boolean armedImageSet = false;
    
    /**
     * Without images, nothing is drawn in any state until setNormalImage is called.
     */
    public NithImageButton(){
        isHowerButton = false;        
    }
    public NithImageButton(Image normalImage){
        this.normalImage = normalImage;
        isHowerButton = false;
    }
    /**
     * Supplying a hover image is what turns hover drawing on.
     */
    public NithImageButton(Image normalImage,Image hoverImage){
        this.normalImage = normalImage;
        this.hoverImage = hoverImage;
        isHowerButton = true;
    }
    public NithImageButton(Image normalImage,Image hoverImage,Image armedImage){
        this.normalImage = normalImage;
        this.hoverImage = hoverImage;
        this.armedImage = armedImage;
        isHowerButton = true;
        armedImageSet = true;
    }
    
    public void setNormalImage(Image normalImage){
        this.normalImage = normalImage;
    }
    public void setHoverImage(Image hoverImage){
        this.hoverImage = hoverImage;
    }
    public void setArmedImage(Image armedImage){
        this.armedImage = armedImage;
    }
    
    
    public void drawNormalButton(Graphics g){
        // A null image draws nothing, so the button is blank in this state.
        if (normalImage!=null) g.drawImage(normalImage,0,0,this);
    }
        
    public void drawInsiteButton(Graphics g){
        if (isHowerButton && hoverImage!=null) g.drawImage(hoverImage,0,0,this);
        else drawNormalButton(g);
        
    }
    
    public void drawArmedButton(Graphics g){
        if (armedImageSet){
            if (armedImage!=null) g.drawImage(armedImage,0,0,this);
            else{
                drawInsiteButton(g);
            }
        }
        else drawInsiteButton(g);        
    }
}
