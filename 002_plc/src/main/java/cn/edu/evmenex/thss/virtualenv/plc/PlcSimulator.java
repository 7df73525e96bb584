/*
 * SWT window that loads a PLC configuration, runs it and monitors it. A configuration comes from
 * the single command-line argument or from File > Open and is turned into a PlcProject by reload.
 * reload also fills the Input/Output tables from the project mapping and builds the device
 * widgets. Start runs the project on its own thread. That thread calls two displayer objects, and
 * each one queues at most one refresh at a time onto the UI thread through asyncExec. Stop only
 * signals the thread. A project thread cannot be restarted, so a new run needs Reload, which
 * builds a fresh PlcProject. systemStatus and the toolbar enablement follow the load, start and
 * stop transitions.
 */
package cn.edu.evmenex.thss.virtualenv.plc;

import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;
import cn.edu.evmenex.thss.virtualenv.plc.prog.NextStepListener;
import cn.edu.evmenex.thss.virtualenv.plc.prog.PlcStatus;
import cn.edu.evmenex.thss.virtualenv.plc.ui.GuiLogger;
import cn.edu.evmenex.thss.virtualenv.plc.ui.PlcDataStatusDisplayer;
import cn.edu.evmenex.thss.virtualenv.plc.ui.PlcSysStatusDisplayer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * PLC Monitor
 *
 */
public class PlcSimulator {
    /**
     * 系统处于未初始化的状态，此时需要加载配置文件。
     */
    private static final byte STATE_UNINITIALIZED = 0;
    /**
     * 系统处于加载完配置文件，表格等组件的状态，此时可以开始运行。
     */
    private static final byte STATE_RELOADED = 1;
    /**
     * 系统处于开始运行的状态，此时可以停止。
     */
    private static final byte STATE_STARTED = 2;
    /**
     * 系统处于停止的状态，此时可以重新加载。
     */
    private static final byte STATE_STOPPED = 3;

    protected Shell shlPlcMonitor;
    /**
     * Replaced by each successful reload; after a failed reload it still points to the previous
     * project.
     */
    private PlcProject pp;

    private Text textLog;
    private Table tableInput;
    private Table tableOutput;
    private Label lblCycles;
    private Label lblTime;
    private Label lblDeadlineMissed;
    private Table tablePlc;
    private Composite cmpDeviceContainer;
    private ToolItem tltmStart;
    private ToolItem tltmStop;
    private ToolItem tltmSeparator;
    private ToolItem tltmReload;
    private ToolItem tltmStepmode;
    private ToolItem tltmNext;
    /**
     * Made new on every reload and handed to the project, so the Step Mode and Next Step handlers
     * always reach the current run.
     */
    private NextStepListener nsl;
    /**
     * Written by load, reload, launch and terminate, but read only by the Open handler to decide
     * whether Start is enabled.
     */
    private byte systemStatus = STATE_UNINITIALIZED;
    /**
     * Stored before reload is attempted, so Reload retries the last chosen path even when loading
     * it failed.
     */
    private String configFilename;
    private ScrolledComposite scDevices;
    private GuiLogger guiLogger;
    private TabFolder tabFolder;

    /**
     * 默认的启动配置文件。
     */
    private String defaultConfigFile;

    /**
     * 构造方法，在启动的时候加载指定的配置文件。
     *
     * @param configFile 配置文件路径。
     */
    public PlcSimulator(final String configFile) {
        defaultConfigFile = configFile;
    }

