/*
 * Holds one entry of a group structure, linked to its parent through a parent id that
 * GroupStructure searches to find children.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model;

import org.simpleframework.xml.Element;

public class GroupContent {
	@Element
	private String content_id;//the content id 
	@Element
	private String content_type;//the type of the content.
	@Element
	private String content_parent_id;//the parent content id
	@Element
	private String content_description;
	
	/**
	 * All four fields start as empty strings rather than null. This keeps GroupStructure's
	 * equals-based lookups from throwing on an entry whose fields were never set.
	 */
	public GroupContent()
	{
		content_id = new String("");
		content_type = new String("");
		content_parent_id = new String("");
		content_description = new String("");
	}
	
	public void SetContentID(String ctnt_id)
	{
		content_id = ctnt_id;
	}
	
	public String GetContentID()
	{
		return content_id;
	}
	
	public void SetContentType(String ctnt_type)
	{
		content_type = ctnt_type;
	}
	
	public String GetContentType()
	{
		return content_type;
	}
	
	public void SetContentParentID(String parentID)
	{
		content_parent_id = parentID;
	}
	
	public String GetContentParentID()
	{
		return content_parent_id;
	}
	
	public void SetContentDescription(String ctntDesc)
	{
		content_description = ctntDesc;
	}
	
	public String GetContentDescription()
	{
		return content_description;
	}
}
