/*
 * Holds a group introduction and a flat list of group contents that form a tree through their
 * parent ids. Every lookup scans that list in order.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model;

import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class GroupStructure {
	
	@Element
	private String group_introduction;
	
	@ElementList(entry = "group_content", inline = true)
	private List<GroupContent> group_content;
	
	public GroupStructure()
	{
		group_introduction = new String("");
		group_content = new LinkedList<GroupContent>();
	}
	
	public void SetGroupIndroduction(String gpintroduction)
	{
		group_introduction = gpintroduction;
	}
	
	public String GetGroupIntroduction()
	{
		return group_introduction;
	}
	
	/**
	 * Stores the caller's list itself, so later AddCtnt2List calls add into that same list. A null
	 * argument makes the add and lookup methods throw.
	 */
	public void SetContentList(List<GroupContent> ctntlist)
	{
		group_content = ctntlist;
	}
	
	public void AddCtnt2List(GroupContent gp_ctnt)
	{
		group_content.add(gp_ctnt);
	}
	
	public List<GroupContent> GetCtntList()
	{
		return group_content;
	}
	
	/**
	 * Returns the first entry whose description equals the argument, or null when none does.
	 */
	public GroupContent GetGroupContentByDesc(String gp_desc)
	{
		for(GroupContent gp_ctnt: group_content)
		{
			if(gp_ctnt.GetContentDescription().equals(gp_desc))
			{
				return gp_ctnt;
			}
		}
		return null;
	}
	
	public GroupContent GetGroupContentByID(String gp_id)
	{
		for(GroupContent gp_ctnt: group_content)
		{
			if(gp_ctnt.GetContentID().equals(gp_id))
			{
				return gp_ctnt;
			}
		}
		return null;
	}
	
	/**
	 * Returns a new list of the direct children only, empty when nothing matches. It does not
	 * descend further into the tree.
	 */
	public List<GroupContent> FindSonsContent(String ctnt_id)
	{
		List<GroupContent> son_group = new LinkedList<GroupContent>();
		for(GroupContent gp_ctnt: group_content)
		{
			if(gp_ctnt.GetContentParentID().equals(ctnt_id))
			{
				son_group.add(gp_ctnt);
			}
		}
		return son_group;
	}
}
