/*
 * Runs an external PLC executable as a child process on its own thread and serves its stdout line
 * by line, replying over its stdin. Lines starting with << ask for an input value, which is read
 * from IoPorts and printed back. Lines starting with >> store an output value. Engine lines count
 * cycles and missed deadlines, and on [Next] they pace and gate the next cycle before replying 0.
 * A timetable block is parsed into a PlcStatus snapshot. terminate sets a stop flag checked
 * between lines and destroys the child a second later if it still runs.
 */
package cn.edu.evmenex.thss.virtualenv.plc.prog;

import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;
import cn.edu.evmenex.thss.virtualenv.plc.ui.GuiLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Embedded PLC program.
 *
 */
public class PlcProgram extends Thread {
	private static final Pattern INPUT_PATTERN = 
			Pattern.compile("<<\\((\\w+)@(\\d+)(\\.\\d+)?\\):");
	/**
	 * Same shape plus the value after the colon, e.g. >>(INT@4):-7.
	 */
	private static final Pattern OUTPUT_PATTERN = 
			Pattern.compile(">>\\((\\w+)@(\\d+)(\\.\\d+)?\\):(.+)");
	private static final Pattern TIME_PATTERN =
			Pattern.compile("(\\d+\\.\\d+)m(\\d+)u");
	
	private static final long MIN_PLC_CYCLE_TIME = 5;
	
	private IoPorts ios;
	private String exeFileName;
	private volatile boolean needStop;
	private Process exe;
	private NextStepListener nsl;
	private PlcStatus plcStatus = new PlcStatus();
	private BufferedReader reader;
	/**
	 * Millisecond timestamp of the last [Next] release; starting at 0 lets the first one pass at
	 * once.
	 */
	private long lastCycleStart;
	
	private GuiLogger logger;
	
	public PlcProgram(IoPorts ios, String exePath, NextStepListener nsl, GuiLogger logger) {
		this.ios= ios;
		this.exeFileName = exePath;
		this.nsl = nsl;
		this.lastCycleStart = 0;
		
		this.logger = logger;
	}

