/* Stand-in for Eclipse CDT's template engine (org.eclipse.cdt.core.templateengine.TemplateCore): reads a
 * project template's XML from its bundle and runs its <process type="..."> elements, each through the
 * ProcessRunner contributed under that type to org.eclipse.cdt.core.templateProcessTypes (processType:
 * name, processRunner; the type is the contributor's id, a dot and the name). The <simple name value>
 * arguments get the value store's $(key) macros replaced. Only the members that are called. */
package org.eclipse.cdt.core.templateengine;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.core.templateengine.process.ProcessArgument;
import org.eclipse.cdt.core.templateengine.process.ProcessFailureException;
import org.eclipse.cdt.core.templateengine.process.ProcessRunner;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TemplateCore {
	private static final String PROCESS_TYPES_EXTENSION_POINT = "org.eclipse.cdt.core.templateProcessTypes"; //$NON-NLS-1$
	private static final Pattern MACRO = Pattern.compile("\\$\\(([^)]+)\\)"); //$NON-NLS-1$

	private final TemplateInfo templateInfo;
	private final Document document;
	private final Map<String, String> valueStore = new HashMap<>();

	protected TemplateCore(TemplateInfo templateInfo) throws TemplateInitializationException {
		this.templateInfo = templateInfo;
		Bundle bundle = Platform.getBundle(templateInfo.getPluginId());
		URL url = bundle == null ? null : bundle.getEntry(templateInfo.getTemplatePath());
		if (url == null) {
			throw new TemplateInitializationException("Template not found: " + templateInfo.getPluginId() + "/" //$NON-NLS-1$ //$NON-NLS-2$
					+ templateInfo.getTemplatePath());
		}
		try (InputStream in = url.openStream()) {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new TemplateInitializationException("Template cannot be read: " + url, e); //$NON-NLS-1$
		}
	}

	public TemplateInfo getTemplateInfo() {
		return templateInfo;
	}

	public Map<String, String> getValueStore() {
		return valueStore;
	}

	/** Runs the template's processes in their order; each gives one status. */
	public IStatus[] executeTemplateProcesses(IProgressMonitor monitor, boolean showError) {
		List<IStatus> statuses = new ArrayList<>();
		NodeList processes = document.getElementsByTagName("process"); //$NON-NLS-1$
		for (int i = 0; i < processes.getLength(); i++) {
			Element process = (Element) processes.item(i);
			String type = process.getAttribute("type"); //$NON-NLS-1$
			try {
				ProcessRunner runner = findRunner(type);
				if (runner == null) {
					throw new ProcessFailureException("Unknown process type: " + type); //$NON-NLS-1$
				}
				runner.process(this, arguments(process), type, monitor);
				statuses.add(new Status(IStatus.OK, templateInfo.getPluginId(), type));
			} catch (ProcessFailureException e) {
				statuses.add(new Status(IStatus.ERROR, templateInfo.getPluginId(), e.getMessage(), e));
			}
		}
		return statuses.toArray(new IStatus[0]);
	}

	private ProcessArgument[] arguments(Element process) {
		List<ProcessArgument> args = new ArrayList<>();
		// Only <simple> elements become arguments here, and getElementsByTagName also collects
		// ones nested at any depth under the process, flattened into one list. CDT's template
		// engine also hands processes simple-array, complex and complex-array arguments.
		NodeList simples = process.getElementsByTagName("simple"); //$NON-NLS-1$
		for (int i = 0; i < simples.getLength(); i++) {
			Element simple = (Element) simples.item(i);
			args.add(new ProcessArgument(simple.getAttribute("name"), replaceMacros(simple.getAttribute("value")))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return args.toArray(new ProcessArgument[0]);
	}

	private String replaceMacros(String value) {
		Matcher m = MACRO.matcher(value);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String replacement = valueStore.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement != null ? replacement : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static ProcessRunner findRunner(String type) throws ProcessFailureException {
		if (RegistryFactory.getRegistry() == null) {
			return null;
		}
		for (IConfigurationElement element : RegistryFactory.getRegistry()
				.getConfigurationElementsFor(PROCESS_TYPES_EXTENSION_POINT)) {
			String id = element.getContributor().getName() + "." + element.getAttribute("name"); //$NON-NLS-1$ //$NON-NLS-2$
			if (id.equals(type)) {
				try {
					return (ProcessRunner) element.createExecutableExtension("processRunner"); //$NON-NLS-1$
				} catch (Exception e) {
					throw new ProcessFailureException(e);
				}
			}
		}
		return null;
	}
}
