package com.velrator.cdt.commonprojectconversion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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
				projects.add(readProject((Element) projectNodes.item(i)));
			}
			return true;
		} catch (Exception e) {
			projects.clear();
			return false;
		}
	}

	private static CommonProject readProject(Element element) {
		CommonProject project = new CommonProject();
		project.SetProjectName(element.getAttribute("Name")); //$NON-NLS-1$
		project.SetProjectType(element.getAttribute("Type")); //$NON-NLS-1$
		project.SetBaseDirectory(element.getAttribute("BaseDirectory")); //$NON-NLS-1$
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
		return project;
	}

	private static Element firstChild(Element parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && name.equals(child.getNodeName())) {
				return (Element) child;
			}
		}
		return null;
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
