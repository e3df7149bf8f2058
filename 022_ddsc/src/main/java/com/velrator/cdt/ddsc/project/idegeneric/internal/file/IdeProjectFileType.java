/*
 * Describes one IDE project file type: its id, whether solution projects may use it, and a factory
 * that builds its generator. All fields are final, and nothing is cached, so every getGenerator
 * call goes straight to the factory with the caller's settings.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileType;

public class IdeProjectFileType implements IIdeProjectFileType {

   private final String                           fId;

   private final IIdeProjectFileGeneratorFactory fGenFactory;

   private final boolean                          fAllowForSolutionProject;

   public IdeProjectFileType(String id, boolean allowForSolutionProject, IIdeProjectFileGeneratorFactory generator) {
      this.fId = id;
      this.fAllowForSolutionProject = allowForSolutionProject;
      this.fGenFactory = generator;
   }

   @Override
   public String getId() {
      return fId;
   }

   @Override
   public boolean allowForSolutionProject() {
      return fAllowForSolutionProject;
   }

   @Override
   public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
      return fGenFactory.getGenerator(settings);
   }
}
