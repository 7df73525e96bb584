/*
 * Holds the relation words that Rule matches with equals. HAS_PARAMETER, HAS_LIMIT and USED_FOR
 * always make a Rule unavailable. LINK and HAS take their bounds from the quantifier, their
 * negations get zero bounds and IS gets exactly one.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model.refined;

public class Relation {
	
	//三类与构件有关联的实体类：①包含（作为一个构件父类）②依赖（作为构件之间的关系描述）③关联（与所谓的从句即定语从句相关）
	public static String LINK = "link";//link指约束中的关联关系（逻辑上相连）
	public static String NOT_LINK = "notLink";//notLink指约束中的无关联关系,这里notLink有两种，一种是对立面规则，表此规则禁止使用构件而是独立构件和对立面有关联即表述了依赖。
	public static String HAS = "has";//has指约束中实体间的包含关系（模型上的关联关系）
	public static String NOT_HAS = "notHas";
	public static String IS = "is";//is指一个实体是另外一个实体（实际上是属于另外一个实体类，即有相等的关系）
	public static String LESS_THAN = "lessThan";//lessThan
	public static String LARGER_THAN = "largerThan";//largerThan
	public static String LESS_OR_EQUAL = "lessOrEqual";//lessOrEqual
	public static String LARGER_OR_EQUAL = "largerOrEqual";//largerOrEqual
	public static String EQUAL = "equal";
	public static String HAS_PARAMETER = "hasParameter";
	public static String HAS_LIMIT = "hasLimit";
	public static String USED_FOR = "usedFor";//A usedFor B 表示A是B的一个从句
}
