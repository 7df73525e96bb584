package cn.edu.evmenex.thss.tsmart.baseline;

import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Baseline;
import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Entity;
import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Rule;

import java.util.List;

/**
 * Baseline数据访问接口
 * 
 */
public interface BaselineAccessInterface
{
	/**
	 * 获得所有Baseline。
	 * 
	 * @return Baseline链表
	 */
	List<Baseline> getBaselines();

	/**
	 * 获得某Baseline下的所有Rule。
	 * 
	 * @param baselineName
	 *            Baseline名
	 * @return Rule的集合
	 */
	List<Rule> getRules(final String baselineName);

	/**
	 * 获得某Baseline下的所有Entity
	 * 
	 * @param baselineName
	 *            Baseline名
	 * @return Entity链表
	 */
	List<Entity> getEntities(final String baselineName);

	/**
	 * 
	 * @param baselineName
	 *            Baseline名
	 * @param condition
	 *            条件
	 * @return Entity。
	 */
	String getEntity(final String baselineName, final String condition);
}
