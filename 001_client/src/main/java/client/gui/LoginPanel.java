/*
 * Builds the client's login screen: a member panel for name and password, a register panel,
 * language flag selectors and a list of theme choices, all laid out by hand in doLayoutInternal.
 * The constructor loads the current theme, builds the widgets through initializeGUI, and may log
 * in at once in robot or auto-login mode. login validates the fields, hashes the password and
 * hands a NithEvent plus a Player to ClientContextManager.start_login. Changing the language
 * relabels the existing widgets in place. Changing the theme instead rebuilds every widget from
 * scratch while keeping the typed values, so any state kept on a widget must be carried across in
 * onThemeChanged.
 */
package client.gui;

import client.BrowserControl;
import client.ClientContextManager;
import client.VersionInfo;
import client.games.GameStats;
import client.games.Player;
import client.gui.nith.DefaultImageLoader;
import client.gui.nith.NithButton;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithCheckboxGroup;
import client.gui.nith.NithContainer;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;
import client.gui.nith.NithTheme;
import client.gui.nith.NithThemeLoader;
import client.gui.nith.TextBorderedPanel;
import client.util.MD5Hash;

import common.NithEvent;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Every child is placed with explicit setBounds calls, either in initializeGUI for fixed offsets
 * inside a sub-panel or in doLayoutInternal for positions that depend on this panel's size.
 */
public class LoginPanel extends NithContainer {
	// fields
		private ClientContextManager  contextManager;
		/**
		 * Holds the name and password fields, the enter, forgotten-password and remember controls,
		 * and the status line used for all login feedback.
		 */
		private TextBorderedPanel regUserLoginPanel;
			private NithButton enterButton;
			private NithButton forgetPwdButton;
			private NithLabel loginLabel;
			private NithLabel pwdLabel;
			private NithLabel statusLabel;
			private NithTextField loginField;
			private NithTextField passwordField;
			private NithCheckbox remember;
		private TextBorderedPanel guestLoginPanel;
			private NithLabel promotionLabel;
			private NithButton registerButton;
		private NithContainer languagePanel;
			private NithLabel languageLabel;
			private NithCheckbox turkish;
			private NithCheckbox english;
			private NithCheckbox german;
			private NithCheckboxGroup group;
		/**
		 * Filled with one checkbox per theme, stacked vertically by doLayoutInternal.
		 */
		private TextBorderedPanel themesPanel;
			
		private NithLabel credits;
		
	
	// background image

		private Image newDesignImage=null;		
	// language flag icons

		private Image trImage = null;
		/**
		 * The three flag images are read from the theme before initializeGUI runs, because the
		 * language checkboxes are built with them.
		 */
		private Image engImage = null;
		private Image deImage = null;

	// Theme Chooser
	
		private NithThemeLoader themeLoader;
		private int themeAmount;
		/**
		 * Row i describes theme i: column 0 is the resource passed to loadTheme, and columns 1 to
		 * 3 hold its display name in Turkish, English and German.
		 */
		private String[][] themeResources;
		
		/**
		 * Always has themeAmount entries with the same indexes as themeResources. The entries are
		 * replaced each time initializeGUI rebuilds the widgets.
		 */
		private NithCheckbox[] themeCheckbox;
		private NithCheckboxGroup themeGroup;
		
	// event adapters	
		
