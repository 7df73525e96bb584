/*
 * Unlike the other widgets, carries state from the UI into the device: the PUSH check box is the
 * source of the button's pressed flag.
 */
package cn.edu.evmenex.thss.virtualenv.plc.ui.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.PushButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class PushButtonWidget extends DeviceWidget<PushButton> {
	
	private Button status;

	public PushButtonWidget(PushButton dev) {
		super(dev);
	}

	@Override
	public void syncDataAndUi() {
		// Each refresh, including the one create() runs, copies the box's selection and calls
		// propagate.
		dev.pushed = status.getSelection();
		dev.propagate();
	}

	@Override
	protected void createDedicatedUi(Composite container) {
		container.setLayout(new FillLayout(SWT.VERTICAL));
		
		status = new Button(container, SWT.CHECK);
		status.setText("PUSH");
		status.setFont(SWTResourceManager.getFont("Consolas", 18, SWT.NORMAL));
	}

}
