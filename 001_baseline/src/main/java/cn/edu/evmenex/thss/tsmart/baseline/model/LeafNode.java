/*
 * Holds the leaf nodes of a baseline: an optional introduction and a flat list of NodeContent
 * items linked into a tree by parent ids. Nodes can be looked up, searched for children and
 * deleted by id.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model;

import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class LeafNode {
	/**
	 * Both fields are optional in the XML mapping, unlike the required elements of GroupStructure.
	 */
	@Element(required = false)
	private String leaf_introduction;
	
	@ElementList(entry = "node_content", inline = true,required = false)
	private List<NodeContent> node_content;
	
	public LeafNode()
	{
		leaf_introduction = new String();
		node_content = new LinkedList<NodeContent>();
	}
	
	public void SetLeafNodeIntro(String lfNodesIntro)
	{
		leaf_introduction = lfNodesIntro;
	}
	
	public String GetLeafNodIntro()
	{
		return leaf_introduction;
	}
	
	public void SetNodeCtntList(List<NodeContent> nodeList)
	{
		node_content = nodeList;
	}
	
	public void AddSingleContentNode(NodeContent node)
	{
		node_content.add(node);
	}
	
	public List<NodeContent> GetNodeCtntList()
	{
		return node_content;
	}
	
	/**
	 * Returns the first node whose id equals the argument, or null when none does.
	 */
	public NodeContent GetCtntNodeByID(String ctnt_id)
	{
		for(NodeContent node_ctnt:node_content)
		{
			if(node_ctnt.GetNodeID().equals(ctnt_id))
			{
				return node_ctnt;
			}
		}
		return null;
	
	}
	
	public List<NodeContent> FindSonsContent(String ctnt_id)
	{
		List<NodeContent> son_group = new LinkedList<NodeContent>();
		for(NodeContent node_ctnt: node_content)
		{
			if(node_ctnt.GetNodeParentID().equals(ctnt_id))
			{
				son_group.add(node_ctnt);
			}
		}
		return son_group;
	}
	
	public void DeleteNodeByID(String node_id)
	{
		
		// Returns right after removing the first match, because continuing the for-each loop after
		// a remove would throw ConcurrentModificationException. When no id matches, the list is
		// left unchanged.
		for(NodeContent node_ctnt: node_content)
		{
			if(node_ctnt.GetNodeID().equals(node_id))
			{
				node_content.remove(node_ctnt);
				return ;
			}
		}
	}
	
}
