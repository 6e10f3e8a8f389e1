/*
 * Shows one banner image, shared by every panel instance, and opens the banner's link in a browser
 * when the panel is clicked. All of this state is static. The first constructor creates the shared
 * panel list and image cache and starts a single low-priority thread. That thread loops:
 * getNextImage updates the shared image and click URL, every registered panel is repainted, and
 * the thread sleeps for delay milliseconds. getNextImage reads HTML from a server, takes the first
 * link and image source it finds, and loads that image from the cache, through the root window or
 * through the toolkit; after five matched requests it only picks cached entries at random. Mouse
 * handlers arm a click on press and follow the link on release.
 */
package client.gui;

import client.BrowserControl;
import client.ClientContextManager;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *   This panel shows ad images.
 */
public class AdPanel extends Container implements Runnable, ImageObserver {
   /**
    * Milliseconds the thread sleeps between fetches; 60000 is one minute.
    */
   private static int delay = 60000;
   /**
    * The one running ad thread, or null when none runs, which lets the next constructor start a
    * new one.
    */
   private static Thread instance = null;
   private static boolean keepRunning= true;
   /**
    * Image and click URL are shared by all panels, so every panel paints the same banner; the
    * background thread writes them and the event thread reads them.
    */
   private static Image adImage = null;
   private static String bannerClickURL = null;
   private static Vector adPanelVector = null;
   private static Hashtable imageCache = null;
   /**
    * Counts fetches that yielded an image URL; at 5, getNextImage stops contacting the server.
    */
   private static int numberOfImageRequest = 0;
   
   /**
    * Set on press and while a drag stays inside the bounds; a release opens the link only while
    * this is set.
    */
   boolean armed = false;
   public AdPanel() {
      super();
      // The list and cache are created together on first construction, and again after
      // stopAdPanelThread has nulled the list.
      if(adPanelVector == null) {
         adPanelVector = new Vector();
         imageCache = new Hashtable();
      }
      adPanelVector.addElement(this);
      
      // Only the first panel, or the first after a stop, starts the thread; later panels just join
      // the list.
      if(instance == null) {
         keepRunning = true;
         instance = new Thread(this);
         instance.setPriority(Thread.MIN_PRIORITY);
         instance.setName("Ad Panel Thread");
         instance.start();
      }
      
      SymMouse aSymMouse = new SymMouse(this);
      addMouseListener(aSymMouse);
      SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
      addMouseMotionListener(aSymMouseMotion);
   }
   public void getNextImage() {
      try {
      	/*
      	 *  Do not load images from server if the number of image request reaches to maximum.
      	 */
      	if(numberOfImageRequest >= 5) {
      		getImageFromCacheRandomly();
      		return;
      	}
      	
         // The current time in binary is appended as the query value, so calls made in different
         // milliseconds request different URLs.
         String addUrlPath = "http://ads.example/game_clients_ads/applet_ad.php?entered_client_id=" 
         + Long.toBinaryString(System.currentTimeMillis());
         URL adFileURL = new URL(addUrlPath);
         BufferedReader in = new BufferedReader(new InputStreamReader(adFileURL.openConnection().getInputStream()));
         int aHrefStart = -1, aHrefStop = -1, imgSrcStart = -1, imgSrcStop = -1;
         String inputLine, imgURL = null;
         boolean successful = false;
         // Takes the first line that holds <a href='X' followed later on the same line by <img
         // src='Y'; X becomes the click URL and Y the image URL, and lines missing either part are
         // skipped.
         while((inputLine = in.readLine()) != null) {
            String aHrefPrevStr = "<a href='";
            aHrefStart = inputLine.indexOf(aHrefPrevStr);
            if(aHrefStart == -1)
               continue;
            aHrefStart += aHrefPrevStr.length();
            aHrefStop = inputLine.indexOf("'", aHrefStart+1);
            if(aHrefStop == -1)
               continue;
            String imgSrcPrevStr = "<img src='";
            imgSrcStart = inputLine.indexOf(imgSrcPrevStr, aHrefStop+1);
            if(imgSrcStart == -1) 
               continue;
            imgSrcStart += imgSrcPrevStr.length();
            imgSrcStop = inputLine.indexOf("'", imgSrcStart+1);
            if(imgSrcStop == -1) 
               continue;
            imgURL = inputLine.substring(imgSrcStart, imgSrcStop);
            bannerClickURL = inputLine.substring(aHrefStart, aHrefStop);
            successful = true;
            break;
         }
         try {
            in.close();
         } catch(Exception ex) {
            ex.printStackTrace();
         }  
         // Only a matched line counts toward the five-request limit.
         if(successful && imgURL != null && imgURL.length() > 0) {
            if(!getImageFromCache(imgURL, bannerClickURL)) {            
	            /* Reading image from web.
	             * When the file name is known, the image is loaded through the main window.
	             */
	            String fName;
	            // With bannerid=7& and zoneid=3& in the click URL and filename=a.gif& in the image
	            // URL, the root window loads the image under the name 7_3_a.gif; if any of the
	            // three is missing, the toolkit loads straight from the URL.
	            String bannerID = getFormParameterFromUrl(bannerClickURL, "bannerid");
	            String zoneID = getFormParameterFromUrl(bannerClickURL, "zoneid"); 
	            String fileName = getFormParameterFromUrl(imgURL, "filename");
	            if(bannerID == null || zoneID == null || fileName == null) {
	               adImage = getToolkit().getImage(new URL(imgURL));
	            } else {
		            fName = 
		               bannerID
		               + "_" + zoneID + "_"
		               + fileName;
	               adImage = ClientContextManager.getClientContextManager().getRootestWindow().getImageFromWebOrCache(imgURL, fName);
	            }
	            // The key joins the image URL and the click URL, so one image used with two links
	            // gets two entries.
	            add2Cache(adImage, imgURL, bannerClickURL);
            }
            numberOfImageRequest++;
         }
      } catch(Exception e) {
      }
   }
   