	/**
	 * Starts the child and serves its stdout line by line until stop, end of stream or an error.
	 * The finally block destroys the child if it is still running and closes its pipes.
	 */
	@Override
	public void run() {
		PrintStream ps = null;
		
		try {
			// A path naming an existing file starts as it is, spaces and all; anything else is a
			// command line split at its spaces.
			exe = new File(exeFileName).isFile() ? new ProcessBuilder(exeFileName).start()
					: Runtime.getRuntime().exec(exeFileName);
			reader = new BufferedReader(new InputStreamReader(exe.getInputStream()));
			ps = new PrintStream(exe.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		
		try {
			needStop = false;
			String line;
			
			// needStop is checked only between lines, so a readLine blocked on a silent child
			// keeps the thread here until the child writes or exits.
			for (;;) {
				if (needStop) {
					return;
				}
	
				try {
					line = nextLine();
					if (line != null) {
						if (line.startsWith("[Engine]")) {
							handleEngineEvent(line.substring(8), ps);
						} else if (line.startsWith(">>") || line.startsWith("<<")) {
							handleIoEvent(line, ps);
						} else if (line.equals("==================== Timetable ====================")) {
							handleTimeTable(line);
						}
					} else {
						// End of the child's output ends the thread through this exception, after
						// the finally block cleans up.
						throw new RuntimeException("real null!");
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		} finally {
			try {
				// exitValue throws IllegalThreadStateException while the child is alive, which is
				// how a running child is told apart and destroyed.
				exe.exitValue();
			} catch (IllegalThreadStateException e) {
				exe.destroy();
			}
			ps.close();
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleIoEvent(String line, PrintStream ps) {
		if (line.startsWith("<<")) {
			handleInputEvent(line, ps);
		} else if (line.startsWith(">>")) {
			handleOutputEvent(line);
		} else {
			throw new RuntimeException("Invalid IO event: " + line);
		}
	}

	private void handleOutputEvent(String line) {
		Matcher m = OUTPUT_PATTERN.matcher(line);
		if (m.matches()) {
			String typeStr = m.group(1).toUpperCase();
			int addr = Integer.parseInt(m.group(2));
			
			if (typeStr.equals("BOOL")) {
				int bit = Integer.parseInt(m.group(3).substring(1));
				int value = Integer.parseInt(m.group(4));
				ios.writeBool(addr, bit, value != 0);
			} else if (typeStr.equals("BYTE")) {
				byte value = Byte.parseByte(m.group(4));
				ios.writeByte(addr, value);
			} else if (typeStr.equals("INT")) {
				int value = Integer.parseInt(m.group(4));
				ios.writeInt(addr, value);
			} else if (typeStr.equals("REAL")) {
				float value = Float.parseFloat(m.group(4));
				ios.writeReal(addr, value);
			} else {
				throw new RuntimeException("Unknown type: " + typeStr);
			}
		} else {
			throw new RuntimeException("Mismatch output line: " + line);
		}
	}

	private void handleInputEvent(String line, PrintStream ps) {
		Matcher m = INPUT_PATTERN.matcher(line);
		if (m.matches()) {
			String typeStr = m.group(1).toUpperCase();
			int addr = Integer.parseInt(m.group(2));
			
			if (typeStr.equals("BOOL")) {
				int bit = Integer.parseInt(m.group(3).substring(1));
				// The child waits for this answer; println writes true or false, and the flush
				// below sends it before the next line is read.
				ps.println(ios.readBool(addr, bit));
			} else if (typeStr.equals("BYTE")) {
				ps.println(ios.readByte(addr));
			} else if (typeStr.equals("INT")) {
				ps.println(ios.readInt(addr));
			} else if (typeStr.equals("REAL")) {
				ps.println(ios.readReal(addr));
			} else {
				throw new RuntimeException("Unknown type: " + typeStr);
			}
			ps.flush();
		} else {
			throw new RuntimeException("Mismatch input line: " + line);
		}
	}

	private void handleEngineEvent(String line, PrintStream ps) throws InterruptedException {
		if (line.startsWith("sc")) {
			plcStatus.plcCycleCount ++;
		} else if (line.startsWith("fc")) {
			return;
		} else if (line.startsWith("Deadline missed")) {
			plcStatus.deadlineMissedCount ++;
		} else if (line.startsWith("[Next]")) {
			// keep at least MIN_PLC_CYCLE_TIME between cycle starts
			long current = 0;
			while (true) {
				current = System.currentTimeMillis();
				if (lastCycleStart + MIN_PLC_CYCLE_TIME <= current) {
					break;
				}
				Thread.sleep(1);
			}
			lastCycleStart = current;
			nsl.waitForNextStep();
			ps.println("0");
			ps.flush();
		} else {
			if (nsl.isInStepMode()) {
				logger.log(line);
			}
		}
	}

	private void handleTimeTable(String line) throws IOException {
		// %time:0.00000m0uPLC:LOCK_TO_INT=0	(LOCK_TO_INT=0:2,LOCK_TO_INT=1:2,LOCK_TO_INT=2:2,MINUTE=0:5,SECOND=0:1,SECOND=1:1,SECOND=2:1,SECOND=3:1,SECOND=4:1,SECOND=5:1,SECOND=6:1,SECOND=7:1,SECOND=8:1,SECOND=9:1,SECOND=10:1,SECOND=11:1,SECOND=12:1,SECOND=13:1,SECOND=14:1,SECOND=15:1,SECOND=16:1,SECOND=17:1,SECOND=18:1,SECOND=19:1,SECOND=20:1,SECOND=21:1,SECOND=22:1,SECOND=23:1,SECOND=24:1,SECOND=25:1,SECOND=26:1,SECOND=27:1,SECOND=28:1,SECOND=29:1,SECOND=30:1,SECOND=31:1,SECOND=32:1,SECOND=33:1,SECOND=34:1,SECOND=35:1,SECOND=36:1,SECOND=37:1,SECOND=38:1,SECOND=39:1,SECOND=40:1,SECOND=41:1,SECOND=42:1,SECOND=43:1,SECOND=44:1,SECOND=45:1,SECOND=46:1,SECOND=47:1,SECOND=48:1,SECOND=49:1,SECOND=50:1,SECOND=51:1,SECOND=52:1,SECOND=53:1,SECOND=54:1,SECOND=55:1,SECOND=56:1,SECOND=57:1,SECOND=58:1,SECOND=59:1)
		
		int idx;
		// The snapshot starts with the current counters but no pairs, so each timetable replaces
		// the whole pair list when committed.
		PlcStatus ps = new PlcStatus(plcStatus);
		
		line = nextLine();
		assert(line.startsWith("Logical Time:\t"));
		ps.plcLogicalTime = parseTime(line.substring(14));
		
		nextLine();
		for (;;) {
			line = nextLine();
			if (line.startsWith("---")) {
				// Commits under plcStatus's lock, so a reader holding the same lock never sees the
				// pairs half copied.
				synchronized (plcStatus) {
					plcStatus.assign(ps);
				}
				
				if (nsl.isInStepMode()) {
					logger.log("--- choice ---");
				}
				
				for (;;) {
					line = nextLine();
					if (line.equals("==================== Finish ====================")) {
						return;
					} else {
						if (nsl.isInStepMode()) {
							logger.log(line);
						}
					}
				}
			}
			
			String key;
			String value;
			// A line with = splits at its first =. Otherwise the key is the text before the first
			// colon, and the value runs from the third character after the colon to two characters
			// before the first parenthesis.
			if (line.indexOf('=') >= 0) {
				idx = line.indexOf('=');
				key = line.substring(0, idx);
				value = line.substring(idx + 1);
			} else {
				idx = line.indexOf(':');
				int idx2 = line.indexOf('(');
				key = line.substring(0, idx);
				value = line.substring(idx + 3, idx2 - 1);
			}
			
			ps.add(key, value);
		}
	}

	/**
	 * Parses a time such as 1.00000m5u.
	 */
	private long parseTime(String time) {
		Matcher m = TIME_PATTERN.matcher(time);
		if (m.matches()) {
			// Multiplies group 1 by 1000 and truncates, then multiplies by 1000 again and ignores
			// the u part: 1.50000m5u gives 1500000, and 0.0001234m0u gives 0.
			long sec = (long) (Double.parseDouble(m.group(1)) * 1000);
			return sec * 1000;
		} else {
			throw new RuntimeException("Invalid time: " + time);
		}
	}

	public PlcStatus getPlcStatus() {
		return plcStatus;
	}

	/**
	 * The helper thread gives run one second to see the flag before destroying a child that is
	 * still running.
	 */
	public void terminate() {
		needStop = true;
		
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					exe.exitValue();
				} catch (IllegalThreadStateException e) {
					exe.destroy();
				}
			}
		}.start();
	}

	private String nextLine() throws IOException {
		return reader.readLine();
	}
}
