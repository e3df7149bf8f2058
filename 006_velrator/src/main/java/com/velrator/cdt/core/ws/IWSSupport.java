package com.velrator.cdt.core.ws;

/**
 * Contributed through wsSupport to supply a plugin name, main XML path and archive name for a
 * toolchain.
 */
public interface IWSSupport {

	/**
	 *This function returns the name of the plugin that support files for customizing build settings for the used samples.
	 * @return plugin name
	 */
	public String getPluginName();

	/**
	 * This method returns the relative path to obtain the main XML file for which tool chain the plugin supports.
	 * Defined in the extension.
	 * @return main XML path
	 */
	public String mainXMLPath();

	/**
	 * This function returns the name for the Archive that needs to be imported.
	 * @return archive name
	 */
	public String archiveName();


}
