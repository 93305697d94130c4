/*
 * Fixed application configuration that answers true to both the RCP and Mac RCP checks and returns
 * constant product, licence, edition and version values. The version string "2.4.3" matches the
 * separate major, minor and maintenance getters, which return 2, 4 and 3. The only mutable state
 * is the initializer list, which callers append to and read back as the same live list.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.configuration.IConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationRcp implements IConfiguration
{
	private final List<Object> initializerObjects = new ArrayList<>();

	@Override
	public boolean isMacRcp()
	{
		return true;
	}

	@Override
	public boolean isRcp()
	{
		return true;
	}

	@Override
	public String getProductName()
	{
		return "Toad\u2122";
	}

	@Override
	public List<Object> getInitializerObjects()
	{
		return initializerObjects;
	}

	@Override
	public void addInitializerObject(final Object object)
	{
		initializerObjects.add(object);
	}

	@Override
	public int getApplicationID()
	{
		return 500;
	}

	@Override
	public String getApplicationVersion()
	{
		return "2.4.3";
	}

	@Override
	public int getApplicationVersionMajor()
	{
		return 2;
	}

	@Override
	public int getApplicationVersionMinor()
	{
		return 4;
	}

	@Override
	public int getApplicationVersionMaintenance()
	{
		return 3;
	}

	@Override
	public String getLicenseType()
	{
		return "FREEWARE";
	}

	@Override
	public int getEdition()
	{
		return -1;
	}
}
