/*
 * Wraps an Eclipse file as a Synergy resource of type FILE, forwarding name, paths and extension
 * to it and exposing its local java.io.File.
 */
package com.velrator.cdt.synergy.workbenchui.e2.resource;

import com.velrator.cdt.synergy.project.resource.ISynergyFile;
import com.velrator.cdt.synergy.project.resource.impl.AbstractSynergyResourceBase;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * E2 implementation for Synergy File (IFile resource).
 */
public class E2SynergyFile extends AbstractSynergyResourceBase implements
        ISynergyFile {

    /** File resource */
    protected IFile resource = null;

    /**
     * Constructor.
     * 
     * @param resource
     *            File resource
     */
    public E2SynergyFile(IFile resource) {
        super(IResource.FILE);
        this.resource = resource;
    }

    public IFile getResource() {
        return this.resource;
    }

    /**
     * Turns the file's file system location into a java.io.File; the file must have a local
     * location, since getLocation is used without a check.
     */
    @Override
    public File getFile() {
        // TODO: put safeguards around this
        return this.resource.getLocation().toFile();
    }

    @Override
    public String getDisplayName() {
        // Containers show only their name, but a file shows its full workspace path in portable
        // form with forward slashes, e.g. /proj/src/a.c.
        return this.resource.getFullPath().toPortableString();
    }

    @Override
    public String getName() {
        return this.resource.getName();
    }

    @Override
    public IPath getProjectRelativePath() {
        return this.resource.getProjectRelativePath();
    }

    @Override
    public IPath getFullPath() {
        return this.resource.getFullPath();
    }

    @Override
    public IPath getLocation() {
        return this.resource.getLocation();
    }

    @Override
    public String getFileExtension() {
        return this.resource.getFileExtension();
    }
}
