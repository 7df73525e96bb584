/*
 * Shows a motor's position on a read-only Scale and colours red whichever of four limit labels the
 * device's limitFlag points at. createDedicatedUi sizes the scale from the hard limits and records
 * an offset that syncDataAndUi adds to each position.
 */
package cn.edu.evmenex.thss.virtualenv.plc.ui.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Motor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.wb.swt.SWTResourceManager;

public class MotorWidget extends DeviceWidget<Motor> {
	private int base = 0;
	private Color reachedColor = SWTResourceManager.getColor(SWT.COLOR_RED);
	private Color safeColor = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	private Font font = SWTResourceManager.getFont("Consolas", 12, SWT.BOLD);
	private Scale scale;
	private static final String[] LIMIT_NAME = new String[] { "HD", "SD", "SU", "HU" };
	private Label[] lblLimits;
	private int lastLimitButton;

	public MotorWidget(Motor dev) {
		super(dev);
	}

	@Override
	public void syncDataAndUi() {
		// Positions are shifted by base into the scale's non-negative range; with hard limits -100
		// and 100, the range -120..120 becomes 0..240 and position -100 shows as 20.
		scale.setSelection(base + dev.position);
		
		// limitFlag n lights label n-1 and 0 lights none; labels are recoloured only when the flag
		// changes, resetting the old one first.
		if (lastLimitButton + 1 != dev.limitFlag) {
			if (lastLimitButton >= 0)
				lblLimits[lastLimitButton].setForeground(safeColor);

			lastLimitButton = dev.limitFlag - 1;
			
			if (lastLimitButton >= 0)
				lblLimits[lastLimitButton].setForeground(reachedColor);
		}
	}

	@Override
	protected void createDedicatedUi(Composite container) {
		container.setLayout(new FillLayout(SWT.VERTICAL));
		
		Composite compLimit = new Composite(container, SWT.NONE);
		compLimit.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		lblLimits = new Label[LIMIT_NAME.length];
		for (int i = 0; i < LIMIT_NAME.length; i++) {
			lblLimits[i] = new Label(compLimit, SWT.CENTER);
			lblLimits[i].setText(LIMIT_NAME[i]);
			lblLimits[i].setForeground(safeColor);
			lblLimits[i].setFont(font);
			lblLimits[i].setAlignment(SWT.CENTER);
		}
		// -1 matches limitFlag 0, so a first sync with no limit reached changes nothing.
		lastLimitButton = -1;
		
		Composite compScale = new Composite(container, SWT.NONE);
		compScale.setLayout(new FillLayout());
		
		scale = new Scale(compScale, SWT.NONE);
		
		// Scale cannot take negative values, so shift the range by a base offset when needed
		int delta = dev.hardUpLimit - dev.hardDownLimit;
		// A tenth of the span is added as margin on each side.
		int minValue = dev.hardDownLimit - delta / 10;
		int maxValue = dev.hardUpLimit + delta / 10;
		if (minValue >= 0) {
			base = 0;
			// The maximum goes first: a minimum at or above the current maximum would be ignored.
			scale.setMaximum(maxValue);
			scale.setMinimum(minValue);
		} else {
			base = -minValue;
			scale.setMinimum(base + minValue);
			scale.setMaximum(base + maxValue);
		}
		scale.setEnabled(false);
	}

}
