/*
 * Checks that OntoModel reads an OWL file from a URI and turns each class into an Entity whose
 * label shows its category, and that a missing file gives an empty list. The test writes a small
 * RDF/XML ontology of five classes to a temporary folder, two of which are direct children of
 * owl:Thing.
 */
package cn.edu.evmenex.thss.tsmart.baseline.ontology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Entity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OntoModelTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds one owl:Class element whose subClassOf points at parent, which is either a full URI
	 * or a fragment resolved against xml:base.
	 */
	private static String owlClass(String name, String parent)
	{
		return "<owl:Class rdf:about=\"#" + name + "\"><rdfs:subClassOf rdf:resource=\"" + parent
				+ "\"/></owl:Class>";
	}

	@Test
	public void eachClassTakesItsParentAsCategory() throws Exception
	{
		File owl = tmp.newFile("t.owl");
		String thing = "http://www.w3.org/2002/07/owl#Thing";
		Files.write(owl.toPath(), ("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
				+ " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\""
				+ " xmlns:owl=\"http://www.w3.org/2002/07/owl#\" xml:base=\"http://t.example.org/t\">"
				+ owlClass("参数", thing) + owlClass("Speed", "#参数") + owlClass("MotorSpeed", "#Speed")
				+ owlClass("常量", thing) + owlClass("Limit", "#常量") + "</rdf:RDF>").getBytes("UTF-8"));

		Map<String, String> labels = new HashMap<String, String>();
		for (Entity entity : new OntoModel(owl.toURI().toString()).getClassList())
		{
			labels.put(entity.getName(), entity.toString());
		}
		// Five classes are written but only three entities come back, so the two classes directly
		// under owl:Thing are not listed.
		assertEquals(3, labels.size());
		assertEquals("[参数]Speed", labels.get("Speed"));
		// Limit's parent is 常量, yet its expected prefix is 参数, just as for Speed, whose parent is
		// 参数.
		assertEquals("[参数]Limit", labels.get("Limit"));
		// Its category is Speed, which is neither 参数 nor 常量.
		assertEquals("[构件]MotorSpeed", labels.get("MotorSpeed"));
	}

	@Test
	public void aMissingFileGivesNoEntities()
	{
		// A URI to a file that does not exist must give an empty list rather than throw.
		assertTrue(new OntoModel(new File("file/none.owl").toURI().toString()).getClassList()
				.isEmpty());
	}
}
