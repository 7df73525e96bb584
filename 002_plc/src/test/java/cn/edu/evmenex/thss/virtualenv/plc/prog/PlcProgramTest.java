/*
 * Runs a shell script as the PLC program and checks how PlcProgram reacts to its output lines.
 * Each [Engine]sc line counts a cycle, and a Deadline missed line is counted. Requests are
 * answered with input port values, and replies are written into output ports. The Timetable block
 * sets the logical time and the status entries. The second test checks that a program path
 * containing a space still starts.
 */
package cn.edu.evmenex.thss.virtualenv.plc.prog;

import static org.junit.Assert.assertEquals;

import cn.edu.evmenex.thss.virtualenv.plc.io.IoPorts;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlcProgramTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void protocolLinesDriveCountersPortsAndTheTimetable() throws Exception {
		File script = tmp.newFile("plc.sh");
		Files.write(script.toPath(), String.join("\n", "echo '[Engine]sc'", "echo '<<(INT@1):'",
				"read v", "echo \">>(INT@5):$v\"", "echo '<<(BOOL@0.2):'", "read b",
				"[ \"$b\" = true ] && echo '>>(BOOL@0.7):1'", "echo '[Engine]fc'",
				"echo '==================== Timetable ===================='",
				"printf 'Logical Time:\\t1.23456m5u\\n'", "echo header", "echo A=1", "echo 'T:  12 (ms)'",
				"echo ---", "echo 'A=1:1'", "echo '==================== Finish ===================='",
				"echo '[Engine]Deadline missed'", "echo '[Engine]sc'", "").getBytes());
		IoPorts ios = new IoPorts(8, 9);
		// Inputs the script's requests must receive: -42 at cell 1 and true at bit 0.2.
		ios.putInt(1, -42);
		ios.putBool(0, 2, true);
		// The command goes through sh, with no logger given.
		PlcProgram program = new PlcProgram(ios, "sh " + script.getPath(), new NextStepListener(false), null);
		program.start();
		program.join(10000);

		PlcStatus status = program.getPlcStatus();
		assertEquals(2, status.plcCycleCount);
		assertEquals(1, status.deadlineMissedCount);
		// The Logical Time line must give 1234000.
		assertEquals(1234000, status.plcLogicalTime);
		// Two entries: A=1 from its line and T=12 from the T: 12 (ms) line; the line after ---
		// adds none.
		assertEquals(2, status.getLength());
		assertEquals("A=1", status.getKey(0) + "=" + status.getValue(0));
		assertEquals("T=12", status.getKey(1) + "=" + status.getValue(1));
		assertEquals(-42, ios.getInt(5));
		assertEquals(true, ios.getBool(0, 7));
	}

	@Test
	public void aProgramPathWithASpaceStarts() throws Exception {
		File script = new File(tmp.newFolder("plc dir"), "plc.sh");
		// With a shebang and the executable bit, the path itself is the command, and that path has
		// a space in its folder name.
		Files.write(script.toPath(), "#!/bin/sh\necho '[Engine]sc'\n".getBytes());
		script.setExecutable(true);
		PlcProgram program = new PlcProgram(new IoPorts(1, 1), script.getPath(), new NextStepListener(false), null);
		program.start();
		program.join(10000);
		assertEquals(1, program.getPlcStatus().plcCycleCount);
	}
}
