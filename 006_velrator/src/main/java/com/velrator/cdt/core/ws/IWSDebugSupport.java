package com.velrator.cdt.core.ws;

/**
 * Contributed through wsDebugSupport; getWSDebugHardware returns hardware type names separated by
 * semicolons.
 */
public interface IWSDebugSupport {

	/**
	 * This function returns the name of the plugin that support Debug for supporting the mcus.
	 * @return pluginName
	 */
	public String getWsDebugPluginName();
	/**
	 *
	 * @return hardware type for debugging
	 */
	public String getWSDebugHardware();
	/**
	 * This function returns the relative path for the folder that contains device
	 * XMLs for the debugger
	 * @return deviceXML path
	 */
	public String deviceXMLPath();
	/**
	 * This function returns the name for the Archive that needs to be imported.
	 * @return archive name
	 */
	public String archiveName();

}
