/*
 * Helpers for the CCRX import page. They choose the destination folder for generated code, read
 * the toolchain version from a project's .cproject, pull text values out of XML with XPath,
 * extract support files through a service, and build and write the .info key=value file. The info
 * map is held by a lazily created singleton. The chosen destination folder is static and shared.
 * createInfoMap must run before getInfoMap returns any entries, and infoExists also updates the
 * destination folder as a side effect.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.utilities;

import com.velrator.cdt.managedbuild.gcc.core.legacy.LegacyCompatUtils;
import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.Activator;
import com.velrator.cdt.projectconverter.ccrx.gnurx.converter.CcrxPlugin;
import com.velrator.common.supportfiles.service.ISupportFilesService;
import com.velrator.common.utilities.ToolchainUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility class for CCRX converter
 */
public class CCRXImportPageUtilities {

	public static final String DEVICE_ID = "com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName"; //$NON-NLS-1$
	public static final String CONFIGURATION = "com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.configuration"; //$NON-NLS-1$
	/**
	 * Static, so getDestFolder can read it without an instance. It starts as "generate" and
	 * changes only through setDestFolder.
	 */
	private static String destFolder = "generate"; //$NON-NLS-1$
	public static final String LIBPROJ = ".libraryProject."; //$NON-NLS-1$
	/**
	 * LinkedHashMap keeps insertion order, so the .info file lists keys in the order createInfoMap
	 * adds them.
	 */
	private Map<String, String> infoMap = new LinkedHashMap<>();
	Map<String, String> browsedMap = new HashMap<>();
	Map<String, String> defaultDeviceMap = new HashMap<>();
	private static CCRXImportPageUtilities instance = null;

	/**
	 * private constructor
	 */
	private CCRXImportPageUtilities() {
	}

	/**
	 *
	 * @return CCRXImportPageUtilities
	 */
	public static CCRXImportPageUtilities getInstance() {
		// Built on the first call and reused after that, so infoMap contents persist across
		// callers.
		if (instance == null) {
			instance = new CCRXImportPageUtilities();
		}
		return instance;
	}

	/**
	 * @return the destFolder
	 */
	public static String getDestFolder() {
		return destFolder;
	}

	/**
	 * @param selectedDirectory
	 *            the project directory used to choose the destFolder
	 */
	public void setDestFolder(String selectedDirectory) {
		// A project without a generate subfolder gets "src". For example, /work/proj with no
		// /work/proj/generate sets destFolder to "src".
		File generate = new File(selectedDirectory, "generate"); //$NON-NLS-1$
		if (!generate.exists()) {
			destFolder = "src"; //$NON-NLS-1$
		} else {
			destFolder = "generate"; //$NON-NLS-1$
		}
	}

