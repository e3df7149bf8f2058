package com.velrator.cdt.managedbuild.llvm.core.file.generation;

import com.velrator.cdt.build.core.internal.freemarker.FMGenerator;

import freemarker.cache.TemplateLoader;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.Bundle;

/**
 * Freemarker generator that isn't dependent on a passed resource bundle
 */
@SuppressWarnings({ "restriction" }) public class ConversionFilesFMGenerator extends FMGenerator {

   /** Custom template loader that points to our template source of files */
   private TemplateLoader fTemplateLoader;

   /**
    * Main constructor
    * @param templateLoader Reference to the template loader to cache it
    */
   protected ConversionFilesFMGenerator( @NonNull TemplateLoader templateLoader ) {
      // The loader is kept in a field as well, because the override below returns it from
      // createTemplateLoader.
      super(templateLoader, null);

      fTemplateLoader = templateLoader;
   }

   @Override
   protected TemplateLoader createTemplateLoader() {
      // Returns the loader passed to the constructor instead of building one from a bundle.
      return fTemplateLoader;
   }

   @Override
   protected Bundle getSourceBundle() {
      // There is no bundle, since templates are located only through the given loader.
      return null;
   }

   @Override
   public void generate( Map<String, Object> model, IProgressMonitor monitor ) throws CoreException {
      // Nothing to do here
   }

}
