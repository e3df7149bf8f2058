/*
 * Reports FSP packs for the "packs info" subcommand in two sections: packs installed locally, and
 * packs in a remote JSON catalog that are not installed yet. execute parses the arguments first,
 * so the optional devicefamily value is in getOptions() before either section runs. Without that
 * value, every family known to DeviceFamilyContextManager is listed. Installed versions come from
 * each family's pack manager and are reused to filter catalog entries, so a catalog pack whose
 * version is already installed is left out. Each section prints a family display-name header
 * followed by indented pack lines, or a single none message when nothing was collected.
 */
package com.velrator.cdt.ddsc.cli.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliSubcommandHandlerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.osgi.service.component.annotations.Component;

/**
 * Implement "packs info" command
 */
@Component(service = ICliCommandHandler.class)
@CliSubcommandHandlerConfig(command = "packs", subcommand = "info", description = "Get FSP packs information", needsWorkspace = false)
public class PacksInfoCommand extends AbstractDdscCliCommand implements ICliCommandHandler {

	/**
	 * Jackson binding for one catalog entry; unknown JSON fields are ignored, so extra catalog
	 * keys do not fail parsing. attributes carries the family and version keys read by
	 * getAvailablePacks, and filter is tested only as plain text.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	private record PackageInfo(String name, DownloadInfo downloadInfo, String filter, Map<String, String> attributes) {
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	private record DownloadInfo(String uri) {
	}

	/**
	 * Top level of the catalog JSON, a map from entry key to package; only the values are
	 * iterated, so the keys themselves are never read.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	private record CatalogInfo(Map<String, PackageInfo> packages) {
	}

	/**
	 * System property that, when set, replaces the default catalog location in FSP_CATALOG_URL.
	 */
	private static final String KEY_FSP_CATALOG_URL = "velrator.fsp.catalog"; //$NON-NLS-1$
	/**
	 * A catalog package matches a family only if this attribute equals the family id and the
	 * version attribute is also present.
	 */
	private static final String KEY_FSP_FAMILY = "com.velrator.fsp.family"; //$NON-NLS-1$
	private static final String KEY_FSP_VERSION = "com.velrator.fsp.version"; //$NON-NLS-1$

	/**
	 * Resolved once when the class loads, so setting the system property later in the same JVM has
	 * no effect.
	 */
	private static final String FSP_CATALOG_URL = System.getProperty(KEY_FSP_CATALOG_URL,
			"https://packs.example/fsp/fsp-packages.json"); //$NON-NLS-1$

	@Override
	protected Options createOptions() {
		Options options = new Options();
		options.addOption(createOption("devicefamily", "FAMILYID", Messages.PacksInfoCommand_OptionDescription_DeviceFamily, false)); //$NON-NLS-1$ //$NON-NLS-2$
		return options;
	}

	@Override
	public int execute(ISystemConsoleWrapper console, String[] args) {
		// Parsing must come before both print methods, since each reads devicefamily from
		// getOptions().
		IStatus status = processArgs(args);
		if (status.isOK()) {
			printInstalledPacks(console);
			printAvailablePacks(console);
			return EXIT_OK;
		} else {
			console.println(status.getMessage());
		}
		// Reached only for argument errors; the success path returns EXIT_OK above.
		return -1;
	}

	private void printInstalledPacks(ISystemConsoleWrapper console) {
		// get installed packs for available family(ies)
		List<String> installedPacks = new ArrayList<>();
		String deviceFamilyId = getOptions().get("devicefamily");
		// With no family option every known family is queried; families with nothing installed add
		// no lines.
		if (deviceFamilyId == null) {
			for (String familyId : DeviceFamilyContextManager.getInstance().getFamilies()) {
				installedPacks.addAll(getInstalledPacksInfo(familyId));
			}
		} else {
			installedPacks.addAll(getInstalledPacksInfo(deviceFamilyId));
		}

		// display installed packs
		console.println(Messages.PacksInfoCommand_Info_InstalledPacks);
		if (!installedPacks.isEmpty()) {
			installedPacks.forEach(console::println);
		} else {
			console.println(Messages.PacksInfoCommand_Info_None);
		}
	}

	/**
	 * Builds a header "- <display name>" and then one " + <version>" line per installed version,
	 * so versions 5.1.0 and 5.0.0 give three lines. An empty result means the family is left out
	 * entirely, not printed with no entries.
	 */
	private List<String> getInstalledPacksInfo(String familyId) {
		List<String> installedPacksVersion = getInstalledPacksVersion(familyId);
		if (!installedPacksVersion.isEmpty()) {
			List<String> installedPacks = new ArrayList<>();
			installedPacks.add("- " + DeviceFamilyContextManager.getInstance().getFamilyContext(familyId).getFamilyDisplayName()); //$NON-NLS-1$
			for (String packVersion : installedPacksVersion) {
				installedPacks.add(" + " + packVersion); //$NON-NLS-1$
			}
			return installedPacks;
		}
		return List.of();
	}

