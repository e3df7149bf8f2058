/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): the build
 * information of one project, holding its managed project. It is kept with the project in .cproject
 * (plain XML): the project type, the default configuration, and for each configuration the
 * configuration it was made from, its name, artifact, build steps and builder, its source entries,
 * the option values and tool commands set on it, and the settings its configuration description
 * stores. Reading it back makes each configuration again from its build definition's one and sets
 * those values. A configuration read from another tool's .cproject keeps the element it was read from
 * as its definition. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICStorageElement;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ManagedBuildInfo implements IManagedBuildInfo {

	/** The file in the project that holds its build settings. */
	public static final String SETTINGS_FILE = ".cproject"; //$NON-NLS-1$

	/** The configurations read from another tool's .cproject, each with the element it was read from. */
	private static final java.util.Map<IConfiguration, Element> FOREIGN = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

	private final IResource owner;
	private IManagedProject managedProject;
	private IConfiguration defaultConfiguration;

	public ManagedBuildInfo(IResource owner) {
		this.owner = owner;
	}

	@Override
	public IManagedProject getManagedProject() {
		return managedProject;
	}

	/** The configuration made the default one, else the first of the managed project. */
	@Override
	public IConfiguration getDefaultConfiguration() {
		if (defaultConfiguration != null) {
			return defaultConfiguration;
		}
		IConfiguration[] configurations = managedProject == null ? new IConfiguration[0] : managedProject.getConfigurations();
		return configurations.length == 0 ? null : configurations[0];
	}

	@Override
	public boolean setDefaultConfiguration(String configName) {
		IConfiguration[] configurations = managedProject == null ? new IConfiguration[0] : managedProject.getConfigurations();
		for (IConfiguration configuration : configurations) {
			if (configuration.getName().equals(configName)) {
				defaultConfiguration = configuration;
				return true;
			}
		}
		return false;
	}

	@Override
	public String getBuildArtifactName() {
		IConfiguration configuration = getDefaultConfiguration();
		return configuration == null ? "" : configuration.getArtifactName(); //$NON-NLS-1$
	}

	/** Holds the managed project; a default configuration of the one held before is none of it. */
	@Override
	public void setManagedProject(IManagedProject managedProject) {
		this.managedProject = managedProject;
		defaultConfiguration = null;
	}

	/** Writes the build settings into the project's .cproject. */
	public void save() throws CoreException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = (Element) doc.appendChild(doc.createElement("cproject")); //$NON-NLS-1$
			IProjectType type = managedProject == null ? null : managedProject.getProjectType();
			set(root, "projectType", type == null ? null : type.getId()); //$NON-NLS-1$
			set(root, "defaultConfiguration", getDefaultConfiguration() == null ? null : getDefaultConfiguration().getName()); //$NON-NLS-1$
			for (IConfiguration cfg : managedProject == null ? new IConfiguration[0] : managedProject.getConfigurations()) {
				if (cfg instanceof Configuration && cfg.getParent() != null) {
					write(root, (Configuration) cfg);
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			IFile file = owner.getProject().getFile(SETTINGS_FILE);
			if (file.exists()) {
				file.setContents(new ByteArrayInputStream(out.toByteArray()), true, false, null);
			} else {
				file.create(new ByteArrayInputStream(out.toByteArray()), true, null);
			}
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(Status.error("The build settings of " + owner.getName() + " cannot be written", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Gives the configuration the settings of the other, as .cproject keeps them (the name too). */
	public static void copy(Configuration from, Configuration to) throws CoreException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = (Element) doc.appendChild(doc.createElement("cproject")); //$NON-NLS-1$
			write(root, from);
			read(children(root, "configuration").get(0), to); //$NON-NLS-1$
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

	private static void write(Element parent, Configuration cfg) {
		Element element = child(parent, "configuration"); //$NON-NLS-1$
		set(element, "id", cfg.getId()); //$NON-NLS-1$
		set(element, "name", cfg.getName()); //$NON-NLS-1$
		set(element, "parent", cfg.getParent().getId()); //$NON-NLS-1$
		Element foreign = FOREIGN.get(cfg.getParent());
		if (foreign != null) {
			child(element, "definition").appendChild(element.getOwnerDocument().importNode(foreign, true)); //$NON-NLS-1$
		}
		set(element, "artifactName", cfg.getArtifactName()); //$NON-NLS-1$
		set(element, "artifactExtension", cfg.getArtifactExtension()); //$NON-NLS-1$
		set(element, "prebuildStep", cfg.getPrebuildStep()); //$NON-NLS-1$
		set(element, "preannouncebuildStep", cfg.getPreannouncebuildStep()); //$NON-NLS-1$
		set(element, "postbuildStep", cfg.getPostbuildStep()); //$NON-NLS-1$
		set(element, "postannouncebuildStep", cfg.getPostannouncebuildStep()); //$NON-NLS-1$
		set(element, "managedBuildOn", String.valueOf(cfg.getBuilder().isManagedBuildOn())); //$NON-NLS-1$
		set(element, "parallelBuildOn", String.valueOf(cfg.getBuilder().isParallelBuildOn())); //$NON-NLS-1$
		Element toolChain = child(element, "toolChain"); //$NON-NLS-1$
		writeOptions(toolChain, cfg.getToolChain());
		for (ITool tool : cfg.getTools()) {
			Element toolElement = child(toolChain, "tool"); //$NON-NLS-1$
			set(toolElement, "superClass", tool.getSuperClass() == null ? null : tool.getSuperClass().getId()); //$NON-NLS-1$
			set(toolElement, "command", tool.getToolCommand()); //$NON-NLS-1$
			writeOptions(toolElement, tool);
		}
		for (org.eclipse.cdt.core.settings.model.ICSourceEntry entry : cfg.getSourceEntries()) {
			Element source = set(child(element, "sourceEntry"), "path", entry.getFullPath().toPortableString()); //$NON-NLS-1$ //$NON-NLS-2$
			set(source, "flags", String.valueOf(entry.getFlags())); //$NON-NLS-1$
			for (org.eclipse.core.runtime.IPath exclusion : entry.getExclusionPatterns()) {
				set(child(source, "exclusion"), "path", exclusion.toPortableString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		for (org.eclipse.cdt.managedbuilder.core.IResourceConfiguration file : cfg.getResourceConfigurations()) {
			set(child(element, "fileInfo"), "path", file.getPath().toPortableString()).setAttribute("excluded", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					String.valueOf(file.isExcluded()));
		}
		String project = cfg.getOwner().getProject().getName();
		for (String id : ICConfigurationDescription.Storage.getIds(project, cfg.getId())) {
			Element storage = writeStorage(element, ICConfigurationDescription.Storage.get(project, cfg.getId(), id, false));
			set(storage, "moduleId", id); //$NON-NLS-1$
		}
	}

	/** An option element (its superClass and value) for each option holding a value set in the project. */
	private static void writeOptions(Element parent, IHoldsOptions holder) {
		for (IOption option : holder.getOptions()) {
			Object value = option instanceof Option ? ((Option) option).getProjectValue() : null;
			if (value != null && option.getSuperClass() != null) {
				Element element = set(child(parent, "option"), "superClass", option.getSuperClass().getId()); //$NON-NLS-1$ //$NON-NLS-2$
				if (value instanceof String[]) {
					for (String entry : (String[]) value) {
						set(child(element, "listOptionValue"), "value", entry); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					set(element, "value", value.toString()); //$NON-NLS-1$
				}
			}
		}
	}

	private static Element writeStorage(Element parent, ICStorageElement storage) {
		Element element = child(parent, "storageModule"); //$NON-NLS-1$
		set(element, "name", storage.getName()); //$NON-NLS-1$
		Element attributes = child(element, "attributes"); //$NON-NLS-1$
		for (String name : storage.getAttributeNames()) {
			set(set(child(attributes, "attribute"), "name", name), "value", storage.getAttribute(name)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		for (ICStorageElement child : storage.getChildren()) {
			writeStorage(element, child);
		}
		return element;
	}

	private static Element child(Element parent, String name) {
		return (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
	}

	private static Element set(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
		return element;
	}

	/**
	 * The build information kept in the project's .cproject; null when it has none. A .cproject on
	 * disk that the workspace does not know yet (a project just opened with a background refresh) is
	 * read from the disk.
	 */
	public static ManagedBuildInfo load(IProject project) throws CoreException {
		IFile file = project.getFile(SETTINGS_FILE);
		java.io.File local = file.getLocation() == null ? null : file.getLocation().toFile();
		if (!file.exists() && (local == null || !local.isFile())) {
			return null;
		}
		Element root;
		try (InputStream in = file.exists() ? file.getContents(true) : new java.io.FileInputStream(local)) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(Status.error("The build settings of " + project.getName() + " cannot be read", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ManagedBuildInfo info = new ManagedBuildInfo(project);
		ManagedProject managed = new ManagedProject(project, ManagedBuildManager.getProjectType(root.getAttribute("projectType"))); //$NON-NLS-1$
		info.setManagedProject(managed);
		for (Element element : children(root, "configuration")) { //$NON-NLS-1$
			java.util.List<Element> definition = children(element, "definition"); //$NON-NLS-1$
			Configuration parent = definition.isEmpty() ? findExtensionConfiguration(element.getAttribute("parent")) //$NON-NLS-1$
					: foreignDefinition(children(definition.get(0), "configuration").get(0)); //$NON-NLS-1$
			if (parent != null) {
				read(element, new Configuration(managed, parent, element.getAttribute("id"), false, false)); //$NON-NLS-1$
			}
		}
		// a .cproject another tool wrote (CDT's format): each configuration is a definition the project's derives from
		for (Element settings : children(root, "storageModule")) { //$NON-NLS-1$
			for (Element cconfiguration : children(settings, "cconfiguration")) { //$NON-NLS-1$
				for (Element storage : children(cconfiguration, "storageModule")) { //$NON-NLS-1$
					for (Element element : children(storage, "configuration")) { //$NON-NLS-1$
						new Configuration(managed, foreignDefinition(element), element.getAttribute("id"), false, false); //$NON-NLS-1$
					}
				}
			}
		}
		info.setDefaultConfiguration(root.getAttribute("defaultConfiguration")); //$NON-NLS-1$
		return info;
	}

	/** The configuration of another tool's .cproject read as a build definition. */
	private static Configuration foreignDefinition(Element element) {
		Configuration definition = new Configuration((ProjectType) null, new ForeignElement(element));
		FOREIGN.put(definition, element);
		return definition;
	}

	/**
	 * An element of a foreign .cproject read as a build definition: an option's value is its default,
	 * a configuration's tool chain is the one of its first folderInfo.
	 */
	private static final class ForeignElement implements IManagedConfigElement {
		private final Element element;

		ForeignElement(Element element) {
			this.element = element;
		}

		@Override
		public String getName() {
			return element.getNodeName();
		}

		@Override
		public String getAttribute(String name) {
			String attribute = "defaultValue".equals(name) ? "value" : name; //$NON-NLS-1$ //$NON-NLS-2$
			return element.hasAttribute(attribute) ? element.getAttribute(attribute) : null;
		}

		@Override
		public IManagedConfigElement[] getChildren() {
			java.util.List<ForeignElement> found = new java.util.ArrayList<>();
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					found.add(new ForeignElement((Element) node));
				}
			}
			return found.toArray(new IManagedConfigElement[0]);
		}

		@Override
		public IManagedConfigElement[] getChildren(String elementName) {
			java.util.List<Element> folderInfos = children(element, "folderInfo"); //$NON-NLS-1$
			Element parent = "toolChain".equals(elementName) && !folderInfos.isEmpty() ? folderInfos.get(0) : element; //$NON-NLS-1$
			return children(parent, elementName).stream().map(ForeignElement::new).toArray(IManagedConfigElement[]::new);
		}
	}

	private static Configuration findExtensionConfiguration(String id) {
		for (IProjectType type : ManagedBuildManager.getDefinedProjectTypes()) {
			for (IConfiguration cfg : type.getConfigurations()) {
				if (cfg.getId().equals(id)) {
					return (Configuration) cfg;
				}
			}
		}
		return null;
	}

	private static void read(Element element, Configuration cfg) throws CoreException {
		cfg.setName(element.getAttribute("name")); //$NON-NLS-1$
		cfg.setArtifactName(element.getAttribute("artifactName")); //$NON-NLS-1$
		cfg.setArtifactExtension(element.getAttribute("artifactExtension")); //$NON-NLS-1$
		cfg.setPrebuildStep(element.getAttribute("prebuildStep")); //$NON-NLS-1$
		cfg.setPreannouncebuildStep(element.getAttribute("preannouncebuildStep")); //$NON-NLS-1$
		cfg.setPostbuildStep(element.getAttribute("postbuildStep")); //$NON-NLS-1$
		cfg.setPostannouncebuildStep(element.getAttribute("postannouncebuildStep")); //$NON-NLS-1$
		cfg.getBuilder().setManagedBuildOn(Boolean.parseBoolean(element.getAttribute("managedBuildOn"))); //$NON-NLS-1$
		cfg.getBuilder().setParallelBuildOn(Boolean.parseBoolean(element.getAttribute("parallelBuildOn"))); //$NON-NLS-1$
		for (Element toolChain : children(element, "toolChain")) { //$NON-NLS-1$
			readOptions(toolChain, cfg.getToolChain());
			for (Element toolElement : children(toolChain, "tool")) { //$NON-NLS-1$
				for (ITool tool : cfg.getTools()) {
					if (tool.getSuperClass() != null && tool.getSuperClass().getId().equals(toolElement.getAttribute("superClass"))) { //$NON-NLS-1$
						if (!tool.getToolCommand().equals(toolElement.getAttribute("command"))) { //$NON-NLS-1$
							tool.setToolCommand(toolElement.getAttribute("command")); //$NON-NLS-1$
						}
						readOptions(toolElement, tool);
					}
				}
			}
		}
		java.util.List<org.eclipse.cdt.core.settings.model.ICSourceEntry> sources = new java.util.ArrayList<>();
		for (Element source : children(element, "sourceEntry")) { //$NON-NLS-1$
			sources.add(new org.eclipse.cdt.core.settings.model.CSourceEntry(source.getAttribute("path"), children(source, "exclusion").stream() //$NON-NLS-1$ //$NON-NLS-2$
					.map(e -> org.eclipse.core.runtime.Path.fromPortableString(e.getAttribute("path"))).toArray(org.eclipse.core.runtime.IPath[]::new), //$NON-NLS-1$
					Integer.parseInt(source.getAttribute("flags")))); //$NON-NLS-1$
		}
		cfg.setSourceEntries(sources.toArray(new org.eclipse.cdt.core.settings.model.ICSourceEntry[0]));
		cfg.setRebuildState(false); // the entries read back are no change
		for (Element fileInfo : children(element, "fileInfo")) { //$NON-NLS-1$
			String path = fileInfo.getAttribute("path"); //$NON-NLS-1$
			cfg.createResourceConfiguration(cfg.getOwner().getProject().getFile(path))
					.setExclude(Boolean.parseBoolean(fileInfo.getAttribute("excluded"))); //$NON-NLS-1$
		}
		String project = cfg.getOwner().getProject().getName();
		for (Element storage : children(element, "storageModule")) { //$NON-NLS-1$
			readStorage(storage, ICConfigurationDescription.Storage.get(project, cfg.getId(), storage.getAttribute("moduleId"), true)); //$NON-NLS-1$
		}
	}

	private static void readOptions(Element parent, IHoldsOptions holder) {
		for (Element element : children(parent, "option")) { //$NON-NLS-1$
			IOption option = holder.getOptionBySuperClassId(element.getAttribute("superClass")); //$NON-NLS-1$
			if (option instanceof Option) {
				Object value;
				if (element.hasAttribute("value")) { //$NON-NLS-1$
					String text = element.getAttribute("value"); //$NON-NLS-1$
					value = option.getValue() instanceof Boolean ? (Object) Boolean.valueOf(text) : text;
				} else {
					value = children(element, "listOptionValue").stream().map(e -> e.getAttribute("value")).toArray(String[]::new); //$NON-NLS-1$ //$NON-NLS-2$
				}
				((Option) option).setProjectValue(value);
			}
		}
	}

	private static void readStorage(Element element, ICStorageElement storage) {
		for (Element attributes : children(element, "attributes")) { //$NON-NLS-1$
			for (Element attribute : children(attributes, "attribute")) { //$NON-NLS-1$
				storage.setAttribute(attribute.getAttribute("name"), attribute.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		for (Element child : children(element, "storageModule")) { //$NON-NLS-1$
			readStorage(child, storage.createChild(child.getAttribute("name"))); //$NON-NLS-1$
		}
	}

	private static java.util.List<Element> children(Element parent, String name) {
		java.util.List<Element> found = new java.util.ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getNodeName())) {
				found.add((Element) node);
			}
		}
		return found;
	}
}
