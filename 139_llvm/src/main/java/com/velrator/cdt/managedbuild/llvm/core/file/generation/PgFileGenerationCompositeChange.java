package com.velrator.cdt.managedbuild.llvm.core.file.generation;

import com.velrator.cdt.build.core.freemarker.ITemplateLoaderWithStream;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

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
 * Composite change that handles making sure all the needed files are created in the project
 */
public class PgFileGenerationCompositeChange extends CompositeChange {

   /**
    * Basic implementation of the PG file interface so we can pass in string
    * file to be generated
    */
   private static class FilePGFile implements IPGFile {

      /** Source file that we're referencing */
      private final @NonNull File fSource;
      /** Destination path within the project */
      private final @NonNull IPath fDestPath;

      /**
       * The source is a local file already found on disk, and the destination is relative to the
       * project.
       */
      public FilePGFile( @NonNull File source, @NonNull IPath destPath ) {
         fSource   = source;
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
            // The file URL becomes the loader string, so the template loader can look it up like
            // any other template URL.
            toReturn = FileUtils.toURLs(new File[] { fSource } )[0].toString();
         } catch( IOException e ) {
            // If the conversion fails, the empty string is returned, and the lookup of that string
            // decides what happens next.
            LlvmPluginUtils.ignoreException(e);
         }
         Assert.isNotNull(toReturn);
         return toReturn;
      }
   };

   /** Template loader used to evaluate the template files */
   private @NonNull ITemplateLoaderWithStream fTemplateLoader;

   /**
    * Local constructor for the static factory below
    * @param freemarkerLoader Template loader to use for evaluating templates with
    */
   protected PgFileGenerationCompositeChange( @NonNull ITemplateLoaderWithStream freemarkerLoader ) {
      super("Project Files");

      fTemplateLoader = freemarkerLoader;
   }

   /**
    * Method to actually create the change for the given inputs
    * @param pgFiles list of files we want to create
    * @param freeMarkerModel free marker model to pass in to evaluate the template files
    * @param destProj project that's going to have the generated template files added to it
    * @param freemarkerLoader template loader used to locate and evaluate the template files
    * @param pm progress monitor to show changes under
    * @return change for adding the given file to the destination project
    * @throws CoreException Something went wrong creating change
    */
   public static PgFileGenerationCompositeChange create( IPGFile[] pgFiles, @NonNull Map<String, Object> freeMarkerModel, @NonNull IProject destProj, @NonNull ITemplateLoaderWithStream freemarkerLoader, IProgressMonitor pm ) throws CoreException {
      // One unit per entry; null entries use no work.
      SubMonitor sm = SubMonitor.convert(pm, pgFiles.length);

      // Create our change item to return
      PgFileGenerationCompositeChange change = new PgFileGenerationCompositeChange( freemarkerLoader );

      // Add our individual files to be created with this change
      for( IPGFile templateFile: pgFiles ) {
         if(templateFile != null) {
            // Each entry's own destination path decides where it lands in the project.
            change.addFile(templateFile, freeMarkerModel, destProj, sm.newChild(1), templateFile.getDestPath().toString());
         }
      }

      pm.done();

      return change;
   }

   /**
    * Method to create a text file change for the given template
    * @param templateFile freemarker template we're trying to generate
    * @param freeMarkerModel FreeMarker model that's used to evaluate the template files
    * @param destProj project we're generating the files against
    * @param pm monitor for the generation
    * @param destPath path relative to the specified project that we want the
    *           created file to live
    * @throws CoreException Something went wrong create the file change
    */
   protected void addFile( @NonNull IPGFile templateFile, @NonNull Map<String, Object> freeMarkerModel, @NonNull IProject destProj, SubMonitor pm, String destPath) throws CoreException {
      // See if we need to explode a directory location
      if( isTemplateDirectory(templateFile)) {
         addDirectory( templateFile, freeMarkerModel, destProj, pm );
      } else {
         // See if we need to copy this to the target directory
         try {
            Object source = fTemplateLoader.findTemplateSource(templateFile.getLoaderString());
            // A template the loader cannot find is skipped without error, so missing sources
            // produce no file.
            if (fTemplateLoader.checkExists(source)) {
               // See if we need to evaluate in freemarker
               ConversionFilesFMGenerator fmGenerator = new ConversionFilesFMGenerator(fTemplateLoader);
               fmGenerator.generateFile( templateFile.getLoaderString(), freeMarkerModel, destProj.getFile(destPath), pm );
            }
         } catch (IOException e) {
            // An unreadable template is logged and skipped, so the remaining files are still
            // generated.
            LlvmPluginUtils.logException("Error accessing template file", e);
         }

         pm.done();
      }
   }

   /**
    * Method to add an entire directory into the created change
    * @param templateDir directory we're trying to create
    * @param model model to evaluate any freemarker templates with
    * @param destProj destination project we're adding the files to
    * @param pm monitor for all evaluations occurring under
    * @throws CoreException Something went wrong adding the change
    */
   protected void addDirectory( @NonNull IPGFile templateDir, @NonNull Map<String, Object> model, @NonNull IProject destProj, SubMonitor pm ) throws CoreException {
      // Copy all of the files in the directories from the source to the destination project
      File sourceDir = getTemplateSourceFile(templateDir);

      if( sourceDir != null ) {
         // Get the list of files
         List<IPGFile> files = getAllFilesRecursivly( sourceDir, templateDir.getDestPath() );

         // Setup a monitor approximately based on the size of the directory we're most likely copying
         pm.setWorkRemaining( (int)sourceDir.length());

         // Add each of the included files
         for( IPGFile templateFile: files ) {
            if(templateFile != null) {
               // Recursion through addFile means nested templates are also checked to see whether
               // they are directories.
               addFile(templateFile, model, destProj, pm.newChild(1), templateFile.getDestPath().toString());
            }
         }
      }

      pm.done();
   }

   /**
    * Function to iterate through the template file and see if it points to a directory, and if so return the directory file
    * @param template generation item we're retrieving the path for
    * @return the path to the directory
    * @throws CoreException Something went wrong extracting the template source path
    */
   private File getTemplateSourceFile( IPGFile template ) throws CoreException {
      try {
         Object sourceFile = getTemplateLoader().findTemplateSource(template.getLoaderString());

         // See if we can convert it to a local file
         if( sourceFile instanceof URL ) {
            // Only file URLs can become a java.io.File; sources inside jars or elsewhere return
            // null and are handled as plain files.
            if( "file".equals(((URL) sourceFile).getProtocol()) ) {
               return new File( ((URL) sourceFile).toURI() );
            }
         }
      } catch( URISyntaxException | IOException ex ) {
         throw new CoreException( new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.core","Loading template source", ex) );
      }

      return null;
   }

   /**
    * Function to extract the freemarker template loader we're using
    * @return Template loader in use for retrieving resources
    */
   private TemplateLoader getTemplateLoader() {
      return fTemplateLoader;
   }

   /**
    * Function to get all the files under the given source directory and return it relative to the given destination path
    * @param sourceDir source directory to clone into the target project
    * @param destBasePath path within the target project we want to add the source directory to (i.e. /core)
    * @return list of files within the destination directory that are/will be created
    */
   private List<IPGFile> getAllFilesRecursivly( File sourceDir, IPath destBasePath ) {
      ArrayList<IPGFile> childFiles = new ArrayList<IPGFile>();

      if(sourceDir == null) {
         return childFiles;
      }

      // Fill in all the files within this directory
      for(File child: sourceDir.listFiles()) {
         // Path relative to the source root; for example root /t/core and child /t/core/a.c give
         // a.c.
         IPath childPath = Path.fromOSString(child.getPath()).makeRelativeTo( Path.fromOSString(sourceDir.getPath()) );
         // With destination /core this yields /core/a.c.
         IPath childDest = destBasePath.addTrailingSeparator().append(childPath);

         Assert.isNotNull(childDest);

         // See if we have a sub-directory or just a file
         if( child.isDirectory() ) {
            // Subdirectories are flattened into the single list, so only regular files ever become
            // entries.
            childFiles.addAll(getAllFilesRecursivly(child, childDest));
         } else {
            // Add this file
            childFiles.add(new FilePGFile( child, childDest ));
         }
      }

      return childFiles;
   }

   /**
    * Simple helper function to let the caller know if the provided template
    * points to a directory
    * @param template files information to see if it relates to a directory name or not
    * @return true if the template references a directory
    * @throws CoreException Something went wrong trying to extract the location
    *            of the template
    */
   protected boolean isTemplateDirectory( IPGFile template ) throws CoreException {
      File file = getTemplateSourceFile(template);
      if( file != null ) {
         // Returns false both for a path that does not exist and for a regular file.
         if( file.exists() && file.isDirectory() ) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }
}
