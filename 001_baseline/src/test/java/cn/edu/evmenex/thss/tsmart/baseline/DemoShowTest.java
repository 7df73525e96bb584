/*
 * Drives DemoShow's SWT window by firing Selection events on its buttons and reading its lists,
 * labels and entity dialog. The BaselineDataAccessor is built with its default constructor, which
 * here must find the two shipped baselines. setUp must assign the accessor before createContents,
 * and tearDown disposes the shell so each test starts from a new window. Widgets are found by type
 * and order among the shell's direct children, or by button text, so reordering the window's
 * controls changes which widget a test reads.
 */
package cn.edu.evmenex.thss.tsmart.baseline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of DemoShow's window, on the baselines shipped in file/ (run under Xvfb).
 */
public class DemoShowTest
{
	private DemoShow demo;

	@Before
	public void setUp()
	{
		demo = new DemoShow();
		// Assigned before createContents, so the button handlers built there use this accessor.
		demo.baselineDataAccessor = new BaselineDataAccessor();
		demo.createContents();
	}

	@After
	public void tearDown()
	{
		demo.shell.dispose();
	}

	/**
	 * Returns the index-th direct child of the given type, counting only children of that type:
	 * seen is incremented only when isInstance holds, because && short-circuits. For example,
	 * Label index 1 skips the first Label and returns the second.
	 */
	private static <T extends Control> T child(Shell shell, Class<T> type, int index)
	{
		int seen = 0;
		for (Control c : shell.getChildren())
		{
			if (type.isInstance(c) && seen++ == index)
			{
				return type.cast(c);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + index);
	}

	private static Button button(Shell shell, String text)
	{
		for (Control c : shell.getChildren())
		{
			if (c instanceof Button && ((Button) c).getText().equals(text))
			{
				return (Button) c;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static void click(Button button)
	{
		// Calls the listeners directly, so no event loop or real mouse click is needed; the Event
		// carries no widget details.
		button.notifyListeners(SWT.Selection, new Event());
	}

	private void selectBaseline(String name)
	{
		// The list must be filled before a name in it can be selected.
		click(button(demo.shell, "getBaselines"));
		List baselines = child(demo.shell, List.class, 0);
		baselines.setSelection(new String[] { name });
	}

	@Test
	public void getBaselinesListsTheShippedBaselines()
	{
		// Clicking twice checks that a refresh replaces the items rather than appending to them,
		// since exactly two names are expected.
		click(button(demo.shell, "getBaselines"));
		click(button(demo.shell, "getBaselines"));
		String[] names = child(demo.shell, List.class, 0).getItems();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "PLC安全基线", "PLC控制基线" }, names);
	}

	@Test
	public void getRulesMergesMaxAndMinAndDropsUnavailableRules()
	{
		// The control baseline holds max then min, the safety baseline min then max.
		selectBaseline("PLC控制基线");
		click(button(demo.shell, "getRules"));
		String[] rules = child(demo.shell, List.class, 1).getItems();
		Arrays.sort(rules);
		// Each rule appears once, with both bounds, whichever order its max and min parts were
		// stored in.
		assertArrayEquals(new String[] { "Controller has CPU, max:1 min:1",
				"Controller has Sensor, max:4 min:1",
				"Controller link Motor, max:" + Integer.MAX_VALUE + " min:1" }, rules);

		selectBaseline("PLC安全基线");
		click(button(demo.shell, "getRules"));
		rules = child(demo.shell, List.class, 1).getItems();
		Arrays.sort(rules);
		assertArrayEquals(new String[] { "Alarm notLink Motor, max:0 min:0",
				"EmergencyStop link Motor, max:2 min:1", "Motor is Actuator, max:1 min:1" }, rules);
	}

	@Test
	public void getEntiyDialogFiltersAndHandsTheChoiceToTheLabel()
	{
		selectBaseline("PLC控制基线");
		click(button(demo.shell, "getEntiy"));
		Shell dialog = demo.entitySelectDialog.shell;
		List entities = child(dialog, List.class, 0);
		assertTrue(Arrays.asList(entities.getItems()).contains("CycleTime"));

		// The filter has surrounding spaces and upper case, so the dialog must trim it and match
		// without regard to case to narrow the list to the two Temperature names.
		child(dialog, Text.class, 0).setText(" TEMP ");
		String[] narrowed = entities.getItems();
		Arrays.sort(narrowed);
		assertArrayEquals(new String[] { "Temperature", "TemperatureSensor" }, narrowed);

		Label selected = child(demo.shell, Label.class, 1);
		// With nothing selected, confirming leaves the dialog open and the label keeps its initial
		// text.
		click(button(dialog, "确定"));
		assertFalse(dialog.isDisposed());
		assertEquals("选中的Entity", selected.getText());

		entities.setSelection(new String[] { "Temperature" });
		click(button(dialog, "确定"));
		assertTrue(dialog.isDisposed());
		// The label shows the entity with its category prefix, the same form Entity.toString gives
		// in OntoModelTest.
		assertEquals("选中的Entity是：[参数]Temperature", selected.getText());
	}

	@Test
	public void getEntityFindsTheFirstNameContainingTheCondition()
	{
		BaselineDataAccessor accessor = demo.baselineDataAccessor;
		// The condition is trimmed and matched without regard to case; an unknown entity or
		// baseline yields null rather than an exception.
		assertEquals("CPU", accessor.getEntity("PLC控制基线", "  cpu "));
		assertNull(accessor.getEntity("PLC控制基线", "Valve"));
		assertNull(accessor.getEntity("no such baseline", "CPU"));
	}
}
