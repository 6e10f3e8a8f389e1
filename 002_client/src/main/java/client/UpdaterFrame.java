/*
 * Builds the updater window from key=value command-line arguments and settings read through
 * RegistryCtrl. It picks a locale, loads the matching text bundle, and hands the chosen game and
 * server to an UpdaterThread shown in an UpdaterPanel. Locale, bundle, language and the safe-mode
 * flag are static, so getString serves whichever bundle setCurrentLocale loaded last.
 * openGameFrame starts a game executable and ends the process.
 */
package client;

import client.gui.UpdaterPanel;
import client.gui.UpdaterProgressBar;
import client.gui.nith.NithFrame;
import client.gui.util.ImageUtil;
import client.util.NithResourceBundle;
import client.util.registry.RegistryCtrl;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Locale;

public class UpdaterFrame extends NithFrame{
	public static int TURKISH=1;
	public static int ENGLISH=2;
	public static int GERMAN=3;

	public static int language=TURKISH;

	static Locale currentLocale;
	static NithResourceBundle updaterBundle;


	public UpdaterPanel updaterPanel;
	private UpdaterThread updaterThread;


	private RegistryCtrl registryCtrl;

	private String game;

	private String which_ip;
	public static boolean safeMode=false;


	public static void main(String args[]) {
		UpdaterFrame updaterFrame=new UpdaterFrame(args);		
		updaterFrame.setSizeWithoutInsets(450,300);		
		updaterFrame.setVisible(true);
	}



	/**
	 * The registry controller must exist before any getStringParameter call, and the locale must
	 * be set before the first getString, since both read from them.
	 */
	public UpdaterFrame(String args[]) {
		setErrorFile("log/updater_err.log");
		setLayout(null);

		Thread.currentThread().setName("Updater Frame");

		registryCtrl=new RegistryCtrl();
		if(!registryCtrl.isOyunpiyatRootKeyExist()){
			registryCtrl.createOyunpiyatRootKey();
		}

		// Any code other than en or de, including a missing setting, selects Turkish.
		String which_language=getStringParameter("lan","tr");
		if(which_language.equalsIgnoreCase("en")){
			setCurrentLocale(ENGLISH);
		}else if(which_language.equalsIgnoreCase("de")){
			setCurrentLocale(GERMAN);
		}else{
			setCurrentLocale(TURKISH);
		}
		setTitle(getString("title"));
		game=getParemeterFromArguments(args,"game=");
		if(game==null){
			game="okey";
		}

		which_ip=getParemeterFromArguments(args, "server=");
		// A value of three characters or fewer after trimming counts as missing, and the default
		// server is used.
		if(which_ip==null||which_ip.trim().length()<=3){
			which_ip="www.gameportal.example";
		}

		// Only an argument equal to true, ignoring case, forces safe mode. Any other value,
		// including false, falls back to the safe_update setting being 1.
		String safe=getParemeterFromArguments(args, "safe=");
		if(safe!=null && safe.equalsIgnoreCase("true")){
			safeMode=true;
		}else{
			safeMode=getStringParameter("safe_update","0").equals("1");
		}
		if(safeMode){
			setTitle(getString("title.safe_mode"));
		}
		System.out.println("safe mode "+safeMode);
		
		// The thread is made before the panel because the panel is built around it.
		updaterThread =new UpdaterThread(game,which_ip,this);

		updaterPanel=new UpdaterPanel(this,updaterThread);

		add(updaterPanel);
		
		ImageUtil imageUtil=new ImageUtil(this);
		Image iconImage=imageUtil.getMyImage("images_game/updater/icon.gif");					
		if(iconImage!=null){
			//set our new icon
			setIconImage(iconImage);
		}								

	}
	public String getGame(){
		return game;
	}
	public String getServerIP(){
		return which_ip;
	}
	/**
	 * 
	 * Gets a value that indicates whether this updater
	 * is in safe mode.
	 * 
	 */
	public boolean isInSafeMode(){
		return safeMode;
	}
	/**
	 * Returns the rest of the first argument that starts with key; for example, game=okey with key
	 * game= gives okey. Returns null when nothing matches or args is null.
	 */
	public String getParemeterFromArguments(String args[],String key){
		try{
			for(int i=0;i<args.length;i++){
				if(args[i].startsWith(key)){				
					return args[i].substring(key.length(),args[i].length());					
				}
			}
			return null;
		}catch (Exception ex){}		 	
		return null;	
	}


	public void NithFrame_WindowClosing(WindowEvent event) {
		exitDirectly();
	}

