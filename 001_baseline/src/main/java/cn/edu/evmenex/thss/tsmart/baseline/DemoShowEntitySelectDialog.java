/*
 * Shows the names of a given entity list, narrows them as the user types, and hands the chosen
 * entity back through EntitySelectDialogInterface. Widgets are built in the constructor, and the
 * full list must be set with initEntityList before typing, because the filter iterates that stored
 * list. Each name also serves as a data key on the list widget that maps back to its Entity;
 * entities with the same name share one key, and the later one overwrites the earlier. Pressing OK
 * with a selection calls the callback, then closes and disposes the shell.
 */
package cn.edu.evmenex.thss.tsmart.baseline;

import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Entity;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DemoShowEntitySelectDialog extends Dialog
{
	protected Object result;
	protected Shell shell;
	protected EntitySelectDialogInterface callbacker;

	private List listEntities;
	private java.util.List<Entity> entities;

	/**
	 * DemoShowEntitySelectDialog Constructor
	 * 
	 * @param parent
	 * @param style
	 * @param callbackObject
	 */
	public DemoShowEntitySelectDialog(Shell parent, int style,
			EntitySelectDialogInterface callbackObject)
	{
		super(parent, style);
		this.callbacker = callbackObject;
		setText("选择Entity");
		createContents();
	}

	/**
	 * 重新加载list。所有entity都重新装入，便于以后过滤。
	 * 
	 * @param entityList
	 */
	public void initEntityList(java.util.List<Entity> entityList)
	{
		// Keeps the full list so that each later filter starts from every entity, not from the
		// current filtered view.
		this.entities = entityList;
		this.listEntities.removeAll();
		for (Iterator<Entity> iterator = entityList.iterator(); iterator
				.hasNext();)
		{
			Entity entity = iterator.next();
			// Stores the Entity under its name so that the OK handler can turn the selected string
			// back into the object.
			this.listEntities.setData(entity.getName(), entity);
			this.listEntities.add(entity.getName());
		}
	}

	public Object open()
	{
		shell.open();
		// Centres the dialog over its parent: a parent at x=100 with width 415 and a dialog width
		// of 277 give x = 100 + (415-277)/2 = 169.
		Rectangle parentBounds = this.shell.getParent().getBounds();
		Rectangle shellBounds = this.shell.getBounds();
		this.shell.setLocation(parentBounds.x
				+ (parentBounds.width - shellBounds.width) / 2, parentBounds.y
				+ (parentBounds.height - shellBounds.height) / 2);
		// Returns straight after showing the dialog; the caller's event loop drives it from then
		// on.
		return this.result;
	}

	private void createContents()
	{
		shell = new Shell(getParent(), getStyle());
		shell.setSize(277, 336);
		shell.setText(getText());

		Label lblTip = new Label(shell, SWT.NONE);
		lblTip.setBounds(10, 10, 250, 17);
		lblTip.setText("请输入名称来过滤选择Entity");

		Text textEntity = new Text(shell, SWT.BORDER);
		textEntity.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				listEntities.removeAll();
				// For example, typing "  Tcp" keeps names containing "tcp" in any case, and empty
				// text shows every entity again.
				String content = ((Text) e.getSource()).getText().trim()
						.toLowerCase();
				for (Iterator<Entity> iterator = entities.iterator(); iterator
						.hasNext();)
				{
					Entity entity = iterator.next();
					if (entity.getName().toLowerCase().contains(content))
					{
						listEntities.setData(entity.getName(), entity);
						listEntities.add(entity.getName());
					}
				}
			}
		});
		textEntity.setBounds(10, 33, 250, 23);

		listEntities = new List(shell, SWT.V_SCROLL | SWT.BORDER);
		listEntities.setBounds(10, 62, 250, 200);

		Button btnOK = new Button(shell, SWT.NONE);
		btnOK.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String[] selectedStrings = listEntities.getSelection();
				// Without a selection, OK does nothing and the dialog stays open.
				if (selectedStrings.length > 0)
				{
					callbacker.updateSelected((Entity) listEntities
							.getData(selectedStrings[0]));
					shell.close();
					shell.dispose();
				}
			}
		});
		btnOK.setBounds(90, 268, 80, 27);
		btnOK.setText("确定");
	}
}
