package cn.edu.evmenex.thss.virtualenv.plc.io;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * The linking element of a device: its fields linked to IO ports.
 */
public class Linking {
	@ElementList(inline=true, entry="link", required=false)
	public List<LinkBind> links = new ArrayList<LinkBind>();

	public List<LinkBind> getLinks() {
		return links;
	}
}
