/*
 * Shows a Light device's state as a large label beside the shared variable table, set to green ON
 * or red OFF on each refresh.
 */
package cn.edu.evmenex.thss.virtualenv.plc.ui.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Light;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class LightWidget extends DeviceWidget<Light> {
	private Label status;
	private final Color red = SWTResourceManager.getColor(SWT.COLOR_RED);
	private final Color green = SWTResourceManager.getColor(SWT.COLOR_GREEN);
	
	public LightWidget(Light dev) {
		super(dev);
	}

	@Override
	public void syncDataAndUi() {
		// create() builds this label before its first syncDataAndUi call, so status is never null
		// here and the placeholder text is replaced at once.
		status.setText(dev.on ? "ON" : "OFF");
		status.setForeground(dev.on ? green : red);
	}

	@Override
	protected void createDedicatedUi(Composite container) {
		container.setLayout(new FillLayout(SWT.VERTICAL));
		
		status = new Label(container, SWT.NONE);
		status.setFont(SWTResourceManager.getFont("Consolas", 18, SWT.NORMAL));
		status.setText("Status");
	}

}