		private SymItem lSymItem;
		/**
		 * Both adapters are recreated by every initializeGUI call. onThemeChanged must detach the
		 * current ones before rebuilding.
		 */
		private SymFocus lSymFocus;
	
// constructors				  		
		public LoginPanel(ClientContextManager contextManager) {
		// Fields are filled in a fixed order: theme data and flag images first, then the widgets,
		// then stored credentials, since each step reads what the one before set.
		super(false);
		this.contextManager = contextManager;
		
		themeLoader = contextManager.getThemeLoader();
		themeAmount = themeLoader.getThemeAmount();
		themeResources = themeLoader.getThemeResources();
		themeCheckbox = new NithCheckbox[themeAmount];
		
		// Reloads the theme that is already current so its images and colours are in place before
		// widgets are built. Any failure, including an index outside themeResources, is ignored
		// and the existing theme stays in use.
		int tIndex;
		try{	
			tIndex = NithTheme.getTheme().getThemeIndex();
			themeLoader.loadTheme(themeResources[tIndex][0],true,tIndex);
		}catch(Exception e){}

      NithTheme theme = NithTheme.getTheme();

		this.trImage = theme.getFlagImage(0);
		this.engImage = theme.getFlagImage(1);
		this.deImage = theme.getFlagImage(2);
		

		initializeGUI();
		// Called only after initializeGUI, because loginField does not exist until then.
		ClientContextManager.setChatTextFieldDirectly(contextManager.getRootestWindow(),loginField);

		// The try swallows an index outside themeCheckbox, which leaves no theme box ticked.
		try{			
			themeCheckbox[NithTheme.getTheme().getThemeIndex()].setValue(true);
		}catch(Exception e){}

		if (ClientContextManager.robotLogin) {
			// (int)(Math.random() * 100) is 0 to 99, so the name lies between "1" and "100", and
			// the same text serves as the password.
			String randomLogin = Integer.toString((int)(Math.random() * 100) + 1);
			loginField.setText(randomLogin);
			passwordField.setText(randomLogin);
			login(false,"");			
		}else{	
			// Prefilling happens only when both a stored login and a stored password are
			// non-empty.
			if((contextManager.getMyRealLogin().length()>0) && (contextManager.getMyPassword().length()>0) ){
				loginField.setText(contextManager.getMyRealLogin());
			 	if (ClientContextManager.isInExe()) {
					//if in local mode;
					passwordField.setText(contextManager.getMyPassword());	
					remember.setValue(true);
					if (ClientContextManager.autoLogin)
						login(false,"");
				}else{	// otherwise the stored password is used as an already hashed value
					// autoLogin is cleared before calling login, so the hashed auto-login runs at
					// most once. login(true, ...) accepts an empty password field because the
					// stored hash stands in for it.
					if (ClientContextManager.autoLogin){
						ClientContextManager.autoLogin = false;
						login(true,contextManager.getMyPassword());
					}
				}
			}
		}

	}

	/**
	 * Names the theme checkboxes in the current language. For example, with English selected it
	 * reads column 2 of each row. A missing name becomes an empty label, and nothing happens when
	 * there are no themes or no resource table.
	 */
	private void setThemeCheckboxsText() {
		if (themeAmount > 0) if (themeResources != null) {
			int languageIndex = 1; // TR
			if (ClientContextManager.getLanguage() == ClientContextManager.ENGLISH) 
				languageIndex = 2; // EN
			else if (ClientContextManager.getLanguage() == ClientContextManager.GERMAN) 
				languageIndex = 3; // DE
			for (int i = 0; i < themeAmount; i++) {
				String themeName = themeResources[i][languageIndex];
				if (themeName == null) themeName = "";
				themeCheckbox[i].setText(themeName);
			}
		}
	}
	
