/*
 * Binds the XML element mapping to an optional inline list of binding entries; searchBinding scans
 * in order and returns the first binding whose var equals the name, or null.
 */
package cn.edu.evmenex.thss.virtualenv.plc.io;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="mapping")
public class Mapping {
	@ElementList(inline=true, entry="binding", required=false)
	List<Binding> bindings = new ArrayList<Binding>();

	public List<Binding> getBindings() {
		return bindings;
	}
	
	public Binding searchBinding(String varname) {
		for (Binding b : bindings) {
			if (b.var.equals(varname)) {
				return b;
			}
		}
		return null;
	}
}
