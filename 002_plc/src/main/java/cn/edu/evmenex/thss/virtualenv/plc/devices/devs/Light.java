/*
 * Lamp whose only state is the public on field, set from the "on" property and listed for display.
 * Ticking and propagation do nothing, so the field changes only through outside writes.
 */
package cn.edu.evmenex.thss.virtualenv.plc.devices.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.PropertyList;

/**
 * Light device, either on or off.
 * 
 *
 */
public class Light extends Device {

	public boolean on;

	public Light() {
	}

	public Light(String name) {
		super(name);
	}

	@Override
	protected String[] getDisplayProperty() {
		return new String[] { "on" };
	}

	@Override
	public void initialize(PropertyList props) {
		this.on = props.getBool("on");
	}

	@Override
	public void timeElapse() {

	}

	@Override
	public void propagate() {

	}

}
