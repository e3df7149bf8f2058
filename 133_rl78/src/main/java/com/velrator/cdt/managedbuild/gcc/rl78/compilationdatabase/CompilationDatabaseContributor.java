package com.velrator.cdt.managedbuild.gcc.rl78.compilationdatabase;

import com.velrator.cdt.managedbuild.gcc.core.utils.LinkerCommandGenerator;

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
 * A class for the compile_commands.json file generation
 *
 */
public class CompilationDatabaseContributor implements ICompilationDatabaseContributor {

	/**
	 * To get the additionalFiles for compile_commands.json file generation
	 * 
	 * @param config
	 *            configuration of the project
	 */
	@Override
	public List<CompilationDatabaseInformation> getAdditionalFiles(IConfiguration config) {
		return addToCompilationdatabaseFiles(config);
	}

	/**
	 * To collect and contribute the Linker scripts to the compile_commands.json
	 * file
	 * 
	 * @param config
	 *            configuration of the project
	 */
	public @NonNull List<CompilationDatabaseInformation> addToCompilationdatabaseFiles(IConfiguration config) {
		// Stays non-null on every path: when the resource walk or an option lookup fails, the
		// error is logged and the entries gathered so far are returned.
		@NonNull
		List<CompilationDatabaseInformation> objList = new ArrayList<>();
		try {
			IProject project = config.getOwner().getProject();
			ResourceProxyVisitor resourceVisitor = new ResourceProxyVisitor();
			// Walks the whole project tree with IResource.NONE flags, so only files ending in .ld
			// or .lld are gathered by the visitor; their order is the order of the walk.
			project.accept(resourceVisitor, IResource.NONE);

			for (IResource resource : resourceVisitor.fileList) {
				File resourceFile = new File(resource.getLocationURI());
				// Fetch user defined archives of the linkers
				String libs = "";
				IToolChain toolchain = config.getToolChain();
				ITool[] linkers = toolchain
						.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Linker"); //$NON-NLS-1$
				// libs is overwritten on each linker that has archives, not appended, so only the
				// last such linker's archives reach the command.
				for (ITool linker : linkers) {
					IOption archives = linker.getOptionBySuperClassId(
							"com.velrator.cdt.managedbuild.gcc.rl78.option.linker.userDefinedArchives"); //$NON-NLS-1$
					String[] archivesValues = archives.getStringListValue();
					if (archivesValues.length > 0) {
						List<String> modifiedValues = new ArrayList<>();
						for (String archivesValue : archivesValues) {
							// Each archive becomes an include flag, quoted when it holds whitespace and
							// is not quoted yet, e.g. {"a", "b c"} gives "-I a -I \"b c\"".
							modifiedValues.add("-I " + LinkerCommandGenerator.quoteWhitespaces(archivesValue));
						}
						libs = String.join(" ", modifiedValues);
					}
				}
				// get extra toolchain specific arguments
				IFolder folder = project.getFolder(config.getName());
				// Paths are wrapped in double quotes so directories with spaces stay one argument;
				// the build folder is the project folder named after the configuration.
				String buildDirectoryPath = "-I\"" + folder.getLocation().toString() + "\"";
				// Example for a script in /p/src with configuration Debug: -I"/p/Debug" -I"/p/src"
				// -ferror-limit=30.
				String specificArgs = buildDirectoryPath + " -I\""
						+ resourceFile.getParent() + "\"" + " -ferror-limit=30";
				// Each entry uses the project location as its working directory and the absolute
				// script path as its file; with no archives the command holds "clang" followed by
				// two spaces.
				objList.add(new CompilationDatabaseInformation(project.getLocation().toString(),
						"clang " + libs + " " + specificArgs, resourceFile.getAbsolutePath()));
			}
			return objList;
		} catch (CoreException | BuildException e) {
			Platform.getLog(this.getClass()).log(Status.error("Unable to generate compile_commands.json file", e)); //$NON-NLS-1$
		}
		return objList;
	}

	private static class ResourceProxyVisitor implements IResourceProxyVisitor {
		/**
		 * A LinkedHashSet drops duplicate resources and keeps them in visit order.
		 */
		private Collection<IResource> fileList = new LinkedHashSet<>();

		@Override
		public boolean visit(IResourceProxy proxy) throws CoreException {
			IResource resource = proxy.requestResource();
			if (proxy.getType() == IResource.FILE) {
				String fileExtension = resource.getFileExtension();
				if ("ld".equals(fileExtension) || "lld".equals(fileExtension)) { //$NON-NLS-1$
					fileList.add(resource);
				}
			}
			// Returning true lets the walk go into every folder, not just the top level.
			return true;
		}
	}
}