    /**
     * Launch the application.
     *
     * @param args 指定程序启动配置文件。
     *             仅当恰好有1个命令行参数时才使用它；
     *             否则在启动时不加载配置文件。
     */
    public static void main(String[] args) {
        try {
            String startUpConfigFile = null;
            // Zero or several arguments mean no configuration is loaded at startup.
            if (args.length == 1) {
                startUpConfigFile = args[0];
            }
            PlcSimulator window = new PlcSimulator(startUpConfigFile);
            window.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open the window.
     */
    public void open() {
        Display display = Display.getDefault();
        // The widgets must exist before the shell is opened and before any configuration fills
        // them.
        createContents();
        shlPlcMonitor.open();
        shlPlcMonitor.layout();
        // Runs after the shell is visible, so a load error dialog appears over the opened window.
        loadDefaultConfigFile();
        // Standard SWT event loop; every UI callback and every asyncExec refresh from the project
        // thread runs here on this thread.
        while (!shlPlcMonitor.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * 加载默认配置文件。如果在构造器中没有指定默认配置文件，则不加载。
     */
    private void loadDefaultConfigFile() {
        if (defaultConfigFile != null) {
            loadConfiguration(defaultConfigFile);
        }
    }

    /**
     * Create contents of the window.
     */
    protected void createContents() {
        shlPlcMonitor = new Shell();
        shlPlcMonitor.addShellListener(new ShellAdapter() {
            @Override
            public void shellClosed(ShellEvent e) {
                // Closing during a run signals the project thread and blocks the UI thread for a
                // second, which gives the thread time to leave its loop and run its cleanup.
                if (pp != null && pp.isRunning()) {
                    terminate();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        shlPlcMonitor.setMinimumSize(new Point(640, 480));
        shlPlcMonitor.setSize(1024, 768);
        shlPlcMonitor.setText("PLC Monitor");
        shlPlcMonitor.setLayout(new FormLayout());

        Menu menu = new Menu(shlPlcMonitor, SWT.BAR);
        shlPlcMonitor.setMenuBar(menu);

        MenuItem mntmFile = new MenuItem(menu, SWT.CASCADE);
        mntmFile.setText("File");

        Menu menuFile = new Menu(mntmFile);
        mntmFile.setMenu(menuFile);

        MenuItem mntmOpen = new MenuItem(menuFile, SWT.NONE);
        mntmOpen.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog fd = new FileDialog(shlPlcMonitor, SWT.OPEN);
                fd.setText("Open Configuration");
                fd.setFilterPath(".");
                String[] filterExt = {"*.*", "*.txt", "*.config"};
                fd.setFilterExtensions(filterExt);
                String selected = fd.open();
                // fd.open returns null on cancel, and loadConfiguration ignores null, so the
                // previous state stays.
                loadConfiguration(selected);
                // After a failed load reload has set STATE_UNINITIALIZED, so Start goes disabled;
                // after a cancel it follows the unchanged state.
                tltmStart.setEnabled(systemStatus == STATE_RELOADED);
            }
        });
        mntmOpen.setText("Open");

        MenuItem mntmHelp = new MenuItem(menu, SWT.CASCADE);
        mntmHelp.setText("Help");

        Menu menuHelp = new Menu(mntmHelp);
        mntmHelp.setMenu(menuHelp);

        MenuItem mntmAbout = new MenuItem(menuHelp, SWT.NONE);
        mntmAbout.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                MessageDialog.openInformation(shlPlcMonitor, "About", "PLC Monitor");
            }
        });
        mntmAbout.setText("About");

        ToolBar toolBar = new ToolBar(shlPlcMonitor, SWT.FLAT);
        FormData fd_toolBar = new FormData();
        fd_toolBar.left = new FormAttachment(0);
        fd_toolBar.right = new FormAttachment(0, 1008);
        fd_toolBar.top = new FormAttachment(0);
        toolBar.setLayoutData(fd_toolBar);

        tltmStart = new ToolItem(toolBar, SWT.NONE);
        tltmStart.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                launch();
            }
        });
        // Start, Stop, Reload and Next Step all begin disabled and are enabled by reload, launch
        // and terminate as the state changes.
        tltmStart.setEnabled(false);
        tltmStart.setImage(SWTResourceManager.getImage(PlcSimulator.class, "/cn/edu/evmenex/thss/virtualenv/res/tiny/Button-Play-icon.png"));
        tltmStart.setText("Start");

