/*
 * Exercises devices directly and through DeviceManager. Covered are PropertyList lookups and
 * defaults, Motor limit flags, one-step motor movement, and validation that refuses bad properties
 * with a message starting with Invalid. Also covered is how linked fields, wrapper-typed ones
 * included, take output cells and fill input cells of IoPorts. The motor tests move the device's
 * time field back before calling timeElapse.
 */
package cn.edu.evmenex.thss.virtualenv.plc.devices.devs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.edu.evmenex.thss.virtualenv.plc.devices.DeviceManager;
import cn.edu.evmenex.thss.virtualenv.plc.devices.PropertyEntry;
import cn.edu.evmenex.thss.virtualenv.plc.devices.PropertyList;
import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * Device rules: property defaults, motor limits and stepping, and the IO exchange of the sample
 * devices.
 */
public class DeviceTest {
	/**
	 * Builds a PropertyList from alternating property and value strings; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static PropertyList props(String... pairs) {
		PropertyList props = new PropertyList();
		for (int i = 0; i < pairs.length; i += 2) {
			props.entries.add(new PropertyEntry(pairs[i], pairs[i + 1]));
		}
		return props;
	}

	/**
	 * Limits in the order hard down < soft down < soft up < hard up, shared by the motor tests.
	 */
	private static final String[] LIMITS = { "hardDownLimit", "-100", "softDownLimit", "-50",
			"softUpLimit", "50", "hardUpLimit", "100" };

	/**
	 * The limits followed by the extra pairs.
	 */
	private static String[] with(String... pairs) {
		String[] all = new String[LIMITS.length + pairs.length];
		System.arraycopy(LIMITS, 0, all, 0, LIMITS.length);
		System.arraycopy(pairs, 0, all, LIMITS.length, pairs.length);
		return all;
	}

	/**
	 * Passes only when initialize throws a RuntimeException whose message starts with Invalid.
	 */
	private static void assertRefused(Device dev, PropertyList props) {
		try {
			dev.initialize(props);
			fail("accepted");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid"));
		}
	}

