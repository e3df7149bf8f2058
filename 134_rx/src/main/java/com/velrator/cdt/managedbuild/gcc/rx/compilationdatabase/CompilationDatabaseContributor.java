/*
 * Adds extra compilation-database entries for linker script files (extension ld or lld) found
 * anywhere in the configuration's project. getAdditionalFiles delegates to
 * addToCompilationdatabaseFiles, which walks the project with ResourceProxyVisitor to collect the
 * scripts. It then builds a clang command for each script from the linker tools' user-defined
 * archives, the configuration's build folder and the script's own folder. A CoreException from the
 * walk or a BuildException from an option read is logged, and the entries gathered up to that
 * point are returned.
 */
package com.velrator.cdt.managedbuild.gcc.rx.compilationdatabase;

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

public class CompilationDatabaseContributor implements ICompilationDatabaseContributor {

	@Override
	public List<CompilationDatabaseInformation> getAdditionalFiles(IConfiguration config) {
		return addToCompilationdatabaseFiles(config);
	}
	
	private static class ResourceProxyVisitor implements IResourceProxyVisitor
    {
		// Use a collection that doesn't allow for duplicates.
		private Collection<IResource> fileList = new LinkedHashSet<>();
		
		/**
		 * Returning true lets the walk descend into every folder. getFileExtension gives null for
		 * a file without an extension, and the equals checks then reject it.
		 */
		public boolean visit(IResourceProxy proxy) throws CoreException
        {
			// The resource is requested for every proxy, folders included, although only files are
			// kept.
			IResource resource = proxy.requestResource();
	        if(proxy.getType() == IResource.FILE) {
	            String fileExtension = resource.getFileExtension();
	            if ("ld".equals(fileExtension) || "lld".equals(fileExtension)) {
	            	fileList.add(resource);	
	            }
	        }
	        
            return true;
        }
    }
	
	public @NonNull List<CompilationDatabaseInformation> addToCompilationdatabaseFiles(IConfiguration config) {
		@NonNull List<CompilationDatabaseInformation> objList = new ArrayList<>();
		
		try
        {
			// Get the project of the configuration.
			IProject project = config.getOwner().getProject();
	        // The visitor starts with an empty set, so a fresh one per call keeps results from
	        // earlier configurations out.
	        ResourceProxyVisitor resourceVisitor = new ResourceProxyVisitor();
	        
	        // Visit all project resources.
	        project.accept(resourceVisitor, 0);
	        
        	// Add an entry for each linker script file.
	        for (IResource resource: resourceVisitor.fileList) {
	        	File resourceFile = new File(resource.getLocationURI());
	        	IToolChain toolchain = config.getToolChain();
				// The tool chain and its linkers are looked up again for each script; the
				// resulting archive flags are the same for every entry.
				ITool[] linkers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Linker");
				String libs = "";

				for (ITool linker: linkers) {
					// Detect if the linker has user defined archives.
					IOption archives = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rx.option.linker.userDefinedArchives");
					String[] archivesValues = archives.getStringListValue();
					
					// Each archive becomes its own flag, e.g. {"a.a", "b.a"} gives "-I a.a -I
					// b.a". If several linkers have archives, the last linker's list replaces the
					// earlier ones; with none, libs stays "".
					if (archivesValues.length > 0) {
						List<String> modifiedValues = new ArrayList<String>();
						
						for (String archivesValue: archivesValues) {
							modifiedValues.add("-I " + archivesValue);
						}
						
						libs = String.join(" ", modifiedValues);
					} 
				}
				
	        	// The build output folder is the project folder named after the configuration.
	        	IFolder folder = project.getFolder(config.getName());
				String buildDirectoryPath = "-I\"" + folder.getLocation().toString() + "\"";
	        	String specificArgs = buildDirectoryPath + " -I\"" + resourceFile.getParent() + "\"" + " -ferror-limit=30";
	        	
	        	// The entry's directory is the project location and its file is the script's
	        	// absolute path. When libs is empty the command holds "clang" followed by two
	        	// spaces.
	        	objList.add(new CompilationDatabaseInformation(project.getLocation().toString(), "clang " + libs + " " + specificArgs, resourceFile.getAbsolutePath()));
	        }
	        
        	return objList;
        } catch (CoreException | BuildException e)
        {
        	// Entries added before the failure are still returned below.
        	Platform.getLog(getClass()).log(Status.error("Unable to generate compile_commands.json file", e));
        }
		
		return objList;
	}
}
