package cn.edu.evmenex.thss.virtualenv.plc.prog;

/**
 * Listener for events from PlcProgram.
 * 
 *
 */
public class NextStepListener {
	public static final byte NON_STOPPING_MODE = 1;
	public static final byte STEP_MODE = 2;

	private volatile byte mode;
	private volatile boolean waiting;
	
	public NextStepListener(boolean stepMode) {
		if (stepMode) {
			mode = STEP_MODE;
		} else {
			mode = NON_STOPPING_MODE;
		}
		waiting = false;
	}
	
	/**
	 * Blocks only in step mode, until goForNextStep is called. The mode check and the wait hold the
	 * lock that setStepMode and goForNextStep take, so no switch or approval falls between them. An
	 * interrupt ends the wait as if the step was approved.
	 */
	public synchronized void waitForNextStep() {
		if (mode == STEP_MODE) {
			try {
				this.waiting = true;
				this.wait();
				this.waiting = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Whenever the old mode was step mode, one waiting step is released, so a blocked program is
	 * not left stuck after a switch.
	 */
	public synchronized void setStepMode(boolean stepMode) {
		boolean wasInStepMode = (this.mode == STEP_MODE);
		if (stepMode) {
			this.mode = STEP_MODE;
		} else {
			this.mode = NON_STOPPING_MODE;
		}
		if (wasInStepMode) {
			this.goForNextStep();
		}
	}
	
	public boolean waitingForApproval() {
		return this.waiting;
	}
	
	public boolean isInStepMode() {
		if (mode == STEP_MODE) {
			return true;
		} else {
			return false;
		}
	}
	
	public void goForNextStep() {
		synchronized (this) {
			this.notify();
		}
	}
}
