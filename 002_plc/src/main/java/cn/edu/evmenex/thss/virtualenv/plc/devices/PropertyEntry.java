/*
 * Name/value pair stored as the XML attributes property and value; the empty constructor serves
 * deserialization.
 */
package cn.edu.evmenex.thss.virtualenv.plc.devices;

import org.simpleframework.xml.Attribute;

public class PropertyEntry {
	@Attribute
	public String property;
	@Attribute
	public String value;

	public PropertyEntry() {
	}

	public PropertyEntry(String property, String value) {
		this.property = property;
		this.value = value;
	}

}
