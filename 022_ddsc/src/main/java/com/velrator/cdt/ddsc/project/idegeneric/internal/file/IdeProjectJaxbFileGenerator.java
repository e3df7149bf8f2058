/*
 * Produces the content of one XML project file. It loads a template document into JAXB objects,
 * lets a settings applier change them, and serialises them again. getInputStream runs the steps in
 * order: unmarshal with schema validation, apply settings, then marshal with the same schema. It
 * returns the bytes as an in-memory stream, and nothing is written to disk here. The JAXB context
 * and schema are rebuilt on every call.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectJaxbFileGeneratorFactory;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.glassfish.jaxb.runtime.v2.ContextFactory;
import org.xml.sax.SAXException;

public class IdeProjectJaxbFileGenerator<T> implements IIdeProjectFileGenerator {

   private final IIdeProjectGenSettings                           fSettings;

   private final Class<T>                                         fXmlRootClass;

   private final URL                                              fTemplateUrl;

   private final URL                                              fSchemaUrl;

   private final IPath                                            fRelativePath;

   private final AbstractIdeProjectJaxbFileGeneratorFactory.ISettingsApplier<T> fSettingsApplier;

   /**
    * When true, the output root carries a noNamespaceSchemaLocation that names only the schema
    * file.
    */
   private final boolean                                          fOutputSchemaLocation;

   public IdeProjectJaxbFileGenerator(IIdeProjectGenSettings settings, URL schema, URL template, Class<T> xmlRootClass,
      IPath relativePath, AbstractIdeProjectJaxbFileGeneratorFactory.ISettingsApplier<T> settingsApplier,
      boolean outputSchemaLocation) {
      this.fSettings = settings;
      this.fTemplateUrl = template;
      this.fSchemaUrl = schema;
      this.fXmlRootClass = xmlRootClass;
      this.fRelativePath = relativePath;
      this.fSettingsApplier = settingsApplier;
      this.fOutputSchemaLocation = outputSchemaLocation;

   }

   @Override
   public InputStream getInputStream(IProgressMonitor monitor) throws CoreException {
      // Four equal steps: setup, unmarshal, apply settings, marshal. Each split throws
      // OperationCanceledException if the monitor was cancelled.
      SubMonitor subMon = SubMonitor.convert(monitor, 4);
      try {

         subMon.split(1);

         // The context is built only from the root class and the classes it statically references;
         // the null map passes no extra properties.
         JAXBContext jaxbContext = ContextFactory.createContext(new Class[] { this.fXmlRootClass }, null);
         SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
         final Schema schema = schemaFactory.newSchema(this.fSchemaUrl);

         subMon.split(1);
         T root = unmarshallTemplate(jaxbContext, schema);

         subMon.split(1);
         // Changes root in place, using the settings captured at construction.
         this.fSettingsApplier.apply(root, this.fSettings);
         subMon.split(1);

         byte[] contents = marshallContents(jaxbContext, schema, root);

         return new ByteArrayInputStream(contents);
      }
      catch (JAXBException | IOException | SAXException ex) {

         // Covers parse, validation and write errors; a ClassCastException from the root cast is
         // not caught here.
         throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric",
            "Unable to create input stream", ex)); //$NON-NLS-1$
      }
   }

   @Override
   public IPath getRelativePath() {
      return this.fRelativePath;
   }

   private T unmarshallTemplate(JAXBContext context, Schema schema) throws JAXBException {
      Unmarshaller unmarshaller = context.createUnmarshaller();
      // With the schema set, a template that does not conform fails here with a JAXBException.
      unmarshaller.setSchema(schema);
      Object root = unmarshaller.unmarshal(this.fTemplateUrl);

      // Fails if the template's root element maps to a type other than the configured root class.
      return this.fXmlRootClass.cast(root);
   }

   private byte[] marshallContents(JAXBContext context, Schema schema, T root) throws JAXBException, IOException {
      Marshaller marshaller = context.createMarshaller();
      // Validating on output too means an applier that breaks the schema fails generation rather
      // than emitting an invalid file.
      marshaller.setSchema(schema);
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      if (this.fOutputSchemaLocation) {
         // For example, a schema URL ending in /schemas/project.xsd yields just project.xsd.
         marshaller.setProperty(Marshaller.JAXB_NO_NAMESPACE_SCHEMA_LOCATION,
            new Path(this.fSchemaUrl.getFile()).lastSegment());
      }
      try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
         marshaller.marshal(root, os);
         return os.toByteArray();
      }
   }
}
