/*
 * Builds a three-column table describing each bit of a range of IO ports. PLC variable bindings
 * and device links of one IO type are gathered first. Then every address and bit pair, from 0.0 up
 * to the port count, is checked against each of them. Column one lists the covering PLC variables,
 * column two holds the position as "addr.bit", and column three lists covering device fields as
 * "device.field". Input tables use type 1 and output tables type 2.
 */
package cn.edu.evmenex.thss.virtualenv.plc;

import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Device;
import cn.edu.evmenex.thss.virtualenv.plc.io.Binding;
import cn.edu.evmenex.thss.virtualenv.plc.io.LinkBind;
import cn.edu.evmenex.thss.virtualenv.plc.io.Mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates table data listing the PLC variables and device fields bound to
 * each IO port bit.
 *
 */
public class TableUtils {

	/**
	 * Wraps either a Binding or a LinkBind together with its Device. The constructors set exactly
	 * one of b and l, and each accessor reads from whichever one is present.
	 */
	private static class PortItem {
		public final Binding b;
		public final LinkBind l;
		public final Device d;

		public PortItem(Binding b) {
			this.b = b;
			this.l = null;
			this.d = null;
		}

		public PortItem(LinkBind l, Device d) {
			this.l = l;
			this.d = d;
			this.b = null;
		}

		public boolean isBinding() {
			if (b != null)
				return true;
			return false;
		}

		public boolean isLink() {
			if (l != null)
				return true;
			return false;
		}

		public int getAddr() {
			if (isBinding())
				return b.addr;
			return l.addr;
		}

		public int getBit() {
			if (isBinding())
				return b.bit;
			return l.bit;
		}

		public int getLength() {
			if (isBinding())
				return b.length;
			return l.length;
		}

		/**
		 * A zero length marks a single-bit item, matched on exact address and bit. A nonzero
		 * length covers whole addresses from addr to addr+length-1 whatever the bit, so addr 2
		 * with length 2 covers 2.0 through 3.7.
		 */
		public boolean covers(int addr, int bit) {
			if (getLength() == 0) {
				if (getAddr() == addr && getBit() == bit)
					return true;
				return false;
			} else {
				if (getAddr() <= addr && addr < getAddr() + getLength())
					return true;
				return false;
			}
		}
	}

	/**
	 * Each port address yields eight rows, one per bit, so a portCount of 2 gives 16 rows from 0.0
	 * to 1.7.
	 */
	public static TableData generateTableData(PlcProject pp, byte type,
			int portCount) {
		TableData data = new TableData(3);

		List<PortItem> items = new ArrayList<PortItem>();
		Mapping mapping = pp.getMapping();
		for (Binding b : mapping.getBindings()) {
			if (b.getIoType() == type) {
				items.add(new PortItem(b));
			}
		}
		for (Device d : pp.getDeviceManager().getDevices().devices) {
			for (LinkBind l : d.linking.links) {
				if (l.getIoType() == type) {
					items.add(new PortItem(l, d));
				}
			}
		}
		int idx = 0;
		for (int i = 0; i < portCount; i++) {
			for (int j = 0; j < 8; j++) {
				String plc = "";
				String dev = "";
				// Items are scanned in the order they were gathered, bindings before links, so
				// several matches in a cell are joined with ", " in that order.
				for (PortItem pi : items) {
					if (pi.covers(i, j)) {
						if (pi.isBinding()) {
							if (plc.length() == 0) {
								plc = pi.b.var;
							} else {
								plc += ", " + pi.b.var;
							}
						} else {
							if (dev.length() == 0) {
								dev = pi.d.name + "." + pi.l.var;
							} else {
								dev += ", " + pi.d.name + "." + pi.l.var;
							}
						}
					}
				}

				data.addRow(new String[] { plc, i + "." + j, dev });
			}
		}
		return data;
	}

	public static TableData generateInputTableData(PlcProject pp) {
		return generateTableData(pp, (byte) 1, pp.getPorts()
				.getInputSize());
	}

	public static TableData generateOutputTableData(PlcProject pp) {
		return generateTableData(pp, (byte) 2, pp.getPorts()
				.getOutputSize());
	}
}
