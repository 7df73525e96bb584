/*
 * Builds and runs one PLC simulation from a properties file. The keys input_size, output_size,
 * program, devices and mapping set up shared I/O ports, a PLC program and a device manager that
 * both work on those same ports. Once started as a thread, run initialises and boots the devices,
 * starts the program, and pushes status to the two displayers about every 100 ms until terminate
 * is called or the thread is interrupted. After that it switches step mode off, stops the program
 * and stops the devices. The XML port mapping is read lazily, only when getMapping is first
 * called.
 */
package cn.edu.evmenex.thss.virtualenv.plc;

import cn.edu.evmenex.thss.virtualenv.plc.devices.DeviceManager;
import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;
import cn.edu.evmenex.thss.virtualenv.plc.io.Mapping;
import cn.edu.evmenex.thss.virtualenv.plc.prog.NextStepListener;
import cn.edu.evmenex.thss.virtualenv.plc.prog.PlcProgram;
import cn.edu.evmenex.thss.virtualenv.plc.ui.GuiLogger;
import cn.edu.evmenex.thss.virtualenv.plc.ui.PlcDataStatusDisplayer;
import cn.edu.evmenex.thss.virtualenv.plc.ui.PlcSysStatusDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.eclipse.swt.widgets.Composite;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class PlcProject extends Thread{

	private static final long UPDATE_TIME_INTERVAL = 100;
	private IoPorts ios;
	private PlcProgram program;
	private DeviceManager devices;
	private String mappingFile;
	private Mapping mapping;

	private boolean running = false;
	/**
	 * Written by terminate from another thread and polled by the run loop, so it is volatile.
	 */
	private volatile boolean needStop = false;
	private long startTime;
	private PlcDataStatusDisplayer pdsd;
	private PlcSysStatusDisplayer pssd;
	private NextStepListener nsl;

	public PlcProject(String filename, PlcDataStatusDisplayer pdsd,
			PlcSysStatusDisplayer pssd, NextStepListener nsl, GuiLogger guiLogger)
			throws Exception {
		this.nsl = nsl;
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(filename)) {
			properties.load(in);
		}
		// A missing key makes getProperty return null, and parseInt then throws
		// NumberFormatException out of the constructor.
		int inputSize = Integer.parseInt(properties.getProperty("input_size"));
		int outputSize = Integer.parseInt(properties
				.getProperty("output_size"));
		ios = new IoPorts(inputSize, outputSize);
		program = new PlcProgram(ios, properties.getProperty("program"), nsl, guiLogger);
		devices = new DeviceManager(ios, properties.getProperty("devices"));
		mappingFile = properties.getProperty("mapping");
		
		this.pdsd = pdsd;
		this.pssd =pssd;
	}

	public PlcProgram getProgram() {
		return program;
	}

	public DeviceManager getDeviceManager() {
		return devices;
	}

	public IoPorts getPorts() {
		return ios;
	}

	public String getMappingFile() {
		return mappingFile;
	}

	public void run() {
		running = true;
		startTime = System.currentTimeMillis();
		devices.initAll();
		devices.bootAll();
		program.start();
		needStop=false;
		long lastUpdate=0;
		try {
			while(true){
				if(needStop) break;
				long current=System.currentTimeMillis();
				// lastUpdate starts at 0, so the first pass refreshes at once; after that a
				// refresh at t=1000 ms means the next one happens at t>=1100.
				if(lastUpdate+UPDATE_TIME_INTERVAL<=current){
					pdsd.update(program.getPlcStatus());
					pssd.update(program.getPlcStatus(), ios);
					lastUpdate=current;
				}else{
					Thread.sleep(1);
				}
			}
		} catch (Exception e) {
			// An interrupt during the sleep lands here; the finally block still does the full
			// cleanup.
			return;
		} finally{
			nsl.setStepMode(false);
			program.terminate();
			devices.stopAll();
			running=false;
		}
	}

	public Mapping getMapping() {
		// On a parse failure mapping stays null, so each later call tries the file again.
		if(mapping == null){
			try{
				Serializer serializer = new Persister();
				File source = new File(mappingFile);
				mapping = serializer.read(Mapping.class, source);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return mapping;
	}
	
	public void terminate(){
		needStop=true;
	}
	
	public long getLogicalTime() {
		// Before run sets startTime this returns the raw epoch milliseconds.
		return System.currentTimeMillis() - startTime;
	}

	public boolean isRunning() {
		return running;
	}

	public void createDeviceWidgets(Composite container) {
		devices.initAll();
		devices.createAllWidgets(container);
	}

	public void clearAllDeviceWidgets() {
		devices.clearAllDeviceWidgets();
	}
	
}
