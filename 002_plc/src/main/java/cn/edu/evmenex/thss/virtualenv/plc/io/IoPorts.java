/*
 * Holds two byte-addressed memories, inputs and outputs, whose cells stay within 0..255 because
 * every writer masks or flips single bits. The put methods fill inputs and the read methods fetch
 * from them, while write methods fill outputs and get methods fetch from them. Every access goes
 * through one synchronized converter per type, and all types share the same cells: a BOOL is a bit
 * inside a byte, and an INT or REAL spans four consecutive cells.
 */
package cn.edu.evmenex.thss.virtualenv.plc.io;

/**
 * Input/output pool for PLC program.
 * 
 */
public class IoPorts {
	private int inputSize;
	private int outputSize;

	private int[] inputs;
	private int[] outputs;
	
	private static final int POW_2_8 = 256;
	/**
	 * Keeps only the low 8 bits, so each stored cell holds 0..255.
	 */
	private static final int FULL_BIT = 0xFF;
	
	/**
	 * Single-bit masks indexed by bit number; checkBit keeps the index within 0..7.
	 */
	private static final int[] POW = new int[]{
		0x00000001, 0x00000002, 0x00000004, 0x00000008, 
		0x00000010, 0x00000020, 0x00000040, 0x00000080
	};
	
	public IoPorts(int inputSize, int outputSize) {
		this.inputSize = inputSize;
		this.outputSize = outputSize;

		inputs = new int[inputSize];
		outputs = new int[outputSize];
	}

	public int getInputSize() {
		return inputSize;
	}

	public int getOutputSize() {
		return outputSize;
	}
	
	/**
	 * Multi-cell types call this for both the first and the last cell, so with 10 cells an INT at
	 * addr 7 fails because 7+3 is 10.
	 */
	private void checkAddr(int[] mem, int addr) {
		if (addr < 0 || addr >= mem.length) {
			throw new RuntimeException("Invalid addr: " + addr + 
					" (max=" + mem.length + ")");
		}
	}
	
	private void checkBit(int bit) {
		if (bit < 0 || bit > 7) {
			throw new RuntimeException("Invalid bit: " + bit);
		}
	}
	
