package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBOptionsData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedCProjectNature;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * An abstract project converter which, in addition to the conversion done by its superclass, removes the Velrator Makebuilder from the
 * project's build spec and adds the managed builder.
 * 
 *
 * @param <T>   The type of model this converter consumes
 * @param <D>   The type of IMBOptionsData declared by the model
 */
abstract public class AbstractVelratorProjectConverter<T extends @NonNull AbstractVelratorProjectConversionModel<D>,
        D extends @NonNull IMBOptionsData> extends AbstractVelratorMBProjectConverter<T, D> {

    /**
     * The builder ID for the Velrator Makebuilder; this builder is removed from the project's build spec during conversion.
     */
    private static final String VELRATOR_MAKEBUILDER = "com.velrator.cdt.core.genmakebuilder"; //$NON-NLS-1$

    /**
     * Constructor for the abstract project converter.
     * 
     * @param model     The model which will be consumed by this converter
     * @param pTypeId   The project type identification
     */
    public AbstractVelratorProjectConverter(@NonNull T model, @NonNull String pTypeId) {
        super(model, pTypeId);
    }

    /**
     * Removes every build command whose builder name matches the Makebuilder ID, keeping the
     * others in their original order, then adds the managed builder.
     */
    private void replaceBuilder(IProject project) throws CoreException {
        IProjectDescription description = project.getDescription();
        List<@Nullable ICommand> buildSpecs = new ArrayList<>();

        for (ICommand spec : description.getBuildSpec()) {
            if (!VELRATOR_MAKEBUILDER.equals(spec.getBuilderName())) {
                buildSpecs.add(spec);
            }
        }

        // The build spec is written back before the managed builder is added, so the added builder
        // lands in a description that no longer holds the Makebuilder.
        description.setBuildSpec(buildSpecs.toArray(new ICommand[0]));
        project.setDescription(description, new NullProgressMonitor());
        ManagedCProjectNature.addManagedBuilder(project, new NullProgressMonitor());
    }

    /**
     * The superclass conversion runs first; the builder swap happens only after it returns without
     * throwing.
     */
    @Override
    protected void doAdditionalProjectConversion(@NonNull IProject project,
                                                 @NonNull IManagedProject newManagedProject,
                                                 @NonNull T pModel) throws CoreException {
        super.doAdditionalProjectConversion(project, newManagedProject, pModel);
        replaceBuilder(project);
    }
}
