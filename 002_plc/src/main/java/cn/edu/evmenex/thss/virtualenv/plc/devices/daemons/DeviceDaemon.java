package cn.edu.evmenex.thss.virtualenv.plc.devices.daemons;

import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Device;
import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;
import cn.edu.evmenex.thss.virtualenv.plc.ui.devs.DeviceWidget;

/**
 * A daemon thread watches after device. Every 5 ms, it will mainly:
 * <li>Run the Device's business logic code and update its status.</li>
 * <li>Exchange data between the Device and its designated IoPorts.</li>
 * <li>Sync with UI.</li>
 * 
 * @param <T>
 *            Type of Device the daemon watches after.
 *
 */
public class DeviceDaemon<T extends Device> extends Thread {

	private Device dev;
	private IoPorts ios;
	private DeviceWidget<? extends T> ui;

	// Constants.
	private static final int DELAY = 5;

	// Terminate.
	private volatile boolean toStop = false;

	public DeviceDaemon(IoPorts ios, Device dev, DeviceWidget<? extends T> ui) {

		this.ios = ios;
		this.dev = dev;
		this.ui = ui;

	}

	/**
	 * Polls every millisecond and ticks once at least DELAY ms have passed. lastUpdate starts at
	 * 0, so the first pass ticks at once. Each tick runs device logic, then the IO exchange, then
	 * the UI sync.
	 */
	@Override
	public void run() {
		// A terminate() made before the thread starts is discarded here.
		toStop = false;
		long lastUpdate = 0;
		while (!toStop) {
			final long current = System.currentTimeMillis();
			if (lastUpdate + DELAY <= current) {
				dev.timeElapse();
				io();
				ui.sync();
				lastUpdate = current;
			} else {
				try {
					sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Exchange errors are printed and the loop keeps running.
	 */
	public void io() {
		try {
			dev.exchangeDataWithIo(ios);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void terminate() {
		toStop = true;
	}

	public DeviceWidget getWidget() {
		return ui;
	}
}
