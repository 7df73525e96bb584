package cn.edu.evmenex.thss.virtualenv.plc.devices;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered key/value list kept as two parallel lists. addEntry appends to both, so index i of keys
 * always matches index i of values, and clear empties both so the same instance can be reused.
 */
public class DeviceStatus {
	private List<String> keys = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	public int getSize() {
		return keys.size();
	}

	public void addEntry(String key, Object value) {
		keys.add(key);
		values.add(value);
	}

	public String getKey(int idx) {
		return keys.get(idx);
	}

	public Object getValue(int idx) {
		return values.get(idx);
	}

	public void clear() {
		keys.clear();
		values.clear();
	}
}
