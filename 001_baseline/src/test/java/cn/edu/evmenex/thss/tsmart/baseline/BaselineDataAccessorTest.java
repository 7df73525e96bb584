/*
 * Tests that BaselineDataAccessor, given a root folder, reads baseline XML from that root's file
 * subfolder. Each test builds its own tree in a temporary folder and copies the samples shipped in
 * the working directory's file folder. Of three files (a valid baseline, a catalog copy of it and
 * unparsable XML), only one baseline loads. A bare domain name is resolved beside the baseline
 * file, and a root without the subfolder gives an empty list.
 */
package cn.edu.evmenex.thss.tsmart.baseline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaselineDataAccessorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void skipsTheCatalogAndBrokenFilesAndLoadsTheRest() throws Exception
	{
		File dir = tmp.newFolder("file");
		// The same control baseline is copied twice, so one of the two identical files must be
		// left out for the count to be 1.
		File shipped = new File("file/plc-control.xml");
		Files.copy(shipped.toPath(), new File(dir, "good.xml").toPath());
		Files.copy(shipped.toPath(), new File(dir, "catalog-v001.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Truncated XML with unclosed elements; the constructor must get past it rather than fail.
		Files.write(new File(dir, "broken.xml").toPath(), "<fileBaseline><name>".getBytes());

		BaselineDataAccessor accessor = new BaselineDataAccessor(tmp.getRoot().getPath());
		assertEquals(1, accessor.getBaselines().size());
		assertEquals("PLC控制基线", accessor.getBaselines().get(0).getName());
	}

	@Test
	public void aBareDomainResolvesInTheBaselinesOwnFolder() throws Exception
	{
		File dir = tmp.newFolder("file");
		Files.copy(new File("file/plc.owl").toPath(), new File(dir, "own.owl").toPath());
		String xml = new String(Files.readAllBytes(new File("file/plc-control.xml").toPath()), "UTF-8");
		Files.write(new File(dir, "b.xml").toPath(),
				xml.replace("<domain>plc.owl<", "<domain>own.owl<").getBytes("UTF-8"));

		BaselineDataAccessor accessor = new BaselineDataAccessor(tmp.getRoot().getPath());
		// Entities come back non-empty only if own.owl is found in the temporary file folder,
		// because no file of that name exists in the shipped folder.
		assertFalse(accessor.getEntities("PLC控制基线").isEmpty());
	}

	@Test
	public void aMissingFolderGivesNoBaselines()
	{
		// No file subfolder was created under this fresh root.
		assertTrue(new BaselineDataAccessor(tmp.getRoot().getPath()).getBaselines().isEmpty());
	}
}
