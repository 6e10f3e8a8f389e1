/*
 * Shows one banner image that every panel shares, refreshed by a single low-priority background
 * thread. The first panel built creates the shared panel list and image cache and starts the
 * thread, while later panels only join the list. Each cycle, the thread reads an ad page, takes
 * the first line holding a quoted link and image, loads and caches the image, repaints every
 * listed panel, then sleeps. From the fifth counted fetch on, images come only from the cache,
 * chosen at random. A press, then a release on the panel, opens the current click link in a new
 * browser window.
 */
package client.gui;

import client.BrowserControl;
import client.ClientContextManager;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AdPanel extends Container implements Runnable,ImageObserver{
  /**
   * Milliseconds between refreshes, so one minute.
   */
  private static int delay=60000;
  /**
   * The single refresh thread; run keeps looping only while this field still points to the running
   * thread.
   */
  private static Thread instance=null;
  private static boolean keepRunning=true;
  private static Image adImage=null;
  private static String bannerClickURL=null;
  private static Vector adPanelVector=null;                        //Keep for ad panel synchronization.
  private static Hashtable imageCache=null;                       //Format : String-> imgurl+bannerclickurl , Object array-->{image,imgurl,bannerclickurl}
  /**
   * Raised only when a fetch yields a non-empty image link; from 5 on, getNextImage no longer
   * contacts the server.
   */
  private static int  numberOfImageRequest=0;                   //After 5 requests, images are taken from the cache.
  /**
   * Set on press and kept only while a drag stays inside the bounds; a release opens the click
   * link only when it is set.
   */
  boolean armed=false;

  public AdPanel(){
    // Null on first construction or after stopAdPanelThread, so in both cases the list and the
    // cache start fresh.
    if(adPanelVector==null){
      adPanelVector=new Vector();
      imageCache=new Hashtable();
    }
    adPanelVector.addElement(this);
    // keepRunning is reset here because stopAdPanelThread may have cleared it.
    if(instance==null){
      keepRunning=true;
      instance=new Thread(this);
      instance.setPriority(Thread.MIN_PRIORITY);
      instance.setName("Ad Panel Thread");
      instance.start();
    }
    SymMouse aSymMouse = new SymMouse(this);
    this.addMouseListener(aSymMouse);
    SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
    this.addMouseMotionListener(aSymMouseMotion);
  }

  /**
   * Exceptions anywhere, network failures included, are swallowed, which leaves the previous image
   * and click link in place.
   */
  public void getNextImage(){
    try{
      if(numberOfImageRequest>=5){
        getImageFromCacheRandomly();
        return;
      }
      // The current time in binary is passed as the client id, so the request string changes every
      // millisecond.
      String addUrlPath="http://www.game-lobby.example/lobiler/lobi8/game_clients_ads/applet_ad.php?entered_client_id="+Long.toBinaryString(System.currentTimeMillis());
      URL adFileURL=new URL(addUrlPath);
      BufferedReader in=new BufferedReader(new InputStreamReader(adFileURL.openConnection().getInputStream()));
      String inputLine;

      int aHrefStart=-1;
      int aHrefStop=-1;
      int imgSrcStart=-1;
      int imgSrcStop=-1;

      String aHrefPrevStr=null;
      String imgSrcPrevStr=null;

      String imgURL=null;
      boolean successful=false;

      // Lines lacking a quoted href, or a quoted img src after it on the same line, are skipped,
      // and the first complete line wins; for example <a href='X'><img src='Y'> gives click link X
      // and image Y.
      while((inputLine=in.readLine())!=null){
        aHrefPrevStr="<a href='";
        aHrefStart=inputLine.indexOf(aHrefPrevStr);
        if(aHrefStart==-1)continue;
        aHrefStart+=aHrefPrevStr.length();
        aHrefStop=inputLine.indexOf("'",aHrefStart+1);
        if(aHrefStop==-1)continue;

        imgSrcPrevStr="<img src='";
        imgSrcStart=inputLine.indexOf(imgSrcPrevStr,aHrefStop+1);
        if(imgSrcStart==-1)continue;
        imgSrcStart+=imgSrcPrevStr.length();
        imgSrcStop=inputLine.indexOf("'",imgSrcStart+1);
        if(imgSrcStop==-1)continue;

        imgURL=inputLine.substring(imgSrcStart,imgSrcStop);                                     //Set Ad URL
        bannerClickURL=inputLine.substring(aHrefStart,aHrefStop);                               //Set BannerClickURL
        successful=true;

        break;
      }
      try{
        in.close();
      }catch(Exception ex){
        ex.printStackTrace();
      }

      if(successful){
        if(imgURL!=null && imgURL.length()>0){
          // A cache hit sets the image and click link itself; on a miss the image is loaded and
          // cached under the same key.
          if(!getImageFromCache(imgURL,bannerClickURL)){
            String bannerID=getFormParameterFromUrl(bannerClickURL,"bannerid");
            String zoneID=getFormParameterFromUrl(bannerClickURL,"zoneid");
            String fileName=getFormParameterFromUrl(imgURL,"filename");
            // For example, bannerid=7&zoneid=3& in the click link and filename=a.gif& in the image
            // link give the name 7_3_a.gif for the window's web-or-cache loader.
            if(bannerID!=null && zoneID!=null && fileName!=null){
              String fName=bannerID+"_"+zoneID+"_"+fileName;
              adImage=ClientContextManager.getClientContextManager().getRootestWindow().getImageFromWebOrCache(imgURL,fName);
            }else{
              adImage=getToolkit().getImage(new URL(imgURL));
            }
            add2Cache(adImage,imgURL,bannerClickURL);
          }
          // Counted for cache hits and misses alike.
          numberOfImageRequest++;
        }
      }
    }catch(Exception e){}
  }

  private void add2Cache(Image img,String url,String click){                       //Image, ImageURL,ClickURL
    if(img!=null){
      // The key is the image link followed directly by the click link, matching the lookup in
      // getImageFromCache.
      imageCache.put(new StringBuffer(String.valueOf(url)).append(click).toString(),new Object[]{img,url,click});
    }
  }

  private boolean getImageFromCache(String url,String click){
    Object[] current=(Object[])imageCache.get(new StringBuffer(String.valueOf(url)).append(click).toString());
    if(current!=null){
      adImage=(Image)current[0];
      String imgURL=(String)current[1];
      bannerClickURL=(String)current[2];
      return true;
    }
    return false;
  }

  private void getImageFromCacheRandomly(){
    if(imageCache.size()>0){
      // Picks an index from 0 to size-1 and walks the enumeration to it; for example, size 3 and a
      // random value of 0.7 give index 2, the third element in hash order.
      int index=(int)(Math.random()*imageCache.size());
      int i=0;
      Enumeration e=imageCache.elements();
      while(e.hasMoreElements()){
        Object[] current=(Object[])e.nextElement();
        if(i==index){
          adImage=(Image)current[0];
          String imgURL=(String)current[1];
          bannerClickURL=(String)current[2];
          return;
        }
        i++;
      }
    }
  }

  private String getFormParameterFromUrl(String url,String what){
    // Returns the text between what= and the next &, so a parameter at the end of the URL, with no
    // & after it, yields null.
    int wStart=url.indexOf(new StringBuffer(String.valueOf(what)).append("=").toString());
    if(wStart!=-1){
      wStart+=new StringBuffer(String.valueOf(what)).append("=").toString().length();
      int wEnd=url.indexOf("&",wStart);
      if(wEnd!=-1){
        return url.substring(wStart,wEnd);
      }
    }
    return null;
  }

  /**
   * Skipping the default clear draws the new image straight over the old one.
   */
  public void update(Graphics g){
    paint(g);
  }

  public void paint(Graphics g){
    // Always scaled to 468 by 60 at the top-left corner, whatever the panel size.
    if(adImage!=null)g.drawImage(adImage,0,0,468,60,this);
  }

  public void run(){
    while(keepRunning && instance==Thread.currentThread()){
      try{
        getNextImage();
        try{                                                                    //Repaint all ad panels.
          // Each panel paints the shared static image, so one fetch updates all of them.
          for(int i=0;i<adPanelVector.size();i++)
            ((AdPanel)adPanelVector.elementAt(i)).repaint();
        }catch(Exception e){}
        // Exceptions are printed and the loop goes on; it ends once keepRunning is false or a newer thread took over.
        Thread.sleep(delay);
      }catch(Exception e){
        System.out.println(e);
      }
    }
    // Clears the field only if no newer thread has replaced it.
    if(instance==Thread.currentThread())instance=null;
  }


  public void stopAdPanelThread(){
    // With instance cleared, the loop exits at its next check, after the current sleep; a panel
    // built later starts a new thread.
    keepRunning=false;
    adPanelVector=null;
    instance=null;
  }

  public void adPanelIsRemoved(){
    // Skipped once stopAdPanelThread has cleared the list.
    if(adPanelVector!=null)adPanelVector.removeElement(this);
  }

  //----------------------------------------------------
  //Mouse Click event handeled by SymMouse class
  //----------------------------------------------------
  static class SymMouse extends java.awt.event.MouseAdapter {
    final AdPanel adPanel;

    SymMouse(AdPanel panel) {
      this.adPanel = panel;
    }
    public void mouseReleased(java.awt.event.MouseEvent event) {
      Object object = event.getSource();
      if (object == adPanel)
        adPanel.AdPanel_MouseReleased(event);
    }
    public void mousePressed(java.awt.event.MouseEvent event) {
      Object object = event.getSource();
      if (object == adPanel)
        adPanel.AdPanel_MousePressed(event);
    }
    public void mouseEntered(java.awt.event.MouseEvent event) {
      Object object = event.getSource();
      if (object == adPanel)
        adPanel.AdPanel_MouseEntered(event);
    }
  }

  void AdPanel_MouseEntered(MouseEvent event){
    this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  void AdPanel_MousePressed(MouseEvent event){
    ClientContextManager.setRequestFocusOnTextField(this);
    armed=true;
  }

  void AdPanel_MouseReleased(MouseEvent event){
    // Arming makes a release count only after a press on this panel, and only if any drag since
    // then stayed inside it.
    if(armed){
      armed=false;
      try{
        if(bannerClickURL!=null && bannerClickURL.length()>0){
          BrowserControl.displayURL(bannerClickURL,"_blank");
        }
      }catch(Exception e){}
    }
  }

  //----------------------------------------------------
  //MouseMotion event handeled by SymMouseMotion class
  //----------------------------------------------------
  static class SymMouseMotion extends java.awt.event.MouseMotionAdapter {
    final AdPanel adPanel;

    SymMouseMotion(AdPanel panel) {
      this.adPanel = panel;
    }
    public void mouseDragged(java.awt.event.MouseEvent event) {
      Object object = event.getSource();
      if (object == adPanel)
        adPanel.AdPanel_MouseDragged(event);
    }
  }

  void AdPanel_MouseDragged(MouseEvent event){
    Rectangle r=this.getBounds();
    // Event coordinates are relative to the panel, so 0 to width and 0 to height, both ends
    // included, count as inside.
    if(event.getX()>=0 && event.getX()<=r.width && event.getY()>=0 && event.getY()<=r.height)armed=true;
    else armed=false;
  }
}