	@Test
	public void propertyListDefaults() {
		PropertyList props = props("a", "3", "b", "true");
		assertEquals(3, props.getInt("a", 9));
		assertEquals(9, props.getInt("missing", 9));
		assertTrue(props.getBool("b"));
		assertFalse(props.getBool("missing"));
		try {
			// With no default, the lookup yields null and parsing it throws.
			props.getInt("missing");
			fail("a missing property without default");
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void motorLimitFlags() {
		FixedSpeedMotor m = new FixedSpeedMotor();
		m.initialize(props(with("fixedSpeed", "5")));
		// Each row is a position and the flag propagate must set. A position equal to a limit
		// counts as reaching it: -50 gives SOFT_DOWN, while 60, past soft up 50 but short of hard
		// up 100, gives SOFT_UP.
		int[][] positionAndFlag = { { -100, Motor.LIMIT_FLAG_HARD_DOWN }, { -50, Motor.LIMIT_FLAG_SOFT_DOWN },
				{ 0, Motor.LIMIT_FLAG_NONE }, { 60, Motor.LIMIT_FLAG_SOFT_UP }, { 120, Motor.LIMIT_FLAG_HARD_UP } };
		for (int[] pf : positionAndFlag) {
			m.position = pf[0];
			m.propagate();
			assertEquals("position " + pf[0], pf[1], m.limitFlag);
		}
		// A hard down limit of 0 above the soft down limit of -1 breaks the order, so initialize
		// refuses.
		assertRefused(new FixedSpeedMotor(), props("hardDownLimit", "0", "softDownLimit", "-1",
				"softUpLimit", "1", "hardUpLimit", "2", "fixedSpeed", "5"));
	}

	@Test
	public void fixedSpeedMotorStepsOneTickPerCall() {
		FixedSpeedMotor m = new FixedSpeedMotor();
		m.initialize(props(with("fixedSpeed", "5", "direction", "-1")));
		m.time -= 1000;
		m.timeElapse();
		m.timeElapse();
		// Each call moves fixedSpeed 5 in direction -1, so two calls give -10, even though time
		// was moved back by 1000 ms.
		assertEquals(-10, m.position);
		m.direction = 0;
		m.timeElapse();
		// Direction 0 gives speed 0 and leaves the position where it was.
		assertEquals(0, m.speed);
		assertEquals(-10, m.position);
		// fixedSpeed 0 is refused.
		assertRefused(new FixedSpeedMotor(), props(with("fixedSpeed", "0")));
	}

	@Test
	public void variantSpeedMotorAcceleratesToTheTargetAndStops() {
		VariantSpeedMotor m = new VariantSpeedMotor();
		m.initialize(props(with("accWork", "4", "accStop", "6", "targetSpeed", "10")));
		m.time -= 10000;
		// Each step raises the speed by accWork 4 until it is capped at targetSpeed 10, and adds
		// the mean of the old and new speed to the position. Speeds 0→4 add 2, 4→8 add 6 to reach
		// 8, and 8→10 add 9 to reach 17.
		int[] speeds = { 4, 8, 10 };
		int[] positions = { 2, 8, 17 };
		for (int i = 0; i < speeds.length; i++) {
			m.timeElapse();
			assertEquals(speeds[i], m.speed);
			assertEquals(positions[i], m.position);
		}
		m.targetSpeed = 0;
		m.timeElapse();
		// With target 0 the motor slows by accStop 6 per step, from 10 to 4.
		assertEquals(4, m.speed);
		// accStop 0 is refused.
		assertRefused(new VariantSpeedMotor(), props(with("accWork", "1", "accStop", "0")));
	}

	/**
	 * A device whose linked fields are declared with wrapper types.
	 */
	public static class Boxed extends Device {
		/**
		 * Wrapper types check that the exchange fills Long and Double fields, not only primitives.
		 */
		public Long count;
		public Double level;

		protected String[] getDisplayProperty() {
			return new String[0];
		}

		public void initialize(PropertyList props) {
		}

		public void timeElapse() {
		}

		public void propagate() {
		}
	}

	@Test
	public void wrapperFieldsExchangeDataWithTheirPorts() throws Exception {
		File xml = File.createTempFile("boxed", ".xml");
		xml.deleteOnExit();
		// count is linked as an output and as an input, both at cell 0; level is linked as an
		// output at cell 4.
		Files.write(xml.toPath(), ("<deviceDefinition><devices><device class=\"" + Boxed.class.getName()
				+ "\" name=\"B\" desc=\"b\"><linking><link var=\"count\" io=\"2\" addr=\"0\"/>"
				+ "<link var=\"level\" io=\"2\" addr=\"4\"/><link var=\"count\" io=\"1\" addr=\"0\"/>"
				+ "</linking><initializer/></device></devices></deviceDefinition>").getBytes());
		IoPorts ios = new IoPorts(4, 8);
		Boxed dev = (Boxed) new DeviceManager(ios, xml.getPath()).getDevices().devices.get(0);
		// write* sets output cells and read* reads input cells. The exchange copies outputs into
		// fields and copies count back to input 0.
		ios.writeInt(0, -3);
		ios.writeReal(4, 1.5f);
		dev.exchangeDataWithIo(ios);
		assertEquals(Long.valueOf(-3), dev.count);
		assertEquals(Double.valueOf(1.5), dev.level);
		assertEquals(-3, ios.readInt(0));
	}

	@Test
	public void sampleDevicesExchangeDataWithTheirPorts() throws Exception {
		// Five input and nine output cells, the sizes the sample configuration uses in
		// PlcProjectTest.
		IoPorts ios = new IoPorts(5, 9);
		List<Device> devices = new DeviceManager(ios, "sample/devices.xml").getDevices().devices;
		PushButton stop = (PushButton) devices.get(1);
		Light lamp = (Light) devices.get(2);
		FixedSpeedMotor conveyor = (FixedSpeedMotor) devices.get(3);
		for (Device dev : devices) {
			// Each device initializes from its own parsed initializer element before the exchange.
			dev.initialize(dev.initializer);
		}
		stop.pushed = true;
		conveyor.limitFlag = Motor.LIMIT_FLAG_SOFT_UP;
		// Output bit 0.0 drives the lamp and output cell 1 the conveyor direction, while STOP and
		// the limit flag flow out to the inputs.
		ios.writeBool(0, 0, true);
		ios.writeInt(1, -1);
		for (Device dev : devices) {
			dev.exchangeDataWithIo(ios);
		}
		// STOP is at input bit 0.1; input bit 0.0 stays false because START was not pushed.
		assertTrue(ios.readBool(0, 1));
		assertFalse(ios.readBool(0, 0));
		assertEquals(Motor.LIMIT_FLAG_SOFT_UP, ios.readInt(1));
		assertTrue(lamp.on);
		assertEquals(-1, conveyor.direction);
	}
}
