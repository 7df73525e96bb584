package cn.edu.evmenex.thss.virtualenv.plc.ui;

import cn.edu.evmenex.thss.virtualenv.plc.prog.PlcStatus;

/**
 * An interface to display PLC data status.
 */
public interface PlcDataStatusDisplayer extends Runnable {
	/**
	 * Update with latest status.
	 * 
	 * @param current Latest status
	 */
	void update(PlcStatus current);
}
