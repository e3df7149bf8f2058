/*
 * Builds extra compile_commands.json entries for a configuration. It walks the owning project and
 * keeps files whose extension is ld or lld. For each file it produces a clang command line from
 * three parts: include flags built from the linker's archive search directories, the
 * configuration's build folder, and the file's own folder. The private visitor gathers the files
 * first, in visit order, and the loop then turns each one into an entry rooted at the project
 * location. Resource or build failures are logged, and the entries built so far are returned.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.compilationdatabase;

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

@NonNull
public class CompilationDatabaseContributor implements ICompilationDatabaseContributor {

	/**
	 * Collects all files to be included in the compile_commands.json
	 *
	 * @param config : Configuration
	 */
	@Override
	public List<CompilationDatabaseInformation> getAdditionalFiles(IConfiguration config) {
	    // Delegates unchanged. The list is empty when no file matches or when the walk fails
	    // before the first entry.
	    return addToCompilationdatabaseFiles(config);
	}

	/**
	 * Add files to compilation database file
	 *
	 * @param config : Configuration
	 * @return List of additional files
	 */
	public List<CompilationDatabaseInformation> addToCompilationdatabaseFiles(IConfiguration config) {
	    List<CompilationDatabaseInformation> objList = new ArrayList<>();
	    try {
	        IProject project = config.getOwner().getProject();
	        ResourceProxyVisitor resourceVisitor = new ResourceProxyVisitor();
	        // The visitor returns true for every resource, so the walk descends through all
	        // folders.
	        project.accept(resourceVisitor, IResource.NONE);

	        for (IResource resource : resourceVisitor.fileList) {
	            File resourceFile = new File(resource.getLocationURI());

				//Get linker flags tool-commands for llvm tool-chain
				IToolChain toolchain = config.getToolChain();
				ITool[] linkers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.Linker");
				// Reset for each file. When several linker tools match, the last one with a
				// non-empty directory list sets the value. If none has directories, it stays
				// empty.
				String libs = "";
				for (ITool linker : linkers) {
					IOption archives = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.Linker.option.archiveSearchDirectories");
					String[] archivesValues = archives.getStringListValue();
					if (archivesValues.length > 0) {
							List<String> modifiedValues = new ArrayList<>();
							for (int j=0;j<archivesValues.length;j++) {
								// Each directory becomes "-I dir" with a space, quoted when it holds
								// whitespace and is not quoted yet, e.g. {"a","b c"} gives "-I a -I \"b c\"".
								modifiedValues.add("-I" + " " + LinkerCommandGenerator.quoteWhitespaces(archivesValues[j]));
							}
							libs = String.join(" ", modifiedValues);
						}
					}

			IFolder folder = project.getFolder(config.getName());
			// These paths are always wrapped in double quotes, unlike the archive directories. For
			// a configuration named Debug the flag reads -I"<project>/Debug".
			String buildDirectoryPath = "-I"+"\""+folder.getLocation().toString()+"\"";
			String specificArgs = buildDirectoryPath+" "+"-I"+"\""+resourceFile.getParent()+"\""+" "+"-ferror-limit=30";
			// The entry's directory is the project location and its file is the absolute path.
			// With no archive directories, libs is empty, so the command starts with "clang"
			// followed by two spaces.
			objList.add(new CompilationDatabaseInformation(project.getLocation().toString(), "clang "+libs +" "+ specificArgs, resourceFile.getAbsolutePath()));
	        }

	    } catch (CoreException | BuildException e) {
	    	Platform.getLog(getClass()).log(
					Status.error("Unable to generate compile_commands.json file", e));
	    }
	    return objList;
	}

    private static class ResourceProxyVisitor implements IResourceProxyVisitor {

        /**
         * A LinkedHashSet keeps the walk order and drops a resource that is seen twice.
         */
        private Collection<IResource> fileList;

        public ResourceProxyVisitor() {
            fileList = new LinkedHashSet<>();
        }

        @Override
        public boolean visit(IResourceProxy proxy) throws CoreException {
            IResource resource = proxy.requestResource();
            if (proxy.getType() == IResource.FILE) {
                // Check for files with "ld" or "lld" extension
                String fileExtension = resource.getFileExtension();
                if ("ld".equals(fileExtension) || "lld".equals(fileExtension)) {
                    fileList.add(resource);
                }
            }
            return true;
        }
    }
}
