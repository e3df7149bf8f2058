/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPinCodeGenerator): generates pin source code from templates over an instance's data. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.List;
import java.util.Map;

public interface IPinCodeGenerator {
	/** @throws IllegalArgumentException when no instance is held under the key */
	void setDataModel(Object key);

	void addTemplate(String identifier, String template);

	void addTemplate(String identifier, URL template);

	void generateCode(String identifier, Writer writer) throws IOException;

	void setRETemplateData(Map<String, List<IPeripheralChannelInfo>> templatesMap);

	void setTemplatePath(String templateFolder);
}
