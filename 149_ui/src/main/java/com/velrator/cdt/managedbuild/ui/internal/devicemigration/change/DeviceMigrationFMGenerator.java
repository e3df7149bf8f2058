/*
 * Supplies a Freemarker generator bound to a caller-provided template loader. The constructor
 * passes the loader to the base class and keeps it, so that createTemplateLoader returns the same
 * loader and template lookups go through it. No source bundle is supplied. PgFileGenerationChange
 * creates one instance for each text file it renders.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.change;

import com.velrator.cdt.build.core.internal.freemarker.FMGenerator;

import freemarker.cache.TemplateLoader;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.Bundle;

/**
 * Device migration Freemarker template generator. 
 */
@SuppressWarnings("restriction")
public class DeviceMigrationFMGenerator extends FMGenerator {

    private TemplateLoader fTemplateLoader;

    protected DeviceMigrationFMGenerator(@NonNull TemplateLoader templateLoader) {
        super(templateLoader, null);
        fTemplateLoader = templateLoader;
    }

    @Override
    protected TemplateLoader createTemplateLoader() {
        return fTemplateLoader;
    }

    @Override
    protected Bundle getSourceBundle() {
        return null;
    }

    @Override
    public void generate(Map<String, Object> model, IProgressMonitor monitor) throws CoreException {
    }

}
