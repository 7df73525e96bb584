package cn.edu.evmenex.thss.virtualenv.plc.ui;

import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;
import cn.edu.evmenex.thss.virtualenv.plc.prog.PlcStatus;

/**
 * An interface to display PLC running status.
 */
public interface PlcSysStatusDisplayer extends Runnable {
	/**
	 * Update with latest status.
	 * 
	 * @param current Latest status
	 * @param ports IO Ports
	 */
	void update(PlcStatus current, IoPorts ports);
}
