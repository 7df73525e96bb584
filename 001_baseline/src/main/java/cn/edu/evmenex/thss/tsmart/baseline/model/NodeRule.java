/*
 * Holds one raw rule as five strings mapped to XML. Baseline passes them to Rule's constructor
 * with the guest as the object entity, and Rule parses the cardinality.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model;

import org.simpleframework.xml.Element;

public class NodeRule {
	@Element
	private String node_entity_subject;
	
	@Element
	private String node_entity_relation;
	
	@Element
	private String node_entity_guest;
	
	@Element
	private String node_quantifier;
	
	@Element
	private String node_cardinality;
	
	/**
	 * All five fields start empty. An empty cardinality would make Integer.parseInt in Rule throw
	 * for a link or has rule whose quantifier is max, min or exactly.
	 */
	public NodeRule()
	{
		node_entity_subject = new String("");
		node_entity_relation = new String("");
		node_entity_guest = new String("");
		node_quantifier = new String("");
		node_cardinality = new String("");
	}//end of constructor
	
	public void SetEntitySubject(String subject)
	{
		node_entity_subject = subject;
	}
	
	public String GetEntitySubject()
	{
		return node_entity_subject;
	}
	
	public void SetEntityRelation(String relation)
	{
		node_entity_relation = relation;
	}
	
	public String GetEntityRelation()
	{
		return node_entity_relation;
	}
	
	public void SetEntityGuest(String guest)
	{
		node_entity_guest = guest;
	}
	
	public String GetEntityGuest()
	{
		return node_entity_guest;
	}
	
	public void SetEntityQuantifier(String quantifier)
	{
		node_quantifier = quantifier;
	}
	
	public String GetEntityQuantifier()
	{
		return node_quantifier;
	}
	
	public void SetEntityCardinality(String cardinality)
	{
		node_cardinality = cardinality;
	}
	
	public String GetEntityCardinality()
	{
		return node_cardinality;
	}

	
}
