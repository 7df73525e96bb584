package cn.edu.evmenex.thss.virtualenv.plc.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class IoPortsTest {
	/**
	 * Four input cells and eight output cells.
	 */
	private final IoPorts ios = new IoPorts(4, 8);

	@Test
	public void valuesRoundTripWithTheLowByteFirst() {
		ios.putInt(0, 0x01020304);
		// Each cell holds one byte as 0 to 255, so 0x01020304 is stored as 4, 3, 2, 1.
		assertArrayEquals(new int[] { 4, 3, 2, 1 }, ios.getInputs());
		assertEquals(0x01020304, ios.readInt(0));
		ios.putInt(0, -2);
		// -2 is 0xFFFFFFFE, stored as FE FF FF FF and read back signed.
		assertArrayEquals(new int[] { 0xFE, 0xFF, 0xFF, 0xFF }, ios.getInputs());
		assertEquals(-2, ios.readInt(0));

		ios.writeReal(4, -3.25f);
		assertEquals(-3.25f, ios.getReal(4), 0f);
		ios.writeByte(0, (byte) -7);
		assertEquals(-7, ios.getByte(0));
		ios.putInt(0, 0);
		ios.putByte(0, (byte) -1);
		// putByte stores -1 as the cell value 0xFF, and readInt joins it with three zero cells, so
		// the int is 255, not -1.
		assertEquals(0xFF, ios.readInt(0));

		ios.writeBool(1, 3, true);
		ios.writeBool(1, 5, true);
		ios.writeBool(1, 5, true);
		ios.writeBool(1, 3, false);
		assertTrue(ios.getBool(1, 5));
		assertFalse(ios.getBool(1, 3));
		// Setting bit 5 twice leaves it set and clearing bit 3 leaves only bit 5, which is 0x20.
		assertEquals(0x20, ios.getOutputs()[1]);
	}

	@Test
	public void badAddressesAndBitsAreRefused() {
		String[] refused = { "int past the end", "negative addr", "bit 8", "negative bit" };
		// readInt(1) needs cells 1 to 4, past the four input cells; bits must lie in 0 to 7.
		Runnable[] calls = { () -> ios.readInt(1), () -> ios.putByte(-1, (byte) 0),
				() -> ios.readBool(0, 8), () -> ios.writeBool(0, -1, true) };
		for (int i = 0; i < calls.length; i++) {
			try {
				calls[i].run();
				fail(refused[i]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid "));
			}
		}
	}
}
