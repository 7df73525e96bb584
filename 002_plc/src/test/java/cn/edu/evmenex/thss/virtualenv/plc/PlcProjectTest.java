/*
 * Loads sample/conveyor.config into PlcProject with displayers that only record what they are
 * handed. It checks the port tables, the device widgets, running cycles, step mode, a late widget
 * refresh, and the ending of the PLC program's child process. The project's thread calls the
 * displayers, so the fields they write are volatile, and the test thread reads them while pumping
 * SWT events in pumpUntil. Each test calls load first; tearDown terminates and interrupts a
 * running project and waits for its thread to end before disposing the shell.
 */
package cn.edu.evmenex.thss.virtualenv.plc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Device;
import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.FixedSpeedMotor;
import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Light;
import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.VariantSpeedMotor;
import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;
import cn.edu.evmenex.thss.virtualenv.plc.prog.NextStepListener;
import cn.edu.evmenex.thss.virtualenv.plc.prog.PlcStatus;
import cn.edu.evmenex.thss.virtualenv.plc.ui.GuiLogger;
import cn.edu.evmenex.thss.virtualenv.plc.ui.PlcDataStatusDisplayer;
import cn.edu.evmenex.thss.virtualenv.plc.ui.PlcSysStatusDisplayer;
import cn.edu.evmenex.thss.virtualenv.plc.ui.devs.LightWidget;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The monitor's jobs on the sample configuration, with PlcProject joined as PlcSimulator joins it
 * (run under Xvfb; the stand-in PLC program comes from the stubs module's build).
 */
public class PlcProjectTest {
	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);
	private final Composite devices = new Composite(shell, SWT.NONE);
	private final Text log = new Text(shell, SWT.MULTI);
	private NextStepListener nsl;
	private PlcProject pp;
	/**
	 * Written by the system displayer from the project's thread; cycles reads plcCycleCount from
	 * it.
	 */
	private volatile PlcStatus shown;
	/**
	 * Row count of the last status the data displayer received.
	 */
	private volatile int tableRows;

	private void load(boolean stepMode) throws Exception {
		nsl = new NextStepListener(stepMode);
		PlcDataStatusDisplayer data = new PlcDataStatusDisplayer() {
			public void update(PlcStatus current) {
				// Reads the length while holding the status object's monitor, ordering the read
				// with any code that also synchronizes on that status.
				synchronized (current) {
					tableRows = current.getLength();
				}
			}

			public void run() {
			}
		};
		PlcSysStatusDisplayer sys = new PlcSysStatusDisplayer() {
			public void update(PlcStatus current, IoPorts ports) {
				shown = current;
			}

			public void run() {
			}
		};
		// createDeviceWidgets puts the device widgets into devices, which the first test counts.
		pp = new PlcProject("sample/conveyor.config", data, sys, nsl, new GuiLogger(log));
		pp.createDeviceWidgets(devices);
	}

	/**
	 * Spins the SWT event loop until the condition holds, sleeping 2 ms only when no event was
	 * waiting, and fails after 15 s. Dispatching lets work posted to the display from other
	 * threads run while the test waits.
	 */
	private void pumpUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			if (!display.readAndDispatch()) {
				Thread.sleep(2);
			}
		}
	}

	private long cycles() {
		// Zero until the first status arrives.
		return shown == null ? 0 : shown.plcCycleCount;
	}

	/**
	 * Unchecked cast to whatever device type the caller assigns; a wrong index shows up as a
	 * ClassCastException at that assignment.
	 */
	private <D extends Device> D device(int index) {
		@SuppressWarnings("unchecked")
		D dev = (D) pp.getDeviceManager().getDevices().devices.get(index);
		return dev;
	}

	/**
	 * Depth-first search for the first Button in parent's widget tree; null when there is none.
	 */
	private static Button checkBox(Composite parent) {
		for (Control c : parent.getChildren()) {
			Button b = c instanceof Button ? (Button) c
					: c instanceof Composite ? checkBox((Composite) c) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@After
	public void tearDown() throws Exception {
		// After terminate and interrupt, the test waits for the thread to end, so the project no
		// longer runs when the shell and its widgets are disposed.
		if (pp != null && pp.isAlive()) {
			pp.terminate();
			pp.interrupt();
			pumpUntil(() -> !pp.isAlive());
		}
		shell.dispose();
	}

	@Test
	public void loadListsPortRowsAndCreatesOneWidgetPerDevice() throws Exception {
		load(false);
		List<String[]> in = TableUtils.generateInputTableData(pp).getRows();
		// Five input cells of eight bits give 40 rows, one per bit: the binding name, cell.bit,
		// and the linked device field. Unbound bits have an empty name and field. Rows 8 to 39 all
		// belong to LIMIT, which spans cells 1 to 4.
		assertEquals(5 * 8, in.size());
		assertArrayEquals(new String[] { "START", "0.0", "START.pushed" }, in.get(0));
		assertArrayEquals(new String[] { "STOP", "0.1", "STOP.pushed" }, in.get(1));
		assertArrayEquals(new String[] { "", "0.2", "" }, in.get(2));
		assertArrayEquals(new String[] { "LIMIT", "1.0", "CONVEYOR.limitFlag" }, in.get(8));
		assertArrayEquals(new String[] { "LIMIT", "4.7", "CONVEYOR.limitFlag" }, in.get(39));

		List<String[]> out = TableUtils.generateOutputTableData(pp).getRows();
		// Nine output cells give 72 rows; row 40 is bit 0 of cell 5, where the spindle's target
		// speed begins.
		assertEquals(9 * 8, out.size());
		assertArrayEquals(new String[] { "LAMP", "0.0", "LAMP.on" }, out.get(0));
		assertArrayEquals(new String[] { "DIRECTION", "4.7", "CONVEYOR.direction" }, out.get(39));
		assertArrayEquals(new String[] { "TARGET_SPEED", "5.0", "SPINDLE.targetSpeed" }, out.get(40));

		// Five children, one per device in the sample.
		assertEquals(5, devices.getChildren().length);
	}

	@Test
	public void startRunsCyclesAndStartButtonDrivesLampAndMotors() throws Exception {
		load(false);
		pp.start();
		// Waits until more than three cycles have run and the data displayer has seen a status
		// with seven entries.
		pumpUntil(() -> cycles() > 3 && tableRows == 7);
		Light lamp = device(2);
		FixedSpeedMotor conveyor = device(3);
		VariantSpeedMotor spindle = device(4);
		assertFalse(lamp.on);
		assertEquals(0, conveyor.position);

		// The first device widget's check box is the START button. Selecting it must reach the
		// lamp and both motors through the ports and the program.
		checkBox((Composite) devices.getChildren()[0]).setSelection(true);
		pumpUntil(() -> lamp.on && conveyor.position > 0 && spindle.speed > 0);
	}

	@Test
	public void stepModeHoldsEachCycleUntilNextStep() throws Exception {
		load(true);
		pp.start();
		// In step mode the project holds after a cycle until approved; held is the count at that
		// point.
		pumpUntil(() -> nsl.waitingForApproval() && cycles() > 0);
		long held = cycles();
		long until = System.currentTimeMillis() + 300;
		// Pumps events for 300 ms to show that no further cycle runs without approval.
		pumpUntil(() -> System.currentTimeMillis() > until);
		assertEquals(held, cycles());

		// Releases one cycle, after which the listener waits again.
		nsl.goForNextStep();
		pumpUntil(() -> cycles() == held + 1 && nsl.waitingForApproval());
		// Both texts come from lines written to the log through GuiLogger for the released cycle.
		assertTrue(log.getText().contains("cycle " + held + ": RUN=0"));
		assertTrue(log.getText().contains("--- choice ---\nRUN=0:"));
	}

	@Test
	public void aRefreshQueuedBeforeTheWidgetIsClearedIsDropped() throws Exception {
		load(false);
		// A second widget on the lamp. sync queues a refresh that clear overtakes, and draining
		// the queue below must end without an exception.
		LightWidget widget = new LightWidget(device(2));
		widget.create(new Composite(shell, SWT.NONE));
		widget.sync();
		widget.clear();
		// Dispatches every pending event, including the refresh queued by sync.
		while (display.readAndDispatch()) {
		}
	}

	@Test
	public void stopEndsTheProjectAndTheProgram() throws Exception {
		load(false);
		pp.start();
		pumpUntil(() -> cycles() > 0);
		// The running project has started exactly one child process, the PLC program.
		assertEquals(1, ProcessHandle.current().children().count());
		pp.terminate();
		pp.interrupt();
		// Stopping must end both the project and its child process.
		pumpUntil(() -> !pp.isRunning() && ProcessHandle.current().children().count() == 0);
	}
}
