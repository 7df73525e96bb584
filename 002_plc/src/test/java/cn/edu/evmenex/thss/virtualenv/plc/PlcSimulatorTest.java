/*
 * Opens PlcSimulator's monitor window and drives it through its toolbar items from timers run
 * inside the window's own event loop, because open blocks until the window closes. when polls
 * every 10 ms, and a step may call when again, so each test is a nested chain of waits. A timeout
 * records failure and closes the window; the test asserts failure is null after open returns.
 * tearDown disposes every remaining shell, error dialogs included.
 */
package cn.edu.evmenex.thss.virtualenv.plc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Test;

/**
 * The monitor's own window, driven through its toolbar while its event loop runs (under Xvfb).
 */
public class PlcSimulatorTest {
	private final Display display = Display.getDefault();
	private PlcSimulator sim;
	/**
	 * Set only by a timed-out wait and checked after open returns.
	 */
	private String failure;

	/**
	 * Runs step in the monitor's event loop once ready holds, checking every 10 ms for 15 s.
	 */
	private void when(BooleanSupplier ready, Runnable step) {
		long deadline = System.currentTimeMillis() + 15000;
		// Timers run on the display thread, so ready and step touch widgets from the thread that
		// owns them; rescheduling this same Runnable keeps polling.
		display.timerExec(10, new Runnable() {
			public void run() {
				if (ready.getAsBoolean()) {
					step.run();
				} else if (System.currentTimeMillis() > deadline) {
					failure = "timed out";
					// Closing the monitor ends its event loop, so open returns and the test fails
					// on failure instead of hanging.
					sim.shlPlcMonitor.close();
				} else {
					display.timerExec(10, this);
				}
			}
		});
	}

	private Shell shell(String text) {
		for (Shell s : display.getShells()) {
			if (s.getText().equals(text)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Looks only in toolbars that are direct children of the monitor shell. It returns null when
	 * no item has that text, so click then throws NullPointerException.
	 */
	private ToolItem item(String text) {
		for (Control c : sim.shlPlcMonitor.getChildren()) {
			if (c instanceof ToolBar) {
				for (ToolItem ti : ((ToolBar) c).getItems()) {
					if (ti.getText().equals(text)) {
						return ti;
					}
				}
			}
		}
		return null;
	}

	private void click(String text) {
		item(text).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Number of live child processes of the test JVM, used to tell whether a PLC program is
	 * running.
	 */
	private static long children() {
		return ProcessHandle.current().children().count();
	}

	@After
	public void tearDown() {
		for (Shell s : display.getShells()) {
			s.dispose();
		}
	}

	@Test
	public void aConfigurationThatFailsToLoadShowsAnError() {
		sim = new PlcSimulator("sample/none.config");
		// Loading a missing configuration must open a shell titled Error; both it and the monitor
		// are closed so open returns.
		when(() -> shell("Error") != null, () -> {
			shell("Error").close();
			sim.shlPlcMonitor.close();
		});
		sim.open();
		assertNull(failure);
	}

	@Test
	public void stepModeAndNextStepBeforeAnyConfiguration() {
		sim = new PlcSimulator(null);
		// Builds the window without open, so no event loop runs; the clicks must not fail while no
		// configuration is loaded.
		sim.createContents();
		// setSelection fires no event, so the click below delivers Selection with the check
		// already set.
		item("Step Mode").setSelection(true);
		click("Step Mode");
		click("Next Step");
	}

	@Test
	public void loadingAgainStopsTheRunningProject() {
		sim = new PlcSimulator("sample/conveyor.config");
		// Start is enabled only once the configuration has loaded.
		when(() -> item("Start").getEnabled(), () -> {
			click("Start");
			// Outside step mode, Next Step stays disabled while the project runs.
			assertFalse(item("Next Step").getEnabled());
			// Reload goes through the same loading as File > Open, whose file dialog a test can't fill.
			when(() -> children() == 1, () -> {
				click("Reload");
				// After the reload, the old program's process must be gone and Start enabled again
				// before the window closes.
				when(() -> children() == 0 && item("Start").getEnabled(), () -> sim.shlPlcMonitor.close());
			});
		});
		sim.open();
		assertNull(failure);
	}
}
