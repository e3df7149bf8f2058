package com.velrator.cdt.commonprojectconversion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a common project file into {@link CommonProject}s and holds the projects that an export
 * collects. The file's root element carries the file version ({@code Version}); a {@code Creator}
 * element names the tool that wrote it ({@code Name}, {@code Version}); each {@code Project}
 * element ({@code Name}, {@code Type}, {@code BaseDirectory}) holds {@code Toolchain}
 * ({@code Name}, {@code Version}), {@code Device} ({@code Series}, {@code Category},
 * {@code Name}) and {@code File} elements whose text is a source file path. The first project is
 * the parent project; the ones after it are its sub-projects.
 */
public class CommonProjectXMLParser {

	private final List<CommonProject> projects = new ArrayList<CommonProject>();
	private String xmlFileVersion = "";
	private String creatorName;
	private String creatorVersion;

	/**
	 * Reads the file, replacing what was read before.
	 * @param filePath path of the common project file
	 * @return false when the file is missing or is no readable XML
	 */
	public boolean Read_XML(String filePath) {
		projects.clear();
		xmlFileVersion = "";
		creatorName = null;
		creatorVersion = null;
		File file = new File(filePath);
		if (!file.isFile()) {
			return false;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(file);
			Element root = document.getDocumentElement();
			xmlFileVersion = root.getAttribute("Version"); //$NON-NLS-1$
			Element creator = firstChild(root, "Creator"); //$NON-NLS-1$
			if (creator != null) {
				creatorName = creator.getAttribute("Name"); //$NON-NLS-1$
				creatorVersion = creator.getAttribute("Version"); //$NON-NLS-1$
			}
			NodeList projectNodes = root.getElementsByTagName("Project"); //$NON-NLS-1$
			for (int i = 0; i < projectNodes.getLength(); i++) {
				projects.add(readProject((Element) projectNodes.item(i), file.getAbsoluteFile().getParentFile()));
			}
			return true;
		} catch (Exception e) {
			projects.clear();
			return false;
		}
	}

	/** The project's base directory is written relative to the file's folder (see ProjectExporter), with backslashes. */
	private static CommonProject readProject(Element element, File folder) {
		CommonProject project = new CommonProject();
		project.SetProjectName(element.getAttribute("Name")); //$NON-NLS-1$
		project.SetProjectType(element.getAttribute("Type")); //$NON-NLS-1$
		project.SetBaseDirectory(folder.toPath().resolve(element.getAttribute("BaseDirectory").replace('\\', '/')).normalize().toString()); //$NON-NLS-1$
		Element toolchain = firstChild(element, "Toolchain"); //$NON-NLS-1$
		if (toolchain != null) {
			project.SetToolchainName(toolchain.getAttribute("Name")); //$NON-NLS-1$
			project.SetToolchainVersion(toolchain.getAttribute("Version")); //$NON-NLS-1$
		}
		Element device = firstChild(element, "Device"); //$NON-NLS-1$
		if (device != null) {
			project.SetDeviceSeries(device.getAttribute("Series")); //$NON-NLS-1$
			project.SetDeviceCategory(device.getAttribute("Category")); //$NON-NLS-1$
			project.SetDeviceName(device.getAttribute("Name")); //$NON-NLS-1$
		}
		NodeList files = element.getElementsByTagName("File"); //$NON-NLS-1$
		for (int i = 0; i < files.getLength(); i++) {
			project.AddSourceFile(files.item(i).getTextContent().trim());
		}
		NodeList modes = element.getElementsByTagName("BuildMode"); //$NON-NLS-1$
		for (int i = 0; i < modes.getLength(); i++) {
			Element mode = (Element) modes.item(i);
			int index = project.AddBuildMode(mode.getAttribute("Name")); //$NON-NLS-1$
			project.SetBuildModeActive(index, Boolean.parseBoolean(mode.getAttribute("Active"))); //$NON-NLS-1$
			readOptions(mode, project.GetOptionSet(index));
		}
		return project;
	}

	/** Reads a build mode's option lists (as {@link #writeOptions} writes them) into its options set. */
	private static void readOptions(Element mode, CommonProject.OptionsSet set) {
		NodeList lists = mode.getElementsByTagName("Options"); //$NON-NLS-1$
		for (int i = 0; i < lists.getLength(); i++) {
			String kind = ((Element) lists.item(i)).getAttribute("Kind"); //$NON-NLS-1$
			NodeList options = ((Element) lists.item(i)).getElementsByTagName("Option"); //$NON-NLS-1$
			for (int j = 0; j < options.getLength(); j++) {
				String option = options.item(j).getTextContent().trim();
				if (option.isEmpty()) {
					continue;
				}
				switch (kind) {
				case "General" -> set.AddGeneralOption(option); //$NON-NLS-1$
				case "Compile" -> set.AddCompileOption(option); //$NON-NLS-1$
				case "Assemble" -> set.AddAssembleOption(option); //$NON-NLS-1$
				case "Library" -> set.AddLibraryOption(option); //$NON-NLS-1$
				case "Link" -> { //$NON-NLS-1$
					set.AddLinkOption(option);
					set.addOriginalLinkOptions(option);
				}
				case "Common" -> set.AddCommonOption(option); //$NON-NLS-1$
				default -> { /* no other kind is written */ }
				}
			}
		}
	}