   private void add2Cache(Image img, String url, String click) {
   	// Images that came back null are not cached.
   	if(img != null)
   		imageCache.put(url + click, new Object[]{img, url, click});
   }
   private boolean getImageFromCache(String url, String click) {
   	// A hit sets both the shared image and the shared click URL.
   	Object[] current = (Object[]) imageCache.get(url + click);
   	if(current != null) {
   		adImage = (Image) current[0];
   		String imgURL = (String) current[1];
   		bannerClickURL = (String) current[2];
   		return true;
   	} else
   		return false;
   }
   private void getImageFromCacheRandomly() {
   	if(imageCache.size() > 0) {
	   	// Picks an index in [0, size), e.g. 0, 1 or 2 for three entries, and walks the enumeration
	   	// to it, since Hashtable has no indexed access.
	   	int index = (int) (Math.random() * imageCache.size());
	   	Enumeration e = imageCache.elements();
	   	Object[] current;
	   	int i = 0;
	   	while(e.hasMoreElements()) {
	   		current = (Object[]) e.nextElement();
	   		if(i == index) {
	      		adImage = (Image) current[0];
	      		String imgURL = (String) current[1];
	      		bannerClickURL = (String) current[2];
	      		break;
	      	}
	   		i++;
	   	}
   	}
   }
   
   /**
    * Returns the text between "what=" and the next '&', e.g. "4" for zoneid in "a?zoneid=4&x=1";
    * it returns null when the name is absent or no '&' follows it.
    */
   private String getFormParameterFromUrl(String url, String what) {
   	int wStart = url.indexOf(what + "=");
   	if(wStart != -1) {
   		wStart += (what + "=").length();
   		int wEnd = url.indexOf("&", wStart);
   		if(wEnd != -1)
   			return url.substring(wStart, wEnd);
   	}
   	return null;
   }
   
   /**
    * Paints directly, without first clearing the background.
    */
   public void update(Graphics g) {
      paint(g);
   }
   
