package com.velrator.cdt.managedbuild.ui.internal.devicemigration.change;

import com.velrator.cdt.build.core.codeassist.ICodeAssistPgFileFilter;
import com.velrator.cdt.build.core.freemarker.ITemplateLoaderWithStream;
import com.velrator.cdt.build.core.internal.freemarker.PgFilePathSubstitutor;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;

import freemarker.cache.TemplateLoader;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.ltk.core.refactoring.CompositeChange;

/**
 * Special impl of composite change that adds specific {@link PgFileGenerationChange} recursively via
 * the factory method, and knows how to generate which {@link PgFileGenerationChange} have to be added
 * by checking which templates are directories (from the freemarker template loader).
 */
public class PgFileGenerationCompositeChange extends CompositeChange{

	private @NonNull ITemplateLoaderWithStream fTemplateLoader;

	/**
	 * Internal wrapper to turn a file into a PgFile
	 * (Used in recursive directory generation
	 */
	private static class FilePGFile implements IPGFile{

		private final @NonNull File fSource;
		private final @NonNull IPath fDestPath;

		public FilePGFile(@NonNull File source, @NonNull IPath destPath ){
			fSource = source;
			fDestPath = destPath;
		}

		@Override
		public IPath getDestPath() {
			return fDestPath;
		}

		@Override
		public String getLoaderString() {			
			String toReturn = "";
			try {
				// A loader string is built as a file URL so the same template loader can resolve
				// files found while walking a directory.
				toReturn = FileUtils.toURLs(new File[] { fSource })[0].toString();
			} catch (IOException e) {				
				// swallow as URL we are converting is definitely valid
				RCMbUiPluginUtils.ignoreException(e);
			}			
			// An IOException leaves the empty string here, so this check never fails; callers then
			// receive an empty loader string.
			Assert.isNotNull(toReturn);
			return toReturn;
		}

	}

	private PgFileGenerationCompositeChange(@NonNull ITemplateLoaderWithStream freemarkerLoader) {
		super(DeviceMigrationMessages.PgFileGenerationCompositeChange_Name);
		fTemplateLoader = freemarkerLoader;
	}

	/**
	 * @param pgFiles to add to the created composite change.
	 * @param freeMarkerModel model to provide to freemarker template to evaluate any expressions
	 * @param destProj the destination project that the files will be added to
	 * @param freemarkerLoader the loader to access templated file content.
	 * @param pathSubstitutor substitutes any search strings in a destination file path to evaluated strings
	 * @param filter decides which files are skipped
	 * @param pm progress monitor
	 * @return the composite change
	 * @throws CoreException
	 */
	public static PgFileGenerationCompositeChange create(IPGFile[] pgFiles, @NonNull Map<String, Object> freeMarkerModel, @NonNull IProject destProj, @NonNull ITemplateLoaderWithStream freemarkerLoader, PgFilePathSubstitutor pathSubstitutor, @NonNull ICodeAssistPgFileFilter filter, IProgressMonitor pm) throws CoreException {

		// The monitor is sized to one tick per input entry, so null or filtered entries still
		// count but simply get no child.
		SubMonitor sm = SubMonitor.convert(pm, pgFiles.length);
		PgFileGenerationCompositeChange change = new PgFileGenerationCompositeChange(freemarkerLoader);
		for (IPGFile templateFile : pgFiles) {
			// add change for this to the composite one if not null
			if (templateFile != null && !filter.getSkipGeneration(templateFile)) {
				// Each accepted entry receives its own one-tick child monitor; a directory entry
				// later resizes that child to its own file count.
				change.addFile(templateFile, freeMarkerModel, destProj, pathSubstitutor, sm.newChild(1));
			}
		}
		// Calls done on the caller's monitor rather than on sm, which closes out ticks left unused
		// by skipped entries.
		if (pm != null) {
			pm.done();
		}
		
		return change;
	}

	protected void addFile(@NonNull IPGFile templateFile, @NonNull Map<String, Object> freeMarkerModel, @NonNull IProject destProj, PgFilePathSubstitutor pathSubstitutor, SubMonitor pm) throws CoreException {

		// check whether the loader source is a directory, if so use change wrapping it to generate each
		if (isTemplateDirectory(templateFile)){
			addDirectory(templateFile, freeMarkerModel, destProj, pathSubstitutor, pm);
		}
		else{
			// use the loader findTemplate to see whether the source actually maps to a file, if not then don't add the change
			try {
				// here first param (Source is the name or string representation of the template so the loader can find it
				Object source = fTemplateLoader.findTemplateSource(templateFile.getLoaderString());
				// A change is added only when the loader confirms the template exists; a missing
				// template is dropped silently, with no error raised.
				if(fTemplateLoader.checkExists(source)){
					add(new PgFileGenerationChange(templateFile, destProj, fTemplateLoader, pathSubstitutor, freeMarkerModel));
				}
			}
			catch (IOException e) {
				// just report and continue , should not generate this error even if template doesn't exist as the check
				// above should finish the process before here.
				RCMbUiPluginUtils.logException("Error accessing template file", e); //$NON-NLS-1$
			}
			// The monitor is closed on the file branch only; addDirectory closes it on the
			// directory branch.
			pm.done();
		}
	}


