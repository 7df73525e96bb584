package plcstandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Stand-in for a PLC runtime running a compiled PLC application: a plain program that speaks the
 * line protocol PlcProgram parses, on stdin/stdout. Its application is a start/stop latch: START
 * (input 0.0) latches RUN on, STOP (input 0.1) off. While RUN holds, the lamp (output 0.0) is on,
 * the conveyor direction (output INT at 1) is set and reversed at the soft limits from the limit
 * flag it reads (input INT at 1), and the variant-speed motor gets a target speed (output INT at
 * 5). It exits when stdin closes.
 */
public class ConveyorPlc {
	private static final long PERIOD_MS = 50;
	private static final int TARGET_SPEED = 20;
	private static final int LIMIT_HARD_DOWN = 1, LIMIT_SOFT_DOWN = 2, LIMIT_SOFT_UP = 3,
			LIMIT_HARD_UP = 4;

	private static BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * Prints a question and returns the host's answer line; exits when stdin is closed.
	 */
	private static String ask(String question) throws IOException {
		System.out.println(question);
		System.out.flush();
		String answer = in.readLine();
		if (answer == null) {
			System.exit(0);
		}
		return answer.trim();
	}

	public static void main(String[] args) throws Exception {
		boolean run = false;
		int direction = 0;
		long cycle = 0;
		long lastCycleMs = 0;
		int runHeld = 0, directionHeld = 0;

		for (;;) {
			long start = System.currentTimeMillis();
			cycle++;
			System.out.println("[Engine]sc");
			boolean startPushed = Boolean.parseBoolean(ask("<<(BOOL@0.0):"));
			boolean stopPushed = Boolean.parseBoolean(ask("<<(BOOL@0.1):"));
			int limit = Integer.parseInt(ask("<<(INT@1):"));

			boolean wasRunning = run;
			run = (run || startPushed) && !stopPushed;
			int lastDirection = direction;
			if (!run) {
				direction = 0;
			} else if (direction == 0 || limit == LIMIT_SOFT_DOWN || limit == LIMIT_HARD_DOWN) {
				direction = 1;
			} else if (limit == LIMIT_SOFT_UP || limit == LIMIT_HARD_UP) {
				direction = -1;
			}
			runHeld = run == wasRunning ? runHeld + 1 : 1;
			directionHeld = direction == lastDirection ? directionHeld + 1 : 1;
			int targetSpeed = run ? TARGET_SPEED : 0;
			int runBit = run ? 1 : 0;

			System.out.println(">>(BOOL@0.0):" + runBit);
			System.out.println(">>(INT@1):" + direction);
			System.out.println(">>(INT@5):" + targetSpeed);
			System.out.println("[Engine]fc");
			System.out.println("[Engine]cycle " + cycle + ": RUN=" + runBit + " DIRECTION="
					+ direction);

			System.out.println("==================== Timetable ====================");
			System.out.println(String.format(Locale.ROOT, "Logical Time:\t%.5fm0u",
					cycle * PERIOD_MS / 1000.0));
			System.out.println("Variables:");
			System.out.println("RUN=" + runBit);
			System.out.println("START=" + (startPushed ? 1 : 0));
			System.out.println("STOP=" + (stopPushed ? 1 : 0));
			System.out.println("LIMIT=" + limit);
			System.out.println("DIRECTION=" + direction);
			System.out.println("TARGET_SPEED=" + targetSpeed);
			System.out.println("LAST_CYCLE:  " + lastCycleMs + " (ms)");
			System.out.println("--------------------------------------------------");
			System.out.println("RUN=" + runBit + ":" + runHeld);
			System.out.println("DIRECTION=" + direction + ":" + directionHeld);
			System.out.println("==================== Finish ====================");

			ask("[Engine][Next]");
			lastCycleMs = System.currentTimeMillis() - start;
			if (lastCycleMs > PERIOD_MS) {
				System.out.println("[Engine]Deadline missed");
			} else {
				Thread.sleep(PERIOD_MS - lastCycleMs);
			}
		}
	}
}
