/*
 * A property container for one module's configuration. It adds a version fixed at construction and
 * three settable strings, the config path, macro and content, which start as empty strings rather
 * than null. Its getDisplay always returns null, so code that shows container names must allow for
 * that.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

public class SwpModuleConfig extends AbstractSwpContainer
{

	private String fConfigPath = new String();
	private String fConfigMacro = new String();
	private String fConfigContent = new String();
	private String fVersion;

	public SwpModuleConfig(String id, String version, AbstractSwpContainer parent)
	{
		super(id, parent);
		fVersion = version;
	}

	public void setConfigPath(String p)
	{
		fConfigPath = p;
	}

	public String getConfigPath()
	{
		return fConfigPath;
	}

	public void setConfigMacro(String m)
	{
		fConfigMacro = m;
	}

	public String getConfigMacro()
	{
		return fConfigMacro;
	}

	public void setConfigContent(String c)
	{
		fConfigContent = c;
	}

	public String getConfigContent()
	{
		return fConfigContent;
	}

	/**
	 * Not meaningful for this container type
	 */
	@Override
	public String getDisplay()
	{
		return null;
	}

	public String getVersion()
	{
		return fVersion;
	}
}
