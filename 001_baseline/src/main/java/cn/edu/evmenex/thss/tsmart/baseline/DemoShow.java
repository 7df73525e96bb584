/*
 * Demonstrates the accessor in an SWT window with three buttons: one lists baseline names, one
 * lists the rule descriptions of the selected baseline, and one opens an entity picker for that
 * baseline. The accessor is created in open before any widget exists, and every listener reads it
 * through the shared field. The name selected in the baseline list is the key passed to the
 * accessor, so the rules and entity buttons do nothing until baselines are listed and one is
 * picked. The picker gets this window as its callback, and updateSelected writes the chosen entity
 * into the label.
 */
package cn.edu.evmenex.thss.tsmart.baseline;

import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Baseline;
import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Entity;
import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Rule;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * 实现接口EntitySelectDialogInterface是为了与DemoShowEntitySelectDialog交流，
 * 比如在DemoShowEntitySelectDialog中要想改变DemoShow中标签的文字，可以通过updateSelected方法
 */
public class DemoShow implements EntitySelectDialogInterface
{
	protected Shell shell;
	protected BaselineDataAccessor baselineDataAccessor;
	protected DemoShowEntitySelectDialog entitySelectDialog;
	private Label lblSelectedEntity;

	public static void main(String args[])
	{
		try
		{
			DemoShow window = new DemoShow();
			window.open();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void open()
	{
		// The no-argument constructor reads baselines from the "file" folder under the working
		// directory.
		baselineDataAccessor = new BaselineDataAccessor();
		Display display = Display.getDefault();
		createContents();
		shell.open();
		shell.layout();
		// The event loop runs until the main shell is disposed, so open returns only after the
		// window closes.
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
	}

	protected void createContents()
	{
		shell = new Shell();
		shell.setSize(415, 465);
		shell.setText("基准线接口示例");

		Button btnGetBaselines = new Button(shell, SWT.NONE);
		btnGetBaselines.setBounds(10, 10, 90, 30);
		btnGetBaselines.setText("getBaselines");

		Button btnGetRules = new Button(shell, SWT.NONE);
		btnGetRules.setBounds(10, 125, 80, 30);
		btnGetRules.setText("getRules");

		Button btnGetEntiy = new Button(shell, SWT.NONE);
		btnGetEntiy.setBounds(10, 327, 80, 30);
		btnGetEntiy.setText("getEntiy");

		final List listBaseline = new List(shell, SWT.V_SCROLL | SWT.BORDER);
		listBaseline.setBounds(10, 50, 335, 46);

		Label lblTip = new Label(shell, SWT.NONE);
		lblTip.setBounds(10, 102, 335, 17);
		lblTip.setText("选中一个baseline后再使用下面的功能");

		final List listRule = new List(shell, SWT.V_SCROLL | SWT.BORDER);
		listRule.setBounds(10, 161, 335, 160);

		lblSelectedEntity = new Label(shell, SWT.NONE);
		lblSelectedEntity.setBounds(10, 363, 335, 17);
		lblSelectedEntity.setText("选中的Entity");

		btnGetBaselines.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The list is cleared first so that repeated clicks do not append duplicate names.
				listBaseline.removeAll();
				java.util.List<Baseline> baselines = baselineDataAccessor
						.getBaselines();
				for (Iterator<Baseline> iterator = baselines.iterator(); iterator
						.hasNext();)
				{
					Baseline baseline = iterator.next();
					listBaseline.add(baseline.getName());
				}
			}
		});

		btnGetRules.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The rule list is cleared even when no baseline is selected, leaving it empty.
				listRule.removeAll();
				String[] selectedBaseline = listBaseline.getSelection();
				if (selectedBaseline.length > 0)
				{
					// Only the first selected name is used as the lookup key.
					String baselineName = selectedBaseline[0];
					java.util.List<Rule> rules = baselineDataAccessor
							.getRules(baselineName);
					for (Iterator<Rule> iterator = rules.iterator(); iterator
							.hasNext();)
					{
						Rule rule = iterator.next();
						listRule.add(rule.getDescription());
					}
				}
			}
		});

		btnGetEntiy.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String[] selectedBaseline = listBaseline.getSelection();
				if (selectedBaseline.length > 0)
				{
					String baselineName = selectedBaseline[0];
					// A new dialog is built on each click because the dialog disposes its shell
					// when OK is pressed.
					entitySelectDialog = new DemoShowEntitySelectDialog(shell,
							SWT.SYSTEM_MODAL | SWT.DIALOG_TRIM,
							DemoShow.this);
					entitySelectDialog.initEntityList(baselineDataAccessor
							.getEntities(baselineName));
					entitySelectDialog.open();
				}
			}
		});
	}

	@Override
	public void updateSelected(Entity entity)
	{
		// Shows whatever the entity's toString produces.
		lblSelectedEntity.setText("选中的Entity是：" + entity.toString());
	}
}
