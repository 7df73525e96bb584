/*
 * Motor whose speed ramps toward targetSpeed: by accWork per tick toward a nonzero target, and by
 * accStop when the target is zero. Position advances by the average of the old and new speed.
 */
package cn.edu.evmenex.thss.virtualenv.plc.devices.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.PropertyList;

/**
 * Supporting two-direction variant-speed control.
 * 
 *
 */
public class VariantSpeedMotor extends Motor {

	public int targetSpeed;

	public int accWork;
	public int accStop;

	@Override
	public void initialize(PropertyList props) {
		super.initialize(props);

		this.accWork = props.getInt("accWork");
		this.accStop = props.getInt("accStop");

		// Both accelerations must be positive. targetSpeed defaults to 0, which makes the motor
		// slow down using accStop.
		if (accWork <= 0 || accStop <= 0) {
			throw new RuntimeException("Invalid acceleration: accWork="
					+ accWork + ", accStop=" + accStop);
		}

		this.targetSpeed = props.getInt("targetSpeed", 0);
	}

	@Override
	public void timeElapse() {
		if (time + ticktime < System.currentTimeMillis()) {
			long speedDelta;
			if (targetSpeed == 0) {
				speedDelta = (long) (accStop * Math.signum(targetSpeed
						- speed));
			} else {
				// Set the impact to direction.
				speedDelta = (long) (accWork * Math.signum(targetSpeed
						- speed));
			}

			int lastSpeed = speed;

			// Speed snaps to the target when it is within one step, so it never overshoots. For
			// speed 8, target 10 and accWork 5, the gap of 2 is within 5, so speed becomes 10 and
			// position grows by (8+10)/2 = 9.
			if (Math.abs(targetSpeed - speed) <= Math.abs(speedDelta)) {
				// If we have reached the target speed.
				speed = targetSpeed;
			} else {
				speed += speedDelta;
			}

			position += (lastSpeed + speed) / 2;
			time += ticktime;

			propagate();
		}
	}

	@Override
	protected String[] getDisplayProperty() {
		return new String[] { "position", "speed", "targetSpeed", "limitFlag",
				"accWork", "accStop", "hardDownLimit", "softDownLimit",
				"softUpLimit", "hardUpLimit" };
	}
}
