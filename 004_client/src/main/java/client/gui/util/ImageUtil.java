package client.gui.util;

import client.gui.nith.DefaultImageLoader;
import client.gui.nith.NithTheme;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.net.URL;

/**
 * Loads images from the classpath and blocks until each one is fully loaded.
 */
public class ImageUtil{
    private Component myComponent = null;
    

    public ImageUtil(Component myComponent){
        this.myComponent = myComponent;
    }
    
    public Image getMyImage(String path){
        try{
            String imgUrl = path;
            // Class loader names are relative to the classpath root and take no leading "/". The
            // loader of this class also finds them in an applet's jar. A missing resource returns null.
            URL url = ImageUtil.class.getClassLoader().getResource(imgUrl);
            if (url == null){
                return null;
            }
            Image myImage = Toolkit.getDefaultToolkit().getImage(url);
            
            // 1 make it loadable to memory
            boolean imageLoadedSuccessfully = false;
            MediaTracker tracker = new MediaTracker(myComponent);
            tracker.addImage(myImage,0);
            // Blocks the caller. An interrupt is swallowed, and the checks below then report the
            // image as not loaded.
            try{tracker.waitForAll();}catch(Exception e){ }
            imageLoadedSuccessfully = tracker.checkAll(true);
            // checkAll is also true for images that ended in error, so only a COMPLETE status
            // counts as success.
            if (tracker.statusID(0,false)!=MediaTracker.COMPLETE) imageLoadedSuccessfully = false;
            if (!imageLoadedSuccessfully) return null;
            return myImage;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    
    public void cropMyImage(Image myImage,int imageAmount,int w,int h,boolean isSmileyImages,int imageIndexOffset){
        boolean imageLoadedSuccessfully=false;
        for (int i=0 ; i<imageAmount ; i++){
            boolean cropIt=false;
            if (cropIt){
                MediaTracker tracker = new MediaTracker(myComponent);
                // 1 make it loadable to memory
                int x = i*w;
                int y = 0;    
            
                // 2 then crop the memory image
                Image img = myComponent.createImage(new FilteredImageSource(myImage.getSource(),new CropImageFilter(x,y,w,h)));
                
                // 3 load the cropped memory image
                tracker.addImage(img,0);
                try{tracker.waitForAll();}catch(Exception e){ }
                imageLoadedSuccessfully = tracker.checkAll(true);
                if (tracker.statusID(0,false)!=MediaTracker.COMPLETE) imageLoadedSuccessfully = false;
            }    
        }
        
    }
    
    /**
     * Cuts a one-row sheet into imageAmount images of w x h (cell i at x = i*w) and hands each to
     * the current theme. The character and smiley sheets go to their own stores by 0-based index,
     * since their keys overlap; every other sheet goes to slot imageIndexOffset + i.
     */
    public void cropMyImage(Image myImage,int imageAmount,int w,int h,int imageIndexOffset){
        NithTheme theme = NithTheme.getTheme();
        for (int i=0 ; i<imageAmount ; i++){
            MediaTracker tracker = new MediaTracker(myComponent);
            int x = i*w;
            int y = 0;
            
            // 1 crop the memory image
            Image img = myComponent.createImage(new FilteredImageSource(myImage.getSource(),new CropImageFilter(x,y,w,h)));
            
            // 2 load the cropped memory image
            tracker.addImage(img,0);
            try{tracker.waitForAll();}catch(Exception e){ }
            boolean imageLoadedSuccessfully = tracker.checkAll(true);
            if (tracker.statusID(0,false)!=MediaTracker.COMPLETE) imageLoadedSuccessfully = false;
            if (!imageLoadedSuccessfully) continue;
            
            // 3 hand it to the theme
            if (imageIndexOffset==DefaultImageLoader.CHARACTER_IMG_BASE)
                theme.setCharacterImage(img, i);
            else if (imageIndexOffset==DefaultImageLoader.SMILEY_IMG_BASE)
                theme.setSmileyImage(img, i);
            else
                theme.setImage(img, imageIndexOffset + i);
        }
    }
    
}