	/**
	 * This function returns the CCRX toolchain version from CCRX project.
	 *
	 * @param selectedDirectory
	 * @return CCRX toolchain version
	 */
	public static String getProjectToolchainversion(String selectedDirectory) {

		// .cproject is scanned line by line as plain text, not parsed as XML.
		File cproject = new File(selectedDirectory + File.separator + CCRXConverterConstants.DOT_C_PROJECT);
		/**
		 * Read the content of the file and extract the line which contains
		 * toolchain version
		 */
		try (BufferedReader br = new BufferedReader(new FileReader(cproject))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("toolchain.version")) { //$NON-NLS-1$
					// Takes the text between the quotes after the last '=' and before the last
					// "/>". For the line value="abc"/>, start is the index of '=' plus 2 (the 'a')
					// and the end is the index of "/>" minus 1 (the closing quote, excluded),
					// which gives abc. Only the first matching line is used.
					return line.substring(line.lastIndexOf("=") + 2, //$NON-NLS-1$
							line.lastIndexOf("/>") - 1); //$NON-NLS-1$
				}
			}

		} catch (FileNotFoundException e) {
			Activator.log("Error", e); //$NON-NLS-1$
		} catch (IOException e) {
			Activator.log("Error", e); //$NON-NLS-1$
		}
		// Empty string when the file is missing, cannot be read, or has no toolchain.version line.
		return ""; //$NON-NLS-1$
	}

	public void extractSupportFiles(@NonNull Set<@NonNull String> supportFileIds, IProgressMonitor progressMonitor)
			throws CoreException {
		// Each id is given one unit of work, so progress advances once per extracted target.
		SubMonitor monitor = SubMonitor.convert(progressMonitor);
		monitor.setWorkRemaining(supportFileIds.size());

		ISupportFilesService srv = CcrxPlugin.getService(ISupportFilesService.class);
		if (srv == null) {
			// A missing service aborts the whole call before any id is extracted.
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.projectconverter.ccrx.gnurx", "Support file service missing")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		for (String id : supportFileIds) {
			srv.extractTarget(id, false, monitor.newChild(1));
		}
		monitor.done();
	}

	public List<String> getAttributeValues(String xmlPath, String expression) {
		List<String> list = new ArrayList<>();
		File xmlFile = new File(xmlPath);
		if (!xmlFile.exists())
			return list;
		try (FileInputStream stream = new FileInputStream(xmlFile)) {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			builderFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document xmlDocument = builder.parse(stream);
			XPath xPath = XPathFactory.newInstance().newXPath();
			// NODESET makes evaluate return a NodeList, so a single-node or string expression
			// still yields a list.
			NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(xmlDocument, XPathConstants.NODESET);
			for (int i = 0; i < nodeList.getLength(); i++) {
				list.add(nodeList.item(i).getFirstChild().getNodeValue());
			}
		} catch (SAXException | IOException | ParserConfigurationException | XPathExpressionException e) {
			Activator.log("Error", e); //$NON-NLS-1$
		}

		return list;
	}

	public Map<String, String> getInfoMap() {
		return infoMap;
	}

	/**
	 * Fills the shared map. Calling it again overwrites the same keys and keeps their
	 * first-insertion order. The install path and GCC string are both looked up with the version
	 * found for the first integrated toolchain of that id.
	 */
	public void createInfoMap() {
		// Construct the Info map
		infoMap.put("TOOL_CHAIN", "GCC for Velrator RX"); //$NON-NLS-1$
		String version = ToolchainUtilities.getFirstToolchainIntegrated("VELRATOR_GCC_RX"); //$NON-NLS-1$
		infoMap.put("VERSION", version); //$NON-NLS-1$
		infoMap.put("TC_INSTALL", LegacyCompatUtils.getDefault().getPath("VELRATOR_GCC_RX", version)); //$NON-NLS-1$
		infoMap.put("GCC_STRING", LegacyCompatUtils.getDefault().getValueByKey("VELRATOR_GCC_RX", version, "GCC_STRING")); //$NON-NLS-1$
		infoMap.put("VERSION_IDE", "");//$NON-NLS-1$ //$NON-NLS-2$
		infoMap.put("E2STUDIO_VERSION", "6.0.0.qualifier"); //$NON-NLS-1$
		infoMap.put("ACTIVE_CONFIGURATION", "Debug"); //$NON-NLS-1$
	}

	/**
	 * Writes one key=value line per entry of the given map, not the field, ending each line with
	 * the system line separator and encoding it with the platform default charset. For example,
	 * {VERSION=x} produces the line VERSION=x.
	 */
	public void createInfoFileWithIResource(IProject project, Map<String, String> infoMap) {
		IFile infoFile = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(project.getFullPath().append(CCRXConverterConstants.DOT_INFO));
		// Constructing the Info File text from the map
		StringBuilder infoContents = new StringBuilder();
		for (Map.Entry<String, String> entry : infoMap.entrySet()) {
			infoContents.append(entry.getKey() + "=" + entry.getValue() + System.lineSeparator()); //$NON-NLS-1$
		}

		try {
			// A new file is created with force set to true, and an existing one is overwritten
			// with FORCE. Failures are logged, not thrown.
			if (!infoFile.exists()) {

				infoFile.create(new ByteArrayInputStream(infoContents.toString().getBytes()), true, null);
			} else {
				infoFile.setContents(new ByteArrayInputStream(infoContents.toString().getBytes()), IResource.FORCE,
						null);
			}
		} catch (CoreException e) {
			Activator.log("Error", e); //$NON-NLS-1$
		}
	}

	/**
	 * Besides testing for the .info file, this resets the static destFolder for the given
	 * directory, so getDestFolder afterwards reflects this project.
	 */
	public boolean infoExists(String selectedDirectory) {
		this.setDestFolder(selectedDirectory);
		return new File(selectedDirectory, CCRXConverterConstants.DOT_INFO).exists();
	}
}