	/**
	 * Only the values of the family's pack-file-to-version map are used, so which file holds a
	 * version is dropped.
	 */
	private List<String> getInstalledPacksVersion(String familyId) {
		// Duplicate versions collapse to one. Versions are sorted by semantic order reversed, so
		// the newest version comes first. For example "10.0.0" sorts before "9.0.0" here.
		return PackIOManagerFactory.getInstance()
				.getPackManager(familyId).getFSPPackFilesVersions()
					.values().stream()
					.distinct()
					.sorted(SemVersion.SemVersionStringComparator.reversed())
					.toList();
	}

	/**
	 * A failed catalog fetch is treated like an empty catalog: the header and the none message
	 * still print, and the cause appears only in the log.
	 */
	private void printAvailablePacks(ISystemConsoleWrapper console) {
		// get available packs from catalog
		List<String> availablePacks = new ArrayList<>();
		// Fetched once per run and shared by all families, so listing every family still reads the
		// catalog once.
		CatalogInfo catalog = getFspCatalog();
		if (catalog != null) {
			// get available packs for available family(ies)
			String deviceFamilyId = getOptions().get("devicefamily");
			if (deviceFamilyId == null) {
				for (String familyId : DeviceFamilyContextManager.getInstance().getFamilies()) {
					availablePacks.addAll(getAvailablePacks(catalog, familyId));
				}
			} else {
				availablePacks.addAll(getAvailablePacks(catalog, deviceFamilyId));
			}
		}

		// display available packs
		console.println(Messages.PacksInfoCommand_Info_AvailablePacks);
		if (!availablePacks.isEmpty()) {
			availablePacks.forEach(console::println);
		} else {
			console.println(Messages.PacksInfoCommand_Info_None);
		}
	}

	/**
	 * Opens the URL through the standard URL handlers and maps the UTF-8 JSON body onto
	 * CatalogInfo. Any IOException, including Jackson parse errors, which extend it, is logged and
	 * turned into null.
	 */
	private CatalogInfo getFspCatalog() {
		try (InputStream inputStream = URI.create(FSP_CATALOG_URL).toURL().openStream();
				Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
			return new ObjectMapper()
					.readValue(reader, CatalogInfo.class);
		} catch (IOException e) {
			ILog.get().error("Error getting FSP catalog", e);
		}
		return null;
	}

	/**
	 * Recomputes the installed versions for the family, then keeps catalog entries that name this
	 * family, carry a version, are not marked userSelectable=false in their filter text, and whose
	 * version is not installed.
	 */
	private List<String> getAvailablePacks(CatalogInfo catalog, String familyId) {
		List<String> packsInfo = new ArrayList<>();
		// get installed packs for family
		List<String> installedPacksVersion = getInstalledPacksVersion(familyId);

		// get available packs for family which are not installed
		for (PackageInfo packageInfo : catalog.packages().values()) {
			Map<String, String> packageAttributes = packageInfo.attributes();
			// Entries without attributes cannot be matched to any family and are skipped.
			if (packageAttributes != null) {
				boolean canInstall =
						familyId.equals(packageAttributes.get(KEY_FSP_FAMILY)) &&
						packageAttributes.containsKey(KEY_FSP_VERSION);
				// The filter is checked as a substring, so any filter text containing
				// userSelectable=false hides the entry.
				if (canInstall && (packageInfo.filter() == null || !packageInfo.filter().contains("userSelectable=false"))) { //$NON-NLS-1$
					// Exact string match against installed versions: an entry with version 5.0.0
					// is hidden when 5.0.0 is installed. Kept entries stay in catalog map order
					// and are not sorted.
					if (!installedPacksVersion.contains(packageAttributes.get(KEY_FSP_VERSION))) {
						packsInfo.add(MessageFormat.format(Messages.PacksInfoCommand_Info_PacksLocation,
								packageInfo.name,
								packageInfo.downloadInfo.uri));
					}
				}
			}
		}

		// Same layout as the installed section: family header then indented lines, or nothing at
		// all for the family.
		if (!packsInfo.isEmpty()) {
			List<String> availablePacks = new ArrayList<>();
			availablePacks.add("- " + DeviceFamilyContextManager.getInstance().getFamilyContext(familyId).getFamilyDisplayName()); //$NON-NLS-1$
			for (String packsInfoElt : packsInfo) {
				availablePacks.add(" + " + packsInfoElt); //$NON-NLS-1$
			}
			return availablePacks;
		}
		return List.of();
	}

	@Override
	public void printHelp(ISystemConsoleWrapper console) {
		console.println(getHelp("packs info", Messages.PacksInfoCommand_Description)); //$NON-NLS-1$
	}

}
