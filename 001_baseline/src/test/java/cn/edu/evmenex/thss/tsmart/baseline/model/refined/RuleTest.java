/*
 * Checks how Rule derives its max and min bounds and its availability from the relation,
 * quantifier and cardinality strings, and that a non-numeric cardinality makes the constructor
 * throw.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model.refined;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RuleTest
{
	/**
	 * The message names the relation and quantifier, so a failing row below can be told apart from
	 * the others.
	 */
	private static void assertBounds(String relation, String quantifier, String cardinality, int max,
			int min)
	{
		Rule rule = new Rule("A", "B", relation, quantifier, cardinality);
		assertEquals(relation + " " + quantifier + " max", max, rule.getMax());
		assertEquals(relation + " " + quantifier + " min", min, rule.getMin());
	}

	@Test
	public void boundsFollowRelationAndQuantifier()
	{
		// Each row gives relation, quantifier, cardinality, then the expected max and min. For
		// example, link max 3 gives max 3 and min 0, while has min 2 gives no upper bound and min
		// 2.
		assertBounds("has", "some", "0", Integer.MAX_VALUE, 1);
		assertBounds("link", "max", "3", 3, 0);
		assertBounds("has", "min", "2", Integer.MAX_VALUE, 2);
		assertBounds("link", "exactly", "2", 2, 2);
		// The negated relation gives 0 and 0 even with min 5.
		assertBounds("notHas", "min", "5", 0, 0);
		assertBounds("is", "some", "0", 1, 1);
		assertBounds("equal", "some", "0", 0, 0);
	}

	@Test
	public void availabilityDependsOnRelationAndQuantifier()
	{
		assertFalse(new Rule("A", "B", "hasParameter", "some", "0").isAvailable());
		assertFalse(new Rule("A", "B", "hasLimit", "some", "0").isAvailable());
		assertFalse(new Rule("A", "B", "usedFor", "some", "0").isAvailable());
		// only is refused with link and has but accepted with notLink.
		assertFalse(new Rule("A", "B", "link", "only", "0").isAvailable());
		assertFalse(new Rule("A", "B", "has", "only", "0").isAvailable());
		assertTrue(new Rule("A", "B", "notLink", "only", "0").isAvailable());
	}

	@Test(expected = NumberFormatException.class)
	public void aBadCardinalityThrows()
	{
		// The word is rejected already in the constructor, before any bound is read.
		new Rule("A", "B", "has", "max", "many");
	}
}
