/*
 * Represents one relation between two entities, with a numeric lower and upper bound on how many
 * objects the subject may have. The constructor derives availability and bounds from the relation
 * and the quantifier. Baseline then uses getKey and getCorrespondKey to merge max and min rules.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model.refined;

public class Rule {
	
	//Rule the rules between entities.
	private String subjectEntityName;//the name of subject entity;
	private String objectEntityName;
	private String relation;
	private int max;
	private int min;
	private String quantifier;
	private boolean isAvailable;

	/**
	 * For example, subject A, relation has, object B and quantifier max give the key AhasBmax.
	 */
	public String getKey() {
		return getSubjectEntityName() + getRelation() + getObjectEntityName() + getQuantifier();
	}

	/**
	 * Returns the key of the opposite bound: a MAX rule yields the MIN key, and every other
	 * quantifier yields the MAX key. Baseline calls it only for MAX and MIN rules.
	 */
	public String getCorrespondKey() {
		if (getQuantifier().equals(Quantifier.MAX)) {
			return getSubjectEntityName() + getRelation() + getObjectEntityName() + Quantifier.MIN;
		} else {
			return getSubjectEntityName() + getRelation() + getObjectEntityName() + Quantifier.MAX;
		}

	}

	/**
	 * For example, A has B with min 2 and max 5 gives "A has B, max:5 min:2".
	 */
	public String getDescription() {
		return getSubjectEntityName() + " " +getRelation() + " " + getObjectEntityName() + ", max:" + getMax() + " min:"
				+ getMin();
	}

	public Rule(String subjectEntityName, String objectEntityName, String relation, String quantifier, String strCardinality) {
		//判断此Rule是否需要被添加
		if(relation.equals(Relation.HAS_PARAMETER) ||
				relation.equals(Relation.HAS_LIMIT)||
				relation.equals(Relation.USED_FOR)){
			this.setAvailable(false);
		}else if(relation.equals(Relation.LINK)&&quantifier.equals(Quantifier.ONLY)){
			this.setAvailable(false);
		}else if(relation.equals(Relation.HAS)&&quantifier.equals(Quantifier.ONLY)){
			this.setAvailable(false);
		}else{
			this.setAvailable(true);
		}
		this.setSubjectEntityName(subjectEntityName);
		this.setRelation(relation);
		this.setObjectEntityName(objectEntityName);
		this.setQuantifier(quantifier);
		
		//根据关系和限定词设置数量上下限
		if(relation.equals(Relation.LINK)||relation.equals(Relation.HAS)){
			// Integer.MAX_VALUE stands for no upper bound. For link or has, some gives 1 to
			// MAX_VALUE, max 3 gives 0 to 3, min 2 gives 2 to MAX_VALUE and exactly 4 gives 4 to
			// 4. The quantifier only matches no branch, so it keeps the default of 0 to 0. The
			// cardinality is parsed only in the max, min and exactly cases, where a non-numeric
			// string throws NumberFormatException.
			if (quantifier.equals(Quantifier.SOME)) {
				max = Integer.MAX_VALUE;
				min = 1;
			} else if (quantifier.equals(Quantifier.MAX)) {
				max = Integer.parseInt(strCardinality);
				min = 0;
			} else if (quantifier.equals(Quantifier.MIN)) {
				max = Integer.MAX_VALUE;
				min = Integer.parseInt(strCardinality);
			} else if (quantifier.equals(Quantifier.EXACTLY)) {
				min = max = Integer.parseInt(strCardinality);
			}
		}else if(relation.equals(Relation.NOT_LINK)||relation.equals(Relation.NOT_HAS)){
			min =max = 0;
		}else if(relation.equals(Relation.IS)){
			min =max = 1;
		}else{
			min =max = 0;
		}
	}
	
	public String getSubjectEntityName() {
		return subjectEntityName;
	}

	public void setSubjectEntityName(String subjectEntityName) {
		this.subjectEntityName = subjectEntityName;
	}

	public String getObjectEntityName() {
		return objectEntityName;
	}

	public void setObjectEntityName(String objectEntityName) {
		this.objectEntityName = objectEntityName;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public String getQuantifier() {
		return quantifier;
	}

	public void setQuantifier(String quantifier) {
		this.quantifier = quantifier;
	}
}