	/**
	 * Creates all widgets with the colours and fonts of the theme current at call time and wires
	 * their listeners. Besides the constructor, onThemeChanged calls it after removeAll, so it
	 * must not rely on any earlier widget still existing.
	 */
	private void initializeGUI() {
   	
   	NithTheme theme = NithTheme.getTheme();
      regUserLoginPanel = new TextBorderedPanel(ClientContextManager.getString("authentication.member.title",2));
			this.add(regUserLoginPanel);
			// add the controlfields of the panel

			loginLabel = new NithLabel(ClientContextManager.getString("general.login",2));
			regUserLoginPanel.add(loginLabel);
		   loginLabel.setBounds(30,23,40,20);
			pwdLabel = new NithLabel(ClientContextManager.getString("general.password",2));
			
			regUserLoginPanel.add(pwdLabel);
			pwdLabel.setBounds(160,23,40,20);

			loginField = new NithTextField();
			regUserLoginPanel.add(loginField);
			loginField.setBounds(30,40,120,24);
      	loginField.setFont(theme.getDefaultFont());

			passwordField = new NithTextField();
			regUserLoginPanel.add(passwordField);
			passwordField.setEchoChar('*');
			passwordField.setBounds(160,40,120,24);
			passwordField.setFont(theme.getDefaultFont());

			// The label is padded with a space on each side. changeStrings builds the same padded
			// text on a locale change.
			enterButton = new NithButton(new StringBuffer(" ").append(ClientContextManager.getString("general.enter",2)).append(" ").toString());
			regUserLoginPanel.add(enterButton);
			enterButton.setBounds(290,40,55,24);
			
			forgetPwdButton = new NithButton(ClientContextManager.getString("authentication.member.forget_password",2));
			regUserLoginPanel.add(forgetPwdButton);
			forgetPwdButton.setBounds(160,70,150,24);
			
			remember = new NithCheckbox(ClientContextManager.getString("authentication.member.remember_login_password",2));
			regUserLoginPanel.add(remember);			
			// Remembering the login cannot be chosen when running in the web.
			if (ClientContextManager.isInWeb())
				 remember.setEnabled(false);
			remember.setBounds(30,100,remember.getPreferredSize().width,remember.getPreferredSize().height);
			
			statusLabel = new NithLabel("");
			regUserLoginPanel.add(statusLabel);
			statusLabel.setForeground(theme.getStatusColor());
			statusLabel.setBounds(30,125,300,20);
			
		guestLoginPanel = new TextBorderedPanel(ClientContextManager.getString("authentication.new_user.title",2));
			this.add(guestLoginPanel);
			
			promotionLabel = new NithLabel(ClientContextManager.getString("authentication.new_user.register_promotion",2));
			guestLoginPanel.add(promotionLabel);
			promotionLabel.setAlign(0);
			promotionLabel.setBounds(30,30,310,30);
			promotionLabel.setForeground(theme.getForegroundColor());
			promotionLabel.setBackground(theme.getBackgroundColor());
			
			registerButton = new NithButton(ClientContextManager.getString("authentication.new_user.register",2));
			guestLoginPanel.add(registerButton);
			registerButton.setBounds(135,65,100,24);
					
		languagePanel = new NithContainer(false);
			this.add(languagePanel);
			languageLabel = new NithLabel("Dil / Language / Sprache",0);
			languagePanel.add(languageLabel);
			languageLabel.setFont(theme.getLargeFont());
			languageLabel.setForeground(theme.getForegroundColor());
			languageLabel.setBounds(30,0,310,20);
		group = new NithCheckboxGroup();
			
			turkish = new NithCheckbox("Tr",trImage,50,50);
			languagePanel.add(turkish);
			turkish.setForeground(theme.getForegroundColor());
			// Ticking the box that matches the current language keeps the group's selection in
			// step with the locale. language_ItemStateChanged reads that selection.
			if (ClientContextManager.language==ClientContextManager.TURKISH)
				turkish.setValue(true);
			group.addCheckbox(turkish);
			english = new NithCheckbox("En",engImage,50,50);
			languagePanel.add(english);
			english.setForeground(theme.getForegroundColor());
			if (ClientContextManager.language==ClientContextManager.ENGLISH)
				english.setValue(true);
			group.addCheckbox(english);
			german = new NithCheckbox("De",deImage,50,50);
			languagePanel.add(german);
			german.setForeground(theme.getForegroundColor());
			if (ClientContextManager.language==ClientContextManager.GERMAN)
				german.setValue(true);
			group.addCheckbox(german);
		
		themesPanel = new TextBorderedPanel(ClientContextManager.getString("authentication.themes.title",2));
			this.add(themesPanel); 
		themeGroup = new NithCheckboxGroup();
			
			// Checkboxes start with empty text. setThemeCheckboxsText then names them for the
			// current language.
			if (themeAmount > 0) if (themeResources != null) 
				for (int i = 0; i < themeAmount; i++) {					
					themeCheckbox[i] = new NithCheckbox("");
					themesPanel.add(themeCheckbox[i]);
					themeGroup.addCheckbox(themeCheckbox[i]);
				}
			setThemeCheckboxsText();	

		credits = new NithLabel(ClientContextManager.getString("general.copyright",2));
			this.add(credits);
			credits.setForeground(theme.getLogoBgColor());

		// This may overwrite the field with the stored login. onThemeChanged restores the typed
		// text afterwards.
		loginField.setText(contextManager.getMyRealLogin());
		
	// connect to event adapters
		
		enterButton.addActionListener(aSymAction);
		forgetPwdButton.addActionListener(aSymAction);
		registerButton.addActionListener(aSymAction);
		loginField.addActionListener(aSymAction);
		passwordField.addActionListener(aSymAction);

		lSymItem = new SymItem();
		turkish.addItemListener(lSymItem);
		english.addItemListener(lSymItem);		
		german.addItemListener(lSymItem);		
		for (int i = 0; i < themeAmount; i++) {
			themeCheckbox[i].addItemListener(lSymItem);
		}		
	
		// Focus listeners go on the AWT text fields wrapped by the Nith fields, since those raise
		// the focus events.
		lSymFocus = new SymFocus(this);
		loginField.getAwtTextField().addFocusListener(lSymFocus);
		passwordField.getAwtTextField().addFocusListener(lSymFocus);
		
		// This image is drawn behind all children by paint.
		newDesignImage = theme.getImage(DefaultImageLoader.NEW_DESIGN_IMG);
	}
	
