package com.velrator.cdt.managedbuild.llvm.core.file.generation;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.internal.utils.JAXBHelper;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstract class that loads a PGModel so that we can extract information from
 * it.
 */
@SuppressWarnings({ "restriction" }) public abstract class AbstractMBFileGeneration<T extends IManagedBuildProjectGenerationModel> implements IDeviceFileGeneration {

   /** Project we want to generate files against */
   protected @NonNull IProject        fProject;
   /** Model class we're creating the model from */
   private @NonNull Class<T>          fPgModelClass;
   /** JAXB helper for utilities */
   private JAXBHelper<T>              fJaxbHelper;

   /**
    * Main constructor
    * @param project project we want to change
    * @param pgModelClass model class of the PG we're extending
    */
   public AbstractMBFileGeneration( @NonNull IProject project, @NonNull Class<T> pgModelClass ) {
      fProject    = project;
      fPgModelClass = pgModelClass;
      // The helper is built once per instance from the model class, so every later load uses the
      // same class binding.
      fJaxbHelper = new JAXBHelper<>(pgModelClass);
   }

   /**
    * Read the PG model from the project so we can see the settings.
    * @param proj Project to read
    * @return PG model that the project wants to have fill in files
    */
   protected @Nullable T readPgModel( @NonNull IProject proj ) {
      // May return null when the project holds no stored model; callers must handle that case.
      return fJaxbHelper.loadModel(proj);
   }

   /**
    * Function to make sure the class provided has a public constructor with no arguments
    * @param clazz Model class we're checking
    * @return true if the class has a public empty constructor
    */
   private boolean hasNoArgsPublicConstructor( Class<?> clazz ) {
      // getConstructors lists only public constructors, so a non-public no-argument constructor
      // does not count.
      for( Constructor<?> constructor: clazz.getConstructors() ) {
         if( constructor.getParameterCount() == 0 ) {
            return true;
         }
      }

      return false;
   }

   /**
    * Function to add a list of ids that are active on the given project
    * @param pgModel PG model to provided tools to
    */
   private void addCodeAssistToolsModel( @Nullable T pgModel ) {
      // With no model there is nothing to fill in, and a closed or missing project cannot report
      // its active tools, so both cases leave the model unchanged.
      if( (pgModel == null) || !fProject.isAccessible() ) {
         return;
      }

      // Figure out what's already selected
      List<@NonNull String> ids = new ArrayList<>();
      // The order of the ids follows the order the tool manager returns its extensions; an empty
      // list still yields an empty array rather than null.
      for( ICodeAssistToolExtension tool: CodeAssistToolManager.getInstance().getToolExtensions() ) {
         if( tool.isActiveOnProject(fProject) ) {
            ids.add(tool.getId());
         }
      }

      // The array replaces whatever tools the model held before, so tools no longer active on the
      // project are dropped.
      pgModel.setCodeAssistTools( ids.toArray(new String[0]) );
   }

   /**
    * Function to read the info the creator changed
    * @param loadDefaultIfMissing if set, then create a "default" PG model if
    *           one doesn't currently exist
    * @return PG model that the project wants to have fill in files
    */
   protected @Nullable T getPgModel( boolean loadDefaultIfMissing ) {
      T pgModel = null;

      // See if we've already been converted from a PG
      if(fJaxbHelper.isClassAnnotated()) {
         pgModel = readPgModel(fProject);
      }

      // Create a compatible pgModel that has its groups/etc setup
      if( loadDefaultIfMissing && (pgModel == null) ) {
         // See if we can take a best guess at a model
         if( hasNoArgsPublicConstructor(fPgModelClass)) {
            try {
               pgModel = fPgModelClass.newInstance();
            } catch( InstantiationException | IllegalAccessException e ) {
               // A failed instantiation is logged, not thrown, so the caller still receives null
               // and decides how to fail.
               LlvmPluginUtils.logException("Error instantiating PG model", e);
            }
         }
      }

      // Runs on both a loaded and a default model, so active tools are always current; a null
      // model passes through untouched.
      addCodeAssistToolsModel( pgModel );

      return pgModel;
   }

   // Subclasses supply the factory that maps their model type to its file calculator and template
   // model provider.
   protected abstract @NonNull IManagedBuildProjectGenerationModelAdapterFactory<T> getPGAdapterFactory();
}
