/*
 * Represents one ontology class by name, sorted into a parameter type or a compound type from its
 * category string.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model.refined;

/**
 * 一个实体即本体里的一个类
 */
public class Entity {
	public static final int ENTITY_TYPE_PARAMETER = 0;
	public static final int ENTITY_TYPE_COMPOUND = 1;
	private static final String ENTITY_CATEGORY_PARAMETER = "参数";
	private static final String ENTITY_CATEGORY_CONST = "常量";
	/**
	 * type代表这个实体类总要类型，即所有关于参数类与关于构件的实体类。
	 */
	private int type;
	private String name;

	public Entity(String name, String typeString) {
		super();
		setName(name);
		setType(typeString);
	}

	@Override
	public String toString() {
		if (type == ENTITY_TYPE_PARAMETER) {
			return "[参数]" + name;
		} else {
			return "[构件]" + name;
		}
			
	}
	public int getType() {
		return type;
	}
	
	/**
	 * Only the parameter and constant category strings give ENTITY_TYPE_PARAMETER. Any other
	 * string gives ENTITY_TYPE_COMPOUND, and a null string throws NullPointerException.
	 */
	public void setType(String typeString){
		if (typeString.equals(ENTITY_CATEGORY_PARAMETER)||typeString.equals(ENTITY_CATEGORY_CONST)) {
			this.type = ENTITY_TYPE_PARAMETER;
		}else{
			this.type = ENTITY_TYPE_COMPOUND;
		}
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
}
