/*
 * Renders FreeMarker templates held in memory through one shared instance whose configuration uses
 * square-bracket tags and interpolations, and exposes static methods of java.lang.Long to
 * templates as the shared variable "Long". Callers register template text under a name with
 * putTemplate and render it with process, or pass raw text to processAsTemplate, which registers
 * it under a random name, renders it and removes it again. Every public method that touches the
 * loader or configuration is synchronized on the singleton, so these calls run one thread at a
 * time.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.freemarker;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class FreeMarkerProcessor
{
    private static final FreeMarkerProcessor INSTANCE;
    /**
     * Static models let a template call a Java class's static methods by the class's fully
     * qualified name.
     */
    private static final TemplateHashModel STATIC_MODELS =
        new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_22).build().getStaticModels();

    private final Configuration             fConfig;
    private final StringTemplateLoader   fLoader;

    /**
     * Static initializers run in textual order, so STATIC_MODELS is already built when the
     * constructor reads it here.
     */
    static
    {
        INSTANCE = new FreeMarkerProcessor();
    }

    private FreeMarkerProcessor()
    {
        fConfig = new Configuration(Configuration.VERSION_2_3_22);
        fLoader = new StringTemplateLoader();

        fConfig.setTemplateLoader( fLoader );
        // Use square bracket tag syntax
        fConfig.setTagSyntax( Configuration.SQUARE_BRACKET_TAG_SYNTAX );
        // Use square bracket interpolation syntax '[=' and ']'
        fConfig.setInterpolationSyntax( Configuration.SQUARE_BRACKET_INTERPOLATION_SYNTAX );
        // Allow access to Long class
        try
        {
            // If this lookup fails, the error is only logged and "Long" stays undefined, so
            // templates that use it fail later, when process runs.
            TemplateModel longModel = STATIC_MODELS.get( "java.lang.Long" );
            fConfig.setSharedVariable( "Long", longModel );
        }
        catch( TemplateModelException e )
        {
            Platform.getLog( this.getClass() ).error( "Error getting static model", e );
        }
    }

    public static FreeMarkerProcessor getInstance()
    {
        return INSTANCE;
    }

    /**
     * The first registration of a name wins: a second put with the same name is ignored, so
     * content can only be replaced by removing the name first.
     */
    public synchronized void putTemplate(String name, String content)
    {
        if(fLoader.findTemplateSource( name ) == null)
        {
            fLoader.putTemplate( name, content );
        }

    }

    /**
     * Removing a name that was never registered does nothing.
     */
    public synchronized void removeTemplate(String name)
    {
        if(fLoader.findTemplateSource( name ) != null)
        {
            fLoader.removeTemplate( name );
        }

    }

    /**
     * Template processor
     *
     * @param name
     *            template name
     * @param data
     * @return processed template output
     * @throws CoreException
     */
    public synchronized String process(String name, Object data) throws CoreException
    {
        String result = null;
        StringWriter writer = new StringWriter();
        try
        {
            // An unknown name surfaces as an IOException from getTemplate, which the catch below
            // turns into a CoreException.
            Template template = fConfig.getTemplate( name );
            template.process( data, writer );
        }
        catch(TemplateException | IOException e)
        {
            // Any output already written before the failure is discarded; callers get only the
            // ERROR status carrying the original message and cause.
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", e.getMessage(), e));
        }
        result = writer.toString();

        return result;
    }

    /**
     * Template processor
     *
     * @param content
     *            template content
     * @param data
     * @return processed template output
     * @throws CoreException
     */
    public synchronized String processAsTemplate(String content, Object data) throws CoreException
    {
        // A fresh UUID keeps ad-hoc templates from colliding with named ones, which matters
        // because putTemplate would silently keep an older template of the same name; the nested
        // synchronized calls work because Java monitors are reentrant.
        String name = UUID.randomUUID().toString();

        this.putTemplate( name, content );
        try
        {
            return this.process( name, data );
        }
        finally
        {
            // Also runs when processing throws, so no call leaves its template in the loader.
            this.removeTemplate( name );
        }
    }
}
