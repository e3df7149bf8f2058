/*
 * Installs FSP packs for the "packs install" subcommand from one of three sources: a zip given by
 * packslocation, a zip downloaded from packsurl, or, with neither, each family's pack manager
 * re-initialising its packs. processArgs rejects packsurl and packslocation given together. A
 * download saves the file under the platform download area and then stores its path as
 * packslocation, so installPacks takes the same extraction path as for a local archive. Extraction
 * copies each file entry of the zip into the platform support area.
 */
package com.velrator.cdt.ddsc.cli.command;

import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliSubcommandHandlerConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.cli.Options;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.Component;

/**
 * Implement "packs install" command
 */
@Component(service = ICliCommandHandler.class)
@CliSubcommandHandlerConfig(command = "packs", subcommand = "install", description = "Install FSP packs", needsWorkspace = false)
public class PacksInstallCommand extends AbstractDdscCliCommand implements ICliCommandHandler {

	@Override
	protected Options createOptions() {
		Options options = new Options();
		options.addOption(createOption("packsurl", "URL", Messages.PacksInstallCommand_OptionDescription_PacksUrl, false)); //$NON-NLS-1$ //$NON-NLS-2$
		options.addOption(createOption("packslocation", "PATH", Messages.PacksInstallCommand_OptionDescription_PacksLocation, false)); //$NON-NLS-1$ //$NON-NLS-2$
		options.addOption(createOption("devicefamily", "FAMILYID", Messages.PacksInstallCommand_OptionDescription_DeviceFamily, false)); //$NON-NLS-1$ //$NON-NLS-2$
		return options;
	}

	@Override
	protected IStatus processArgs(String[] args) {
		IStatus status = super.processArgs(args);
		// Checked only after base parsing succeeds, so base errors take precedence over the
		// conflict message.
		if (status.isOK() && getOptions().containsKey("packsurl") && getOptions().containsKey("packslocation")) {
			status = Status.error(Messages.PacksInstallCommand_Error_ConflictLocation);
		}
		return status;
	}

	@Override
	public int execute(ISystemConsoleWrapper console, String[] args) {
		IStatus status = processArgs(args);
		if (status.isOK()) {
			// Short-circuit: without packsurl no download happens; with it, installation runs only
			// if downloadPacks returned true.
			if (!getOptions().containsKey("packsurl") || downloadPacks(console)) {
				return installPacks(console);
			}
		} else {
			console.println(status.getMessage());
		}
		return -1;
	}

	/**
	 * Returns true only after the file is written and packslocation is set. Each failure prints
	 * the download error, and the ones inside the block fall out of the labelled block to return
	 * false.
	 */
	private boolean downloadPacks(ISystemConsoleWrapper console) {
		remote:
		{
			URL packsUrl = null;
			try {
				// URI.create throws IllegalArgumentException for bad syntax and toURL throws
				// MalformedURLException, for example for a relative URI, so both are caught here.
				packsUrl = URI.create(getOptions().get("packsurl")).toURL(); //$NON-NLS-1$
			} catch (MalformedURLException | IllegalArgumentException e) {
				ILog.get().error("Error getting packs URL", e);
				console.println(Messages.PacksInstallCommand_Error_DownloadPacks);
			}
			if (packsUrl != null) {
				// download packs
				try (InputStream inputStream = packsUrl.openStream()) {
					File packsDownloadDir = PlatformUtils.getDownloadAreaPath().toFile();
					if (!packsDownloadDir.exists() && !packsDownloadDir.mkdirs()) {
						console.println(Messages.PacksInstallCommand_Error_DownloadPacks);
						break remote;
					}

					// The local name is the last segment of the URL path, so a path /dl/packs.zip
					// gives packs.zip; an earlier download with that name is overwritten.
					String filename = Path.of(packsUrl.getPath()).toFile().getName();
					Path packsFilePath = packsDownloadDir.toPath().resolve(filename);
					Files.copy(inputStream, packsFilePath, StandardCopyOption.REPLACE_EXISTING);
					// Sends installPacks into the extraction branch with the downloaded file.
					setOption("packslocation", packsFilePath.toString()); //$NON-NLS-1$
					return true;
				} catch (IOException e) {
					ILog.get().error("Error downloading packs", e);
					console.println(Messages.PacksInstallCommand_Error_DownloadPacks);
				}
			}
		}
		return false;
	}

	private int installPacks(ISystemConsoleWrapper console) {
		// packslocation takes precedence over devicefamily: the archive is extracted as it is and
		// the family option is not read.
		if (getOptions().containsKey("packslocation")) {
			return extractPacks(console);
		}
		String deviceFamilyId = getOptions().get("devicefamily");
		// Without an archive, the pack manager is forced to initialise its packs with no progress
		// reporting, and this branch always returns EXIT_OK.
		if (deviceFamilyId != null) {
			PackIOManagerFactory.getInstance().getPackManager(deviceFamilyId)
					.forcePacksInitialisation(new NullProgressMonitor());
		} else {
			DeviceFamilyContextManager.getInstance().getFamilies().forEach(
					familyId -> PackIOManagerFactory.getInstance().getPackManager(familyId)
							.forcePacksInitialisation(new NullProgressMonitor()));
		}
		return EXIT_OK;
	}

	/**
	 * Returns EXIT_OK after all entries are processed, and -1 when a folder cannot be created or
	 * the zip cannot be read or written.
	 */
	private int extractPacks(ISystemConsoleWrapper console) {
		remote:
		{
			try (ZipFile zipFile = new ZipFile(getOptions().get("packslocation"))) { //$NON-NLS-1$
				Path supportAreaPath = PlatformUtils.getSupportAreaPath().toPath();
				for (ZipEntry zipEntry : Collections.list(zipFile.entries())) {
					// Entry names resolve against the support area, so an entry a/b.pack lands at
					// <support area>/a/b.pack.
					File extractedFile = supportAreaPath.resolve(zipEntry.getName()).toFile();
					// only extract entries that stay inside the support area
					if (extractedFile.getCanonicalFile().toPath().startsWith(supportAreaPath.toFile().getCanonicalFile().toPath()) &&
						!zipEntry.isDirectory()) { // do not extract folders
						// Parent folders are created for each file, because directory entries are
						// never extracted and so do not create them.
						File extractedFolder = extractedFile.getParentFile();
						if (!extractedFolder.exists() && !extractedFolder.mkdirs()) {
							console.println(Messages.PacksInstallCommand_Error_ExtractPacks);
							break remote;
						}
						Files.copy(zipFile.getInputStream(zipEntry), extractedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
				return EXIT_OK;
			} catch (IOException e) {
				ILog.get().error("Error extracting FSP packs", e);
				console.println(Messages.PacksInstallCommand_Error_ExtractPacks);
			}
		}
		return -1;
	}

	@Override
	public void printHelp(ISystemConsoleWrapper console) {
		console.println(getHelp("packs install", Messages.PacksInstallCommand_Description)); //$NON-NLS-1$
	}

}
