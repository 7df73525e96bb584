/*
 * Motor that moves at a constant speed whose sign follows direction. Each tick sets speed to
 * direction times fixedSpeed and adds that speed to position.
 */
package cn.edu.evmenex.thss.virtualenv.plc.devices.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.PropertyList;

/**
 * Motor moving in a given direction at a fixed speed.
 * 
 *
 */
public class FixedSpeedMotor extends Motor {
	private static final int DIRECTION_NEGATIVE = -1;
	private static final int DIRECTION_STOPPED = 0;
	private static final int DIRECTION_POSITIVE = 1;

	public int direction;

	public int fixedSpeed;

	@Override
	public void initialize(PropertyList props) {
		super.initialize(props);

		direction = props.getInt("direction", DIRECTION_STOPPED);
		fixedSpeed = props.getInt("fixedSpeed");

		// direction defaults to stopped, but fixedSpeed has no default and must be positive.
		if (fixedSpeed <= 0) {
			throw new RuntimeException("Invalid fixed speed: " + fixedSpeed);
		}
	}

	@Override
	public void timeElapse() {
		// At most one tick runs per call, and time advances by ticktime rather than jumping to
		// now, so a lagging caller catches up over later calls. With fixedSpeed 5 and direction
		// -1, each tick moves position by -5.
		if (time + ticktime < System.currentTimeMillis()) {
			if (direction == DIRECTION_STOPPED) {
				speed = 0;
			} else {
				speed = direction * fixedSpeed;
			}

			position += speed;
			time += ticktime;

			propagate();
		}
	}

	@Override
	protected String[] getDisplayProperty() {
		return new String[] { "position", "direction", "speed", "limitFlag",
				"hardDownLimit", "softDownLimit", "softUpLimit", "hardUpLimit" };
	}
}
