/*
 * Builds a map of IDE project file types by id once, at construction, and serves lookups from it.
 * The types come from filetype elements on the types extension point of the idegeneric namespace.
 * init walks every extension and element. getFileType(IConfigurationElement) turns each element
 * into an IdeProjectFileType by instantiating its generator class. A CoreException there is logged
 * and drops only that contribution. The map never changes after construction.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileType;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class IdeProjectFileTypeManager {

   private static final String    EXTENSION_POINT_ID    = "types";                                     //NON-NLS-1$

   private static final String    FILETYPE_ELEMENT_NAME = "filetype";                                  //NON-NLS-1$

   private static final String    ID_ATTRIBUTE_NAME     = "id";                                        //NON-NLS-1$

   private static final String    ALLOW_FOR_SOLUTION_PROJECT_ATTR = "allowForSolutionProject";         //NON-NLS-1$

   private static final String    GENERATOR_ATTRIBUTE_NAME   = "generator";                            //NON-NLS-1$

   private final Map<String, IIdeProjectFileType> fFileTypes;

   public IdeProjectFileTypeManager() {
      // Uses the running platform's registry; the protected constructor accepts any other registry
      // instead.
      this(Platform.getExtensionRegistry());
   }

   protected IdeProjectFileTypeManager(IExtensionRegistry registry) {
      this.fFileTypes = init(registry);
   }

   /**
    * Returns null when no contribution registered this id or when creating it failed.
    */
   public IIdeProjectFileType getFileType(String id) {
      return fFileTypes.get(id);
   }

   private static Map<String, IIdeProjectFileType> init(IExtensionRegistry registry) {
      IExtensionPoint extensionPoint = registry.getExtensionPoint("com.velrator.cdt.ddsc.project.idegeneric", EXTENSION_POINT_ID);
      if (extensionPoint == null) {
         BundleUtils.logError("Extension point ID '" + EXTENSION_POINT_ID + "' does not exist in namespace '"
            + "com.velrator.cdt.ddsc.project.idegeneric" + "'");
         // An empty immutable map makes every later lookup return null instead of failing.
         return Collections.emptyMap();
      }
      Map<String, IIdeProjectFileType> fileTypes = new HashMap<String, IIdeProjectFileType>();
      for (IExtension extension : extensionPoint.getExtensions()) {
         for (IConfigurationElement element : extension.getConfigurationElements()) {
            if (element.getName().equals(FILETYPE_ELEMENT_NAME)) {
               IIdeProjectFileType fileType = getFileType(element);
               if (fileType != null) {
                  // Keyed by the id attribute, so a later contribution with the same id replaces
                  // the earlier one. A missing id becomes the null key.
                  fileTypes.put(fileType.getId(), fileType);
               }
            }
         }
      }
      return fileTypes;
   }

   private static IIdeProjectFileType getFileType(IConfigurationElement fileTypeElem) {
      String id = fileTypeElem.getAttribute(ID_ATTRIBUTE_NAME);
      // parseBoolean is true only for the text true in any letter case, so an absent attribute
      // gives false.
      boolean allowForSolutionProject = Boolean.parseBoolean(fileTypeElem.getAttribute(ALLOW_FOR_SOLUTION_PROJECT_ATTR));
      try {
         Object extensionClass = fileTypeElem.createExecutableExtension(GENERATOR_ATTRIBUTE_NAME);
         if (extensionClass instanceof IIdeProjectFileGeneratorFactory ideProjectFileGeneratorFactory) {
            return new IdeProjectFileType(id, allowForSolutionProject, ideProjectFileGeneratorFactory);
         } else {
            // Thrown only to be caught just below, so a wrong generator type is logged the same
            // way as a failed instantiation.
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric",
               "Generator for IDE project file type extension with ID '" + id + "' is not a '" //NON-NLS-1$ //NON-NLS-2$
                  + IIdeProjectFileGeneratorFactory.class + "'")); //$NON-NLS-1$
         }
      }
      catch (CoreException ex) {
         BundleUtils
            .log(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project.idegeneric",
               "Error creating IDE project file type extension with ID '" + id + "'", ex)); //$NON-NLS-1$
      }
      // Reached only after logging; init reads null as "skip this element".
      return null;
   }
}