	/**
	 * Cut down directory add for the FMgenerator that uses URL mapping to a source directory
	 * to add any files recursively. For this use we only want to add a file and keep the directory
	 * structure under the load root directory when copying to the dest project
	 * @throws CoreException 
	 */
	protected void addDirectory(@NonNull IPGFile templateDir, @NonNull Map<String, Object> model, @NonNull IProject destProj, PgFilePathSubstitutor pathSubstitutor, SubMonitor pm) throws CoreException {

		// This is null when the loader source is not a file: URL, and in that case the directory
		// adds nothing.
		File sourceDir = getTemplateSourceFile(templateDir);

		if(sourceDir != null){

			// each template loader is just a file directory and we always just add files
			// in template file to keep the same structure as the src in the dest
			List<IPGFile> files = getAllFilesRecursivly(sourceDir, templateDir.getDestPath());

			// The child monitor's work is resized to one tick per file found, so nested files
			// share the single tick given by the caller.
			pm.setWorkRemaining(files.size());

			for(IPGFile templateFile : files) {
				// add change for this to the composite one if not null (if file found is null, then we don't add a change for it)
				if(templateFile != null) {
					// Each entry goes back through addFile, so every file found passes the same
					// existence check as a top-level template.
					addFile(templateFile, model, destProj, pathSubstitutor, pm.newChild(1));
				}
			}
		}
		pm.done();
	}

	private File getTemplateSourceFile(IPGFile template) throws CoreException {
		File outFile = null;
		try {
			// here first param (Source is the name or string representation of the template so the loader can find it
			Object sourceFile = getTemplateLoader().findTemplateSource(template.getLoaderString());
			// Only a URL with the file protocol maps to a File; any other source type or protocol
			// gives null rather than an error.
			if((sourceFile instanceof URL) && "file".equals(((URL)sourceFile).getProtocol())) { //$NON-NLS-1$
				outFile = new File(((URL)sourceFile).toURI());
			}
		} catch (URISyntaxException | IOException ex) {
			// URI and IO failures are rethrown as CoreException, so the whole create call aborts
			// and does not skip the entry.
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", "Loading template source", ex)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return outFile;
	}

	private TemplateLoader getTemplateLoader() {
		return fTemplateLoader;
	}

	/**
	 * Get all files recursivly from a source directory, and generate an {@link IPGFile} for each child file in that directory who memory of the absolute URL of the file so that it can be accessed
	 * by an {@link ITemplateLoaderWithStream} and the relative path under the source URL ref to its laoder path (i.e. so a nested child file would have <code>example/source/dir/xxx/childFile.txt</code> as the source but then
	 * have have a destpath of <code>dir/xxx/childFile.txt</code>, which keeps the directory structure under the top loader level, but only includes files.
	 *
	 * @param sourceDir
	 * @param destBasePath used to create complete destination path for child files
	 * @return
	 */
	private @NonNull List<@NonNull IPGFile> getAllFilesRecursivly(File sourceDir, IPath destBasePath) {

		ArrayList<@NonNull IPGFile> childFiles = new ArrayList<>();
		if(sourceDir == null){
			return childFiles;
		}
		// listFiles returns null for an unreadable path or a non-directory; both cases yield an
		// empty list.
		File[] childFileArr = sourceDir.listFiles();
		if(childFileArr != null) {
			for(File child : childFileArr) {

				// first get the destination path relative to the source dir, then create full destination in the project
				// by adding to the current dest path
				IPath childPath = Path.fromOSString(child.getPath()).makeRelativeTo(Path.fromOSString(sourceDir.getPath()) );
				// With destBasePath src and childPath x.txt, childDest is src/x.txt; nested
				// directories extend the base one level at a time.
				IPath childDest = destBasePath.addTrailingSeparator().append(childPath);
				Assert.isNotNull(childDest);
				if(child.isDirectory()){
					// recursive add
					childFiles.addAll(getAllFilesRecursivly(child, childDest));
				}
				else {
					// leaf file add
					childFiles.add(new FilePGFile(child, childDest));
				}
			}
			return childFiles;
		}
		else{
			return childFiles;
		}
	}


	/**
	 * Check given {@link IPGFile} to see whether its loader source refers to a directory.
	 * @param template
	 * @return true if is a directory, otherwise false (not directory, or doesn't exist)
	 */
	protected boolean  isTemplateDirectory(IPGFile template) throws CoreException{

		File file = getTemplateSourceFile(template);

		if(file != null) {
			// A file source that no longer exists on disk counts as not a directory and is then
			// handled as a plain file.
			if(file.exists() && file.isDirectory()) {
				return true;
			}
			else {
				return false;
			}

		}
		else {
			return false;
		}
	}


}
