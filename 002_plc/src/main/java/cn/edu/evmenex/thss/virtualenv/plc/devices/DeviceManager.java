/*
 * Loads the configured devices from an XML file at construction, then pairs each device with a UI
 * widget and a daemon thread that ties it to the shared IoPorts. createAllWidgets creates and
 * records the daemons, so it must run before bootAll, stopAll or clearAllDeviceWidgets have any
 * daemon to act on. initAll applies each device's initializer. stopAll asks every daemon to stop,
 * waits, then interrupts any that are still running.
 */
package cn.edu.evmenex.thss.virtualenv.plc.devices;

import cn.edu.evmenex.thss.virtualenv.plc.devices.daemons.DeviceDaemon;
import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Device;
import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Light;
import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Motor;
import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.PushButton;
import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;
import cn.edu.evmenex.thss.virtualenv.plc.ui.devs.DeviceWidget;
import cn.edu.evmenex.thss.virtualenv.plc.ui.devs.LightWidget;
import cn.edu.evmenex.thss.virtualenv.plc.ui.devs.MotorWidget;
import cn.edu.evmenex.thss.virtualenv.plc.ui.devs.PushButtonWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Device manager class. Contains the device definition file(as DeviceDefinition
 * instance) and all the device widgets and device daemons.
 * 
 *
 */
public class DeviceManager {
	private IoPorts ios;
	private DeviceDefinition dd;
	/**
	 * One list serves both registered daemons and those created by createAllWidgets.
	 */
	private List<DeviceDaemon> daemons = new ArrayList<DeviceDaemon>();

	public DeviceManager(IoPorts ios, String defFile) throws Exception {
		this.ios = ios;
		loadDevices(defFile);

	}

	private void loadDevices(String defFile) throws Exception {
		Serializer serializer = new Persister();
		dd = serializer.read(DeviceDefinition.class, new File(defFile));
	}

	public DeviceDefinition getDevices() {
		return dd;
	}

	/**
	 * Registers a device daemon.
	 * 
	 * @see #createAllWidgets(Composite)
	 * @see #getWidget(Device)
	 * @see #getDaemon(IoPorts, Device, DeviceWidget)
	 */
	public void registerDaemon(DeviceDaemon<? extends Device> daemon) {
		// An already-registered daemon is not added a second time, so it is not started twice by
		// bootAll.
		if (!daemons.contains(daemon))
			daemons.add(daemon);
	}

	/**
	 * Create all the widgets for devices.
	 * 
	 * @param container
	 */
	public void createAllWidgets(Composite container) {
		for (Device dev : dd.devices) {
			Composite devComposite = new Composite(container, SWT.BORDER);
			devComposite.setLayout(new RowLayout(SWT.VERTICAL));

			DeviceWidget widget = getWidget(dev);
			widget.create(devComposite);

			DeviceDaemon daemon = getDaemon(ios, dev, widget);
			// Added without the contains check used by registerDaemon, so each call of
			// createAllWidgets records one new daemon per device.
			daemons.add(daemon);
		}
	}

	/**
	 * Clear all the device widgets.
	 */
	public void clearAllDeviceWidgets() {
		for (DeviceDaemon daemon : daemons) {
			daemon.getWidget().clear();
		}
	}

	public void bootAll() {
		// Thread.start throws IllegalThreadStateException on a thread that was already started, so
		// each recorded daemon can be booted only once.
		for (DeviceDaemon<Device> daemon : daemons) {
			daemon.start();
		}
	}

	public void initAll() {
		for (Device dev : dd.devices) {
			// initialize reads the device's initializer properties. propagate then derives
			// dependent state, such as a motor's limit flag, from those starting values.
			dev.initialize(dev.initializer);
			dev.propagate();
		}
	}

	public void stopAll() {
		for (DeviceDaemon<Device> daemon : daemons) {
			daemon.terminate();
		}
		try {
			// The one-second pause gives daemons time to see the stop flag set by terminate and
			// leave their loops. Only daemons still alive after it are interrupted.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		for (DeviceDaemon<Device> daemon : daemons) {
			if (daemon.isAlive()) {
				try {
					daemon.interrupt();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Creates the corresponding widget of a device, according to its type.
	 * 
	 * @param dev
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private static DeviceWidget getWidget(Device dev) {
		if (dev instanceof Light) {
			return new LightWidget((Light) dev);
		} else if (dev instanceof PushButton) {
			return new PushButtonWidget((PushButton) dev);
		} else if (dev instanceof Motor) {
			return new MotorWidget((Motor) dev);
		}
		// Motor subclasses match the Motor branch. A device of any other type stops widget
		// creation with this exception.
		throw new RuntimeException("not implemented!");
	}

	@SuppressWarnings("unchecked")
	private static <D extends Device> DeviceDaemon<D> getDaemon(IoPorts ios,
			D dev, DeviceWidget<D> widget) {
		return new DeviceDaemon<D>(ios, dev, widget);
	}
}
