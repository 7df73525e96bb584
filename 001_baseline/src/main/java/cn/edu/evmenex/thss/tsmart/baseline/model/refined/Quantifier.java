/*
 * Holds the quantifier words that Rule matches with equals to set a rule's count bounds.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model.refined;

public class Quantifier {
	public static String SOME = "some";//存在关系
	public static String ONLY = "only";//只存在关系
	public static String MAX = "max";//最多拥有关系
	public static String MIN = "min";//最少拥有关系
	public static String EXACTLY = "exactly";//用于描述一些限制数量
}