	/**
	 * Updates the localized text of the existing widgets without rebuilding them, so typed values
	 * and focus are kept. The flag checkboxes keep their fixed captions.
	 */
	private void changeStrings(){//ONLOCALE CHANGED
			 		
			regUserLoginPanel.setText(ClientContextManager.getString("authentication.member.title",2));
			loginLabel.setText(ClientContextManager.getString("general.login",2));
			pwdLabel.setText(ClientContextManager.getString("general.password",2));	
			enterButton.setLabel(new StringBuffer(" ").append(ClientContextManager.getString("general.enter",2)).append(" ").toString());
			forgetPwdButton.setLabel(ClientContextManager.getString("authentication.member.forget_password",2));
			remember.setLabel(ClientContextManager.getString("authentication.member.remember_login_password",2));
					
			guestLoginPanel.setText(ClientContextManager.getString("authentication.new_user.title",2));
			promotionLabel.setText(ClientContextManager.getString("authentication.new_user.register_promotion",2));
			registerButton.setLabel(ClientContextManager.getString("authentication.new_user.register",2));

			credits.setText(ClientContextManager.getString("general.copyright",2));
			themesPanel.setText(ClientContextManager.getString("authentication.themes.title",2));

			setThemeCheckboxsText();

			this.repaint();
			this.doLayout();
	}
	
	/**
	 * AWT's default update clears the area before painting. Calling paint directly skips that
	 * clearing step.
	 */
	public void update(Graphics g){
		paint(g);
	}
	
	/**
	 * The background image is drawn first at (15,15), so the child widgets painted by super.paint
	 * appear on top of it.
	 */
	public void paint(Graphics g) {
		if ( newDesignImage!=null )
			g.drawImage(newDesignImage, 15, 15, this);
		super.paint(g);
	}
	
	public void setMessage(String message) {
		statusLabel.setText(message);
	}
	
	/**
	 * Reverses disableAll for every control and returns focus to the login field so typing can
	 * resume.
	 */
	public void enableAll(){
		regUserLoginPanel.enable();
			enterButton.enable();
			forgetPwdButton.enable();
			loginLabel.enable();
			pwdLabel.enable();
			loginField.enable();
			passwordField.enable();
			remember.enable();
		guestLoginPanel.enable();
			promotionLabel.enable();
			registerButton.enable();
		loginField.requestFocus();
			
		turkish.enable();
		english.enable();
		german.enable();		

		themesPanel.enable();	
		for (int i = 0; i < themeAmount; i++) {
			themeCheckbox[i].enable();
		}	
		repaint();
	}
	
	/**
	 * Called at the start of every accepted login, so no further login or language or theme change
	 * can start until enableAll is called.
	 */
	public void disableAll(){
		regUserLoginPanel.disable();
			enterButton.disable();
			forgetPwdButton.disable();
			loginLabel.disable();
			pwdLabel.disable();
			loginField.disable();
			passwordField.disable();
			NithTheme theme = NithTheme.getTheme();
			remember.disable();
		guestLoginPanel.disable();
			promotionLabel.disable();
			registerButton.disable();

		turkish.disable();
		english.disable();
		german.disable();		

		themesPanel.disable();	
		for (int i = 0; i < themeAmount; i++) {
			themeCheckbox[i].disable();
		}				
		repaint();
	}
	//* Action Event Handling				
	public void myActionPerformed(ActionEvent event){
		// Pressing Enter in either text field is routed like the enter button. Both end up in
		// login(false, "").
		Object object = event.getSource();
		if (object == enterButton)
			enterButton_actionPerformed(event);
		else if (object == forgetPwdButton)
			forgetPwdButton_actionPerformed(event);
		else if (object == registerButton)
			registerButton_actionPerformed(event);
		else if (object == loginField)
			loginField_actionPerformed(event);
		else if (object == passwordField)
			passwordField_actionPerformed(event);
	}
	
