/*
 * Creates or overwrites one workspace file of a migrated project from a project-generator file
 * entry. The constructor resolves the target by running the entry's destination path through the
 * path substitutor and taking that path inside the destination project. perform does one of two
 * things. For a text entry, it renders the entry's template with the Freemarker model through a
 * DeviceMigrationFMGenerator bound to the given loader. For a binary entry, it streams the
 * template source straight into the file, creating any missing parent folders first. isValid
 * rejects files with no location, and hands existing files to the ResourceChange validation.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.change;

import com.velrator.cdt.build.core.freemarker.ITemplateLoaderWithStream;
import com.velrator.cdt.build.core.internal.freemarker.PgFilePathSubstitutor;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.resource.ResourceChange;

/**
 * Change to generate a new project generator file.
 */
public class PgFileGenerationChange extends ResourceChange {

    private @NonNull IPGFile                 fPgFile;
    private @NonNull IFile                   fTextFile;
    private @NonNull ITemplateLoaderWithStream fLoader;
    private @NonNull Map<String, Object>      fFmModel;
    /**
     * The substituted destination path relative to the project. It is also shown, in portable
     * form, as the change name.
     */
    private @NonNull IPath                    fDestPath;

    /**
     * @param pgFile - PG file.
     * @param destProject - Destination project.
     * @param freemarkerLoader - Freemarker file loader.
     * @param pathSubstitutor - Path substitutor.
     * @param fmModel - Freemarker model.
     */
    public PgFileGenerationChange(@NonNull IPGFile pgFile, @NonNull IProject destProject,
            @NonNull ITemplateLoaderWithStream freemarkerLoader, PgFilePathSubstitutor pathSubstitutor, @NonNull Map<String, Object> fmModel) {

        fPgFile = pgFile;
        // Substitution is done once, here. Both the file handle and getName use the stored result.
        fDestPath = pathSubstitutor.replace(fPgFile.getDestPath());
        IFile destFile = destProject.getFile(fDestPath);
        // IProject.getFile returns a handle whether or not the file exists, so this checks only
        // that a handle was obtained, not that the file is present.
        Assert.isNotNull(destFile);
        fTextFile = destFile;

        fLoader  = freemarkerLoader;
        fFmModel = fmModel;
    }

    @Override
    protected IResource getModifiedResource() {
        return fTextFile;
    }

    /**
     * Get the original file.
     *
     * @return Original file.
     */
    public IFile getOriginalFile() {
        return fTextFile;
    }

    public @NonNull ITemplateLoaderWithStream getTemplateLoader() {
        return fLoader;
    }

    public @NonNull IPGFile getNewFile() {
        return fPgFile;
    }

    @Override
    public String getName() {
        return fDestPath.toPortableString();
    }

    @Override
    public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        /*
         * Check that the user is not about to overwrite a modified file in the workspace.
         */
        RefactoringStatus result = new RefactoringStatus();
        IFile file = fTextFile;
        URI location = file.getLocationURI();
        // A null location URI means the file has no resolvable location on disk and cannot be
        // written, so validation stops with a fatal error.
        if (location == null) {
            result.addFatalError(MessageFormat.format(
                    DeviceMigrationMessages.PgFileGenerationChange_Error_UnknownLocation, file.getFullPath().toString()));
            return result;
        }
        // Existing files get the ResourceChange validation. A file that will be newly created gets
        // the empty status.
        if (file.exists()) {
            // Try to validate change as super
            return super.isValid(pm);
        }
        return result;
    }

    @Override
    public Change perform(IProgressMonitor pm) throws CoreException {
        SubMonitor monitor = SubMonitor.convert(pm);
        // Text entries are rendered through Freemarker with fFmModel. Binary entries bypass the
        // template engine, so their bytes are copied unchanged.
        if (!fPgFile.isBinaryCopy()) {
            // Create a special freemarker engine
            DeviceMigrationFMGenerator fmGenerator = new DeviceMigrationFMGenerator(fLoader);
            fmGenerator.generateFile(fPgFile.getLoaderString(), fFmModel, fTextFile, monitor);
        } else {
            binaryCopyFile(fPgFile, fTextFile, monitor);
        }
        pm.done();
        return null;
    }

    protected void binaryCopyFile(@NonNull IPGFile templateFile, @NonNull IFile dest, IProgressMonitor monitor)
            throws CoreException {
        Object templateSource = null;
        try {
            // The loader string names the template to the loader. An IOException during lookup is
            // rethrown as a CoreException.
            templateSource = getTemplateLoader().findTemplateSource(templateFile.getLoaderString());
        } catch (IOException ex) {
            throw new CoreException(new Status(IStatus.ERROR,
                    "com.velrator.cdt.managedbuild.ui", //$NON-NLS-1$
                    "Loading template source", ex)); //$NON-NLS-1$
        }

        // Only URL sources are copied. Any other result, including null when the loader finds
        // nothing, leaves the destination untouched.
        if (templateSource instanceof URL) {
            try (InputStream in = ((URL) templateSource).openStream()) {
                // Parent folders must exist before IFile.create can succeed. Both create and
                // setContents run with force set, so a resource that is out of sync with the file
                // system does not block the write, and setContents keeps local history.
                createParent(dest, monitor);
                if (dest.exists()) {
                    dest.setContents(in, true, true, monitor);
                } else {
                    dest.create(in, true, monitor);
                }
            } catch (IOException ex) {
                throw new CoreException(new Status(IStatus.ERROR,
                        "com.velrator.cdt.managedbuild.ui", //$NON-NLS-1$
                        "Coping template binary", ex)); //$NON-NLS-1$
            }
        }
    }

    /**
     * Create a parent folder.
     *
     * @param child - Child.
     * @param monitor - Progress object.
     * @throws CoreException
     */
    protected static void createParent(IResource child, IProgressMonitor monitor) throws CoreException {

        if (child == null) {
            return;
        }

        // Recurses upward until it reaches an existing container, then creates folders top-down on
        // the way back. For example, for a/b/c.txt where only the project exists, it creates a and
        // then a/b.
        IContainer container = child.getParent();

        if (container.exists()) {
            return;
        }

        // Only folder parents are created. A container that does not adapt to IFolder is left as
        // it is.
        @Nullable IFolder parent = container.getAdapter(IFolder.class);
        if (parent != null) {
            createParent(parent, monitor);
            // Force and local are both true, so the folder is made on disk as well as in the
            // workspace.
            parent.create(true, true, monitor);
        }
    }
}
