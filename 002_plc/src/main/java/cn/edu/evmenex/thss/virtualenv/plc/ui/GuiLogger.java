package cn.edu.evmenex.thss.virtualenv.plc.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * A simple helper class to append lines to a TEXT component on the SWT UI thread.
 */
public class GuiLogger implements Runnable {
	private Text text;
	private String pendingMessage;
	
	public GuiLogger(Text text) {
		this.text = text;
	}
	
	public void log(String msg) {
		pendingMessage = msg;
		// syncExec blocks until run() has appended the text, so pendingMessage is read before log
		// returns.
		Display.getDefault().syncExec(this);
	}

	@Override
	public void run() {
		text.append(pendingMessage);
		text.append("\n");
	}

}
