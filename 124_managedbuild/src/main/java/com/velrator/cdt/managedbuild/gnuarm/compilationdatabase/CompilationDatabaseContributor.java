/*
 * Supplies extra compilation database entries for a configuration: one clang command line for each
 * linker script file (extension ld or lld) found in the project. A private visitor walks the
 * project tree once and gathers those files. Then, for each file, the library search paths of the
 * toolchain's C and C++ linker tools become -I flags. These are combined with the configuration's
 * build folder and the file's own folder. A CoreException or BuildException is logged and the
 * entries built so far are returned, so the caller gets a list, possibly empty.
 */
package com.velrator.cdt.managedbuild.gnuarm.compilationdatabase;

import com.velrator.cdt.managedbuild.llvm.core.utils.LinkerCommandGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.jsoncdb.CompilationDatabaseInformation;
import org.eclipse.cdt.managedbuilder.core.jsoncdb.ICompilationDatabaseContributor;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Contributes additional sources when generating the compilation database
 */
public class CompilationDatabaseContributor implements ICompilationDatabaseContributor {

	@Override
	public List<CompilationDatabaseInformation> getAdditionalFiles(IConfiguration config) {
		// Delegates to addToCompilationdatabaseFiles, so the interface method returns the same
		// list, never null.
		return addToCompilationdatabaseFiles(config);
	}

	public @NonNull List<CompilationDatabaseInformation> addToCompilationdatabaseFiles(IConfiguration config) {
		@NonNull List<CompilationDatabaseInformation> objList = new ArrayList<>();

		try {
			IProject project = config.getOwner().getProject();
			ResourceProxyVisitor resourceVisitor = new ResourceProxyVisitor();
			// NONE passes no extra member flags; the visitor returns true for every proxy, so the
			// walk goes down through each folder it reaches.
			project.accept(resourceVisitor, IResource.NONE);
			for (IResource resource : resourceVisitor.fileList) {
				// The File form supplies getParent and getAbsolutePath, used below for the second
				// -I flag and for the entry's file name.
				File resourceFile = new File(resource.getLocationURI());

				IToolChain toolchain = config.getToolChain();
				// The toolchain and linker lookups depend only on config, not on the file, so
				// every entry gets the same library flags.
				ITool[] linkers = toolchain.getToolsBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.tool.c.linker");
				ITool[] linkersCPP = toolchain.getToolsBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.tool.cpp.linker");

				// libs stays empty when no linker has library paths; each tool with paths replaces
				// the value rather than extending it, so C linker paths {x} and C++ linker paths
				// {y} give libs "-I y".
				String libs = "";
				for (ITool linker: linkers)
				{
					IOption archives = linker.getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.linker.paths");

					String[] archivesValues = archives.getLibraryPaths();
					if(archivesValues.length > 0)
					{
						List<String> modifiedValues = new ArrayList<>();
						for (String archivesValue : archivesValues) {
							// Library search paths are turned into include paths, quoted when they
							// hold whitespace and are not quoted yet, e.g. paths {a, b c} give
							// "-I a -I \"b c\"".
							modifiedValues.add("-I " + LinkerCommandGenerator.quoteWhitespaces(archivesValue));
						}

						// Create a single string with values joined by a space
						libs = String.join(" ", modifiedValues);
					}


				}

				for (ITool linker: linkersCPP)
				{
					IOption archives = linker.getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.linker.paths");
					String[] archivesValues = archives.getLibraryPaths();
					if(archivesValues.length > 0)
					{
						List<String> modifiedValues = new ArrayList<>();
						for (String archivesValue : archivesValues) {
							modifiedValues.add("-I " + LinkerCommandGenerator.quoteWhitespaces(archivesValue));
						}

						// Create a single string with values joined by a space
						libs = String.join(" ", modifiedValues);
					}

				}

				// The folder named after the configuration serves as the build directory; its
				// location and the file's parent are always quoted, unlike the library paths.
				IFolder folder = project.getFolder(config.getName());
				String buildDirectoryPath = "-I\"" + folder.getLocation().toString() + "\"";
				String specificArgs = buildDirectoryPath
							+ " -I\"" + resourceFile.getParent()
							+ "\" -ferror-limit=30";

				// With empty libs the command reads clang, two spaces, then specificArgs, e.g.
				// clang  -I"/p/Debug" -I"/p/src" -ferror-limit=30, run from the project location
				// for the script's absolute path.
				objList.add(new CompilationDatabaseInformation(
						project.getLocation().toString(),
						"clang " + libs +" " + specificArgs,
						resourceFile.getAbsolutePath()));
			}
		} catch (CoreException | BuildException e) {
			Platform.getLog(getClass()).log(Status.error("Unable to generate compile_commands.json file", e));
		}

		return objList;
	}

	/**
	 * Collects linker script files during the project walk; the LinkedHashSet drops duplicates and
	 * keeps visit order, which becomes the entry order.
	 */
	private static class ResourceProxyVisitor implements IResourceProxyVisitor {

		private Collection<IResource> fileList = new LinkedHashSet<>();

		@Override
		public boolean visit(IResourceProxy proxy) throws CoreException {
			IResource resource = proxy.requestResource();
			if (proxy.getType() == IResource.FILE) {
				String fileExtension = resource.getFileExtension();
				// The match is exact and case-sensitive, so x.LD is skipped; calling equals on the
				// literal also handles a file with no extension, where getFileExtension gives
				// null.
				if ("ld".equals(fileExtension) || "lld".equals(fileExtension)) {
					fileList.add(resource);
				}
			}
			// Returning true lets the walk continue into child members.
			return true;
		}
	}
}
