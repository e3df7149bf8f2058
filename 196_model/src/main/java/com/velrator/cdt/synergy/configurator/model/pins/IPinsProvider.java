/*
 * Contract for a pins provider. Four lookups translate between pin option ids, option names, pin
 * names and pin ids, and generateFiles writes pin output for a project from a configuration
 * document, settings, a file list and two paths.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;

/**
 * This interface needs to be implemented in order to provide 
 * pins configuration functionality in Properties view
 */
public interface IPinsProvider
{
	public String getPinOptionName(String pinOptionId);
	
	public String getPinOptionId(String pinEnumName);
	
	public String getPinName(String optionName);
	
	public List<String> getPinIds(String pinName);
	
	
	public void generateFiles(ISynergyProject synergyProject, Document document, ConfigurationSettings synergyConfig, List<PinFile> files, IPath configsPath, IPath targetRootPath) throws IOException, CoreException;
}
