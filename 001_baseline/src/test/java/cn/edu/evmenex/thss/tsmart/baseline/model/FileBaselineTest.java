/*
 * Checks that FileBaseline.setDomain turns a bare file name into a file URL under the working
 * directory's file folder, and a Windows path into a file URL with forward slashes.
 */
package cn.edu.evmenex.thss.tsmart.baseline.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileBaselineTest
{
	@Test
	public void setDomainResolvesBareNamesUnderFileAndKeepsPaths()
	{
		FileBaseline baseline = new FileBaseline();
		baseline.setDomain("plc.owl");
		assertEquals("file:" + System.getProperty("user.dir") + "/file/plc.owl", baseline.getDomain());
		baseline.setDomain("C:\\onto\\plc.owl");
		assertEquals("file:C:/onto/plc.owl", baseline.getDomain());
	}
}
