/*
 * Shows the updater's progress screen and switches it between one running state and three end
 * states. The constructor builds the logo, progress bar, status label and the two end-state
 * buttons. The first paint starts the updater thread, and after that timerFired reads byte counts
 * and the transfer rate from that thread to rebuild the remaining-time and rate strings that paint
 * draws. The thread or frame reports the result by calling showErrorDialog, onAlreadyUp2Date or
 * onUpdateFinishedSuccessfully, which set updaterState, hide the bar and show the matching label
 * and button.
 */
package client.gui;

import client.BrowserControl;
import client.UpdaterFrame;
import client.UpdaterThread;
import client.gui.nith.NithContainer;
import client.gui.nith.NithImageButton;
import client.gui.nith.NithLabel;
import client.gui.util.ImageUtil;
import client.gui.util.Timer;
import client.gui.util.TimerEvent;
import client.gui.util.TimerListener;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;

public class UpdaterPanel extends NithContainer implements TimerListener {

	private ImageUtil imageUtil;
	private String homeUrl = null;

	private NithImageButton logoImageButton = null;
	private UpdaterProgressBar updaterProgressBar;

	public String statusString = "";

	private String estimatedTimeLeft = "";
	private String copyRateOriginal = "";
	private String copyRateFinal = "";
	private String transferRateStr = "";
	private String transferRateFinal = "";

	private String hourAbbrStr = "";
	private String minuteAbbrStr = "";
	private String secondAbbrStr = "";
	private String calculatedRemaingTimeStr = "";

	/**
	 * updaterState holds one of these four values; paint and timerFired only draw or refresh text
	 * while it equals UPDATING_STATE.
	 */
	public static int UPDATING_STATE = 0;
	public static int CANT_CONNECT_STATE = 1;
	public static int UPDATE_FAILED_STATE = 2;
	public static int UPDATE_SUCCESSFUL_STATE = 3;
	public int updaterState = UPDATING_STATE;

	private NithLabel stateMessage;

	private Button openGameButton;
	private Button safeModeButton;

	private UpdaterFrame updaterFrame;
	private UpdaterThread updaterThread;
	private Timer timer;
	
	NumberFormat numberFormat;

	public UpdaterPanel(UpdaterFrame updaterFrame, UpdaterThread updaterThread) {
		this.updaterFrame = updaterFrame;
		this.updaterThread = updaterThread;

		// The panel passes itself as the listener, so this timer is what drives timerFired.
		timer = new Timer(this, 1000L, true, true, Thread.MAX_PRIORITY);

		// In a DecimalFormat pattern the grouping size comes from the last group, so numbers get a
		// separator every four digits and at most two fraction digits; 12345.678 formats as
		// 1,2345.68 with the locale's symbols.
		numberFormat = NumberFormat.getInstance(updaterFrame.getCurrentLocale());
		((DecimalFormat)numberFormat).applyPattern("###,####,####.##");
		

		homeUrl = UpdaterFrame.getString("home_link");
		estimatedTimeLeft = UpdaterFrame.getString("estimated_time_left");
		copyRateOriginal = UpdaterFrame.getString("copy_rate");
		transferRateStr = UpdaterFrame.getString("transfer_rate");
		hourAbbrStr = UpdaterFrame.getString("time.hour.abbr");
		minuteAbbrStr = UpdaterFrame.getString("time.minute.abbr");
		secondAbbrStr = UpdaterFrame.getString("time.second.abbr");

		imageUtil = new ImageUtil(this);

		// LOGO
		Image logoImage = imageUtil.getMyImage("images_game/updater/logo.gif");
		logoImageButton = new NithImageButton(logoImage);
		logoImageButton.enableHandCursor();
		add(logoImageButton);
		logoImageButton.setBounds(10, 10, 399, 105);

		// Progress Bar
		updaterProgressBar = new UpdaterProgressBar();
		updaterProgressBar.setBackground(Color.white);

		updaterProgressBar.setBorderColor(new Color(186, 197, 201));
		updaterProgressBar.setForeground(new Color(186, 197, 201));

		add(updaterProgressBar);
		updaterProgressBar.setBounds(10, 170, 411, 31);

		// This label overlaps the progress bar's area, which works because every method that shows
		// it also hides the bar.
		stateMessage = new NithLabel("", NithLabel.NORTHWEST);
		stateMessage.setBounds(10, 150, 412, 50);
		stateMessage.setForeground(new Color(118, 126, 131));
		stateMessage.setVisible(false);
		add(stateMessage);

		openGameButton = new Button(UpdaterFrame.getString("button.start_game"));
		openGameButton.setBounds(140, 220, 170, 24);
		openGameButton.setVisible(false);

		openGameButton.setFont(new Font("Arial", Font.PLAIN, 12));
		openGameButton.setForeground(new Color(247, 99, 24));
		openGameButton.setBackground(new Color(227, 227, 227));
		add(openGameButton);

		safeModeButton = new Button(UpdaterFrame.getString("button.safe_mode"));
		safeModeButton.setBounds(100, 220, 250, 24);
		safeModeButton.setVisible(false);

		safeModeButton.setFont(new Font("Arial", Font.PLAIN, 12));
		safeModeButton.setForeground(new Color(247, 99, 24));
		safeModeButton.setBackground(new Color(227, 227, 227));
		add(safeModeButton);


		logoImageButton.addActionListener(aSymAction);
		openGameButton.addActionListener(aSymAction);
		safeModeButton.addActionListener(aSymAction);

	}