	/*** event handler functions ***/
	
	void enterButton_actionPerformed(ActionEvent event) {
	     login(false,"");
	}
	
	void forgetPwdButton_actionPerformed(ActionEvent event) {
		// The link is looked up with a different getString mode than the localized labels, which
		// all use mode 2.
		BrowserControl.displayURL(ClientContextManager.getString("forget_pass_link",1),"_blank");
	}
	
	void registerButton_actionPerformed(ActionEvent event) {
		BrowserControl.displayURL(ClientContextManager.getString("register_link",1),"_blank");
	}
	
	void loginField_actionPerformed(ActionEvent event) {
		// Moving focus to the enter button before login takes it out of the text field.
		enterButton.requestFocus();
		login(false,"");
	}
	
	void passwordField_actionPerformed(ActionEvent event) {
		enterButton.requestFocus();
		login(false,"");
	}
	
	/**
	 * Stamped at the start of every login call, including attempts that fail the empty-field
	 * check.
	 */
	public static long loginTime=0;
	/**
	 * When useMD5 is true, md5_pwd is taken as the already hashed password and the password field
	 * may be empty. Otherwise the field text is hashed here. With valid input, it disables the
	 * panel, stores the credentials and a challenge-based hash in contextManager, and starts the
	 * login with an event carrying a further hash. With invalid input, it only sets a status
	 * message.
	 */
	void login(boolean useMD5,String md5_pwd) {
	     
	     		LoginPanel.loginTime=System.currentTimeMillis();

		    String l_name=loginField.getText().trim();
		    String password = passwordField.getText().trim();
		    // The attempt is accepted only when the name is non-empty and, unless useMD5 is set,
		    // the password is non-empty too. Both values are trimmed first, so blank input counts
		    // as empty.
		    if( !( l_name.equals("") || (!useMD5 && password.equals("")) )  ){
		    		
		    		disableAll();
				
				NithEvent ne = new NithEvent(3003);
				ne.setOriginater(null);
				
				// The raw field text is stored, not a hash. In the useMD5 case, that text can be
				// empty.
				contextManager.setSaveAuthentication(remember.getValue());
				
				contextManager.setMyPassword(password);
				contextManager.setMyRealLogin(l_name);
				
				String md5String="ThIs iS vErY sEcUrE. DoN't Be FuLl. StOp TrYiNg To HaCk. :) ;) :( :P :D :O";
				// The password is MD5-hashed ten times; a given hash (useMD5) is taken as it is.
				String pwdMD5_layer1,pwdMD5_layer2,pwdMD5_layer3,pwdMD5_layer4,pwdMD5_layer5,pwdMD5_layer6,pwdMD5_layer7,pwdMD5_layer8,pwdMD5_layer9,pwdMD5_layer10;
				// Without useMD5, each layer is the lower-case MD5 hex of the previous one,
				// starting from the password, so layer10 is ten hashes deep. With useMD5, every
				// layer just copies md5_pwd in lower case, so layer10 equals the given hash.
				pwdMD5_layer1=useMD5? md5_pwd.toLowerCase(): MD5Hash.hash(password).toLowerCase();
				pwdMD5_layer2=useMD5? (pwdMD5_layer1.toLowerCase()): MD5Hash.hash(pwdMD5_layer1).toLowerCase();
				pwdMD5_layer3=useMD5? (pwdMD5_layer2.toLowerCase()): MD5Hash.hash(pwdMD5_layer2).toLowerCase();
				pwdMD5_layer4=useMD5? (pwdMD5_layer3.toLowerCase()): MD5Hash.hash(pwdMD5_layer3).toLowerCase();
				pwdMD5_layer5=useMD5? (pwdMD5_layer4.toLowerCase()): MD5Hash.hash(pwdMD5_layer4).toLowerCase();
				pwdMD5_layer6=useMD5? (pwdMD5_layer5.toLowerCase()): MD5Hash.hash(pwdMD5_layer5).toLowerCase();
				pwdMD5_layer7=useMD5? (pwdMD5_layer6.toLowerCase()): MD5Hash.hash(pwdMD5_layer6).toLowerCase();
				pwdMD5_layer8=useMD5? (pwdMD5_layer7.toLowerCase()): MD5Hash.hash(pwdMD5_layer7).toLowerCase();
				pwdMD5_layer9=useMD5? (pwdMD5_layer8.toLowerCase()): MD5Hash.hash(pwdMD5_layer8).toLowerCase();
				pwdMD5_layer10=useMD5? (pwdMD5_layer9.toLowerCase()): MD5Hash.hash(pwdMD5_layer9).toLowerCase();

				// The stored hash combines layer1, the single hash, with a fresh unique key. The
				// key is saved next to it so both can be used together later.
				String myChallange=contextManager.createUniqueKey();
				contextManager.setMyMD5HashedPassword(MD5Hash.hash(pwdMD5_layer1+myChallange).toLowerCase());
				contextManager.setMyChallange(myChallange);
				
				// The value sent in the event hashes the fixed md5String prefix followed by
				// layer10, not the challenge-based value stored above.
				String pwdMD5_layer11=MD5Hash.hash(md5String+pwdMD5_layer10).toLowerCase();
				
				Player np = new Player(l_name, new GameStats());
				
				ne.setString(0,pwdMD5_layer11);
				ne.setByte(0,contextManager.getLobby());	   	
				// The language is sent shifted down by one, and byte 3 holds true when no client
				// update is needed.
				ne.setByte(1,ClientContextManager.getLanguage()-1);
				ne.setString(3,VersionInfo.CLIENT_VERSION);
				ne.setByte(3,!contextManager.isUpdateNeeded());
				
				// Status text is set only after start_login returns, so a message set during that
				// call is overwritten with "connecting".
				contextManager.start_login(np, ne);

				statusLabel.setText(ClientContextManager.getString("authentication.status.connecting2server",2));
				
			}else{
				// Picks the message by which field is empty. For example, name "" and password "x"
				// gives login_empty, and name "bob" with password "" gives password_empty.
				if( (l_name.equals(""))&&(password.equals("")) )
				  statusLabel.setText(ClientContextManager.getString("authentication.status.login_password_empty",2));
				else if( (l_name.equals("")) )
				  statusLabel.setText(ClientContextManager.getString("authentication.status.login_empty",2));
				else
				  statusLabel.setText(ClientContextManager.getString("authentication.status.password_empty",2));
			}
	}
	
//*	End of Action Event Handling
	
