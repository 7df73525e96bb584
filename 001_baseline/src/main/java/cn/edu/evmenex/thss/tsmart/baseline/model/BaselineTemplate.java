/*
 * Holds a baseline template read from XML by the Simple framework: a name, a domain and a group
 * structure that FileBaseline can adopt as its own.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BaselineTemplate {
	
	@Element
	private String   name;	
	
	@Element
	private String   domain;
	
	@Element
	private GroupStructure group_structure;
	
	public BaselineTemplate()
	{
		
	}
	
	public String getName() {
		return name;
	}

	public String getDomain() {
		return domain;
	}
	
	public GroupStructure getGroupStructure()
	{
		return group_structure;
	}
	
}
