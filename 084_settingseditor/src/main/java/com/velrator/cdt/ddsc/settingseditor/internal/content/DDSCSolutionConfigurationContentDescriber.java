/*
 * Recognises solution configuration documents by requiring the root element raSolution instead of
 * the default.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.content;

@SuppressWarnings("restriction")
public class DDSCSolutionConfigurationContentDescriber extends DDSCConfigurationContentDescriber {

	public DDSCSolutionConfigurationContentDescriber() {
		super("raSolution");
	}
}
