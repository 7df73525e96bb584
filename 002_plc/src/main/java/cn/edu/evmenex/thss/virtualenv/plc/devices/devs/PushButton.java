/*
 * Button device whose pushed state comes from initialization or from outside writes. propagate
 * mirrors pushed into pushedInt as 1 or 0, giving an int copy for int-typed use.
 */
package cn.edu.evmenex.thss.virtualenv.plc.devices.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.PropertyList;

/**
 * Push button device. Manually on or off.
 * 
 *
 */
public class PushButton extends Device {
	public boolean pushed;

	public int pushedInt;

	public PushButton() {
	}

	public PushButton(String name) {
		super(name);
	}

	@Override
	protected String[] getDisplayProperty() {
		return new String[] { "pushed" };
	}

	@Override
	public void initialize(PropertyList props) {
		this.pushed = props.getBool("pushed");
		// Called here so that pushedInt matches pushed right after initialization.
		propagate();
	}

	@Override
	public void timeElapse() {

	}

	@Override
	public void propagate() {
		this.pushedInt = this.pushed ? 1 : 0;
	}

}
