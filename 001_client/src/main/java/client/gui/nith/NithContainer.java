package client.gui.nith;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Subclasses override doLayoutInternal for layout and myActionPerformed for actions delivered
 * through aSymAction.
 */
public class NithContainer extends Container {

	public SymAction aSymAction;
	private boolean aSynchronLayout;


	public NithContainer(){
		this(false);
	}

	public NithContainer(boolean aSynchronLayout){
		super();
		this.aSynchronLayout = aSynchronLayout;
		aSymAction = new SymAction();
	}

	public void fuckingExit(){
	}

	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Truncates the specified label to fit the available width <b>w</b>, appending "..."
	 * when the label had to be shortened. The component <b>c</b> and font <b>f</b> are
	 * used to measure the text.
     *
	 * @param l Label to truncate;
	 * @param w Available width for component <b>c</b> and font <b>f</b>.
	 * @param c Current component that uses the label <b>l</b>.
	 * @param f Font used on the component <b>c</b>.
     */
	public static String fitLabel(String l, int w, Component c, Font f){


		FontMetrics fm = c.getFontMetrics(f);

		String tempLabel = l;
		int labelWidth = fm.stringWidth(tempLabel);
		// The first measurement is without the ellipsis, so a label that fits is returned
		// unchanged. Shortening stops at one character even if it still overflows, giving that
		// character plus "...".
		while(labelWidth > w && tempLabel.length() > 1){
			tempLabel = tempLabel.substring(0, tempLabel.length() - 1);
			labelWidth = fm.stringWidth(tempLabel + "...");
		}

		if(!tempLabel.equals(l)){
			tempLabel = tempLabel + "...";
			labelWidth = fm.stringWidth(tempLabel);
		}
		return tempLabel;

	}

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			myActionPerformed(event);
		}
	}

	public void myActionPerformed(ActionEvent event) {}

	public void doLayout(){
		if(aSynchronLayout) {
			// Each doLayout starts a new thread, so doLayout returns before children are placed.
			// Layout then runs off the AWT event thread, and overlapping calls run concurrently.
			new Thread(new ASynchronLayoutWorker()).start();
		}else
			doLayoutInternal();

	}

	public void doLayoutInternal(){ }

	private class ASynchronLayoutWorker implements Runnable {
		public void run() {
			doLayoutInternal();
		}
	}
}
