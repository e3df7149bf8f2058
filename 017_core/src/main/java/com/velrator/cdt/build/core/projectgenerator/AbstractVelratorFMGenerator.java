/*
 * Generates project files from FreeMarker templates that a subclass-supplied file calculator picks
 * for the held project generation model. generate first calls the inherited generate. Then, if a
 * calculator exists and generation is not skipped, it extracts support files, builds a string-only
 * model for the template loader and path substitutor, and passes each template the filter keeps to
 * generateFile. generateFile routes a template whose source resolves to a local directory through
 * generateDirectory, which walks the tree and generates each file in turn. Other templates are
 * rendered by FreeMarker or copied byte for byte. The path substitutor is shared state set by
 * setTemplateLoaderModel, so that call must precede any generateFile call.
 */
package com.velrator.cdt.build.core.projectgenerator;

import com.velrator.cdt.build.core.codeassist.ICodeAssistPgFileFilter;
import com.velrator.cdt.build.core.internal.RCBuildPluginUtils;
import com.velrator.cdt.build.core.internal.freemarker.FMGenerator;
import com.velrator.cdt.build.core.internal.freemarker.PgFilePathSubstitutor;
import com.velrator.cdt.build.core.internal.freemarker.VelratorTemplateLoader;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import freemarker.cache.TemplateLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A FMGenerator that can compute the files that should be generated from a project generation model
 * <br>
 * Subclasses should override:
 * <ul>
 * <li>{@link #getFileCalculator(IProjectGenerationModel)}
 * <li>{@link #getFreemarkerModelProvider(IProjectGenerationModel)}
 * </ul>
 * 
 * @param <T> the project generation model type
 */
public abstract class AbstractVelratorFMGenerator<T extends IProjectGenerationModel>
	extends FMGenerator {

	/**
	 * Template entry for a plain file found while walking a template directory, pairing the file
	 * on disk with its destination path in the project.
	 */
	private static class FilePGFile implements IPGFile {

		private final @NonNull File fSource;

		private final @NonNull IPath fDestPath;

		public FilePGFile(@NonNull File source, @NonNull IPath destPath) {
			fSource = source;
			fDestPath = destPath;
		}

		@Override
		public IPath getDestPath() {
			return fDestPath;
		}

		@Override
		public String getLoaderString() {
			// If turning the file into a URL string fails, the empty string is kept, so the
			// not-null assertion below still holds.
			String toReturn = ""; //$NON-NLS-1$
			try {
				toReturn = FileUtils.toURLs(new File[] { fSource })[0].toString();
			} catch (IOException e) {
				RCBuildPluginUtils.ignoreException(e);
			}
			Assert.isNotNull(toReturn);
			return toReturn;
		}

	}

	/**
	 * The project generation model passed to the file calculator and model provider hooks; set
	 * once at construction.
	 */
	protected final @NonNull T fPgModel;

	/**
	 * Rewrites destination paths from the string entries of the model; it is null until
	 * setTemplateLoaderModel runs, and generateFile asserts it is set.
	 */
	private PgFilePathSubstitutor fPathSubstitutor;

	/**
	 * Create with a path to the template manifest and an initial project generation model
	 * 
	 * @param templateManifest path to the manifest file, may be null
	 * @param pgModel project generation model
	 */
	public AbstractVelratorFMGenerator(@Nullable String templateManifest, @NonNull T pgModel) {
		super(templateManifest);
		fPgModel = pgModel;
	}

	/**
	 * Get a file calculator for a given project generation model
	 * 
	 * @param model
	 * @return a file calculator, or null if none
	 */
	protected abstract @Nullable IProjectGenerationFileCalculator<T> getFileCalculator(
		@NonNull T model);

	/**
	 * Get a model provider for a given project generation model
	 * 
	 * @param model
	 * @return a model provider, or null if none
	 */
	protected abstract @Nullable IFreemarkerModelProvider<T> getFreemarkerModelProvider(
		@NonNull T model);

	/**
	 * Lets the subclass's model provider add entries to the FreeMarker model; without a provider
	 * the map is left unchanged.
	 */
	protected void populateFreemarkerModel(@NonNull Map<String, Object> model) {
		final IFreemarkerModelProvider<T> provider = getFreemarkerModelProvider(fPgModel);
		if (provider != null) {
			provider.populateModel(fPgModel, model);
		}
	}

	@Override
	protected void populateModel(Map<String, Object> model) {
		// Null maps are skipped, so providers are only ever given a non-null map.
		if (model != null) {
			populateFreemarkerModel(model);
		}
	}

	/**
	 * Resolves a template's loader string through the template loader and returns a File only for
	 * a file: URL, so any other kind of source yields null; loader and URI errors become a
	 * CoreException.
	 */
	private File getTemplateSourceFile(IPGFile template) throws CoreException {
		try {
			Object sourceFile = getTemplateLoader().findTemplateSource(template.getLoaderString());

			if (sourceFile instanceof URL) {
				if ("file".equals(((URL) sourceFile).getProtocol())) { //$NON-NLS-1$
					return new File(((URL) sourceFile).toURI());
				}
			}
		} catch (URISyntaxException | IOException ex) {
			throw new CoreException(
				new Status(IStatus.ERROR, "com.velrator.cdt.build.core", "Loading template source", ex)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	/**
	 * Walks sourceDir depth first and returns one FilePGFile per regular file, its destination
	 * being destBasePath plus the file's path relative to sourceDir. For example, sourceDir /t/inc
	 * and destBasePath src give /t/inc/a/b.h the destination src/a/b.h. Directories add no entry
	 * of their own, and a null or unlistable directory gives an empty list.
	 */
	private @NonNull List<@NonNull IPGFile> getAllFilesRecursivly(File sourceDir,
		IPath destBasePath) {
		List<@NonNull IPGFile> childFiles = new ArrayList<>();

		if (sourceDir == null) {
			return childFiles;
		}

		File[] childFileArr = sourceDir.listFiles();
		if (childFileArr != null) {
			for (File child : childFileArr) {

				IPath childPath = Path.fromOSString(child.getPath())
					.makeRelativeTo(Path.fromOSString(sourceDir.getPath()));
				IPath childDest = destBasePath.addTrailingSeparator().append(childPath);
				Assert.isNotNull(childDest);

				if (child.isDirectory()) {
					childFiles.addAll(getAllFilesRecursivly(child, childDest));
				} else {
					childFiles.add(new FilePGFile(child, childDest));

				}
			}

			return childFiles;
		}
		return childFiles;
	}

	/**
	 * Streams the template source unchanged into dest, creating parent containers first and
	 * replacing the contents if dest already exists; nothing is written when the loader does not
	 * return a URL.
	 */
	protected void binaryCopyFile(IPGFile templateFile, IFile dest, IProgressMonitor monitor)
		throws CoreException {
		Object templateSource = null;
		try {
			templateSource = getTemplateLoader().findTemplateSource(templateFile.getLoaderString());
		} catch (IOException ex) {
			throw new CoreException(
				new Status(IStatus.ERROR, "com.velrator.cdt.build.core", "Loading template source", ex)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (templateSource instanceof URL) {
			try (InputStream in = ((URL) templateSource).openStream()) {
				FMGenerator.createParent(dest, monitor);
				if (dest.exists()) {
					dest.setContents(in, true, true, monitor);
				} else {
					dest.create(in, true, monitor);
				}
			} catch (IOException ex) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					"Coping template binary", ex)); //$NON-NLS-1$
			}
		}

	}

	/**
	 * Generate a single file
	 * 
	 * @param templateFile the file that contains the template output
	 * @param model to generate
	 * @param destProj to generate into
	 * @param parentMonitor progress monitor
	 * @throws CoreException
	 */
	protected void generateFile(IPGFile templateFile, Map<String, Object> model, IContainer destProj,
		IProgressMonitor parentMonitor) throws CoreException {
		SubMonitor monitor = SubMonitor.convert(parentMonitor);
		PgFilePathSubstitutor pathSubstitutor = fPathSubstitutor;
		// The substitutor comes from setTemplateLoaderModel, so calling this method before that
		// fails here.
		Assert.isNotNull(pathSubstitutor);

		// A directory template is expanded into its files, each coming back through this method.
		if (isTemplateDirectory(templateFile)) {
			generateDirectory(templateFile, model, destProj, monitor);
		} else {
			// The destination path goes through the path substitutor before it is resolved against
			// the container.
			IFile dest = destProj.getFile(pathSubstitutor.replace(templateFile.getDestPath()));
			if (!templateFile.isBinaryCopy()) {
				// Non-binary templates go through the inherited FreeMarker generateFile overload
				// that takes a loader string.
				generateFile(templateFile.getLoaderString(), model, dest, monitor);
			} else {
				binaryCopyFile(templateFile, dest, monitor);
			}
		}
		monitor.done();
	}

	protected void generateDirectory(IPGFile templateDir, Map<String, Object> model,
		IContainer destProj, IProgressMonitor parentMonitor) throws CoreException {
		final File sourceDir = getTemplateSourceFile(templateDir);
		// Templates whose source is not a local directory produce no files.
		if (sourceDir == null) {
			return;
		}

		SubMonitor monitor = SubMonitor.convert(parentMonitor);

		List<IPGFile> allFiles = getAllFilesRecursivly(sourceDir, templateDir.getDestPath());
		// One unit of work per file found, each file being given its own child monitor.
		monitor.setWorkRemaining(allFiles.size());
		for (IPGFile file : allFiles) {
			generateFile(file, model, destProj, monitor.newChild(1));
			monitor.worked(1);
		}

		monitor.done();
	}

	/**
	 * True only when the template resolves to an existing local directory; non-file sources count
	 * as files.
	 */
	protected boolean isTemplateDirectory(IPGFile template) throws CoreException {
		File file = getTemplateSourceFile(template);
		if (file != null) {
			if (file.exists() && file.isDirectory()) {
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * Asks the support files service to extract each id, one unit of work per id; a missing
	 * service ends generation with a CoreException.
	 */
	private void extractSupportFiles(@NonNull Set<@NonNull String> supportFileIds,
		IProgressMonitor parentMonitor) throws CoreException {
		SubMonitor monitor = SubMonitor.convert(parentMonitor);
		monitor.setWorkRemaining(supportFileIds.size());

		final ISupportFilesService srv = RCBuildPluginUtils
			.getService(ISupportFilesService.class);
		if (srv == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
				"Support file service missing")); //$NON-NLS-1$
		}

		for (String id : supportFileIds) {
			srv.extractTarget(id, false, monitor.newChild(1));
		}

		monitor.done();

	}

	/**
	 * Copies only the String-valued entries of the model and gives that map to the template
	 * loader, when it is a VelratorTemplateLoader, and to a new path substitutor. For example, a
	 * model holding projectName "demo" and a Boolean flag yields a map with just projectName.
	 */
	protected void setTemplateLoaderModel(Map<String, Object> model) {
		TemplateLoader templateLoader = getTemplateLoader();
		Map<String, String> templateModel = new HashMap<>();
		for (Map.Entry<String, Object> val : model.entrySet()) {
			if (val.getValue() instanceof String) {
				templateModel.put(val.getKey(), (String) val.getValue());
			}
		}

		// Set up a model for the template loader
		if (templateLoader instanceof VelratorTemplateLoader) {
			((VelratorTemplateLoader) templateLoader).setModel(templateModel);
		}

		// Set a path substitutor
		fPathSubstitutor = new PgFilePathSubstitutor(templateModel);
	}

	/**
	 * Get the file filter. By default no file is skipped; override if a filter is required
	 * 
	 * @return the filter
	 */
	protected @NonNull ICodeAssistPgFileFilter getPgFileFilter() {
		// Returns false for every file, so no file is skipped.
		return (@NonNull IPGFile fv) -> false;
	}

	@Override
	public void generate(Map<String, Object> model, @Nullable IProgressMonitor parentMonitor)
		throws CoreException {
		// Progress gets one unit for the inherited generation. With a calculator it then gets one
		// unit for support files and one per calculated template.
		SubMonitor monitor = SubMonitor.convert(parentMonitor);
		super.generate(model, monitor.newChild(1));
		monitor.setWorkRemaining(2);

		final IProjectGenerationFileCalculator<T> fileCalc = getFileCalculator(fPgModel);
		final ICodeAssistPgFileFilter filter = getPgFileFilter();

		// Without a calculator, or when shouldSkipFileGeneration is true, only the inherited
		// generation runs.
		if (fileCalc != null && !shouldSkipFileGeneration()) {

			extractSupportFiles(fileCalc.getSupportFileIds(fPgModel), monitor.newChild(1));

			// Must come before any generateFile call, since it creates the path substitutor those
			// calls assert on.
			setTemplateLoaderModel(model);

			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			// Files go into the workspace project named by the model's projectName entry, cast to
			// String.
			IProject project = root.getProject((String) model.get("projectName")); //$NON-NLS-1$

			IPGFile[] templateFiles = fileCalc.calculateFiles(fPgModel);
			monitor.setWorkRemaining(templateFiles.length);

			for (IPGFile templateFile : fileCalc.calculateFiles(fPgModel)) {
				// A filtered file takes no child monitor, though it was counted in the remaining
				// work.
				if (!filter.getSkipGeneration(templateFile)) {
					generateFile(templateFile, model, project, monitor.newChild(1));
				}
			}
		}

		monitor.done();
	}

	@Override
	public IFile[] getFilesToOpen() {
		// Returns the inherited list of files to open unchanged.
		return super.getFilesToOpen();
	}

}
