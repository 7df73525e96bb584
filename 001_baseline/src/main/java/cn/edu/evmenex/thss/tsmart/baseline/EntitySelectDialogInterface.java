/*
 * Callback through which the entity picker passes the chosen entity back to the window that opened
 * it.
 */
package cn.edu.evmenex.thss.tsmart.baseline;

import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Entity;

/**
 * Entity选择框交互中介接口。
 * 
 * 实现这个接口是为了与DemoShowEntitySelectDialog私下交流中介
 */
public interface EntitySelectDialogInterface
{
	/**
	 * Called once, when OK is pressed with a selection, before the dialog closes.
	 */
	void updateSelected(Entity entity);
}