	private int  							// fixed layout sizes
		distanceBetweenComponents = 20,
		regUserLoginPanelWidth = 370,				//width of the regUserLoginPanel							
		themePanelWidth = 175,	 
		regUserLoginPanelHeight = 160,				//height of the regUserLoginPanel							
		guestLoginPanelHeight = 110,					// height of de guestLoginPanel
		languagePanelHeight = 73;
	
	/**
	 * Centres the two login panels and the theme panel as one block, and places the credits and
	 * language row from the bottom edge. For example, in an 800x600 panel the block starts at
	 * x=117 and y=102, and the theme panel sits at x=507.
	 */
	public void doLayoutInternal() {
		                
      Dimension d = this.getSize();
		
		// The 106 pixels are subtracted along with both panel heights and the gap before halving.
		// For example, (600-160-110-20-106)/2 = 102.
		int yOffset = (d.height - regUserLoginPanelHeight 
			- guestLoginPanelHeight - distanceBetweenComponents
			- 106) / 2;

		int x1center = (d.width - regUserLoginPanelWidth 
			- themePanelWidth - distanceBetweenComponents) / 2;

		// The theme panel starts one gap to the right of the member panels. For example,
		// 117+370+20 = 507.
		int x2center = x1center + regUserLoginPanelWidth 
			+ distanceBetweenComponents;

		regUserLoginPanel.setBounds(x1center, 
			yOffset, regUserLoginPanelWidth, regUserLoginPanelHeight );

		guestLoginPanel.setBounds(x1center, yOffset
			+ regUserLoginPanelHeight + distanceBetweenComponents
			, regUserLoginPanelWidth, guestLoginPanelHeight );


		// The theme panel is as tall as both member panels plus the gap between them: 160+110+20 =
		// 290.
		themesPanel.setBounds(x2center, yOffset+ 0, themePanelWidth, regUserLoginPanelHeight + guestLoginPanelHeight 
			+ distanceBetweenComponents);

		Dimension td = turkish.getPreferredSize();
		Dimension ed = english.getPreferredSize();
		Dimension gd = german.getPreferredSize();

		// Spreads the three flags evenly across the row with equal space at both ends. If each is
		// 50 wide, xDistance is (370-150)/4 = 55, so the flags land at x = 55, 160 and 265.
		int xDistance = (regUserLoginPanelWidth - 
			td.width - ed.width - gd.width) / 4;
		
		turkish.setBounds(xDistance,25, td.width, td.height);
		english.setBounds(2 *	xDistance + td.width,
 			25, ed.width, ed.height);
		german.setBounds(3 * xDistance + td.width + ed.width,
 			25, gd.width, gd.height);

		// Credits are centred horizontally, with their bottom 10 pixels above this panel's bottom
		// edge.
		int x = (d.width - credits.getPreferredSize().width) / 2;
		int y = d.height - credits.getPreferredSize().height - 10;

		credits.setBounds(x, y, credits.getPreferredSize().width,
			credits.getPreferredSize().height);

		// The language row is centred and ends 10 pixels above the credits.
		x = (d.width - regUserLoginPanelWidth) / 2;
		y = y - languagePanelHeight - 10;
		
		languagePanel.setBounds(x, y, regUserLoginPanelWidth,  languagePanelHeight);

		remember.setSize(remember.getPreferredSize().width, 
			remember.getPreferredSize().height);
		
		loginLabel.setSize(loginLabel.getPreferredSize().width, 
			loginLabel.getPreferredSize().height);
		
		pwdLabel.setSize(pwdLabel.getPreferredSize().width, 
			pwdLabel.getPreferredSize().height);	
		
		for (int i = 0; i < themeAmount; i++){
			Dimension ps = themeCheckbox[i].getPreferredSize();
			// Theme boxes are stacked 25 pixels apart from y=30, so box 2 sits at y=80.
			themeCheckbox[i].setBounds(15,30 + i * 25, ps.width, ps.height);
		}
		
	} // doLayoutInternal
	
