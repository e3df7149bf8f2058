/*
 * Extends the FreeMarker TemplateLoader with a nullable stream lookup for a template source and an
 * existence check that accepts null.
 */
package com.velrator.cdt.build.core.freemarker;

import freemarker.cache.TemplateLoader;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jdt.annotation.Nullable;

public interface ITemplateLoaderWithStream extends TemplateLoader{
    @Nullable
    public InputStream getStream(Object source) throws IOException;

    public boolean checkExists(@Nullable Object source);
}
