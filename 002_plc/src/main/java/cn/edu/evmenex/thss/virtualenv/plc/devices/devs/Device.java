package cn.edu.evmenex.thss.virtualenv.plc.devices.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.DeviceStatus;
import cn.edu.evmenex.thss.virtualenv.plc.devices.PropertyList;
import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;
import cn.edu.evmenex.thss.virtualenv.plc.io.LinkBind;
import cn.edu.evmenex.thss.virtualenv.plc.io.Linking;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Device abstract class. The Device class contains:<br/>
 * 
 * <li>Connecting IO Information.</li> <li>Initializing information field.</li>
 * <li>Status information field</li> <li>An abstract timeElapse() method which
 * actually implements the device's business logic.</li> <li>An abstract
 * propagate() method which propagates current status.</li>
 * 
 * DeviceWidget and DeviceDaemon instance will contain a Device instance and
 * interact with it.
 * 
 *
 */
abstract public class Device {
	public Device() {
	}

	public Device(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Child class must overwrite this method to return the properties and
	 * methods that should be displayed in DeviceWidget.
	 * 
	 */
	abstract protected String[] getDisplayProperty();

	/**
	 * {@link PropertyList} provides initializing field for child class.
	 * 
	 * @param props
	 */
	abstract public void initialize(PropertyList props);

	/**
	 * During this method, the Device will update its internal status by its own
	 * business logic.
	 * 
	 * p.s. For example, let Device run at DELAY frequency. During every delay,
	 * timeElapse will be called once.
	 */
	abstract public void timeElapse();

	/**
	 * Internal status of the Device will be used to calculate the real-time
	 * status of the device such as the current on-off of a lamp.
	 * 
	 */
	abstract public void propagate();

	/**
	 * One status object is reused. getStatus clears and refills it, so a reference returned
	 * earlier changes with each call.
	 */
	private DeviceStatus ds = new DeviceStatus();

	@Attribute
	public String name;

	@Attribute(name = "desc")
	public String description;

	@Element
	public Linking linking;

	@Element
	public PropertyList initializer;

	// Field types are compared against both primitive and wrapper classes,
	// since a linked field may be declared with either.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void exchangeDataWithIo(IoPorts ios) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		// Each link names a field by var. getField finds only public fields, so a missing one
		// throws NoSuchFieldException and skips the remaining links.
		for (LinkBind link : linking.getLinks()) {
			// Links of IO type 2 pass the data on IoPorts into the field.
			if (link.getIoType() == 2) {
				Field f = getClass().getField(link.var);
				Type type = f.getType();
				if (type == Boolean.class || type == boolean.class) {
					// Boolean links use addr and bit, while every other type uses addr only.
					f.set(this, ios.getBool(link.addr, link.bit));
				} else if (type == Byte.class || type == byte.class) {
					f.set(this, ios.getByte(link.addr));
				} else if (type == Integer.class || type == Long.class || type == int.class || type == long.class) {
					// Both int and long fields are set from getInt. Reflection widens the value
					// into a long field only, so a Long field gets a Long.
					f.set(this, type == Long.class ? (Object) (long) ios.getInt(link.addr) : ios.getInt(link.addr));
				} else if (type == Float.class || type == Double.class || type == float.class || type == double.class) {
					// Likewise a Double field gets a Double.
					f.set(this, type == Double.class ? (Object) (double) ios.getReal(link.addr) : ios.getReal(link.addr));
				} else {
					throw new RuntimeException("Unsupported IO type " + f.getType().getName() + " for field: "
							+ f.getName());
				}
			} else {
				// Every IO type other than 2 copies the field value out to the ports. The value is
				// read boxed, since getBoolean, getInt and the like refuse wrapper fields.
				Field f = getClass().getField(link.var);
				Type type = f.getType();
				if (type == Boolean.class || type == boolean.class) {
					ios.putBool(link.addr, link.bit, (Boolean) f.get(this));
				} else if (type == Byte.class || type == byte.class) {
					ios.putByte(link.addr, ((Number) f.get(this)).byteValue());
				} else if (type == Integer.class || type == Long.class || type == int.class || type == long.class) {
					// Long values are truncated to int.
					ios.putInt(link.addr, ((Number) f.get(this)).intValue());
				} else if (type == Float.class || type == Double.class || type == float.class || type == double.class) {
					// Double values are narrowed to float.
					ios.putReal(link.addr, ((Number) f.get(this)).floatValue());
				} else {
					throw new RuntimeException("Unsupported IO type " + f.getType().getName() + " for field: "
							+ f.getName());
				}
			}
		}
	}

	/**
	 * Get device status. Also used in DeviceWidget for display.
	 * 
	 * @return
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public DeviceStatus getStatus() throws IllegalArgumentException, IllegalAccessException, SecurityException,
			NoSuchFieldException {
		// Entries follow the order of getDisplayProperty, using each field's current value.
		ds.clear();
		for (String f : getDisplayProperty()) {
			Field field = getClass().getField(f);
			ds.addEntry(field.getName(), field.get(this));
		}
		return ds;
	}
}