	// * item Event Adapters
	
	class SymItem implements java.awt.event.ItemListener {
		/**
		 * All three flags share one handler. Any other source is matched against the theme boxes
		 * by identity, and the first match triggers onThemeChanged with that index.
		 */
		public void itemStateChanged(java.awt.event.ItemEvent event){
			Object object = event.getSource();
			if (object == turkish)
				language_ItemStateChanged(event);
			else if (object == english) 
				language_ItemStateChanged(event);
			else if (object == german) 
				language_ItemStateChanged(event);
			else {
				for (int i = 0; i < themeAmount; i++) {
					if (themeCheckbox != null) if (i < themeCheckbox.length)
					if (themeCheckbox[i] != null) if (object == themeCheckbox[i]) {
						onThemeChanged(i);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Reads the group's selection instead of the event source. Anything other than English or
	 * German, including no selection, sets the Turkish locale, and changeStrings then relabels the
	 * panel.
	 */
	void language_ItemStateChanged(ItemEvent event) {
		NithCheckbox box = group.getSelectedCheckbox();
		
		if(box == english)
			contextManager.setCurrentLocale(ClientContextManager.ENGLISH);
		else if(box == german)
			contextManager.setCurrentLocale(ClientContextManager.GERMAN);
		else
			contextManager.setCurrentLocale(ClientContextManager.TURKISH);
			
		changeStrings();
	}
	
	// Theme Change
		
	public void setThemeIndex(int themeIndex) {
		// Indexes outside themeResources are ignored. A valid index ticks its box and then applies
		// the theme directly.
		if ((themeIndex >= 0) && (themeIndex < themeResources.length)) {
			themeCheckbox[themeIndex].setValue(true);
			onThemeChanged(themeIndex);
		}
	}
	
	public void onThemeChanged(int themeIndex) {
		// An empty or missing resource skips loading but still rebuilds the widgets. If loadTheme
		// throws, the method returns before touching the widgets, so the old theme stays in place.
		if (themeResources[themeIndex][0]!=null && themeResources[themeIndex][0].length()>0)
			try{	
				themeLoader.loadTheme(themeResources[themeIndex][0],true, themeIndex);
			}catch(Exception ex) {
				return;
			}
			
		// Listeners on the old widgets are detached before they are discarded, since initializeGUI
		// attaches new adapters to the new widgets.
		enterButton.removeActionListener(aSymAction);
		forgetPwdButton.removeActionListener(aSymAction);
		registerButton.removeActionListener(aSymAction);
		loginField.removeActionListener(aSymAction);
		passwordField.removeActionListener(aSymAction);
		
		turkish.removeItemListener(lSymItem);
		english.removeItemListener(lSymItem);		
		german.removeItemListener(lSymItem);	
		
		loginField.getAwtTextField().removeFocusListener(lSymFocus);
		passwordField.getAwtTextField().removeFocusListener(lSymFocus);
		int checkboxSelectedIndex	= 0;	
				
		// While detaching, it records the ticked theme box. If none is ticked it stays 0, and the
		// last ticked box wins.
		for (int i = 0; i < themeAmount; i++) {
			themeCheckbox[i].removeItemListener(lSymItem);
			if (themeCheckbox[i].getValue()) checkboxSelectedIndex = i;
		}
		
		// The typed name and password, the status text and the remember flag are saved here,
		// because removeAll and initializeGUI replace these widgets with fresh ones.
		String loginValue 			= loginField.getText();
		String pwdValue 			= passwordField.getText();
		String message 				= statusLabel.getText();
		boolean rememberAuth 		= remember.getValue();
		
		removeAll();
		initializeGUI();
		
		// Re-ticks the theme box that was selected before the rebuild. Any error is ignored.
		try{	
			themeCheckbox[checkboxSelectedIndex].setValue(true);
		}catch(Exception e){}

		loginField.setText(loginValue);		
		passwordField.setText(pwdValue);
		statusLabel.setText(message);
		remember.setValue(rememberAuth);
		
		// The logo, the top panel and the root window are told to apply the new theme as well, so
		// the theme change is not limited to this panel.
		contextManager.getRootestWindow().getNithTopPanel().getNithLogo().changeLogo();
		contextManager.getRootestWindow().getNithTopPanel().onThemeChanged();
		contextManager.getRootestWindow().onThemeChanged();
		
		// The layout must run again, because the rebuilt widgets have only the fixed offsets set
		// in initializeGUI.
		doLayout();
		loginField.doLayout();
		passwordField.doLayout();
	}
	
	// Set sym focus adapter
	
	static class SymFocus extends FocusAdapter {
	   /**
	    * Holds the panel whose fields it watches, so a static class can reach the current
	    * loginField and passwordField.
	    */
	   final LoginPanel loginPanel;

	   SymFocus(LoginPanel loginFrameTarg)	{
	      loginPanel = loginFrameTarg;
	   }
	
		/**
		 * Compares the source with the AWT fields inside the Nith wrappers and passes the matching
		 * wrapper on. Focus from any other source is ignored.
		 */
		public void focusGained(FocusEvent event) {
			Object object = event.getSource();
			if (object == loginPanel.loginField.getAwtTextField())
 				loginPanel.onNithTextFieldGainedFocus(loginPanel.loginField);
			else if (object == loginPanel.passwordField.getAwtTextField())
				loginPanel.onNithTextFieldGainedFocus(loginPanel.passwordField);
		}
	}
	
	/**
	 * Hands the focused field to the root window as its chat text field, the same link the
	 * constructor sets for loginField.
	 */
	private void onNithTextFieldGainedFocus(NithTextField nithTextField) {
		contextManager.getRootestWindow().setChatTextField(nithTextField);
	}

	public void fuckingExit(){}
	
}
