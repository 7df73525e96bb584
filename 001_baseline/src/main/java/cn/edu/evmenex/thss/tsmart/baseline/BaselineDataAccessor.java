/*
 * Loads every baseline XML file found directly in a "file" folder under a root directory, once,
 * during construction, and keeps each one as a Baseline in an in-memory list. Every lookup then
 * scans that list in load order and uses the first baseline whose name equals the argument, so
 * with duplicate names the earlier-loaded one wins. An unknown name yields null. Both constructors
 * set the path and create the list before calling init, since init reads the path and fills the
 * list.
 */
package cn.edu.evmenex.thss.tsmart.baseline;

import cn.edu.evmenex.thss.tsmart.baseline.model.FileBaseline;
import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Baseline;
import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Entity;
import cn.edu.evmenex.thss.tsmart.baseline.model.refined.Rule;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Baseline数据访问器，与BaselineAccessInterface相配合。
 * 
 */
public class BaselineDataAccessor implements BaselineAccessInterface
{
	private String baselinesPath;
	private ArrayList<Baseline> baselines;

	/**
	 * 构造方法，默认baseline存放在“项目/file”下。
	 */
	public BaselineDataAccessor()
	{
		this.baselinesPath = System.getProperty("user.dir") + "/file";
		this.baselines = new ArrayList<Baseline>();
		init();
	}

	/**
	 * 构造方法
	 * 
	 * @param path
	 *            baseline存放根目录,比如传入本项目根目录,构造方法后baseline存放路径为"本项目/file"
	 */
	public BaselineDataAccessor(final String path)
	{
		this.baselinesPath = path + "/file";
		this.baselines = new ArrayList<Baseline>();
		init();
	}

	/**
	 * 初始化加载所有baseline。
	 */
	private void init()
	{
		// listFiles gives null when the folder is missing or is not a directory; the accessor then
		// holds an empty list rather than failing.
		File[] baselineFiles = new File(this.baselinesPath).listFiles();
		if (baselineFiles == null)
		{
			return;
		}
		for (int i = 0; i < baselineFiles.length; i++)
		{
			File file = baselineFiles[i];
			// The suffix test ignores case, so "A.XML" loads, while the catalog file is skipped
			// only on an exact, case-sensitive name match.
			if (file.getName().toLowerCase().endsWith("xml")
					&& !file.getName().equals("catalog-v001.xml"))
			{
				Serializer serializer = new Persister();
				try
				{
					FileBaseline fileBaseline = serializer.read(
							FileBaseline.class, file);
					// A bare domain name lies in the folder the baseline was loaded from.
					String domain = fileBaseline.getDomain();
					// For example, domain "net" under "/proj/file" becomes "/proj/file/net", while
					// "conf/net" is kept unchanged.
					fileBaseline.setDomain(domain.contains("/") || domain.contains("\\") ? domain
							: new File(this.baselinesPath, domain).getAbsolutePath());
					Baseline baseline = new Baseline(fileBaseline);

					this.baselines.add(baseline);
				}
				catch (Exception e)
				{
					// A file that fails to parse or convert is printed and skipped, and the
					// remaining files still load.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public List<Baseline> getBaselines()
	{
		// Returns the internal list itself, so a caller that changes it changes what later lookups
		// see.
		return this.baselines;
	}

	@Override
	public List<Rule> getRules(final String baselineName)
	{
		Iterator<Baseline> iterator = this.baselines.iterator();
		while (iterator.hasNext())
		{
			Baseline baseline = iterator.next();
			if (baseline.getName().equals(baselineName))
			{
				return baseline.getRules();
			}
		}
		return null;
	}

	@Override
	public List<Entity> getEntities(final String baselineName)
	{
		Iterator<Baseline> iterator = this.baselines.iterator();
		while (iterator.hasNext())
		{
			Baseline baseline = iterator.next();
			if (baseline.getName().equals(baselineName))
			{
				return baseline.getEntities();
			}
		}
		return null;
	}

	@Override
	public String getEntity(final String baselineName, final String condition)
	{
		// The first entity whose name contains the trimmed condition, ignoring case, as the entity
		// dialog filters; null when the baseline is unknown or nothing matches.
		List<Entity> entities = getEntities(baselineName);
		if (entities != null)
		{
			// For example, condition " Net " becomes "net" and matches "SubNetwork"; a blank
			// condition matches the first entity.
			String content = condition.trim().toLowerCase();
			for (Entity entity : entities)
			{
				if (entity.getName().toLowerCase().contains(content))
				{
					return entity.getName();
				}
			}
		}
		return null;
	}

}
