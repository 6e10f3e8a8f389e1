/*
 * Loads a fixed set of GIF images into slots of the shared NithTheme and reports progress in bytes
 * for a loading display. loadImages runs the group loaders in a fixed order. Each loader first
 * asks isImagesAreOkey whether its slots are already filled and returns early if so. Otherwise it
 * fetches its image through ImageUtil and either stores it in one slot or hands it to cropMyImage
 * to fill a run of slots. startLoading runs the whole sequence on a background thread, and run
 * clears that thread reference when it finishes.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.gui.util.ImageUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.net.URL;

public class DefaultImageLoader extends Component implements Runnable {

  /**
   * Slot indices in NithTheme. Each loader both writes and checks the slots named here, and a
   * *_BASE value is the first of a run of slots.
   */
  public static int TABLE_INFO_IMG = 5;
  public static int TABLE_WATCH_IMG = 8;
  public static int TABLE_WATCH_DISABLED_IMG = 9;
  
  public static int RADIO_IMG=14;
  public static int NAZAR_IMG=15;
  public static int TABLE_DICE_BASE=16;

  public  static int NEW_DESIGN_IMG=18;
  
  public static int FLAG_BASE = 20;
  public static int ICON_BASE = 30;

  
  public static int CHARACTER_IMG_BASE = 50;
  
  
  public static int SMILEY_IMG_BASE = 100;
  public static int TILES_IMG_INDEX_BASE = 400;
  public static int TILES_HAND_MADE_IMG_INDEX_BASE = 500;

  
  public static int TAKOZ_IMG = 600;


  /**
   * The loader thread while one exists. run sets it back to null, so a later startLoading builds a
   * fresh thread.
   */
  public Thread instance = null;
  public URL path;

  /**
   * Equals the twelve per-step sizes in loadImages:
   * 1794+897+981+266+1200+2456+2401+12560+5886+259+549+987 = 30236. When all steps finish,
   * loadedImageSize reaches exactly this value.
   */
  public int totalImageSize = 30236;// sum of all image sizes loaded below

  public int loadedImageSize = 0;

  public NithTheme theme;

  protected ImageUtil imageUtil;

  public DefaultImageLoader(URL path) {
    this.path = path;
    theme = NithTheme.getTheme();
    imageUtil= new ImageUtil(this);
  }

  /**
   * Each step sets imgSize before its loader and adds it to loadedImageSize after, so progress
   * only moves once a group is done. After the icons and table info finish, the count is 1794+897
   * = 2691 of 30236.
   */
  public void loadImages() {
    // loadedImageSize tracks progress in bytes against totalImageSize
    loadedImageSize = 0;

    int imgSize = 0;

    imgSize = 1794;
    loadIconImages();

    loadedImageSize+= imgSize;
    imgSize = 897;
    loadTableInfoImage();

    
    loadedImageSize+= imgSize;
    imgSize = 981;
    loadWatchImages();

    loadedImageSize+= imgSize;
    imgSize = 266;
    loadRadioImage();

    loadedImageSize+= imgSize;
    imgSize = 1200;
    loadNazarImage();

    loadedImageSize+= imgSize;
    imgSize = 2456;
    loadTableDiceImages();

    loadedImageSize+= imgSize;
    imgSize = 2401;
    loadNewDesignImage();

    loadedImageSize += imgSize;
    imgSize = 12560;
    loadCharacters();

    loadedImageSize += imgSize;
    imgSize = 5886;
    loadSmileyImages();
    
    loadedImageSize += imgSize;
    imgSize = 259;
    loadFlagTr();
    loadedImageSize += imgSize;
    imgSize = 549;

    loadFlagEng();
    loadedImageSize += imgSize;
    imgSize = 987;

    loadFlagDe();
    loadedImageSize += imgSize;
  }

  private void loadIconImages() {
	  try{
		  int imageIndexOffset = ICON_BASE;
		  int imageAmount = 2;
		  boolean allImagesAreOk = true;
	        // Skips loading when slots 30 and 31 are already set, for example on a second pass.
	        if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
	            return;
	        }	
		  
	        String source = "images_game/icons/dice.gif";
	        Image iconImage = imageUtil.getMyImage(source);
		  if (iconImage != null){
			  theme.setImage(iconImage, imageIndexOffset);
			  // The dice icon is also used as the window icon, but only when the root window is a
			  // Frame.
			  NithRootWindow rootWindow= ClientContextManager.getClientContextManager().getRootestWindow();
			  if(rootWindow instanceof Frame){
				  ((Frame)rootWindow).setIconImage(iconImage);
			  }
		  }
	        source = "images_game/icons/chat.gif";
	        iconImage = imageUtil.getMyImage(source);
		  if (iconImage != null)
			  theme.setImage(iconImage, imageIndexOffset+1);
	  }catch(Exception ex){
		  ex.printStackTrace();
	  }
  }
  private void loadWatchImages(){
	  String source = "images_game/table_glasses.gif";
	  int imageIndexOffset = TABLE_WATCH_IMG;
	  int imageAmount = 2;
	  boolean allImagesAreOk = true;
        // Slots 8 and 9 must both be set for this group to count as loaded.
        if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
            return;
        }
        Image watchImage = imageUtil.getMyImage(source);
	  // Only a non-null strip is cropped, so the slots stay unset when the image can't be fetched.
	  if(watchImage!=null)
		  imageUtil.cropMyImage(watchImage,imageAmount,20, 11, imageIndexOffset);
  }
  private void loadTableInfoImage(){
	  String source = "images_game/table_info.gif";
	  int imageIndexOffset = TABLE_INFO_IMG;
	  int imageAmount = 1;
	  boolean allImagesAreOk = true;
        if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
            return;
        }
        Image tableInfoImage = imageUtil.getMyImage(source);
	  theme.setImage(tableInfoImage, TABLE_INFO_IMG);
  }
  
  private void loadTableDiceImages(){
	  String source = "images_game/table_dices.gif";
	  int imageIndexOffset = TABLE_DICE_BASE;
	  int imageAmount = 2;
	  boolean allImagesAreOk = true;
        if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
            return;
        }
        Image diceImage = imageUtil.getMyImage(source);
	  if(diceImage!=null)
		  imageUtil.cropMyImage(diceImage,imageAmount,40, 40, imageIndexOffset);
  }
  
  
  private void loadRadioImage(){
	  String source = "images_game/radio.gif";
	  int imageIndexOffset = RADIO_IMG;
	  int imageAmount = 1;
	  boolean allImagesAreOk = true;
        if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
            return;
        }
        Image radioImage = imageUtil.getMyImage(source);
	  theme.setImage(radioImage, RADIO_IMG);
  }
  private void loadNazarImage(){
	  String source = "images_game/nazar.gif";
	  int imageIndexOffset = NAZAR_IMG;
	  int imageAmount = 1;
	  boolean allImagesAreOk = true;
        if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
            return;
        }
        Image nazarImage = imageUtil.getMyImage(source);
	  theme.setImage(nazarImage, NAZAR_IMG);
  }

  private void loadNewDesignImage(){
	  String source = "images_game/new_design.gif";
	  int imageIndexOffset = NEW_DESIGN_IMG;
	  int imageAmount = 1;
	  boolean allImagesAreOk = true;
        if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
            return;
        }
        Image newDesignImage = imageUtil.getMyImage(source);
	  theme.setImage(newDesignImage, NEW_DESIGN_IMG);
  }
  private void loadCharacters(){
	  String source = "images_game/characters.gif";
	  int imageIndexOffset = CHARACTER_IMG_BASE;
	  // 129 character images starting at CHARACTER_IMG_BASE. isImagesAreOkey checks these through
	  // getCharacterImage with indexes 0 to 128 rather than through raw slots.
	  int imageAmount = 129;
        if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
            return;
        }
        Image chractersImage = imageUtil.getMyImage(source);
	  if(chractersImage!=null)
		  imageUtil.cropMyImage(chractersImage,imageAmount,32, 32, CHARACTER_IMG_BASE);
  }
  private void loadSmileyImages() {
    String source = "images_game/emoticons.gif";
    int imageIndexOffset = SMILEY_IMG_BASE;
    // 140 smiley images, checked through getSmileyImage with indexes 0 to 139.
    int imageAmount = 140;
        if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
            return;
        }
        Image smileyImage = imageUtil.getMyImage(source);
        if(smileyImage!=null){
        	imageUtil.cropMyImage(smileyImage, imageAmount, 19, 19, imageIndexOffset);
        }
	
  }
  
  private void loadFlagTr(){
	  String source = "images_game/flags/tr.gif";
	  int imageIndexOffset = FLAG_BASE;
	  int imageAmount = 1;
      if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
          return;
      }
      Image flagImage = imageUtil.getMyImage(source);
	  theme.setImage(flagImage, FLAG_BASE);
  }
  private void loadFlagEng(){
	  String source = "images_game/flags/en.gif";
	  // The three flags use consecutive slots 20, 21 and 22.
	  int imageIndexOffset = FLAG_BASE+1;
	  int imageAmount = 1;
      if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
          return;
      }
      Image flagImage = imageUtil.getMyImage(source);
	  theme.setImage(flagImage, FLAG_BASE+1);
  }
  private void loadFlagDe(){
	  String source = "images_game/flags/de.gif";
	  int imageIndexOffset = FLAG_BASE+2;
	  int imageAmount = 1;
      if (isImagesAreOkey(imageIndexOffset, imageAmount)) {
          return;
      }
      Image flagImage = imageUtil.getMyImage(source);
	  theme.setImage(flagImage, FLAG_BASE+2);
  }
  

  public void run() {
    loadImages();
    // Clearing the reference lets startLoading create a new thread after this run ends.
    instance = null;
  }

  
  /**
   * Returns true only if every one of imageAmount slots is non-null, and true at once when
   * imageAmount is 0. The smiley and character groups are indexed from 0 through their own
   * getters. Every other group is looked up as imageIndexOffset + i, so offset 8 with amount 2
   * checks slots 8 and 9.
   */
  public boolean isImagesAreOkey(int imageIndexOffset, int imageAmount) {
	    for (int i = 0; i < imageAmount; i++) {
	    	if(imageIndexOffset==SMILEY_IMG_BASE){
	            if (theme.getSmileyImage(i) == null) {
	                return false;
	            }	    		
	    	}else if(imageIndexOffset==CHARACTER_IMG_BASE){
	            if (theme.getCharacterImage(i) == null) {
	                return false;
	            }
	    	}else{
	            if (theme.getImage(imageIndexOffset + i) == null) {
	                return false;
	            }	    		
	    	}

	    }

	    return true;
	  }

  public void startLoading() {
    if (instance == null) { // Start loading thread
      instance = new Thread(this);
      // Runs at maximum priority under a fixed name, so it can be found in thread dumps.
      instance.setPriority(Thread.MAX_PRIORITY);
      instance.setName("Image Loading Panel");
      instance.start();
    }
    else if (!instance.isAlive()) {
      instance.start();
    }
  }

  public int getTotalImageSize() {
    return totalImageSize;
  }

  public int getLoadedImageSize() {
    return loadedImageSize;
  }



}