	/**
	 * Works only while updating and after the first bytes arrive. Example: total 10,000,000,
	 * current 4,000,000 and rate 200,000 per second give 6,000,000 remaining bytes and 30 seconds.
	 * Index 0 of the arguments is the remaining time, index 1 the bytes done and index 2 the
	 * total, for the localized copy_rate pattern.
	 */
	public void timerFired(TimerEvent e) {
		if (updaterState == UPDATING_STATE && updaterThread.getCurrentUpdatedFileSize() > 0) {
			double dif = updaterThread.getTotalUpdatedFileSize() - updaterThread.getCurrentUpdatedFileSize();
			double transferRate = updaterThread.getTransferRate();
			// A zero rate makes this double division give infinity, which the int cast turns into
			// Integer.MAX_VALUE without throwing; the rate checks below then show "-" instead.
			int timeNeeded = (int) (dif / transferRate);
			String remaingStr = "-";
			if (transferRate > 0)
				remaingStr = getHourMinuteSecond(timeNeeded);

			Object[] arguments =
					{
							remaingStr,
							getBorKBorMBorGB(updaterThread.getCurrentUpdatedFileSize()),
							getBorKBorMBorGB(updaterThread.getTotalUpdatedFileSize())
					};
			copyRateFinal = formatString(copyRateOriginal, arguments);

			String trStrTmp = "-";
			if (transferRate > 0)
				trStrTmp = getBorKBorMBorGB(transferRate) + "/" + secondAbbrStr;
			transferRateFinal = trStrTmp;

			repaint();
		}
	}

	public String getListenerName() {
		return "UpdaterPanel";
	}

	/**
	 * Paints the fixed white, light grey and blue-grey backgrounds, and while updating the status
	 * and label texts. The values are drawn only once bytes have been copied. super.paint then
	 * draws the child components on top.
	 */
	public void paint( Graphics g ){

		Dimension d = getSize();
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width, d.height);

		g.setColor(new Color(247, 247, 247));
		g.fillRect(5, 3, d.width - 10, 120);

		g.setColor(new Color(186, 197, 201));
		g.fillRect(5, 126, d.width - 10, 16);

		if (updaterState == UPDATING_STATE) {
			// 118 126 131
			g.setColor(new Color(118, 126, 131));
			g.setFont(new Font("Arial", Font.PLAIN, 12));

			g.drawString(statusString, 10, 160);
			g.drawString(estimatedTimeLeft, 10, 220);
			g.drawString(transferRateStr, 10, 240);

			if (updaterThread.getCurrentUpdatedFileSize() > 0) {
				g.drawString(copyRateFinal, 130, 220);
				g.drawString(transferRateFinal, 130, 240);
			}
		}
        super.paint(g);

