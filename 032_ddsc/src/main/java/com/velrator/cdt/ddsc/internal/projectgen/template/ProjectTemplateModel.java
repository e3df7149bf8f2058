/*
 * Loads predefined project templates from pack archives and keeps them with the user's current
 * selections. Each pack file the pack manager lists is opened as a zip, and every non-directory
 * entry ending in the template extension is parsed as XML by ProjectTemplatePersist. Each parsed
 * template is stamped with its pack file name and the version parsed from that name, then added to
 * one shared list. initialise stores the FSP version, reloads, then passes the list to registered
 * listeners; refreshModel reloads without notifying.
 */
package com.velrator.cdt.ddsc.internal.projectgen.template;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonPackUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.ILog;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Model for predefined project templates.
 *
 **/
public class ProjectTemplateModel {

	/**
	 * Comes from the device family context and supplies the pack file paths scanned on every load.
	 */
	private final IPackIOManager packManager;

	/**
	 * Cleared and refilled in place on every load; getAllProjectTemplates hands out a read-only
	 * view of this same list, so callers see later reloads.
	 */
	private List<PredefinedProjectTemplate> templatesList = new ArrayList<>();
	/**
	 * A set, so registering the same listener twice still delivers one notification; the order of
	 * delivery is not defined.
	 */
	private HashSet<IProjectTypesContentChanged> contentChangedlisteners = new HashSet<>();

	private String selectedBoard = null;
	private String selectedDevice = null;
	private String selectedCore = null;
	private String selectedRtos = null;
	private String selectedTzType = null;
	private String selectedFSPVersion = null;

	/**
	 * Constructor
	 */
	public ProjectTemplateModel(IDeviceFamilyContext deviceFamilyContext) {
		// Rejected here because the pack manager lookup below needs a context.
		if (deviceFamilyContext == null) {
			throw new IllegalArgumentException("Device family context is null");
		}
		packManager = PackIOManagerFactory.getInstance().getPackManager(deviceFamilyContext);
	}

	/**
	 * initialise
	 */
	public void initialise(String selectedFSPVersion) {
		setSelectedFSPVersion(selectedFSPVersion);

		// Loading must finish before notifying, so listeners receive the complete list.
		loadProjectTemplateFiles();
		notifyContentChanged(templatesList);
	}

	private void loadProjectTemplateFiles() {
		templatesList.clear();

		Set<String> packsPaths = packManager.getPackFilesList(null);

		for (String packPath : packsPaths) {
			// Only the file name is kept; it becomes the template's pack short name, and the pack
			// version is parsed from it.
			final String packFile = Paths.get(packPath).getFileName().toString();
			// The stream below is collected inside this try, because entries can only be read
			// while the zip is still open.
			try (ZipFile zip = new ZipFile(packPath, StandardCharsets.UTF_8)) {
				List<PredefinedProjectTemplate> templates = zip.stream() // all entries
						.filter(entry -> !entry.isDirectory()) // skip directories
						.filter(entry -> entry.getName().endsWith(PROJECT_TEMPLATE_FILE_EXTENSION))
						.map(entry -> { // deserialize template from XML
							PredefinedProjectTemplate template = null;
							try (InputStream zin = zip.getInputStream(entry)) {
								// A read or parse failure for one entry is logged and yields null,
								// which the filter then drops, so the other templates in the pack
								// are kept.
								template = loadFromXMLStream(zin, entry.getName());
								if (template != null && packFile != null) {
									template.setPackDetails(packFile, CommonPackUtils.getPackVersionPart(packFile));
								}

							} catch (IOException ex) {
								ILog.get().error(MessageFormat.format("Error reading template from pack: {0}", packFile), //$NON-NLS-1$
										ex);
							}
							return template;

						})
						.filter(Objects::nonNull).collect(Collectors.toList()); // collect outputs
				// A pack's templates are added only after all its entries have been processed; if
				// the archive itself cannot be opened, that pack is skipped and the loop moves on.
				templatesList.addAll(templates);

			} catch (IOException e) {
				ILog.get().error(MessageFormat.format("Error reading templates from pack: {0}", packFile), e); //$NON-NLS-1$
			}

		}

	}

	/**
	 * Parser setup errors and XML syntax errors are rethrown as IOException, so the caller can
	 * handle every failure in one catch.
	 */
	private PredefinedProjectTemplate loadFromXMLStream(InputStream stream, String templateFileName)
			throws IOException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		Document doc = null;
		try {
			// templates come from pack files, so external entities are not resolved
			dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			dbFactory.setXIncludeAware(false);
			dbFactory.setExpandEntityReferences(false);
			dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(stream);

		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Unable to parse template from input stream", e);
		}

