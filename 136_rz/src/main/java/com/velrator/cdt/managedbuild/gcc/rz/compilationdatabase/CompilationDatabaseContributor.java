/*
 * Builds extra compile_commands.json entries for every .ld and .lld file in the project, so that
 * these linker scripts get a clang command line like source files do. A resource visitor first
 * walks the whole project tree and collects the matching files. Then, for each file, the include
 * paths of the RZ C and C++ linker tools and the configuration's build folder are turned into one
 * clang command. On a CoreException or BuildException the error is logged and the entries built so
 * far are returned.
 */
package com.velrator.cdt.managedbuild.gcc.rz.compilationdatabase;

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
*	Provides additional compile commands for the linker script
* files (.ld, .lld) of the project.
*/
public class  CompilationDatabaseContributor implements ICompilationDatabaseContributor {

	/**
	 * Delegates to addToCompilationdatabaseFiles, whose list is never null, even when an exception
	 * is caught.
	 */
	@Override
	public List<CompilationDatabaseInformation> getAdditionalFiles(IConfiguration config) {
		return addToCompilationdatabaseFiles(config);
	}

	public @NonNull List<CompilationDatabaseInformation> addToCompilationdatabaseFiles(IConfiguration config) {
		@NonNull
		List<CompilationDatabaseInformation> objList = new ArrayList<>();
		try {
			IProject project = config.getOwner().getProject();
			ResourceProxyVisitor resourceVisitor = new ResourceProxyVisitor();
			// Flag 0 asks for no member flags, and the visitor always returns true, so every
			// folder is entered and the list is complete before the loop starts.
			project.accept(resourceVisitor, 0);
			for (IResource resource : resourceVisitor.fileList) {
				File resourceFile = new File(resource.getLocationURI());
				IToolChain toolchain = config.getToolChain();
				ITool[] linkers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.linker.c");
				ITool[] linkersCPP = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.linker.cpp");
				// Reset for each script file; if no tool has include values, libs stays empty and
				// the command ends up with two spaces after "clang".
				String libs = "";
				for(ITool linker : linkers) {
					final IOption ARCHIVES = linker.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.gcc.rz.archives.userIncludePath");
					String[] archivesValues = ARCHIVES.getBasicStringListValue();
					if(archivesValues.length > 0) {
						List<String> modifiedValues = new ArrayList<String>();
						for (String archivesValue : archivesValues) {
							modifiedValues.add("-I "+archivesValue);
						}
						// Each tool with values replaces libs instead of appending to it, so when
						// both loops find values the C++ list from the later loop is the one kept;
						// values a and b give "-I a -I b".
						libs = String.join(" ", modifiedValues);
					}
				}
				for(ITool linker : linkersCPP) {
					final IOption ARCHIVES = linker.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.userIncludePath");
					String[] archivesValues = ARCHIVES.getBasicStringListValue();
					if(archivesValues.length > 0) {
						List<String> modifiedValues = new ArrayList<String>();
						for (String archivesValue : archivesValues) {
							modifiedValues.add("-I "+archivesValue);
						}
						libs = String.join(" ", modifiedValues);
					}
				}
				IFolder folder = project.getFolder(config.getName());
				// The build folder is named after the configuration, so a configuration named
				// Debug gives -I"<project location>/Debug".
				String buildDirectoryPath = "-I\"" + folder.getLocation().toString() + "\"";
				// The script's own directory is added as an include path as well, and clang is
				// told to stop after 30 errors.
				String specificArgs = buildDirectoryPath + " -I\"" + resourceFile.getParent() + "\" -ferror-limit=30";
				// Each entry runs in the project root directory and names the script by its
				// absolute path.
				objList.add(new CompilationDatabaseInformation(project.getLocation().toString(),"clang " + libs+" " + specificArgs, resourceFile.getAbsolutePath()));
			}
			return objList;
		} catch (CoreException | BuildException e) {
			Platform.getLog(getClass())
					.log(Status.error("Unable to generate compile_commands.json file", e));
		}
		return objList;
	}

	private static class ResourceProxyVisitor implements IResourceProxyVisitor {

		/**
		 * A LinkedHashSet keeps the order of the visit and drops any resource that is seen twice.
		 */
		private Collection<IResource> fileList = new LinkedHashSet<>();

		@Override
		public boolean visit(IResourceProxy proxy) throws CoreException {
			IResource resource = proxy.requestResource();
			if (proxy.getType() == IResource.FILE) {
				String fileExtension = resource.getFileExtension();
				if ("ld".equals(fileExtension) || "lld".equals(fileExtension)) {
					fileList.add(resource);
				}
			}
			return true;
		}
	}

}
