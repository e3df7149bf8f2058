/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.language.settings.providers.ToolchainBuiltinSpecsDetector):
 * a detector of a tool chain's built-in settings. It keeps its command template, stores its id,
 * name and command in a provider XML element, and scans the compiler's output as its super class
 * does. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.language.settings.providers;

import org.eclipse.cdt.internal.core.XmlUtil;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

public abstract class ToolchainBuiltinSpecsDetector extends AbstractLanguageSettingsOutputScanner implements Cloneable {
	private static final String ELEM_PROVIDER = "provider"; //$NON-NLS-1$
	private static final String ATTR_ID = "id"; //$NON-NLS-1$
	private static final String ATTR_NAME = "name"; //$NON-NLS-1$
	private static final String ATTR_PARAMETER = "parameter"; //$NON-NLS-1$
	private static final String INPUTS = "${INPUTS}"; //$NON-NLS-1$

	private String command;

	/** The id of the tool chain whose built-in settings are detected. */
	protected abstract String getToolchainId();

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/** The command template with ${INPUTS} replaced by the spec file of the language. */
	protected String resolveCommand(String languageId) throws CoreException {
		String cmd = command == null ? "" : command; //$NON-NLS-1$
		String ext = languageId != null && languageId.contains("g++") ? "cpp" : "c"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return cmd.replace(INPUTS, "spec." + ext); //$NON-NLS-1$
	}

	/** True when the settings detected before are still valid: always, unless a sub class says not. */
	protected boolean validateEnvironment() {
		return true;
	}

	public void loadAttributes(Element providerNode) {
		setId(XmlUtil.determineAttributeValue(providerNode, ATTR_ID));
		setName(XmlUtil.determineAttributeValue(providerNode, ATTR_NAME));
		String parameter = XmlUtil.determineAttributeValue(providerNode, ATTR_PARAMETER);
		if (parameter != null) {
			command = parameter;
		}
	}

	public Element serializeAttributes(Element parentElement) {
		Element element = XmlUtil.appendElement(parentElement, ELEM_PROVIDER);
		if (getId() != null) {
			element.setAttribute(ATTR_ID, getId());
		}
		if (getName() != null) {
			element.setAttribute(ATTR_NAME, getName());
		}
		if (command != null) {
			element.setAttribute(ATTR_PARAMETER, command);
		}
		return element;
	}

	/** A copy that shares nothing detected: its entries start empty. */
	public ToolchainBuiltinSpecsDetector cloneShallow() throws CloneNotSupportedException {
		ToolchainBuiltinSpecsDetector clone = (ToolchainBuiltinSpecsDetector) super.clone();
		clone.detectedSettingEntries = new java.util.ArrayList<>();
		return clone;
	}

	@Override
	public ToolchainBuiltinSpecsDetector clone() throws CloneNotSupportedException {
		ToolchainBuiltinSpecsDetector clone = (ToolchainBuiltinSpecsDetector) super.clone();
		clone.detectedSettingEntries = new java.util.ArrayList<>(detectedSettingEntries);
		return clone;
	}
}