	public void exitDirectly(){
		closeFrameDirectly();
		System.exit(0);
	}

	/**
	 * Returns the exception text instead of throwing when the key or the arguments do not fit the
	 * pattern.
	 */
	public static String formatString(String keyString,Object[] arguments){
		try{
			return MessageFormat.format(getString(keyString),arguments);
		}catch(Exception ex){
			return ex.toString();
		}
	}

	public String getStringParameter(String parm, String def) {
	  String ret;
	    
	  if ((ret = registryCtrl.getStringValue(parm)) == null)
	    ret = def;
	    
	  return ret;
	}

	public int getIntParameter(String parm, int def) {
	  int ret = def;
	  String value;
	    
	  
	  if ((value = registryCtrl.getStringValue(parm)) != null)
	    try{
	      ret = Integer.parseInt(value);
	  } catch(Exception e) {
	      ret = def;
	  }
	    
	  return ret;
	}

	/**
	 * A stored value other than true, ignoring case, gives false rather than def. def applies only
	 * when nothing is stored.
	 */
	public boolean getBoolParameter(String parm, boolean def) {
	  boolean ret = def;
	  String value;
	    
	    if ((value = registryCtrl.getStringValue(parm)) != null)
	      ret = new Boolean(value).booleanValue();
	    
	  return ret;
	}


	/**
	 * Unknown ids select Turkish. If the bundle fails to load, the exception is ignored and
	 * updaterBundle keeps its previous value, which is null on the first call.
	 */
	public void setCurrentLocale(int localeId){
		if(localeId==ENGLISH){			
			currentLocale=new Locale("en","US");
			language=ENGLISH;
		}else if(localeId==GERMAN){
			currentLocale=new Locale("de","DE");
			language=GERMAN;
		}else{
			currentLocale=new Locale("tr","TR");
			language=TURKISH;
		}


		try{
			updaterBundle= NithResourceBundle.getBundle("/client/i18n/UpdaterBundle",currentLocale);
		}catch (Exception ex){
		}
	}


	public Locale getCurrentLocale(){
		return currentLocale;
	}

	public static String getString(String keyString){
		return getStringFromBundle(updaterBundle,keyString);
	}

	/**
	 * A null bundle or a missing key ends in the catch, so callers receive an error text
	 * containing the key instead of an exception.
	 */
	private static String getStringFromBundle(NithResourceBundle bundle,String keyString) {
		String text="";
		try{
			text=bundle.getString(keyString);

			if(text==null){
				throw new Exception("Resource not found in ResourceBundle");
			}
		}catch(Exception ex){
			System.out.println(" Error @ NithResourceBundle.getString. key:"+keyString);
			return "Error @ NithResourceBundle: "+keyString;
		}

		/* fix turkish characters:
		 * the bundle stores them as substitute characters,
		 * which are mapped back to the turkish ones here
		 */

		text=text.replace('\u00FE','\u015F');
		text=text.replace('\u00DE','\u015E');

		text=text.replace('\u00F0','\u011F');
		text=text.replace('\u00D0','\u011E');

		text=text.replace('\u00FD','\u0131');
		text=text.replace('\u00DD','\u0130');

		return text;
	}

	public void doLayout(){
			Insets insets=  getInsets();
			Dimension d2=getSize();
	
			// Keeps the panel at least 440 by 250 inside the insets. With 4-pixel insets on each
			// side and a 300 by 200 frame, w becomes 448 minus 8, so the panel is 440 wide and
			// extends past the frame.
			int minWidth=440+insets.left+insets.right;
			int minHeight=250+insets.top+insets.bottom;
			
			
			int w =(d2.width>minWidth?d2.width:minWidth);
			int h =(d2.height>minHeight?d2.height:minHeight);
			
			w=w-insets.left-insets.right;
			h=h-insets.top-insets.bottom;
			
			
			updaterPanel.setBounds(0+insets.left,0+insets.top,w,h);
	}

	public UpdaterProgressBar getProgressBar(){
		return updaterPanel.getProgressBar();
	}

	/**
	 * Only the all and okey games launch an executable. For any other game, or when exec fails,
	 * the updater still exits.
	 */
	public void openGameFrame() {
		try{
			if(game.equalsIgnoreCase("all")){
				Runtime.getRuntime().exec("Oyunpiyat.exe");
			}else if(game.equalsIgnoreCase("okey")){
				Runtime.getRuntime().exec("okey.exe");
			}
		}catch (Exception ex){
		}
		exitDirectly();
	}

	public RegistryCtrl getRegistryCtrl(){
		return registryCtrl;
	}

}