        tltmStop = new ToolItem(toolBar, SWT.NONE);
        tltmStop.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                terminate();
            }
        });
        tltmStop.setEnabled(false);
        tltmStop.setImage(SWTResourceManager.getImage(PlcSimulator.class, "/cn/edu/evmenex/thss/virtualenv/res/tiny/Button-Close-icon.png"));
        tltmStop.setText("Stop");

        tltmReload = new ToolItem(toolBar, SWT.NONE);
        tltmReload.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Reuses the last path passed to loadConfiguration; this button is enabled only
                // after a stop.
                loadConfiguration(configFilename);
            }
        });
        tltmReload.setEnabled(false);
        tltmReload.setImage(SWTResourceManager.getImage(PlcSimulator.class, "/cn/edu/evmenex/thss/virtualenv/res/tiny/Button-Reload-icon.png"));
        tltmReload.setText("Reload");

        tltmSeparator = new ToolItem(toolBar, SWT.SEPARATOR);
        tltmSeparator.setText("New Item");

        tltmStepmode = new ToolItem(toolBar, SWT.CHECK);
        tltmStepmode.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ToolItem ti = (ToolItem) e.getSource();
                // Step mode goes straight to the current listener, if a configuration has been
                // loaded. Next Step is usable only while Step Mode is checked.
                if (nsl != null) {
                    nsl.setStepMode(ti.getSelection());
                }
                tltmNext.setEnabled(ti.getSelection());
            }
        });
        tltmStepmode.setImage(SWTResourceManager.getImage(PlcSimulator.class, "/cn/edu/evmenex/thss/virtualenv/res/tiny/Button-Pause-icon.png"));
        tltmStepmode.setText("Step Mode");

        tltmNext = new ToolItem(toolBar, SWT.NONE);
        tltmNext.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A click while the program is not waiting for approval is ignored.
                if (nsl != null && nsl.waitingForApproval()) {
                    nsl.goForNextStep();
                }
            }
        });
        tltmNext.setEnabled(false);
        tltmNext.setImage(SWTResourceManager.getImage(PlcSimulator.class, "/cn/edu/evmenex/thss/virtualenv/res/tiny/Button-Last-icon.png"));
        tltmNext.setText("Next Step");


        // The Monitor tab is added first and so has index 0, which the system status displayer
        // checks before refreshing the I/O tables.
        tabFolder = new TabFolder(shlPlcMonitor, SWT.BORDER);
        FormData fd_tabFolder = new FormData();
        fd_tabFolder.top = new FormAttachment(toolBar);
        fd_tabFolder.bottom = new FormAttachment(100);
        fd_tabFolder.left = new FormAttachment(0);
        fd_tabFolder.right = new FormAttachment(100);
        tabFolder.setLayoutData(fd_tabFolder);

        TabItem tbtmMonitor = new TabItem(tabFolder, SWT.NONE);
        tbtmMonitor.setText("Monitor");

        SashForm sashTop = new SashForm(tabFolder, SWT.VERTICAL);
        tbtmMonitor.setControl(sashTop);

        SashForm sashMain = new SashForm(sashTop, SWT.NONE);

        SashForm sashForm = new SashForm(sashMain, SWT.VERTICAL);

        tablePlc = new Table(sashForm, SWT.BORDER | SWT.FULL_SELECTION);
        tablePlc.setHeaderVisible(true);
        tablePlc.setLinesVisible(true);

        TableColumn tblclmnPlcVariable = new TableColumn(tablePlc, SWT.NONE);
        tblclmnPlcVariable.setWidth(200);
        tblclmnPlcVariable.setText("Variable");

        TableColumn tblclmnPlcValue = new TableColumn(tablePlc, SWT.NONE);
        tblclmnPlcValue.setWidth(100);
        tblclmnPlcValue.setText("Value");

        textLog = new Text(sashForm, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        textLog.setEditable(false);
        // The variable table takes three quarters of the left column and the log takes the rest.
        sashForm.setWeights(new int[]{3, 1});

        scDevices = new ScrolledComposite(sashMain, SWT.BORDER | SWT.V_SCROLL);
        scDevices.setAlwaysShowScrollBars(true);
        scDevices.setExpandHorizontal(true);

        cmpDeviceContainer = new Composite(scDevices, SWT.NONE);
        cmpDeviceContainer.setLayout(new GridLayout(1, false));
        scDevices.setContent(cmpDeviceContainer);
        // At this point the container is still empty; createAllDeviceWidgets later resizes it to
        // fit the widgets.
        scDevices.setMinSize(cmpDeviceContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        Composite cmpStatus = new Composite(sashTop, SWT.NONE);
        cmpStatus.setLayout(new FillLayout(SWT.HORIZONTAL));

        lblCycles = new Label(cmpStatus, SWT.NONE);
        lblCycles.setFont(SWTResourceManager.getFont("\u5bf0\ue1bf\u848b\u95c6\u5474\u7ca6", 12, SWT.NORMAL));
        lblCycles.setText("Cycles");

        lblTime = new Label(cmpStatus, SWT.NONE);
        lblTime.setFont(SWTResourceManager.getFont("\u5bf0\ue1bf\u848b\u95c6\u5474\u7ca6", 12, SWT.NORMAL));
        lblTime.setText("Time");

        lblDeadlineMissed = new Label(cmpStatus, SWT.NONE);
        lblDeadlineMissed.setFont(SWTResourceManager.getFont("\u5bf0\ue1bf\u848b\u95c6\u5474\u7ca6", 12, SWT.NORMAL));
        lblDeadlineMissed.setText("Deadline Missed");
        // The monitor area gets nine tenths of the height and the status labels get the rest;
        // sashMain then gives the device panel twice the width of the table and log.
        sashTop.setWeights(new int[]{9, 1});
        sashMain.setWeights(new int[]{1, 2});

        TabItem tbtmInput = new TabItem(tabFolder, SWT.NONE);
        tbtmInput.setText("Input");

        // Column index 3, Value, is rewritten by updatePorts; the first three columns come only
        // from the mapping.
        tableInput = new Table(tabFolder, SWT.BORDER | SWT.FULL_SELECTION);
        tbtmInput.setControl(tableInput);
        tableInput.setHeaderVisible(true);
        tableInput.setLinesVisible(true);

        TableColumn tblclmnInputPlc = new TableColumn(tableInput, SWT.RIGHT);
        tblclmnInputPlc.setWidth(200);
        tblclmnInputPlc.setText("PLC");

        TableColumn tblclmnInputPort = new TableColumn(tableInput, SWT.CENTER);
        tblclmnInputPort.setWidth(100);
        tblclmnInputPort.setText("Input Port");

        TableColumn tblclmnInputDevice = new TableColumn(tableInput, SWT.LEFT);
        tblclmnInputDevice.setWidth(200);
        tblclmnInputDevice.setText("Device");

        TableColumn tblclmnInputValue = new TableColumn(tableInput, SWT.NONE);
        tblclmnInputValue.setWidth(100);
        tblclmnInputValue.setText("Value");

        TabItem tbtmOutput = new TabItem(tabFolder, SWT.NONE);
        tbtmOutput.setText("Output");

        tableOutput = new Table(tabFolder, SWT.BORDER | SWT.FULL_SELECTION);
        tableOutput.setLinesVisible(true);
        tableOutput.setHeaderVisible(true);
        tbtmOutput.setControl(tableOutput);

        TableColumn tblclmnOutputPlc = new TableColumn(tableOutput, SWT.RIGHT);
        tblclmnOutputPlc.setWidth(200);
        tblclmnOutputPlc.setText("PLC");

        TableColumn tblclmnOutputPort = new TableColumn(tableOutput, SWT.CENTER);
        tblclmnOutputPort.setWidth(100);
        tblclmnOutputPort.setText("Output Port");

        TableColumn tblclmnOutputDevice = new TableColumn(tableOutput, SWT.NONE);
        tblclmnOutputDevice.setWidth(200);
        tblclmnOutputDevice.setText("Device");

        TableColumn tblclmnOutputValue = new TableColumn(tableOutput, SWT.NONE);
        tblclmnOutputValue.setWidth(100);
        tblclmnOutputValue.setText("Value");
    }

    /**
     * 从指定路径加载配置文件。
     *
     * @param filename 配置文件路径。
     */
    private void loadConfiguration(String filename) {
        // null arrives when the Open dialog is cancelled or when no startup file was given.
        if (filename != null) {
            System.out.println("Loading filename..." + filename);
            configFilename = filename;
            try {
                reload();
                // Reached only when reload did not throw; on failure reload has already set
                // STATE_UNINITIALIZED.
                systemStatus = STATE_RELOADED;
            } catch (Exception e) {
                MessageDialog.openError(shlPlcMonitor, "Error", "Error while opening configuration file: " +
                        filename + "\n" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建PLC系统状态（周期、时间、IO）的客户端状态显示器。
     *
     * @return 客户端状态显示器对象。
     */
    private PlcSysStatusDisplayer createPlcSysStatusDisplayer() {
        // Called from the project thread. At most one UI refresh is queued at a time. Later calls
        // only overwrite ps and ios, so the queued run shows the newest snapshot. inQueue is
        // cleared at the start of run, so an update made while it runs queues a fresh run.
        return new PlcSysStatusDisplayer() {
            // Written by the project thread in update and cleared on the UI thread in run, so it
            // is volatile.
            private volatile boolean inQueue = false;
            private PlcStatus ps;
            private IoPorts ios;

            @Override
            public void update(PlcStatus ps, IoPorts ios) {
                this.ps = ps;
                this.ios = ios;
                if (!inQueue) {
                    inQueue = true;
                    Display.getDefault().asyncExec(this);
                }
            }

            @Override
            public void run() {
                inQueue = false;
                lblCycles.setText("Cycles: " + ps.plcCycleCount);
                // plcLogicalTime is split as microseconds here: 12345678 gives 12345678/1000000 =
                // 12 and 12345678/1000%1000 = 345, shown as "Time: 12.345s".
                lblTime.setText(String.format("Time: %d.%03ds", ps.plcLogicalTime / 1000000, ps.plcLogicalTime / 1000 % 1000));
                lblDeadlineMissed.setText("Deadline missed: " + ps.deadlineMissedCount);
                // 当前选中的不是监视页时，更新IO表格
                if (tabFolder.getSelectionIndex() != 0) {
                    updatePorts(tableInput, ios.getInputs());
                    updatePorts(tableOutput, ios.getOutputs());
                }
            }

            private void updatePorts(Table table, int[] datas) {
                // Each int of port data fills eight rows, least significant bit first; getItem
                // throws for an index past the last row.
                assert table.getItemCount() == datas.length * 8;
                int index = 0;
                for (int i = 0; i < datas.length; ++i) {
                    int d = datas[i];
                    for (int j = 0; j < 8; ++j) {
                        // Example: d=5 writes 1,0,1,0,0,0,0,0 into eight consecutive rows.
                        table.getItem(index).setText(3, String.valueOf(d % 2));
                        d /= 2;
                        ++index;
                    }
                }
            }
        };
    }

    /**
     * 创建PLC数据表格的客户端状态显示器。
     *
     * @return 客户端状态显示器。
     */
    private PlcDataStatusDisplayer createPlcDataStatusDisplayer() {
        return new PlcDataStatusDisplayer() {
            private volatile boolean inQueue = false;
            private PlcStatus ps;

            @Override
            public void update(PlcStatus ps) {
                this.ps = ps;
                if (!inQueue) {
                    inQueue = true;
                    Display.getDefault().asyncExec(this);
                }
            }

            @Override
            public void run() {
                inQueue = false;
                // Reads every key and value while holding ps's monitor, so all rows reflect a
                // single locked view of the status.
                synchronized (ps) {
                    // Redraw is suspended so the whole table repaints once instead of once per
                    // row.
                    tablePlc.setRedraw(false);
                    // The first refresh after clearGui creates one row per entry; later refreshes
                    // rewrite row i in place, which assumes the entry count stays the same.
                    if (tablePlc.getItemCount() > 0) {
                        for (int i = 0; i < ps.getLength(); i++) {
                            tablePlc.getItem(i).setText(new String[]{ps.getKey(i), ps.getValue(i)});
                        }
                    } else {
                        for (int i = 0; i < ps.getLength(); i++) {
                            TableItem ti = new TableItem(tablePlc, SWT.NONE);
                            ti.setText(new String[]{ps.getKey(i), ps.getValue(i)});
                        }
                    }
                    tablePlc.setRedraw(true);
                }
            }
        };
    }

    /**
     * 把映射里面的PLC输出点信息加载到表格中。
     */
    private void loadOutputSpecification() {
        // Rows are appended in the order TableUtils returns them; clearGui has already emptied the
        // table, so reloading does not duplicate rows.
        TableData td = TableUtils.generateOutputTableData(pp);
        tableOutput.setRedraw(false);
        for (String[] row : td.getRows()) {
            TableItem ti = new TableItem(tableOutput, SWT.NONE);
            ti.setText(row);
        }
        tableOutput.setRedraw(true);
    }

    /**
     * 把映射里面的PLC输入点信息加载到表格中。
     */
    private void loadInputSpecification() {
        // Row order matters: updatePorts later maps row index to port bit, eight rows per input
        // word.
        TableData td = TableUtils.generateInputTableData(pp);
        tableInput.setRedraw(false);
        for (String[] row : td.getRows()) {
            TableItem ti = new TableItem(tableInput, SWT.NONE);
            ti.setText(row);
        }
        tableInput.setRedraw(true);
    }

    /**
     * 清空各种GUI状态表格。
     */
    private void clearGui() {
        // Runs before pp is replaced, so clearDeviceWidgets still clears the widgets of the
        // previous project.
        tablePlc.removeAll();
        tableInput.removeAll();
        tableOutput.removeAll();
        clearDeviceWidgets();
        textLog.append("GUI initialized successfully.\n");
    }

    private void createAllDeviceWidgets() {
        Composite comp = getDeviceWidgetContainer();
        // PlcProject initialises its devices before creating the widgets in this container.
        pp.createDeviceWidgets(comp);
        // The container is sized to its preferred size so the scrolled composite can scroll over
        // all device widgets.
        comp.setSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        comp.layout();
    }

    private void clearDeviceWidgets() {
        if (pp != null) {
            pp.clearAllDeviceWidgets();
        }
    }

    private void launch() {
        textLog.append("Launching...\n");
        // A Thread can be started only once; Start stays disabled after a stop until reload
        // creates a new PlcProject.
        pp.setPriority(Thread.MAX_PRIORITY);
        pp.start();
        systemStatus = STATE_STARTED;
        tltmStart.setEnabled(false);
        tltmStop.setEnabled(true);
        // Next Step is usable at once if Step Mode was already checked before launching.
        tltmNext.setEnabled(tltmStepmode.getSelection());
    }

    private void terminate() {
        textLog.append("Terminating...\n");
        // The flag ends the loop at its next check, and the interrupt cuts short a pending sleep;
        // this method does not wait for the thread to finish.
        pp.terminate();
        pp.interrupt();
        systemStatus = STATE_STOPPED;
        tltmStop.setEnabled(false);
        // Only Reload is offered after a stop, because the stopped thread object cannot be started
        // again.
        tltmReload.setEnabled(true);
        tltmNext.setEnabled(false);
    }

    private void reload() {
        textLog.append("Loading...\n");
        try {
            // A running project is stopped before it is replaced, as when the window closes.
            if (pp != null && pp.isRunning()) {
                terminate();
            }
            clearGui();
            // The new listener starts in whatever step mode the checkbox currently shows.
            nsl = new NextStepListener(tltmStepmode.getSelection());
            guiLogger = new GuiLogger(textLog);
            // The constructor reads the configuration file. If it throws, the tables stay cleared,
            // nothing can start, and the exception goes on to loadConfiguration's error dialog.
            pp = new PlcProject(configFilename, createPlcDataStatusDisplayer(),
                    createPlcSysStatusDisplayer(), nsl, guiLogger);
            loadInputSpecification();
            loadOutputSpecification();
            // Widgets are built only after the tables, from the newly built project's device
            // manager.
            createAllDeviceWidgets();
            systemStatus = STATE_RELOADED;
            tltmReload.setEnabled(false);
            tltmStart.setEnabled(true);
            // Next Step stays off until launch, even if Step Mode is checked.
            tltmNext.setEnabled(false);
        } catch (Exception e) {
            systemStatus = STATE_UNINITIALIZED;
            // Wrapped as unchecked and rethrown, so loadConfiguration shows the error dialog and
            // does not set STATE_RELOADED.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * createAllDeviceWidgets gets the container through this accessor rather than the field, so a
     * subclass can supply another parent.
     */
    protected Composite getDeviceWidgetContainer() {
		return cmpDeviceContainer;
	}

	protected ScrolledComposite getScDevices() {
		return scDevices;
	}
	
	protected TabFolder getTabFolder() {
		return tabFolder;
	}
}
