/*
 * Generates files under a destination folder from templates found first in a bundle and then on
 * the file system. The constructor resolves each source to a URL and stores it in templateURLs
 * under its destination path string. That same map backs the FreeMarker loader, so template names
 * are destination paths. generateFiles renders each entry either as a FreeMarker template or as
 * plain text, then writes it to destination plus that name.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal.file;

import com.velrator.cdt.ddsc.configurator.model.utils.DDSCConfigurationUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.osgi.framework.Bundle;

public class IdeProjectFreemarkerFileGenerator implements IIdeProjectFileGenerator {

   private final Configuration     configuration = new Configuration(Configuration.VERSION_2_3_22);

   private final Map<String, URL>  templateURLs  = new HashMap<>();

   /**
    * Stays null when none is given, and generateFiles then copies every template as plain text.
    */
   private Object                 templateData  = null;

   /**
    * Holds the destination of the first resolved template in the iteration order of the templates
    * map, or null if none resolved.
    */
   private IPath                   relativePath  = null;

   private IPath                   destination   = null;

   public IdeProjectFreemarkerFileGenerator(Bundle bundle, IPath destination, Map<IPath, IPath> templates, Object templateData) {
      this.destination = destination;
      FreemarkerURLTemplateLoader loader = new FreemarkerURLTemplateLoader(this.templateURLs);
      this.configuration.setTemplateLoader(loader);
      // A delay of zero makes FreeMarker check the source for changes on every getTemplate call.
      this.configuration.setTemplateUpdateDelay(0);
      // Template errors surface as TemplateException and are wrapped into a CoreException in
      // generateFiles, instead of being written into the output.
      this.configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
      this.configuration.setLogTemplateExceptions(false);
      this.configuration.setDefaultEncoding(StandardCharsets.UTF_8.name());
      if (templates != null) {
         for (Map.Entry<IPath, IPath> entry : templates.entrySet()) {
            IPath templateSrc = entry.getKey();
            IPath templateDest = entry.getValue();
            URL templateUrl = FileLocator.find(bundle, templateSrc, null);

            if (templateUrl == null) {
               try {
                  // Falls back to reading the source path as a file path. toURL does not check
                  // that the file exists, so a wrong path fails only when generation reads it.
                  templateUrl = templateSrc.toFile().toURI().toURL();
               }
               catch (MalformedURLException ex) {
                  BundleUtils
                     .logError(
                        MessageFormat.format(Messages.IdeProjectFreemarkerFileGenerator_TemplateNotFound, templateSrc));
               }
            }
            if (templateUrl != null) {
               if (this.relativePath == null) {
                  this.relativePath = templateDest;
               }
               // Keyed by destination string, so two templates with the same destination keep only
               // the last one.
               this.templateURLs.put(templateDest.toString(), templateUrl);
            } else {
               BundleUtils
                  .logError(MessageFormat.format(Messages.IdeProjectFreemarkerFileGenerator_TemplateNotFound, templateSrc));
            }
         }
      }
      if (templateData != null) {
         this.templateData = templateData;
      }
   }

   @Override
   public IPath getRelativePath() {
      return this.relativePath;
   }

   @Override
   public void generateFiles(IProgressMonitor monitor) throws CoreException {
      final SubMonitor generationMonitor = SubMonitor.convert(monitor, this.templateURLs.size());
      final String templateExtension = ".ftl";
      for (Map.Entry<String, URL> templateEntry : this.templateURLs.entrySet()) {
         // Get the path to the generated file
         String templateName = templateEntry.getKey();
         // For example, destination /work/proj and key cfg/app.xml give /work/proj/cfg/app.xml,
         // whose parent /work/proj/cfg is created next.
         File file = this.destination.append(templateName).toFile();
         Path parentPath = file.toPath().getParent();
         // Create the parent path
         try {
            // createDirectories does not fail when the folder already exists, so regenerating into
            // an existing tree passes this step.
            Files.createDirectories(parentPath);
         }
         catch (IOException ex) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric",
               MessageFormat.format(Messages.IdeProjectFreemarkerFileGenerator_FailedToCreateDir, file.getParent()), ex));
         }
         // Create the content of the file
         StringWriter templateContentWriter = new StringWriter();
         try (BufferedWriter writer = new BufferedWriter(templateContentWriter)) {
            Template template = null;
            // Check if it is a FreeMarker template
            if (this.templateURLs.get(templateName).toString().endsWith(templateExtension) && this.templateData != null) {
               // Reached only when the source URL ends in .ftl and template data exists; the
               // source is parsed and its expressions are evaluated against that data.
               template = this.configuration.getTemplate(templateName);
            }
            else {
               // The final false loads the source unparsed, so its text, including any FreeMarker
               // syntax, is copied verbatim.
               template = this.configuration.getTemplate(templateName, null, null, false);
            }
            template.process(this.templateData, writer);
            // Flushing moves buffered text into the StringWriter before it is read, because the
            // close from try-with-resources comes too late.
            writer.flush();
            DDSCConfigurationUtils.writeContentToFile(file, templateContentWriter.toString());
            generationMonitor.worked(1);
         }
         catch (IOException | TemplateException ex) {
            // Any failure stops the loop, and files already written for earlier entries stay on
            // disk.
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric",
               MessageFormat.format(Messages.IdeProjectFreemarkerFileGenerator_FailedToProcessTemplate, templateName), ex));
         }
      }
   }

   @Override
   public void updateGeneratedFilesContent(IProgressMonitor monitor) throws IOException, CoreException {
      generateFiles(monitor);
   }

   @Override
   public boolean isMultipleFileGenerator() {
      return true;
   }

   @Override
   public boolean enabled() {
      // False when no template resolved; in that case generateFiles writes nothing.
      return !this.templateURLs.isEmpty();
   }
}
