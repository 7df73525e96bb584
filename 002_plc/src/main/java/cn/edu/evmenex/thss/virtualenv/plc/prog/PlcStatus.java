/*
 * Carries the PLC counters and an ordered list of key/value pairs. The copy constructor takes only
 * the counters, while assign copies the counters and every pair.
 */
package cn.edu.evmenex.thss.virtualenv.plc.prog;

import java.util.ArrayList;
import java.util.List;

public class PlcStatus {
	public long plcLogicalTime;
	public long plcCycleCount;
	public long deadlineMissedCount;
	
	/**
	 * keys and values are parallel lists: add appends to both, so index i in each forms one pair,
	 * and getLength counts pairs.
	 */
	private List<String> keys;
	private List<String> values;
	
	public PlcStatus() {
		this.plcLogicalTime = 0;
		this.plcCycleCount = 0;
		deadlineMissedCount = 0;
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
	}
	
	public PlcStatus(PlcStatus that) {
		this.plcCycleCount = that.plcCycleCount;
		this.plcLogicalTime = that.plcLogicalTime;
		deadlineMissedCount = that.deadlineMissedCount;
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
	}

	public void assign(PlcStatus that) {
		this.plcCycleCount = that.plcCycleCount;
		this.plcLogicalTime = that.plcLogicalTime;
		deadlineMissedCount = that.deadlineMissedCount;
		// Clears first, so the pairs are replaced rather than appended.
		this.keys.clear();
		this.keys.addAll(that.keys);
		this.values.clear();
		this.values.addAll(that.values);
	}

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public void clearDatas() {
		keys.clear();
		values.clear();
	}

	public int getLength() {
		return keys.size();
	}

	public String getKey(int idx) {
		return keys.get(idx);
	}

	public String getValue(int idx) {
		return values.get(idx);
	}
}