		// start the updater thread on the first paint
		synchronized (startLock){
			// The flag is tested and set under startLock's monitor, so repeated or concurrent
			// paints call start only on the first paint.
			if( ! updaterThreadStarted ){
				updaterThread.start();
				updaterThreadStarted = true;
			}
		}
	}

	private boolean updaterThreadStarted = false;
	private Integer startLock = new Integer(1);

	/**
	 * Splits seconds into hours, minutes and seconds and leaves out zero parts. When the time is
	 * below a minute, seconds under 59 are raised by one, so 30 gives "31 s " and 0 gives "1 s ",
	 * while 90 gives "1 m 30 s ". Each result ends with a space.
	 */
	public String getHourMinuteSecond(int t) {
		int sec = t % 60;
		int min = (t / 60) % 60;
		int hour = (t / 60) / 60;

		String s = "";

		if (hour > 0)
			s += Integer.toString(hour) + " " + hourAbbrStr + " ";
		if (min > 0)
			s += Integer.toString(min) + " " + minuteAbbrStr + " ";
		if (sec > 0 || s.length() == 0) {
			if (s.length() == 0 && sec < 59)
				sec++;
			s += Integer.toString(sec) + " " + secondAbbrStr + " ";
		}

		return s;
	}

	/**
	 * Uses 1024 as the step between units, so 1536 gives "1.5 KB" and 3,145,728 gives "3 MB";
	 * values of 1024 cubed and above are shown in GB.
	 */
	public String getBorKBorMBorGB(double d) {
		if( d < 1024 ) {
			return numberFormat.format(d) + " B";
		};
		if( d < 1024 * 1024 ) {
			return numberFormat.format(d / 1024) + " KB";
		};
		if( d < 1024 * 1024 * 1024 ) {
			return numberFormat.format((d / 1024) / 1024) + " MB";
		};
		return numberFormat.format(((d / 1024) / 1024) / 1024) + " GB";
	}

	public UpdaterProgressBar getProgressBar() {
		return updaterProgressBar;
	}
	
	/**
	 * On any formatting exception this returns the exception's text instead of throwing, so a bad
	 * pattern shows up as text in the panel.
	 */
	public static String formatString(String toBeFormatted, Object[] arguments)
	  {
	    try 
	    {
	      return MessageFormat.format(
	          toBeFormatted,
	          arguments);
	    }
	    catch (Exception ex) {
	      return ex.toString();
	    }
	  }

	/**
	 * A socket error leads to CANT_CONNECT_STATE. Any other error leads to UPDATE_FAILED_STATE,
	 * prints its stack trace and offers the safe-mode button. The dialog's updaterFrame is left
	 * null, so its button only closes the dialog.
	 */
	public void showErrorDialog(Exception exception, boolean isSocketException) {
		exception.getMessage();
		String errorMsg = "";
		if (isSocketException) {
			errorMsg = UpdaterFrame.getString("error.cant_establish_connection");
			updaterState = CANT_CONNECT_STATE;
		} else {
			errorMsg = UpdaterFrame.getString("error.error_while_updating");
			updaterState = UPDATE_FAILED_STATE;
			safeModeButton.setVisible(true);
			try {
				exception.printStackTrace();
			} catch (Exception e) {
			}
		}
		stateMessage.setText(errorMsg);
		stateMessage.setVisible(true);
		updaterProgressBar.setVisible(false);
		repaint();
		MessageDialog msgDialog = new MessageDialog(updaterFrame, errorMsg);
		msgDialog.closeable = false;
		msgDialog.show();
	}

	/**
	 * Same screen change as a finished update, only with the already-up-to-date text.
	 */
	public void onAlreadyUp2Date() {
		updaterState = UPDATE_SUCCESSFUL_STATE;
		stateMessage.setText(UpdaterFrame.getString("status.already_up2date"));
		stateMessage.setVisible(true);
		openGameButton.setVisible(true);
		updaterProgressBar.setVisible(false);
		repaint();
	}

	public void onUpdateFinishedSuccessfully() {
		updaterState = UPDATE_SUCCESSFUL_STATE;
		stateMessage.setText(UpdaterFrame.getString("status.updated_successfully"));
		stateMessage.setVisible(true);
		openGameButton.setVisible(true);
		updaterProgressBar.setVisible(false);
		repaint();
	}

	// TO CATCH ACTION EVENTS
	public void myActionPerformed(ActionEvent e) {
		// Sends the event to the handler of whichever of the three registered components raised
		// it.
		Object object = e.getSource();

		if (object == logoImageButton)
			logoImageButton_actionPerformed(e);
		if (object == openGameButton)
			openGameButton_actionPerformed(e);
		if (object == safeModeButton)
			safeModeButton_actionPerformed(e);
	}

	int tmp = 5;

	/**
	 * User clicked the logo; opens the home page.
	 */
	public  void logoImageButton_actionPerformed(ActionEvent e) {
		BrowserControl.displayURL( homeUrl, "_blank");
	}

	public  void openGameButton_actionPerformed(ActionEvent e) {
		updaterFrame.openGameFrame();
	}

	public  void safeModeButton_actionPerformed(ActionEvent e) {
		// Restarts the updater through its main entry point with the same game and server plus
		// safe=true, after closing the current frame.
		String[] arguments = new String[3];
		arguments[0] = new StringBuffer("game=").append(updaterFrame.getGame()).toString();
		arguments[1] = new StringBuffer("server=").append(updaterFrame.getServerIP()).toString();
		arguments[2] = "safe=true";
		updaterFrame.closeFrameDirectly();
		UpdaterFrame.main(arguments);
	}
}
