/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder): sets up a pin configurator instance under a key. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface IPinConfiguratorBuilder {
	IPinConfiguratorBuilder mapTo(Object key);

	IPinConfiguratorBuilder parsing(File pinMappingFile);

	IPinConfiguratorBuilder queryDeviceInfoFrom(IDeviceInfoProvider deviceInfo);

	IPinConfiguratorBuilder queryProjectInfoFrom(IProjectInfoProvider projectInfo);

	IPinConfiguratorBuilder loadConfiguration(Node configuration);

	IPinConfiguratorBuilder loadSecureConfiguration(Document secureConfiguration);

	IPinConfiguratorBuilder defaultConfiguration(Document defaultConfiguration);

	IPinConfiguratorBuilder setWorkingDirectory(Path workingDirectory);

	/** Registers the instance under its key; false when no key was given. */
	boolean build();

	/** Ties the instance to the editor hosting it and the help context of its page. */
	IPinConfiguratorBuilder associateWith(Object editor, String helpContextId);

	IPinConfiguratorBuilder notifyVia(INotifier notifier);

	IPinConfiguratorBuilder queryEditorInfoFrom(IEditorInfoProvider editorInfo);

	/** Which pins (by name) are secure or non-secure, from the TrustZone assignments. */
	IPinConfiguratorBuilder setSecurePinMap(Map<String, String> securePinMap);
}
