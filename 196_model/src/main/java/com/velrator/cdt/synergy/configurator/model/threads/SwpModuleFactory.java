/*
 * Template for a module. On top of the shared factory data it holds code text fragments (header,
 * includes, macros, declarations, functions, init), a module config and its id, a URL, a category,
 * a common maximum, and visible and deprecated flags. The fragments, config id and category start
 * as empty strings; the URL and config start as null. createModule builds a module bound to the
 * given container, wraps it in a reference with no interface id, and registers the reference with
 * the container, whose addModuleReference decides where it goes.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;

public class SwpModuleFactory extends AbstractSwpFactory
{
	private String 				fHeaderFragment;
	private String				fIncludesFragment;
	private String				fMacrosFragment;
	private String				fDeclarationsFragment;
	private String				fFunctionsFragment;
	private String 				fInitFragment;
	private String				fModuleConfigId;
	private String				fUrl;
	private String				fCategory;
	private int					fCommonMax;
	private SwpModuleConfig 	fModuleConfig;
	private boolean				fVisible;
	private boolean				fDeprecated;

	public SwpModuleFactory(String id, String display, String version)
	{
		super(id, display, version, null);
		fHeaderFragment = new String();
		fIncludesFragment = new String();
		fMacrosFragment = new String();
		fDeclarationsFragment = new String();
		fFunctionsFragment = new String();
		fInitFragment = new String();
		fModuleConfigId = new String();
		fCategory = new String();
		fCommonMax = 0;
		// New factories are visible and not deprecated until set otherwise.
		fVisible = true;
		fDeprecated = false;
	}
	
	public SwpModuleReference createModule(AbstractSwpModuleContainer container)
	{
		// The module gets clones of this factory's properties through the AbstractSwpInstance
		// constructor.
		SwpModule module = new SwpModule(this, container);
		// With a null interface id, the ordering loop in an SwpModule container collects every
		// required interface, so the reference goes after the leading run of references bound to
		// any of them.
		SwpModuleReference reference = new SwpModuleReference(module, null);
		container.addModuleReference(reference);
		
		return reference;
	}
	
	public SwpModuleReference createModule(String id, AbstractSwpModuleContainer container)
	{
		SwpModule module = new SwpModule(id, this, container);
		SwpModuleReference reference = new SwpModuleReference(module, null);
		container.addModuleReference(reference);
		
		return reference;
	}

	public void setHeaderFragment(String fragment)
	{
		fHeaderFragment = fragment;
	}
	
	public void setModuleConfig(SwpModuleConfig config)
	{
		fModuleConfig = config;
	}

	public String getHeaderFragment()
	{
		return fHeaderFragment;
	}
	
	public void setIncludesFragment(String fragment)
	{
		fIncludesFragment = fragment;
	}

	public String getIncludesFragment()
	{
		return fIncludesFragment;
	}

	public void setMacrosFragment(String fragment)
	{
		fMacrosFragment = fragment;
	}

	public String getMacrosFragment()
	{
		return fMacrosFragment;
	}

	public void setDeclarationsFragment(String fragment)
	{
		fDeclarationsFragment = fragment;
	}

	public String getDeclarationsFragment()
	{
		return fDeclarationsFragment;
	}

	public void setFunctionsFragment(String fragment)
	{
		fFunctionsFragment = fragment;
	}

	public String getFunctionsFragment()
	{
		return fFunctionsFragment;
	}

	public void setInitFragment(String fragment)
	{
		fInitFragment = fragment;
	}

	public String getInitFragment()
	{
		return fInitFragment;
	}

	public void setModuleConfigId(String configId)
	{
		fModuleConfigId = configId;
	}

	public String getModuleConfigId()
	{
		return fModuleConfigId;
	}

	public void setUrl(String url)
	{
		fUrl = url;
	}

	public String getUrl()
	{
		return fUrl;
	}

	public void setCommonMax(int commonMax)
	{
		fCommonMax = commonMax;
	}
	
	public int getCommonMax()
	{
		return fCommonMax;
	}
	
	public SwpModuleConfig getModuleConfig()
	{
		return fModuleConfig;
	}
	
	public void setVisible(boolean visible)
	{
		fVisible = visible;
	}
	
	public boolean isVisible()
	{
		return fVisible;
	}
	
	public void setDeprecated(boolean deprecated)
	{
		fDeprecated = deprecated;
	}
	
	public boolean isDeprecated()
	{
		return fDeprecated;
	}

	public void setCategory(String category)
	{
		fCategory = category;
	}
	
	public boolean isFramework()
	{
	    // Case-sensitive substring test; the default empty category gives false.
	    return fCategory.contains("framework");
	}
}
