/*
 * Holds one leaf node: its id, its parent id, a natural-language description and two optional
 * lists. One list holds the NodeRule triples that Baseline turns into Rule objects, and the other
 * holds the NodeRequirement entries.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model;

import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class NodeContent {
	@Element
	private String  node_id;
	
	@Element
	private String  node_parent_id;
	
	@Element
	private String node_natural_description;
	
	@ElementList(entry = "node_rule", inline = true, required = false)
	private List<NodeRule> node_rule;
	
	@ElementList(entry = "node_requirement", inline = true, required = false)
	private List<NodeRequirement> node_requirement;
	
	/**
	 * Every field starts non-null, so a node built in code can take rules and requirements and be
	 * matched by id at once.
	 */
	public NodeContent()
	{
		node_id = new String("");
		node_parent_id = new String("");
		node_rule = new LinkedList<NodeRule>();
		node_requirement = new LinkedList<NodeRequirement>();
		node_natural_description = new String("");
	}
	
	public void SetNodeID(String nodeID)
	{
		node_id = nodeID;
	}
	
	public String GetNodeID()
	{
		return node_id;
	}
	
	/**
	 * Stores the given list itself, so later AddNodeRule and DeleteNodeRule calls change the
	 * caller's list.
	 */
	public void SetNodeRueList(List<NodeRule> rulelist)
	{
		node_rule = rulelist;
	}
	
	public List<NodeRule> GetNodeRueList()
	{
		return node_rule;
	}
	
	public void AddNodeRule(NodeRule rule)
	{
		node_rule.add(rule);
	}
	
	/**
	 * List.remove drops the first element equal to the argument. NodeRule does not override
	 * equals, so only that same instance is removed, and an absent one changes nothing.
	 */
	public void DeleteNodeRule(NodeRule rule)
	{
		node_rule.remove(rule);
	}
	
	/**
	 * Works like DeleteNodeRule: NodeRequirement has no equals override, so removal is by
	 * identity.
	 */
	public void DeleteNodeRequirement(NodeRequirement requirement)
	{
		node_requirement.remove(requirement);
	}
	
	public void SetNodeParentID(String parentID)
	{
		node_parent_id = parentID;
	}
	
	public String GetNodeParentID()
	{
		return node_parent_id;
	}
	
	public void SetNodeRequirementList(List<NodeRequirement> requirementlist)
	{
		node_requirement = requirementlist;
	}
	
	public List<NodeRequirement> GetNodeRequirementList()
	{
		return node_requirement;
	}
	
	public void AddRequirement(NodeRequirement requirement)
	{
		node_requirement.add(requirement);
	}
	
	public void SetNodeNatDesc(String natDesc)
	{
		node_natural_description = natDesc;
	}
	
	public String GetNodeNatDesc()
	{
		return node_natural_description;
	}
}
