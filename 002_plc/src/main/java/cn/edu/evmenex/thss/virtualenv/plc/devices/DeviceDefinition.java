/*
 * Root element that the Simple XML serializer reads from the device definition file; it holds the
 * configured device list.
 */
package cn.edu.evmenex.thss.virtualenv.plc.devices;

import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Device;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class DeviceDefinition {

	@ElementList
	public List<Device> devices;

}
