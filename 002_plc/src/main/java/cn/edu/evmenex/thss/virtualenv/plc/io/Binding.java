package cn.edu.evmenex.thss.virtualenv.plc.io;

import org.simpleframework.xml.Attribute;

/**
 * One variable bound to an IO port, read from a binding element of the mapping XML. length 0
 * means the single bit addr.bit; otherwise length whole cells from addr.
 */
public class Binding {
	@Attribute
	public String var;

	/**
	 * 1 for a PLC input, 2 for a PLC output.
	 */
	@Attribute(name = "io")
	private byte ioType;

	@Attribute
	public int addr;

	@Attribute(required = false)
	public int bit;

	@Attribute(required = false)
	public int length;

	public byte getIoType() {
		return ioType;
	}
}
