/*
 * Turns a FileBaseline into a named set of Rule objects, plus the class list that OntoModel gives
 * for the baseline's domain. The constructor reads every NodeRule of every leaf node and drops the
 * rules that Rule marks unavailable. It keys the rest in a map, so a max rule and a min rule over
 * the same subject, relation and object end up as one Rule holding both bounds.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model.refined;

import cn.edu.evmenex.thss.tsmart.baseline.model.FileBaseline;
import cn.edu.evmenex.thss.tsmart.baseline.model.NodeContent;
import cn.edu.evmenex.thss.tsmart.baseline.model.NodeRule;
import cn.edu.evmenex.thss.tsmart.baseline.ontology.OntoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Baseline {

	private String name;
	private List<Rule> rules;
	private List<Entity> entities;

	public List<Entity> getEntities() {
		return entities;
	}

	public Baseline(FileBaseline fileBaseline) {
		setName(fileBaseline.getName());

		initRules(fileBaseline);//初始化规则，基线将基线获取的所有规则分解，并将相反的规则作合并
	}

	private void initRules(FileBaseline fileBaseline) {
		this.rules = new ArrayList<>();

		Map<String, Rule> ruleMap = new HashMap<String, Rule>();

		OntoModel ontoModel = new OntoModel(fileBaseline.getDomain());
		entities = ontoModel.getClassList();
		// 这句话表明从ontoModel中获取所有类
		

		//第一步，对每个基线下的所有要求内容的逐个遍历，对于返回的每一个规则都新建规则，并根据情况添加到map中方便后续处理。
		Iterator<NodeContent> nodeIterator = fileBaseline.getLeafNodes()
				.GetNodeCtntList().iterator();//point to the node
		while (nodeIterator.hasNext()) {
			NodeContent nodeContent = nodeIterator.next();
			Iterator<NodeRule> ruleIterator = nodeContent.GetNodeRueList()
					.iterator();
			while (ruleIterator.hasNext()) {
				NodeRule nodeRule = ruleIterator.next();
				Rule rule = new Rule(nodeRule.GetEntitySubject(),
						nodeRule.GetEntityGuest(), nodeRule.GetEntityRelation(),
						nodeRule.GetEntityQuantifier(),
						nodeRule.GetEntityCardinality());
				if (rule.isAvailable()) {//添加rule完毕后，对rule进行检查
					String key = rule.getKey();
					// Take A has B min 2, stored first under key AhasBmin with bounds 2 to
					// Integer.MAX_VALUE. A later A has B max 5 finds that key through
					// getCorrespondKey and lowers its max to 5, giving one rule from 2 to 5. In
					// the reverse order, the min rule merges into the stored max rule instead.
					if (rule.getQuantifier().equals(Quantifier.MAX)) {
						if (ruleMap.containsKey(rule.getCorrespondKey())) {//检测是否存在相反的规则，并且需要合并。
							Rule correspondRule = ruleMap.get(rule
									.getCorrespondKey());
							correspondRule.setMax(rule.getMax());
						} else {
							ruleMap.put(key, rule);
						}
					} else if (rule.getQuantifier().equals(Quantifier.MIN)) {
						if (ruleMap.containsKey(rule.getCorrespondKey())) {
							Rule correspondRule = ruleMap.get(rule
									.getCorrespondKey());
							correspondRule.setMin(rule.getMin());
						} else {
							ruleMap.put(key, rule);
						}
					} else {
						// Other quantifiers are stored by key, so a later rule with the same key
						// replaces an earlier one.
						ruleMap.put(key, rule);
					}
				}
			}
		}

		// 添加所有的rule（仅作为一个简单存储放在rules这个数组列表里方便外部调用。）
		Iterator<Map.Entry<String, Rule>> iterator = ruleMap.entrySet().iterator();
		// The resulting list follows HashMap iteration order, not the order in which rules appear
		// in the file.
		while (iterator.hasNext()) {
			Map.Entry<String, Rule> entry = iterator.next();
			rules.add(entry.getValue());
		}
	}

	public String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	public List<Rule> getRules() {
		return rules;
	}
}