	private static Element firstChild(Element parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && name.equals(child.getNodeName())) {
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * Writes the projects held here as a version 1.00 common project file, in the layout
	 * {@link #Read_XML(String)} reads; each project also gets its build modes ({@code BuildMode}:
	 * {@code Name}, {@code Active}) with their option lists ({@code Options}: {@code Kind}).
	 * @param filePath path of the file to write
	 * @return false when the file cannot be written
	 */
	public boolean Write_V1_00_XML(String filePath) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("CommonProject"); //$NON-NLS-1$
			root.setAttribute("Version", "1.00"); //$NON-NLS-1$ //$NON-NLS-2$
			document.appendChild(root);
			if (creatorName != null) {
				Element creator = addChild(root, "Creator"); //$NON-NLS-1$
				creator.setAttribute("Name", creatorName); //$NON-NLS-1$
				creator.setAttribute("Version", creatorVersion == null ? "" : creatorVersion); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (CommonProject project : projects) {
				writeProject(addChild(root, "Project"), project); //$NON-NLS-1$
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.transform(new DOMSource(document), new StreamResult(new File(filePath)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void writeProject(Element element, CommonProject project) {
		element.setAttribute("Name", project.GetProjectName()); //$NON-NLS-1$
		element.setAttribute("Type", project.GetProjectType()); //$NON-NLS-1$
		element.setAttribute("BaseDirectory", project.GetBaseDirectory()); //$NON-NLS-1$
		Element toolchain = addChild(element, "Toolchain"); //$NON-NLS-1$
		toolchain.setAttribute("Name", project.GetToolchainName()); //$NON-NLS-1$
		toolchain.setAttribute("Version", project.GetToolchainVersion()); //$NON-NLS-1$
		Element device = addChild(element, "Device"); //$NON-NLS-1$
		device.setAttribute("Series", project.GetDeviceSeries()); //$NON-NLS-1$
		device.setAttribute("Category", project.GetDeviceCategory()); //$NON-NLS-1$
		device.setAttribute("Name", project.GetDeviceName()); //$NON-NLS-1$
		for (String file : project.GetSourceFiles()) {
			addChild(element, "File").setTextContent(file); //$NON-NLS-1$
		}
		for (CommonProject.CommonBuildMode mode : project.GetBuildModes()) {
			Element modeElement = addChild(element, "BuildMode"); //$NON-NLS-1$
			modeElement.setAttribute("Name", mode.Name); //$NON-NLS-1$
			modeElement.setAttribute("Active", String.valueOf(mode.IsActive)); //$NON-NLS-1$
			CommonProject.OptionsSet options = mode.Options;
			writeOptions(modeElement, "General", options.GetGeneralOptions()); //$NON-NLS-1$
			writeOptions(modeElement, "Compile", options.GetCompileOptions()); //$NON-NLS-1$
			writeOptions(modeElement, "Assemble", options.GetAssembleOptions()); //$NON-NLS-1$
			writeOptions(modeElement, "Library", options.GetLibraryOptions()); //$NON-NLS-1$
			writeOptions(modeElement, "Link", options.GetLinkOptions()); //$NON-NLS-1$
			writeOptions(modeElement, "Common", options.GetCommonOptions()); //$NON-NLS-1$
		}
	}

	private static void writeOptions(Element parent, String kind, List<String> options) {
		Element element = addChild(parent, "Options"); //$NON-NLS-1$
		element.setAttribute("Kind", kind); //$NON-NLS-1$
		for (String option : options) {
			addChild(element, "Option").setTextContent(option); //$NON-NLS-1$
		}
	}

	private static Element addChild(Element parent, String name) {
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	public void AddProject(CommonProject project) {
		projects.add(project);
	}

	public List<CommonProject> GetProjects() {
		return projects;
	}

	/** The first project of the file; null when it holds none. */
	public CommonProject GetParentProject() {
		return projects.isEmpty() ? null : projects.get(0);
	}

	/** The project with the name; null when none has it. */
	public CommonProject GetProject(String projectName) {
		for (CommonProject project : projects) {
			if (project.GetProjectName() != null && project.GetProjectName().equals(projectName)) {
				return project;
			}
		}
		return null;
	}

	public String GetXMLFileVersion() {
		return xmlFileVersion;
	}

	public String GetCreatorName() {
		return creatorName;
	}

	public String GetCreatorVersion() {
		return creatorVersion;
	}
}
