/*
 * Presents the user-selections model with five properties switched by a Boolean observable: FSP
 * version, toolchain id, toolchain version, board id and target device. While the predicate is
 * true these come from a transferable-properties source, and while it is false from a
 * user-selections source. Every other getter delegates straight to the user-selections source. The
 * constructor builds each switched property once as a computed observable that follows both the
 * predicate and whichever source it picks.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.model;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscPgZoneList;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.ITransferablePropertiesDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class ResolvedProperties implements IUserSelectionsDataModel {
    /**
     * Backs every unswitched getter, so core id, zones and the rest always reflect the user
     * selections, even while the five switched properties come from inputA.
     */
    private final IUserSelectionsDataModel dataModel;
    /**
     * Built once in the constructor, so each getter returns the same instance and bindings made on
     * it survive predicate changes.
     */
    private final IObservableValue<SemVersion> fspVer;
    private final IObservableValue<String> tcId;
    private final IObservableValue<String> tcVer;
    private final IObservableValue<String> boardId;
    private final IObservableValue<String> target;

    /**
     * inputA is used while the predicate is true and inputB while it is false. Only the
     * per-property observables are fetched here, not their values, so the sources' current
     * contents don't matter at construction.
     */
    public ResolvedProperties(IObservableValue<Boolean> predicate, ITransferablePropertiesDataModel inputA,
            IUserSelectionsDataModel inputB) {
        this.dataModel = inputB;
        fspVer = createOutputValue(predicate, inputA.getFspVersion(), inputB.getFspVersion());
        tcId = createOutputValue(predicate, inputA.getToolchainId(), inputB.getToolchainId());
        tcVer = createOutputValue(predicate, inputA.getToolchainVersion(), inputB.getToolchainVersion());
        boardId = createOutputValue(predicate, inputA.getBoardId(), inputB.getBoardId());
        target = createOutputValue(predicate, inputA.getTargetDevice(), inputB.getTargetDevice());
    }

    @Override
    public IObservableValue<SemVersion> getFspVersion() {
        return fspVer;
    }

    @Override
    public IObservableValue<String> getToolchainId() {
        return tcId;
    }

    @Override
    public IObservableValue<String> getToolchainVersion() {
        return tcVer;
    }

    @Override
    public IObservableValue<String> getBoardId() {
        return boardId;
    }

    /**
     * Not switched, so the core id can come from inputB while the target device comes from inputA.
     */
    @Override
    public IObservableValue<String> getCoreId() {
        return dataModel.getCoreId();
    }

    @Override
    public IObservableValue<DdscPgZoneList> getZones() {
        return dataModel.getZones();
    }

    @Override
    public IObservableValue<String> getTargetDevice() {
        return target;
    }

    @Override
    public IObservableValue<ProjectOptionsHelper.RtosOption> getRtosObject() {
        return dataModel.getRtosObject();
    }

    @Override
    public IObservableValue<IDdscDataModel.ProjectTzType> getTzType() {
        return dataModel.getTzType();
    }

    @Override
    public IObservableValue<IUserSelectionsDataModel.BuildArtifact> getBuildArtifact() {
        return dataModel.getBuildArtifact();
    }

    @Override
    public IObservableValue<String> getProjectName() {
        return dataModel.getProjectName();
    }

    @Override
    public IObservableValue<String> getProjectLoc() {
        return dataModel.getProjectLoc();
    }

    @Override
    public IObservableValue<String> getDebuggerId() {
        return dataModel.getDebuggerId();
    }

    @Override
    public IObservableValue<Boolean> getCpp() {
        return dataModel.getCpp();
    }

    @Override
    public IObservableValue<Boolean> getSecureRefIsProj() {
        return dataModel.getSecureRefIsProj();
    }

    @Override
    public IObservableValue<Boolean> getSecureRefIsBundle() {
        return dataModel.getSecureRefIsBundle();
    }

    @Override
    public IObservableValue<Boolean> getUseRaFormatter() {
        return dataModel.getUseRaFormatter();
    }

    @Override
    public IObservableValue<IProject> getSecureProject() {
        return dataModel.getSecureProject();
    }

    @Override
    public IObservableValue<IPath> getSecureBundleLoc() {
        return dataModel.getSecureBundleLoc();
    }

    @Override
    public IObservableValue<String> getSecureBundleVariableLoc() {
        return dataModel.getSecureBundleVariableLoc();
    }

    @Override
    public IObservableValue<IIdeProjectType> getIdeProjType() {
        return dataModel.getIdeProjType();
    }

    /**
     * If the predicate is true, the computed value return A, else B
     *
     * @param predicate
     *            the predicate that determines the output
     * @param valueA
     *            the input when true
     * @param valueB
     *            the input when false
     * @return the output
     */
    private static <T> IObservableValue<T> createOutputValue(IObservableValue<Boolean> predicate,
            IObservableValue<T> valueA, IObservableValue<T> valueB) {
        // ComputedValue tracks only the observables read in each evaluation, which are the
        // predicate and the branch taken. For example, with the predicate true, changes to valueB
        // cause no recomputation until the predicate turns false. The predicate must hold a
        // non-null Boolean, because unboxing null throws.
        return ComputedValue.create(() -> predicate.getValue() ? valueA.getValue() : valueB.getValue());
    }

    @Override
    public IObservableValue<Boolean> getSubCoreSecureStartState() {
        return dataModel.getSubCoreSecureStartState();
    }

}
