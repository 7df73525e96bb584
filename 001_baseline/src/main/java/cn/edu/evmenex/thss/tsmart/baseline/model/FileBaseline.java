/*
 * Holds a baseline as mapped to XML by the Simple framework. It pairs a group structure with the
 * leaf nodes whose rules Baseline later reads. It also keeps a name and a domain string, which
 * Baseline hands to OntoModel.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This the baseline in file.
 * 
 *
 */
@Root
public class FileBaseline
{
	@Element
	private String   name;	
	
	@Element
	private String   domain;
	
	@Element
	private GroupStructure group_structure;
	
	@Element
	private LeafNode leaf_node;
	
	public FileBaseline()
	{
		this.name = new String("");
		this.domain = new String("");
		group_structure = new GroupStructure();
		leaf_node = new LeafNode();
		
	}
	
	/**
	 * Reuses the template's GroupStructure object itself rather than a copy. Name and domain are
	 * not assigned here, so they stay null until their setters run.
	 */
	public FileBaseline(BaselineTemplate baseline_template)
	{
		if(baseline_template != null)
		{
			group_structure = baseline_template.getGroupStructure();
		}
		else {
			group_structure = new GroupStructure();
		}
		leaf_node = new LeafNode();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String strname) {
		this.name = strname;
	}

	public String getDomain() {
		return domain;
	}
	

	public void setDomain(String strDomain) {
		
		// A path with either kind of slash is kept as given, so C:\data\a.owl becomes
		// file:C:/data/a.owl. A bare name like a.owl resolves to file:<user.dir>/file/a.owl, with
		// any backslashes in user.dir turned into slashes. A null argument throws
		// NullPointerException.
		if (strDomain.contains("/")||strDomain.contains("\\")) 
		{
			this.domain = "file:" + strDomain.replace('\\', '/');
		}
		else
		{
			this.domain = "file:" + System.getProperty("user.dir").replace('\\', '/') + "/file/" + strDomain;
		}

	}
	
	public GroupStructure getGroupStructure()
	{
		return group_structure;
	}
	
	public void SetGroupStructure(GroupStructure gp_structure)
	{
		group_structure = gp_structure;
	}
	
	public LeafNode getLeafNodes()
	{
		return leaf_node;
	}
}
