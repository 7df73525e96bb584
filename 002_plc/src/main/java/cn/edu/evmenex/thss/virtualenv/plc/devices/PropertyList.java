package cn.edu.evmenex.thss.virtualenv.plc.devices;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * The initializer element of a device: property/value entries read by Device.initialize.
 */
public class PropertyList {
	@ElementList(inline=true, entry="entry", required=false)
	public List<PropertyEntry> entries = new ArrayList<PropertyEntry>();

	/**
	 * Returns the value of the first entry with this property, or null when none has it.
	 */
	private String get(String property) {
		for (PropertyEntry e : entries) {
			if (e.property.equals(property)) {
				return e.value;
			}
		}
		return null;
	}

	/**
	 * A missing property makes parseInt throw.
	 */
	public int getInt(String property) {
		return Integer.parseInt(get(property));
	}

	public int getInt(String property, int defaultValue) {
		String value = get(property);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	/**
	 * A missing property reads as false.
	 */
	public boolean getBool(String property) {
		return Boolean.parseBoolean(get(property));
	}
}
