package cn.edu.evmenex.thss.virtualenv.plc.ui.devs;

import cn.edu.evmenex.thss.virtualenv.plc.devices.DeviceStatus;
import cn.edu.evmenex.thss.virtualenv.plc.devices.devs.Device;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * General base class for all SWT-related device widgets
 */
public abstract class DeviceWidget<T extends Device> implements Runnable {
	protected T dev;
	private volatile boolean inQueue = false;
	
	protected Table dataTable;
	protected Composite container;
	
	public DeviceWidget(T dev) {
		this.dev = dev;
	}

	/**
	 * inQueue keeps at most one refresh queued on the UI thread; calls made while one is pending
	 * are dropped, and that run reads the current device state. A run clears it before reading, so
	 * a call made while it runs queues a fresh one.
	 */
	public void sync() {
		if (!inQueue) {
			inQueue = true;
			Display.getDefault().asyncExec(this);
		}
	}
	
	public abstract void syncDataAndUi();	

	@Override
	public void run() {
		inQueue = false;
		// A refresh still queued when clear() disposed the widgets has nothing to show.
		if (dataTable.isDisposed()) {
			return;
		}
		syncBasicData();
		syncDataAndUi();
	}
	
	private void syncBasicData() {
		// Redraw stays off while rows change and is turned back on after the catch, so an
		// exception never leaves the table frozen.
		dataTable.setRedraw(false);
		
		try {
			DeviceStatus ds = dev.getStatus();
			// The first sync adds one row per status entry; later syncs overwrite rows by index,
			// so the entry count must not change.
			if (dataTable.getItemCount() > 0) {
				for (int i = 0; i < ds.getSize(); i++)
					dataTable.getItem(i).setText(new String[] { ds.getKey(i), ds.getValue(i).toString() });
			} else {
				for (int i = 0; i < ds.getSize(); i++) {
					TableItem ti = new TableItem(dataTable, SWT.NONE);
					ti.setText(new String[] { ds.getKey(i), ds.getValue(i).toString() });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataTable.setRedraw(true);
	}

	protected abstract void createDedicatedUi(Composite container);
	protected void disposeResources() {}
	
	public void create(Composite container) {
		this.container = container;
		
		Label devName = new Label(container, SWT.NONE);
		devName.setText(dev.getName() + ":\t" + dev.description);
		
		SashForm sash = new SashForm(container, SWT.HORIZONTAL);
		
		// The table must exist before the right half is built, because createBasicUi fills it
		// immediately.
		createBasicUi(sash);
		
		Composite rightHalf = new Composite(sash, SWT.NONE);
		createDedicatedUi(rightHalf);
		
		sash.setSashWidth(20);
		// Table and dedicated pane split the width 2:3.
		sash.setWeights(new int[]{2, 3});
		
		// Runs once the dedicated widgets exist, so subclasses can rely on their fields being set.
		syncDataAndUi();
	}
	
	private void createBasicUi(Composite container) {
		dataTable = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		dataTable.setHeaderVisible(true);
		dataTable.setLinesVisible(true);
		
		TableColumn tblclmnVariable = new TableColumn(dataTable, SWT.RIGHT);
		tblclmnVariable.setWidth(100);
		tblclmnVariable.setText("Variable");
		
		TableColumn tblclmnValue = new TableColumn(dataTable, SWT.LEFT);
		tblclmnValue.setWidth(100);
		tblclmnValue.setText("Value");
		
		syncBasicData();
	}
	
	public void clear() {
		if (container != null) {
			container.dispose();
			container = null;
		}
		// Runs on every call, even when the container was already disposed.
		disposeResources();
	}
}
