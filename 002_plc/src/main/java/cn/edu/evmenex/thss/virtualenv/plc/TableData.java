/*
 * Holds a grid of strings with a column count fixed at construction. addRow rejects rows of any
 * other width, and cells are read, overwritten or appended by row and column index.
 */
package cn.edu.evmenex.thss.virtualenv.plc;

import java.util.ArrayList;
import java.util.List;

public class TableData {
	private List<String[]> rows = new ArrayList<String[]>();
	private int columns;

	public TableData(int columns) {
		this.columns = columns;
	}

	public void addRow(String[] row) {
		if (row.length != columns)
			throw new RuntimeException("Mismatch column number!");
		rows.add(row);
	}

	public String getData(int row, int col) {
		return rows.get(row)[col];
	}

	public void setData(int row, int col, String data) {
		rows.get(row)[col] = data;
	}

	/**
	 * A null cell takes app as it is, so appending "x" to null gives "x" rather than "nullx".
	 */
	public void appendData(int row, int col, String app) {
		String data = getData(row, col);
		if (data == null)
			setData(row, col, app);
		else
			setData(row, col, data + app);
	}

	public List<String[]> getRows() {
		return rows;
	}

}
