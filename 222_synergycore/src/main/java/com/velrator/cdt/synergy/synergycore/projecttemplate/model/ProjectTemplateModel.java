/*
 * Gathers predefined project templates into one list in a fixed order: the selected SSP version's
 * folder, the supplementary folder, the user folder, then the template entries of each installed
 * pack. After every load, each registered listener gets a read-only view of that list. initialise
 * records the SSP version before loading, because the first folder depends on it; refreshModel
 * reloads with the version already set. The folder and pack readers are static and share
 * loadFromXMLStream, which turns each XML stream into a template or null. Board and device
 * selections are kept through plain accessors.
 */
package com.velrator.cdt.synergy.synergycore.projecttemplate.model;

import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.synergycore.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Loads the predefined Synergy project templates (those installed for the selected SSP version,
 * the version-independent and the user's ones, and those held in the installed packs) and keeps
 * the board, device and SSP version the user selected, which the template page filters by.
 */
public class ProjectTemplateModel {

	/**
	 * getIconUrlFromTemplateOrigin returns this path for every origin.
	 */
	private static final String ICONNAME_TEMPLATE = "icons/projecttype.png"; //$NON-NLS-1$

	/**
	 * Refilled in place on each load, so views handed out earlier by getAllProjectTemplates see
	 * the new content.
	 */
	private final List<PredefinedProjectTemplate> templatesList = new ArrayList<>();
	/**
	 * An insertion-ordered set: listeners are notified in registration order, and one added twice
	 * is called once.
	 */
	private final Set<IProjectTypesContentChanged> contentChangedListeners = new LinkedHashSet<>();

	private String selectedBoard = null;
	private String selectedDevice = null;
	/**
	 * Kept as text and validated on each load; a null or invalid value skips the version-specific
	 * folder.
	 */
	private String selectedSSPVersion = null;

	/**
	 * The version must be set before loading, because loadProjectTemplateFiles reads it to pick
	 * the SSP folder.
	 */
	public void initialise(String selectedSSPVersion) {
		setSelectedSSPVersion(selectedSSPVersion);
		loadProjectTemplateFiles();
		notifyContentChanged();
	}

	public void refreshModel() {
		loadProjectTemplateFiles();
		notifyContentChanged();
	}

	/**
	 * Collects the templates of the selected SSP version's support folder, the version-independent
	 * and the user template folders, and the template folder of every installed pack.
	 */
	private void loadProjectTemplateFiles() {
		// Clearing first makes every call a full reload, so repeated refreshes do not duplicate
		// templates.
		templatesList.clear();
		SynergyVersion sspVersion = (selectedSSPVersion != null) ? SynergyVersion.getValidatedVersion(selectedSSPVersion) : null;
		// With no valid version, for example null or "1.2", only the supplementary, user and pack
		// templates load.
		if (sspVersion != null) {
			templatesList.addAll(loadProjectTemplatesFromFolder(CommonFileUtils.getSynergyProjectTemplatesFolder(sspVersion).toFile(),
					PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_SYNERGYPACK));
		}
		templatesList.addAll(loadProjectTemplatesFromFolder(CommonFileUtils.getSupplementarySynergyProjectTemplatesFolder().toFile(),
				PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_RENESASINTERNAL));
		templatesList.addAll(loadProjectTemplatesFromFolder(CommonFileUtils.getSynergyProjectTemplatesUserFolder().toFile(),
				PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_USERINTERNAL));
		// Pack templates come last, in the order the pack manager lists the pack files.
		for (String packPath : PackIOManager.getInstance().getPackFilesList(null)) {
			templatesList.addAll(loadProjectTemplatesFromPack(packPath));
		}
	}

	/**
	 * Reads the template files of one folder; files that are no template are passed over. A
	 * missing folder gives no templates.
	 */
	static List<PredefinedProjectTemplate> loadProjectTemplatesFromFolder(File folder, PredefinedProjectTemplate.ProjectTemplateOrigin origin) {
		List<PredefinedProjectTemplate> templates = new ArrayList<>();
		// listFiles yields null for a missing or non-directory path, which the check below turns
		// into an empty result; the filter drops subfolders.
		File[] files = folder.listFiles(File::isFile);
		if (files == null) {
			return templates;
		}
		// Sorting by path gives an order that does not depend on how the file system lists
		// entries.
		Arrays.sort(files);
		for (File file : files) {
			try (InputStream in = new FileInputStream(file)) {
				PredefinedProjectTemplate template = loadFromXMLStream(in, file.getPath(), origin);
				if (template != null) {
					templates.add(template);
				}
			} catch (IOException e) {
				// A failing file is logged and skipped, so the remaining files still load; a
				// parser configuration failure also arrives here, wrapped as IOException.
				Activator.logException("Error reading template " + file, e); //$NON-NLS-1$
			}
		}
		return templates;
	}

	/**
	 * Reads the template files held in a pack's template folder. Templates of a Synergy (SSP) pack
	 * get the SYNERGYPACK origin, others OTHERPACK; each carries the pack's file name and version.
	 */
	static List<PredefinedProjectTemplate> loadProjectTemplatesFromPack(String packPath) {
		List<PredefinedProjectTemplate> templates = new ArrayList<>();
		// The bare file name identifies the pack, and the pack version is later taken from this
		// name.
		String packFile = Paths.get(packPath).getFileName().toString();
		// The trailing slash stops a folder whose name merely starts with the template folder's
		// name from matching.
		String templatesFolder = CommonFileUtils.getPackFileProjectTemplatesFolder() + '/';
		// Decided once per pack, so every template from one pack shares one origin.
		PredefinedProjectTemplate.ProjectTemplateOrigin origin = PackUtils.isSynergyPack(packFile)
				? PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_SYNERGYPACK
				: PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_OTHERPACK;
		// Entry names are decoded as UTF-8; a failure opening or walking the archive is caught
		// below, and the templates read before it are returned.
		try (ZipFile zip = new ZipFile(packPath, StandardCharsets.UTF_8)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Only files under the template folder, at any depth, are read; folder entries and
				// everything else are skipped.
				if (entry.isDirectory() || !entry.getName().startsWith(templatesFolder)) {
					continue;
				}
				try (InputStream in = zip.getInputStream(entry)) {
					PredefinedProjectTemplate template = loadFromXMLStream(in, entry.getName(), origin);
					if (template != null) {
						// Pack details go only onto templates that loaded; the tests show a file
						// ending in .1.3.0.pack giving version 1.3.0.
						template.setPackDetails(packFile, PackUtils.getPackVersionPart(packFile));
						templates.add(template);
					}
				} catch (IOException e) {
					// A bad entry is logged and the loop moves on to the next entry.
					Activator.logException("Error reading template " + entry.getName() + " from pack " + packFile, e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} catch (IOException e) {
			Activator.logException("Error reading templates from pack " + packFile, e); //$NON-NLS-1$
		}
		return templates;
	}

	private static PredefinedProjectTemplate loadFromXMLStream(InputStream stream, String fileName,
			PredefinedProjectTemplate.ProjectTemplateOrigin origin) throws IOException {
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations disallowed, a file carrying one fails to parse and,
			// through the SAXException path, yields no template.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Document doc = builder.parse(stream);
			// A parsed document without a root element gives no template.
			if (doc.getDocumentElement() == null) {
				return null;
			}
			// Merges adjacent text nodes, so each element's text reaches the persist layer as a
			// single node.
			doc.getDocumentElement().normalize();
			// The tests show this returning null for a file without a name or with another root
			// element.
			return ProjectTemplatePersist.load(doc, fileName, origin);
		} catch (SAXException e) {
			// not an XML file, so no template
			return null;
		} catch (ParserConfigurationException e) {
			// Raised as IOException, so both callers log it and go on with the next file.
			throw new IOException("Unable to parse template " + fileName, e); //$NON-NLS-1$
		}
	}

	public List<PredefinedProjectTemplate> getAllProjectTemplates() {
		// A read-only view over the live list: it reflects later reloads, and callers cannot
		// change the model through it.
		return Collections.unmodifiableList(templatesList);
	}

	public void addContentChangedListener(IProjectTypesContentChanged listener) {
		contentChangedListeners.add(listener);
	}

	public void removeContentChangedListener(IProjectTypesContentChanged listener) {
		contentChangedListeners.remove(listener);
	}

	private void notifyContentChanged() {
		// Each listener gets its own view object over the same list.
		for (IProjectTypesContentChanged listener : contentChangedListeners) {
			listener.contentChanged(getAllProjectTemplates());
		}
	}

	public void setSelectedBoard(String selectedBoard) {
		this.selectedBoard = selectedBoard;
	}

	public void setSelectedDevice(String selectedDevice) {
		this.selectedDevice = selectedDevice;
	}

	public void setSelectedSSPVersion(String selectedSSPVersion) {
		this.selectedSSPVersion = selectedSSPVersion;
	}

	public String getSelectedBoard() {
		return selectedBoard;
	}

	public String getSelectedDevice() {
		return selectedDevice;
	}

	public String getSelectedSSPVersion() {
		return selectedSSPVersion;
	}

	public static String getIconUrlFromTemplateOrigin(PredefinedProjectTemplate.ProjectTemplateOrigin origin) {
		return ICONNAME_TEMPLATE;
	}

	public static String getIconPluginId() {
		return Activator.PLUGIN_ID;
	}
}
