/*
 * Loads an OWL ontology file into an in-memory Jena model and flattens its class hierarchy into
 * Entity pairs of class name and category, plus a list of object property names. The constructor
 * does all the work: it finds classes directly under a class named Thing and recurses through
 * their subclasses. Read or parse errors are caught and printed, so the lists may end up empty or
 * partial.
 */
package cn.edu.evmenex.thss.tsmart.baseline.ontology;

import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Entity;

import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.util.ArrayList;

public class OntoModel {

	private OntModel ontoModel;

	private ArrayList<Entity> classList = new ArrayList<>();

	private ArrayList<String> propertyList = new ArrayList<>();

	private String ontoFile;

	public OntoModel(String file) {
		ontoFile = file;
		try {
			ontoModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
			ontoModel = (OntModel) ontoModel.read(ontoFile);

			// Top-level classes (direct subclasses of Thing) act as categories for their descendants
			ExtendedIterator it = ontoModel.listClasses();
			while (it.hasNext()) {
				OntClass c = (OntClass) it.next();
				if (c.getLocalName() != null) {
					boolean isTopNodes = false;
					ExtendedIterator<OntClass> iterator = c.listSuperClasses(true);
					while (iterator.hasNext()) {
						OntClass onc = iterator.next();
						if (onc.getLocalName() != null && onc.getLocalName().equals("Thing")) {
							isTopNodes = true;
							break;
						}
					}
					// A top class is not added itself; only its descendants are. For example,
					// Thing > Animal > Dog > Puppy yields (Dog, Animal) and (Puppy, Dog).
					if (isTopNodes) getSubClass(c, c.getLocalName());
				}
			}

			it = ontoModel.listObjectProperties();
			while (it.hasNext()) {
				ObjectProperty p = (ObjectProperty) it.next();
				propertyList.add(p.getLocalName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("File read error");
		}
	}

	private void getSubClass(OntClass c, String categoryName) {
		ExtendedIterator<OntClass> it = c.listSubClasses();
		while (it.hasNext()) {
			OntClass cc = it.next();
			if (cc.getLocalName() != null)
				classList.add(new Entity(cc.getLocalName(), categoryName));
			// Recursion passes the child's own name as the category, so deeper classes are
			// labelled by their direct parent. An unnamed child is skipped, but its subclasses are
			// still visited with a null category.
			getSubClass(cc, cc.getLocalName());
		}
	}

	public void setOntoFile(String file) {
		// This only stores the path; the model and lists built in the constructor are not
		// reloaded.
		ontoFile = file;
	}

	public ArrayList<Entity> getClassList() {
		// This returns the internal list itself, so changes made by callers affect this object.
		return classList;
	}

	public ArrayList<String> getRelationList() {
		return propertyList;
	}
}
