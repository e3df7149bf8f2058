package com.velrator.cdt.managedbuild.llvm.core.file.generation;

import com.velrator.cdt.build.core.internal.freemarker.VelratorTemplateLoader;
import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ltk.core.refactoring.Change;

/**
 * Abstract helper connected into freemarker templates to create files
 */
@SuppressWarnings({ "restriction" }) public abstract class AbstractPGConversionFileGeneration<T extends IManagedBuildProjectGenerationModel> extends AbstractMBFileGeneration<T>  {

   /** Cached template loader to run the various generator evaluations */
   protected @NonNull VelratorTemplateLoader fTemplateLoader = new VelratorTemplateLoader(null, null);

   /**
    * Main constructor
    * @param project project we want to change
    * @param pgModelClass model class of the PG we're extending
    */
   protected AbstractPGConversionFileGeneration( @NonNull IProject project, @NonNull Class<T> pgModelClass ) {
      super(project, pgModelClass);
   }

   /**
    * Method to compile the change from the user's modifications
    * @param attributes IDs to the different information that's been changed by users
    * @param pm monitor to signify status of the user
    * @return compiled list of changes that need to be done to the user's
    *         project
    * @throws CoreException Something went wrong, prevent continuing evaluation
    * @throws OperationCanceledException User canceled conversion
    */
   @Override
   public Change createChange( Map<String, Object> attributes, IProgressMonitor pm )
                                                           throws CoreException,
                                                           OperationCanceledException {
      // Two units of work: one for calculating the file list and one for building the change.
      SubMonitor monitor = SubMonitor.convert( pm, 2 );

      // Get the device the files are generated for
      Object temp = attributes.get(ATTRIB_DEVICE_OBJ);
      PgFileGenerationCompositeChange change = null;
      // The device must be present and of the device type, because it is stored into the model
      // below; anything else stops the conversion.
      if(!(temp instanceof IPGDevice)) {
         throw new CoreException( new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.core","Internal error: Invalid device") );
      }

      // Load the PG model and add in the device to it
      T pgModel = getPgModel( true );

      if( null != pgModel ) {
         pgModel.setDevice((IPGDevice) temp);
      } else {
         // Even after asking for a default, the model can still be null, for example when the
         // class has no public no-argument constructor.
         throw new CoreException( new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.core","Unable to load PG model") );
      }

      IFreemarkerModelProvider<T> fmModelProvider = getPGAdapterFactory().getFreemarkerModelProvider(pgModel);

      Map<String, Object> fmModel = new HashMap<>();

      // Add in the provided model
      if( fmModelProvider != null ) {
         // Without a provider the template model stays empty, and templates are still evaluated
         // against it.
         fmModelProvider.populateModel( pgModel, fmModel );
      }

      // Get the file list that we're adding
      @NonNull IPGFile @NonNull [] pgFiles = getFiles(pgModel, monitor.newChild(1));

      // Setup the output change descriptor
      change = PgFileGenerationCompositeChange.create( pgFiles, fmModel, fProject, fTemplateLoader, monitor.newChild(1) );

      // Marks the caller's monitor finished even though the work ran through the sub-monitor.
      pm.done();

      return change;
   }

   /**
    * Method to retrieve the list of files
    * @param pgModel model to evaluate
    * @param pm progress monitor that evaluations are done under
    * @return list of model files that will be created
    * @throws CoreException Something went wrong getting the files
    */
   protected @NonNull IPGFile @NonNull [] getFiles( @NonNull T pgModel, SubMonitor pm )
                                                    throws CoreException {
      // Figure out which files we need
      @NonNull IPGFile @NonNull [] toReturn = new IPGFile[0];
      // A null calculator means no files are generated and an empty array is returned.
      IProjectGenerationFileCalculator<T> fileCalc = getPGAdapterFactory().getFileCalculator(pgModel);

      if( fileCalc != null ) {
         pm.beginTask(ConversionFilesMessages.AbstractConversionPGFileGeneration_Job_CalculatingFiles, 2);

         // Extract the proper support files so that they're available from the file calculators
         extractSupportFiles(fileCalc.getSupportFileIds(pgModel), pm.newChild(1));

         toReturn = fileCalc.calculateFiles( pgModel );
         pm.worked(1);
      }

      pm.done();

      return toReturn;
   }

   /**
    * Function to extract the various files we need so that we're able to read
    * them in the background
    * @param supportFileIds IDs of the targets we need to extract
    * @throws CoreException Something went wrong extracting files
    */
   private void extractSupportFiles( @NonNull Set<@NonNull String> supportFileIds, SubMonitor monitor )
                                                                                        throws CoreException{
      // One unit per support file id; an empty set makes the loop do nothing.
      monitor.setWorkRemaining(supportFileIds.size());

      // Perform the extraction
      ISupportFilesService srv = LlvmPluginUtils.getService(ISupportFilesService.class);

      if( srv == null ) {
         // Without the service no support file can be extracted, so the whole generation stops
         // here instead of producing partial output.
         throw new CoreException( new Status(Status.ERROR, "com.velrator.cdt.managedbuild.llvm.core","Support file service missing") );
      }

      for( String id: supportFileIds ) {
         IProgressMonitor childMonitor = monitor.newChild(1);
         Assert.isNotNull(childMonitor);
         // Each target is extracted one after another, and a failure in any of them ends the loop
         // with its CoreException.
         srv.extractTarget(id, false, childMonitor);
      }

      monitor.done();
   }
}
