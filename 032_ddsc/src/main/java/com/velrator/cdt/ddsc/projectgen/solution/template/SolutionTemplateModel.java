/*
 * Loads YAML solution templates (".slt" files) from the device family's support location and
 * checks each against a schema read from a plugin URI. Templates are indexed by id, with the
 * versions for each id kept newest first. getFilteredSolutionTemplates runs initialize the first
 * time it is called, scanning the directory once. It then picks, for each id, the newest version
 * that fits the FSP version, board, device and capabilities. Single solution templates and
 * solution project templates can also be loaded by file name; solution templates loaded this way
 * join the index, but project templates are never cached.
 */
package com.velrator.cdt.ddsc.projectgen.solution.template;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.coreutils.version.SemVersionRange;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonYamlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class SolutionTemplateModel {

	public static final String SOLUTION_TEMPLATE_SCHEMA_URI = "platform:/plugin/com.velrator.cdt.ddsc.projectgen/schema/solutionTemplate.yml";
	public static final String SOLUTION_PROJECT_TEMPLATE_SCHEMA_URI = "platform:/plugin/com.velrator.cdt.ddsc.projectgen/schema/solutionProjectTemplate.yml";

	private static final String SOLUTION_TEMPLATE_EXTENSION = ".slt";

	private IDeviceFamilyContext fFamilyContext;
	private Map<String, Set<SolutionTemplate>> fSolutionTemplates;
	/**
	 * Set only after a full scan, so the lazy check in getFilteredSolutionTemplates skips any
	 * later rescan; initialize itself does not check this flag.
	 */
	private boolean fInitialized;

	public SolutionTemplateModel(IDeviceFamilyContext familyContext) {
		fFamilyContext = familyContext;

		// map of solution templates indexed by template id, and ordered by descending template version
		fSolutionTemplates = new HashMap<>();
	}

	public SolutionTemplateModel(String familyId) {
		this(DeviceFamilyContextManager.getInstance().getFamilyContext(familyId));
	}

	public void initialize() {

		IDDSCSupportLocations supportLocation = DDSCSupportLocationsFactory.getInstance().getSupportLocations(fFamilyContext);
		if (supportLocation != null) {
			IPath solutionTemplatesLocation = supportLocation.getSolutionTemplatesLocation();
			if (solutionTemplatesLocation != null) {
				// listFiles returns null when the path is not a readable directory, which the next
				// check handles. The suffix test is case-sensitive and skips subdirectories.
				File[] solutionTemplateFiles = solutionTemplatesLocation.toFile().listFiles(f -> f.isFile() && f.getName().endsWith(SOLUTION_TEMPLATE_EXTENSION));
				if (solutionTemplateFiles != null) {
					for (File file : solutionTemplateFiles) {
						loadSolutionTemplate(file);
					}
				}
			}
		}

		fInitialized = true;
	}

	/**
	 * Parses one file, adds it to the index and returns it; returns null if the file is missing or
	 * fails to load.
	 */
	private SolutionTemplate loadSolutionTemplate(File solutionTemplateFile) {

		URI solutionTemplateSchemaUri = URI.create(SOLUTION_TEMPLATE_SCHEMA_URI);
		SolutionTemplateEntry entry = loadTemplate(solutionTemplateFile, SolutionTemplateEntry.class, solutionTemplateSchemaUri);
		if (entry != null) {
			SolutionTemplate solutionTemplate = new SolutionTemplate(new Path(solutionTemplateFile.getPath()), entry);
			// The TreeSet treats two templates with equal versions as duplicates, so reloading a
			// file that is already indexed leaves the earlier instance in the set. The new object
			// is still returned.
			fSolutionTemplates.computeIfAbsent(solutionTemplate.getId(),
					(id) -> new TreeSet<>(Comparator.comparing(SolutionTemplate::getVersion, SemVersion.SemVersionStringComparator).reversed())
			).add(solutionTemplate);
			return solutionTemplate;
		}

		return null;
	}

	/**
	 * Shared loader for both template kinds: only existing regular files are read, and the schema
	 * stream is closed by try-with-resources. An IOException is logged and gives null; other
	 * exceptions propagate to the caller.
	 */
	private <T> T loadTemplate(File templateFile, Class<T> clazz, URI schemaUri) {
		if (templateFile.isFile()) {
			try (InputStream in = schemaUri.toURL().openStream()){
				return CommonYamlUtils.load(templateFile, clazz, in);
			} catch (IOException ex) {
				ILog.get().error("Error loading template file '%s'".formatted(templateFile.getName()), ex);
			}
		}
		return null;
	}

	/**
	 * The name is resolved against the solution templates folder, and the result is indexed as
	 * well, so it appears in later filtering.
	 */
	public SolutionTemplate getSolutionTemplate(String templateFileName) {
		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(fFamilyContext);
		if (supportLocations != null) {
			IPath solutionTemplatesLocation = supportLocations.getSolutionTemplatesLocation();
			if (solutionTemplatesLocation != null) {
				return loadSolutionTemplate(solutionTemplatesLocation.append(templateFileName).toFile());
			}
		}

		return null;
	}

	/**
	 * Returns at most one template per id: the first version, newest first, that passes all four
	 * checks. For example, with versions 3.0 and 2.0 where 3.0 has no matching FSP range, 2.0 is
	 * returned. The list order follows HashMap iteration and is unspecified.
	 */
	public List<SolutionTemplate> getFilteredSolutionTemplates(String fspVersion, String boardId, String deviceName, Set<String> capabilities) {
		if (!fInitialized) {
			initialize();
		}

		List<SolutionTemplate> filteredTemplate = new ArrayList<>();
		SemVersion selectedFspVersion = SemVersion.getValidatedVersion(fspVersion);

		// select only the latest refs of the templates
		for (Map.Entry<String, Set<SolutionTemplate>> entry : fSolutionTemplates.entrySet()) {
			for (SolutionTemplate template : entry.getValue()) {
				if (!isSatisfiedFspVersion(template, selectedFspVersion)) {
					continue;
				}

				if (!isSatisfiedBoard(template, boardId)) {
					continue;
				}

				if (!isSatisfiedDevice(template, deviceName)) {
					continue;
				}

				if (!isSatisfiedCapabilities(template, boardId, capabilities)) {
					continue;
				}

				filteredTemplate.add(template);
				// Stops at the first match so older versions of the same id are not added.
				break;
			}
		}

		return filteredTemplate;
	}

	/**
	 * Any one matching range is enough; a template with no ranges is never shown.
	 */
	private boolean isSatisfiedFspVersion(SolutionTemplate template, SemVersion selectedFspVersion) {
		for (SemVersionRange fspVersionRange : template.getFspVersions()) {
			if (fspVersionRange.includes(selectedFspVersion)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty board list means the template has no board restriction.
	 */
	private boolean isSatisfiedBoard(SolutionTemplate template, String boardId) {
		if (template.getBoards().isEmpty()) {
			return true;
		}

		// The board clause exists, but the wizard wasn't launched with a specific board. Do not display
		// the solution template.
		if (boardId == null) {
			return false;
		}

		// String.matches must match the whole id, so "ek_.*" accepts "ek_x1" but the pattern "ek"
		// does not.
		for (String boardRegex : template.getBoards()) {
			if (boardId.matches(boardRegex)) {
				return true;
			}
		}

		return false;
	}

	private boolean isSatisfiedDevice(SolutionTemplate template, String deviceName) {
		if (template.getDevices().isEmpty()) {
			return true;
		}

		// The device clause exists, but the wizard wasn't launched with a specific target device. Do not display
		// the solution template.
		if (deviceName == null) {
			return false;
		}

		// As with boards, each regex must match the entire device name.
		for (String deviceRegex : template.getDevices()) {
			if (deviceName.matches(deviceRegex)) {
				return true;
			}
		}

		return false;
	}

	private boolean isSatisfiedCapabilities(SolutionTemplate template, String boardId, Set<String> capabilities) {
		if ("board.custom".equals(boardId)) {
			// board does not provide all capabilities.
			// Accept all solution templates, as user can later customize the BSP to provide missing capabilities.
			return true;
		}

		// Every required capability must be provided; required {a, b} against {a} fails. With no
		// required capabilities, allMatch returns true without reading the set.
		return template.getRequiredCapabilities().stream().allMatch(capabilities::contains);
	}

	/**
	 * Collects capabilities from every loaded version of every template, without duplicates, in
	 * first-seen order. It does not call initialize, so it returns an empty list until templates
	 * have been loaded.
	 */
	public List<String> getProvidedCapabilities() {
		return fSolutionTemplates.values()
			.stream()
			.flatMap(Set::stream)
			.map(SolutionTemplate::getProvidedCapabilities)
			.flatMap(Collection::stream)
			.distinct()
			.toList();
	}

	/**
	 * Reads the file from its own folder against its own schema on every call. Returns null when
	 * the location is unavailable or loading fails.
	 */
	public SolutionProjectTemplate getSolutionProjectTemplate(String templateFileName) {
		IDDSCSupportLocations supportLocations = DDSCSupportLocationsFactory.getInstance().getSupportLocations(fFamilyContext);
		if (supportLocations != null) {
			IPath solutionProjectTemplatesLocation = supportLocations.getSolutionProjectTemplatesLocation();
			if (solutionProjectTemplatesLocation != null) {
				IPath solutionProjectTemplateFilePath = solutionProjectTemplatesLocation.append(templateFileName);
				URI solutionProjectTemplateSchemaUri = URI.create(SOLUTION_PROJECT_TEMPLATE_SCHEMA_URI);
				SolutionProjectTemplateEntry entry = loadTemplate(solutionProjectTemplateFilePath.toFile(), SolutionProjectTemplateEntry.class,
						solutionProjectTemplateSchemaUri);
				if (entry != null) {
					return new SolutionProjectTemplate(solutionProjectTemplateFilePath, entry);
				}
			}
		}

		return null;
	}
}
