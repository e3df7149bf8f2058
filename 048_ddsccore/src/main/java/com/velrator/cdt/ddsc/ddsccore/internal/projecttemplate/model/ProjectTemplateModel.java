/*
 * Builds the list of predefined project templates by opening every pack file the context's pack
 * manager reports, reading each .pdpt entry inside as XML, and tagging each result with its pack's
 * file name and version. initialise stores the FSP version, reloads the list and then notifies
 * listeners with it, while refreshModel reloads without notifying. The selected board, device,
 * core, RTOS, TZ type and FSP version are only stored and returned here, and no method in this
 * class filters by them. Listeners must be added before initialise to receive the first list.
 */
package com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.Activator;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ProjectTemplateModel {

	private static final String DDSCCORE_UI_PLUGIN_ID = "com.velrator.cdt.ddsc.ddsccore.ui"; //$NON-NLS-1$
	private static final String PROJECT_TEMPLATE_FILE_EXTENSION = ".pdpt"; //$NON-NLS-1$

	/* Icons */
	private static final String ICONNAME_TEMPLATE_VELRATOR = "icons/projecttype.png";

	/**
	 * Chosen once from the context given to the constructor; every load asks it for the pack file
	 * list.
	 */
	private final IPackIOManager packManager;

	/**
	 * Cleared and refilled on each load, so one list object lives for the model's whole lifetime.
	 */
	private List<PredefinedProjectTemplate> templatesList = new ArrayList<>();
	/**
	 * A set, so registering the same listener twice gives one callback; notification order is not
	 * defined.
	 */
	private HashSet<IProjectTypesContentChanged> contentChangedlisteners = new HashSet<>();

	private String selectedBoard = null;
	private String selectedDevice = null;
	private String selectedCore = null;
	private String selectedRtos = null;
	private String selectedTzType = null;
	private String selectedFSPVersion = null;

	public ProjectTemplateModel(IDeviceFamilyContext context) {
		// Rejected here because the pack manager lookup below needs a context.
		if (context == null) {
			throw new IllegalArgumentException("Device family context is null");
		}
		this.packManager = PackIOManagerFactory.getInstance().getPackManager(context);
	}

	public void initialise(String selectedFSPVersion) {
		// Order matters: the version is stored, templates are reloaded, then listeners get the new
		// list; a null version leaves the previous one in place.
		setSelectedFSPVersion(selectedFSPVersion);
		this.loadProjectTemplateFiles();
		this.notifyContentChanged(this.templatesList);
	}

	private void loadProjectTemplateFiles() {
		// Clearing first keeps templates from removed packs from surviving a reload.
		this.templatesList.clear();
		Set<String> packsPaths = this.packManager.getPackFilesList(null);
		for (String packPath : packsPaths) {
			// Only the file name is kept; it becomes the template's pack short name and the source
			// of its pack version.
			String packFile = Paths.get(packPath).getFileName().toString();
			//read the files
			try (ZipFile zip = new ZipFile(packPath, StandardCharsets.UTF_8)){
				// Takes every non-directory entry ending in .pdpt, at any folder depth inside the
				// archive.
				List<PredefinedProjectTemplate> templates = zip.stream().filter(entry -> (!entry.isDirectory() && entry.getName().endsWith(PROJECT_TEMPLATE_FILE_EXTENSION))).map(entry -> {
					PredefinedProjectTemplate template = null;
					try (InputStream zin = zip.getInputStream(entry)){
						template = this.loadFromXMLStream(zin, entry.getName());
						if (template != null && packFile != null) {
							template.setPackDetails(packFile, CommonPackUtils.getPackVersionPart(packFile));
						}
					} catch (IOException ex) {
						// A failing entry, including one that is not well-formed XML, is logged
						// and yields null, which the nonNull filter then drops.
						Activator.logException(MessageFormat.format("Error reading template from pack: {0}", packFile), ex);
					}
					return template;
				}).filter(Objects::nonNull).collect(Collectors.toList());
				this.templatesList.addAll(templates);
			} catch (IOException e) {
				Activator.logException(MessageFormat.format("Error reading templates from pack: {0}", packFile), e);
			}
		}
	}

	private PredefinedProjectTemplate loadFromXMLStream(InputStream stream, String templateFileName) throws IOException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			// do not resolve external entities or DTDs from template files
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			dbFactory.setXIncludeAware(false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			doc = builder.parse(stream);
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup and syntax errors are rethrown as IOException so the loader's per-entry
			// catch handles them.
			throw new IOException("Unable to parse template from input stream", e);
		}
		// normalize merges adjacent text nodes before ProjectTemplatePersist reads the tree; with
		// no root element no template is made.
		if (doc != null && doc.getDocumentElement() != null) {
			doc.getDocumentElement().normalize();
			return ProjectTemplatePersist.load(doc, templateFileName, PredefinedProjectTemplate.ProjectTemplateOrigin.ORIGIN_FLEXPACK);
		}
		return null;
	}

	public List<PredefinedProjectTemplate> getAllProjectTemplates() {
		// A read-only view of the live list, so it reflects later reloads.
		return Collections.unmodifiableList(this.templatesList);
	}

	public List<PredefinedProjectTemplate> getAllProjectTemplatesByFspVersion(String fspVersionString) {
		// A null version makes isSupportingFSPVersion accept every template, and templates without
		// a range pass any version; the result is an unmodifiable copy.
		SemVersion fspVersion = SemVersion.getValidatedVersion(fspVersionString);
		return this.templatesList.stream().filter(t -> t.isSupportingFSPVersion(fspVersion)).collect(Collectors.toUnmodifiableList());
	}

	public void addContentChangedListener(IProjectTypesContentChanged listener) {
		this.contentChangedlisteners.add(listener);
	}

	public void removeContentChangedListener(IProjectTypesContentChanged listener) {
		this.contentChangedlisteners.remove(listener);
	}

	/**
	 * initialise passes the internal list itself, so a listener that changes it changes the model.
	 */
	private void notifyContentChanged(List<PredefinedProjectTemplate> changedModules) {
		for (IProjectTypesContentChanged listener : this.contentChangedlisteners) {
			listener.contentChanged(changedModules);
		}
	}

	public void setSelectedBoard(String selectedBoard) {
		// Null and repeated values are ignored, so a selection can be replaced but never cleared
		// back to null; the setters below follow the same rule.
		if ((selectedBoard != null) && !selectedBoard.equals(this.selectedBoard)) {
			this.selectedBoard = selectedBoard;
		}
	}

	public void setSelectedDevice(String selectedDevice) {
		if ((selectedDevice != null) && !selectedDevice.equals(this.selectedDevice)) {
			this.selectedDevice = selectedDevice;
		}
	}

	public void setSelectedCore(String selectedCore) {
		if ((selectedCore != null) && !selectedCore.equals(this.selectedCore)) {
			this.selectedCore = selectedCore;
		}
	}

	public void setSelectedRtos(String selectedRtos) {
		if ((selectedRtos != null) && !selectedRtos.equals(this.selectedRtos)) {
			this.selectedRtos = selectedRtos;
		}
	}

	public void setSelectedProjectTzType(String selectedTzType) {
		if ((selectedTzType != null) && !selectedTzType.equals(this.selectedTzType)) {
			this.selectedTzType = selectedTzType;
		}
	}

	public void setSelectedFSPVersion(String fspVersion) {
		// Only stored; getAllProjectTemplatesByFspVersion takes its version as an argument rather
		// than reading this field.
		if ((fspVersion != null) && !fspVersion.equals(this.selectedFSPVersion)) {
			this.selectedFSPVersion = fspVersion;
		}
	}

	public String getSelectedBoard() {
		return this.selectedBoard;
	}

	public String getSelectedDevice() {
		return this.selectedDevice;
	}

	public String getSelectedCore() {
		return this.selectedCore;
	}

	public String getSelectedRtos() {
		return this.selectedRtos;
	}

	public String getSelectedProjectTzType() {
		return this.selectedTzType;
	}

	public String getSelectedFSPVersion() {
		return this.selectedFSPVersion;
	}

	public void refreshModel() {
		// Reloads without notifying listeners and without changing any selection.
		this.loadProjectTemplateFiles(); // update cache for changed pack contents
	}

	/*
	 * Static Utils
	 */
	public static String getIconUrlFromTemplateOrigin(PredefinedProjectTemplate.ProjectTemplateOrigin origin) {
		// The origin argument is ignored.
		return ICONNAME_TEMPLATE_VELRATOR; // same icon for every origin
	}

	public static String getIconPluginId() {
		return DDSCCORE_UI_PLUGIN_ID;
	}
}
