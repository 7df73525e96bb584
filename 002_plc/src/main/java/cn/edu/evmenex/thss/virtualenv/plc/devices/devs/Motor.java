/*
 * Shared motor state: position, speed, the tick period and four position limits read from
 * initializer properties. propagate derives limitFlag from position, while subclasses advance
 * position in timeElapse using time and ticktime.
 */
package cn.edu.evmenex.thss.virtualenv.plc.devices.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.PropertyList;

/**
 * Motor class, as the super class of FixedSpeedMotor and VariantSpeedMotor.
 * 
 *
 */
abstract public class Motor extends Device {

	// Constants. Limit flag's possible values.
	public static int LIMIT_FLAG_NONE = 0;
	public static int LIMIT_FLAG_HARD_DOWN = 1;
	public static int LIMIT_FLAG_SOFT_DOWN = 2;
	public static int LIMIT_FLAG_SOFT_UP = 3;
	public static int LIMIT_FLAG_HARD_UP = 4;

	public int ticktime;

	public int hardDownLimit;
	public int hardUpLimit;
	public int softDownLimit;
	public int softUpLimit;

	public int speed;
	public int position;

	public int limitFlag;

	/**
	 * Time of the last simulated tick in milliseconds. initialize sets it to the current time, and
	 * subclasses advance it by ticktime per tick.
	 */
	protected long time;

	@Override
	public void initialize(PropertyList props) {

		this.time = System.currentTimeMillis();
		this.ticktime = props.getInt("ticktime", 100); // Default 100ms.

		this.hardUpLimit = props.getInt("hardUpLimit");
		this.hardDownLimit = props.getInt("hardDownLimit");
		this.softUpLimit = props.getInt("softUpLimit");
		this.softDownLimit = props.getInt("softDownLimit");

		// The limits must be ordered hardDown <= softDown <= softUp <= hardUp, or initialization
		// fails.
		if (!(hardDownLimit <= softDownLimit && softDownLimit <= softUpLimit && softUpLimit <= hardUpLimit)) {
			throw new RuntimeException(String.format(
					"Invalid hard limit: [%d,%d,%d,%d]", this.hardDownLimit,
					this.softDownLimit, this.softUpLimit, this.hardUpLimit));
		}

		this.speed = props.getInt("speed", 0);
		this.position = props.getInt("position", 0);
	}

	@Override
	public void propagate() {
		calculateLimitFlag();
	}

	/**
	 * On each side the hard limit is checked before the soft one, and the lower side comes first.
	 * With limits 0, 10, 90 and 100, position 5 gives SOFT_DOWN, 100 gives HARD_UP and 50 gives
	 * NONE.
	 */
	private void calculateLimitFlag() {
		if (position <= hardDownLimit) {
			limitFlag = LIMIT_FLAG_HARD_DOWN;
		} else if (position <= softDownLimit) {
			limitFlag = LIMIT_FLAG_SOFT_DOWN;
		} else if (position >= hardUpLimit) {
			limitFlag = LIMIT_FLAG_HARD_UP;
		} else if (position >= softUpLimit) {
			limitFlag = LIMIT_FLAG_SOFT_UP;
		} else {
			limitFlag = LIMIT_FLAG_NONE;
		}
	}
}