   public void paint(Graphics g) {
      // Drawn at a fixed 468 by 60 whatever the panel's size; passing this as observer lets the
      // panel repaint as the image loads.
      if(adImage != null)
         g.drawImage(adImage, 0, 0, 468, 60, this);
   }
   
   public void run() {
      // keepRunning is read once per cycle, so a stop takes effect after the current sleep ends; a
      // thread that a newer one took over ends then too.
      while(keepRunning && instance == Thread.currentThread()) {
         try {
            getNextImage();
            int i;
            try {
               // An exception here, such as the list having been nulled by a stop, is ignored so
               // the sleep still happens.
               for(i=0; i < adPanelVector.size(); i++) {
                  ((AdPanel)adPanelVector.elementAt(i)).repaint();
               }
            } catch(Exception e) {}
            Thread.sleep(delay);
         } catch(Exception e) {
            System.out.println(e);
         }
      }
      // The slot is cleared only by its owner, so a newer thread is never erased.
      if(instance == Thread.currentThread()) instance = null;
   }
   
   public void stopAdPanelThread() {
      // The next panel built sets keepRunning back and starts a new thread.
      keepRunning = false;
      // With the list null, the next constructor builds a fresh list and cache.
      adPanelVector = null;
      instance = null;
   }
   
   /**
    * Unregisters the panel so it is no longer repainted; does nothing after a stop.
    */
   public void adPanelIsRemoved() {
      if(adPanelVector != null) {
         adPanelVector.removeElement(this);
      }
   }
   
   /**
    * Forwards an event only when its source is this panel.
    */
   class SymMouse extends java.awt.event.MouseAdapter {
      final AdPanel adPanel;
      SymMouse(AdPanel panel) {
         adPanel = panel;
      }
      public void mouseReleased(java.awt.event.MouseEvent event) {
         Object object = event.getSource();
         if (object == adPanel)
            adPanel_MouseReleased(event);
      }
      public void mousePressed(java.awt.event.MouseEvent event) {
         Object object = event.getSource();
         if (object == adPanel)
            adPanel_MousePressed(event);
      }
      public void mouseEntered(java.awt.event.MouseEvent event) {
         Object object = event.getSource();
         if (object == adPanel)
            adPanel_MouseEntered(event);
      }
   }
   void adPanel_MouseEntered(java.awt.event.MouseEvent event) {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
   }
   void adPanel_MousePressed(java.awt.event.MouseEvent event) {
      ClientContextManager.setRequestFocusOnTextField(this);
      armed = true;
   }
   
   void adPanel_MouseReleased(java.awt.event.MouseEvent event) {
      // The link opens in a new browser window only after a press with no drag out of the bounds,
      // and only for an absolute http or https URL with a host.
      if(armed) {
         armed = false;
         try {
            // A local copy, so the thread cannot replace the URL between the check and the call.
            String clickURL = bannerClickURL;
            if(clickURL != null && clickURL.length() > 0 && isWebUrl(clickURL))
               BrowserControl.displayURL(clickURL, "_blank");
         } catch(Exception e) {}
      }
   }
   /**
    * Unparseable strings give false.
    */
   private static boolean isWebUrl(String url) {
      try {
         URI uri = new URI(url);
         String scheme = uri.getScheme();
         return uri.getHost() != null
            && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
      } catch(Exception e) {
         return false;
      }
   }
   class SymMouseMotion extends java.awt.event.MouseMotionAdapter {
      final AdPanel adPanel;
      SymMouseMotion(AdPanel panel) {
         adPanel = panel;
      }
      public void mouseDragged(java.awt.event.MouseEvent event) {
         Object object = event.getSource();
         if (object == adPanel)
            adPanel_MouseDragged(event);
      }
   }
   /**
    * The bounds check is inclusive; dragging out and then releasing cancels the click, and
    * dragging back in arms it again.
    */
   void adPanel_MouseDragged(java.awt.event.MouseEvent event) {
      Rectangle r = getBounds();
      if(event.getX() >= 0 && event.getX() <= r.width && event.getY() >= 0 && event.getY() <= r.height) {
         armed = true;
      } else {
         armed = false;
      }
   }
}