		// A document with no root element gives no template. normalize merges adjacent text nodes
		// before the fields are read. Every template loaded this way is marked as coming from a
		// pack.
		if (doc != null && doc.getDocumentElement() != null) {
			doc.getDocumentElement().normalize();

			return ProjectTemplatePersist.load(doc, templateFileName,
					PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_FLEXPACK);
		}
		return null;
	}

	/**
	 * 
	 * @return all project templates
	 */
	public List<PredefinedProjectTemplate> getAllProjectTemplates() {
		return Collections.unmodifiableList(templatesList);
	}

	/**
	 * 
	 * @param fspVersionString
	 * @return all project templates filtered by fsp version
	 */
	public List<PredefinedProjectTemplate> getAllProjectTemplatesByFspVersion(String fspVersionString) {
		// If the validated version is null, every template passes. Otherwise a template passes if
		// it has no FSP range or its range includes the version.
		SemVersion fspVersion = SemVersion.getValidatedVersion(fspVersionString);
		return templatesList.stream().filter(t -> t.isSupportingFSPVersion(fspVersion))
				.collect(Collectors.toUnmodifiableList());

	}

	/**
	 * Register for Template content change notifications
	 *
	 * @param listener
	 */
	public void addContentChangedListener(IProjectTypesContentChanged listener) {
		contentChangedlisteners.add(listener);
	}

	/**
	 * De-register for Template content change notifications
	 *
	 * @param listener
	 */
	public void removeContentChangedListener(IProjectTypesContentChanged listener) {
		contentChangedlisteners.remove(listener);
	}

	/**
	 * Listeners receive the live template list, not a copy, so later reloads change what they
	 * hold.
	 */
	private void notifyContentChanged(List<PredefinedProjectTemplate> changedModules) {
		for (IProjectTypesContentChanged listener : contentChangedlisteners) {
			listener.contentChanged(changedModules);
		}
	}

	/**
	 * 
	 * @param selectedBoard
	 */
	public void setSelectedBoard(String selectedBoard) {
		// Null and unchanged values are ignored, so once a board has been set it cannot be reset
		// to null through this setter.
		if (selectedBoard != null && !selectedBoard.equals(this.selectedBoard)) {
			this.selectedBoard = selectedBoard;
		}
	}

	/**
	 * 
	 * @param selectedDevice
	 */
	public void setSelectedDevice(String selectedDevice) {
		if (selectedDevice != null && !selectedDevice.equals(this.selectedDevice)) {
			this.selectedDevice = selectedDevice;
		}
	}

	/**
	 * 
	 * @param selectedCore
	 */
	public void setSelectedCore(String selectedCore) {
		if (selectedCore != null && !selectedCore.equals(this.selectedCore)) {
			this.selectedCore = selectedCore;
		}
	}

	/**
	 * 
	 * @param selectedRtos
	 */
	public void setSelectedRtos(String selectedRtos) {
		if (selectedRtos != null && !selectedRtos.equals(this.selectedRtos)) {
			this.selectedRtos = selectedRtos;
		}
	}

	/**
	 * 
	 * @param selectedTzType
	 */
	public void setSelectedProjectTzType(String selectedTzType) {
		if (selectedTzType != null && !selectedTzType.equals(this.selectedTzType)) {
			this.selectedTzType = selectedTzType;
		}
	}

	/**
	 * 
	 * @param fspVersion
	 */
	public void setSelectedFSPVersion(String fspVersion) {
		// Same rule as the other selection setters; initialise depends on it, so passing null
		// keeps any version set earlier.
		if (fspVersion != null && !fspVersion.equals(this.selectedFSPVersion)) {
			this.selectedFSPVersion = fspVersion;
		}
	}

	/*
	 * getters for selection
	 */

	public String getSelectedBoard() {
		return selectedBoard;
	}

	public String getSelectedDevice() {
		return selectedDevice;
	}

	public String getSelectedCore() {
		return selectedCore;
	}

	public String getSelectedRtos() {
		return selectedRtos;
	}

	public String getSelectedProjectTzType() {
		return selectedTzType;
	}

	public String getSelectedFSPVersion() {
		return selectedFSPVersion;
	}

	/**
	 * Refresh the data but do not notify
	 */
	public void refreshModel() {
		// Listeners are not called, but any list reference they kept from an earlier notification
		// is this same list, now refilled.
		loadProjectTemplateFiles();
	}

	private final static String ICONNAME_TEMPLATE_VELRATOR = "icons/projecttype.png"; //$NON-NLS-1$
	private final static String DDSCCORE_UI_PLUGIN_ID = "com.velrator.cdt.ddsc.ddsccore.ui"; //$NON-NLS-1$
	/**
	 * Only zip entries whose names end with this suffix are parsed as templates.
	 */
	private static final String PROJECT_TEMPLATE_FILE_EXTENSION = ".pdpt";

	// **********************************
	// icons
	// **********************************

	public static String getIconUrlFromTemplateOrigin(
			PredefinedProjectTemplate.ProjectTemplateOrigin templateProjectOrigin) {
		// Every origin gets the same icon path; the argument is not examined.
		return ICONNAME_TEMPLATE_VELRATOR;
	}

	public static String getIconPluginId() {
		return DDSCCORE_UI_PLUGIN_ID;
	}

}