	private synchronized boolean mem2bool(int[] mem, int addr, int bit) {
		checkAddr(mem, addr);
		checkBit(bit);

		// returns true if bit != 0
		if ((mem[addr] & POW[bit]) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Narrowing cast: a cell holding 200 comes back as -56.
	 */
	private synchronized byte mem2byte(int[] mem, int addr) {
		checkAddr(mem, addr);
		return (byte) mem[addr];
	}
	
	/**
	 * Reassembles a little-endian value, with the cell at addr as the lowest byte: cells 0x04,
	 * 0x03, 0x02, 0x01 give 0x01020304, and four 0xFF cells give -1 because the top byte shifted
	 * by 24 fills the sign bit.
	 */
	private synchronized int mem2int(int[] mem, int addr) {
		checkAddr(mem, addr);
		checkAddr(mem, addr + 3);

		int b3 = mem[addr + 0];
		int b2 = mem[addr + 1];
		int b1 = mem[addr + 2];
		int b0 = mem[addr + 3];

		int i = 0;
		i |= b0 << 24;
		i |= b1 << 16;
		i |= b2 << 8;
		i |= b3;
		
		return i;
	}
	
	/**
	 * Same byte order as mem2int, then reads the 32 bits as an IEEE 754 float.
	 */
	private synchronized float mem2real(int[] mem, int addr) {
		checkAddr(mem, addr);
		checkAddr(mem, addr + 3);

		int i = 0;
		int b3 = mem[addr + 0];
		int b2 = mem[addr + 1];
		int b1 = mem[addr + 2];
		int b0 = mem[addr + 3];
		

		i |= b0 << 24;
		i |= b1 << 16;
		i |= b2 << 8;
		i |= b3;
		
		return Float.intBitsToFloat(i);
	}
	
	/**
	 * Adds or subtracts the bit's weight only when the bit differs, so the other bits stay as they
	 * were and repeating a write changes nothing.
	 */
	private synchronized void bool2mem(int[] mem, int addr, int bit, boolean value) {
		checkAddr(mem, addr);
		checkBit(bit);
		
		if (value) {
			if ((mem[addr] & POW[bit]) == 0) {
				mem[addr] += POW[bit];
			}
		} else {
			if ((mem[addr] & POW[bit]) != 0) {
				mem[addr] -= POW[bit];
			}
		}
	}
	
	private synchronized void byte2mem(int[] mem, int addr, byte value) {
		checkAddr(mem, addr);
		// Masked like the INT and REAL cells, so a negative byte leaves no bits above the low 8.
		mem[addr] = value & FULL_BIT;
	}
	
	/**
	 * Stores the lowest byte at addr, matching mem2int: writeInt(0, 0x01020304) leaves cells 0..3
	 * as 4, 3, 2, 1.
	 */
	private synchronized void int2mem(int[] mem, int addr, int value) {
		checkAddr(mem, addr);
		checkAddr(mem, addr + 3);

		mem[addr + 3] = ((value >> 24) & FULL_BIT);
		mem[addr + 2] = ((value >> 16) & FULL_BIT);
		mem[addr + 1] = ((value >> 8 ) & FULL_BIT);
		mem[addr + 0] = (value & FULL_BIT);
	}
	
	private synchronized void real2mem(int[] mem, int addr, float value) {
		checkAddr(mem, addr);
		checkAddr(mem, addr + 3);

		int i = Float.floatToIntBits(value);

		mem[addr + 3] = ((i >> 24) & FULL_BIT);
		mem[addr + 2] = ((i >> 16) & FULL_BIT);
		mem[addr + 1] = ((i >> 8 ) & FULL_BIT);
		mem[addr + 0] = (i & FULL_BIT);
	}

	public boolean readBool(int addr, int offset) {
		return mem2bool(inputs, addr, offset);
	}

	public byte readByte(int addr) {
		return mem2byte(inputs, addr);
	}

	public int readInt(int addr) {
		return mem2int(inputs, addr);
	}
	
	public float readReal(int addr) {
		return mem2real(inputs, addr);
	}

	public void writeBool(int addr, int offset, boolean value) {
		bool2mem(outputs, addr, offset, value);
	}
	
	public void writeByte(int addr, byte value) {
		byte2mem(outputs, addr, value);
	}
	
	public void writeInt(int addr, int value) {
		int2mem(outputs, addr, value);
	}
	
	public void writeReal(int addr, float value) {
		real2mem(outputs, addr, value);
	}
	
	public boolean getBool(int addr, int offset) {
		return mem2bool(outputs, addr, offset);
	}

	public byte getByte(int addr) {
		return mem2byte(outputs, addr);
	}

	public int getInt(int addr) {
		return mem2int(outputs, addr);
	}
	
	public float getReal(int addr) {
		return mem2real(outputs, addr);
	}

	public void putBool(int addr, int offset, boolean value) {
		bool2mem(inputs, addr, offset, value);
	}
	
	public void putByte(int addr, byte value) {
		byte2mem(inputs, addr, value);
	}
	
	public void putInt(int addr, int value) {
		int2mem(inputs, addr, value);
	}
	
	public void putReal(int addr, float value) {
		real2mem(inputs, addr, value);
	}

	/**
	 * Prints a float's bits from floatToIntBits and floatToRawIntBits, then its four bytes highest
	 * first, the order real2mem stores from addr+3 down to addr.
	 */
	public static void main(String[] args) {
		float f = 3.1415925F;
		int i = Float.floatToIntBits(f);
		int j = Float.floatToRawIntBits(f);
		
		System.out.println("bits=" + i);
		System.out.println("raw =" + j);
		
		System.out.println("bits=" + Integer.toBinaryString(i));
		System.out.println("raw =" + Integer.toBinaryString(j));
		
		System.out.println((i >> 24) & FULL_BIT);
		System.out.println((i >> 16) & FULL_BIT);
		System.out.println((i >> 8) & FULL_BIT);
		System.out.println(i & FULL_BIT);
		
		i = 0xda0f4940;
		System.out.println(i);
	}

	/**
	 * Returns the array itself, so writes through it skip the address checks and the lock.
	 */
	public int[] getInputs() {
		return inputs;
	}

	public int[] getOutputs() {
		return outputs;
	}
}
