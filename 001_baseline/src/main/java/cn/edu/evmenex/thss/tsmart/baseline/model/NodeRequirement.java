/*
 * Holds one requirement as a formal description plus the names of the entities it mentions, with a
 * membership test on those names.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class NodeRequirement {
	
	@ElementList(entry = "node_entity", inline = true, required = false)
	private List<String> node_entity;
	
	@Element
	private String node_formal_description;

	/**
	 * The formal description is not set here, so it stays null until SetFormalDescription runs or
	 * the XML supplies it.
	 */
	public NodeRequirement()
	{
		node_entity = new LinkedList<String>();
	}
	
	public void SetNodeEntity(List<String> entitylist)
	{
		node_entity = entitylist;
	}
	
	public List<String> GetNodeEntityList()
	{
		return node_entity;
	}
	
	public void AddEntity(String entity)
	{
		node_entity.add(entity);
	}
	
	/**
	 * Scans in order and calls equals on each stored name, so a null entry in the list throws
	 * NullPointerException. A null argument simply yields false.
	 */
	public boolean IsExistEntity(String entity)
	{
		String entity1 = null;
		Iterator<String> it = node_entity.iterator();
		while(it.hasNext())
		{
			entity1 = it.next();
			if(entity1.equals(entity))
			{
				return true;
			}
		}
		return false;
	}
	
	public void SetFormalDescription(String description)
	{
		node_formal_description = description;
	}
	
	public String GetFormalDescription()
	{
		return node_formal_description;
	}
}
