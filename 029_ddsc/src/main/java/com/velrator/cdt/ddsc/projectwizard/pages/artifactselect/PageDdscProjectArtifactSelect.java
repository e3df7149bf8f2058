/*
 * A wizard page where the user picks a build artifact (executable, static library, and optionally
 * an executable that uses a library), an RTOS from a list, and a secure or non-secure start mode
 * for a sub core. createControl builds the SWT groups and stores each widget's observable in a
 * field, then calls bind(), which connects those observables to the wizard model through one
 * DataBindingContext. Enablement and visibility follow the model in one direction only, while the
 * chosen artifact, RTOS and start mode are kept in sync both ways. Whether the page counts as
 * active is derived from whether the model offers more than one artifact or more than one RTOS.
 * dispose() releases the binding context and the side effects that bind() registered.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.artifactselect;

import static org.eclipse.core.databinding.UpdateValueStrategy.never;

import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper.RtosOption;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel.BuildArtifact;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscWizardPage;
import com.velrator.cdt.ddsc.projectwizard.pages.artifactselect.ui.RtosControlListViewer;
import com.velrator.cdt.ddsc.projectwizard.ui.widget.EnhancedRadioButton;
import com.velrator.cdt.ddsc.projectwizard.utils.FormTextHelper;
import com.velrator.cdt.ddsc.projectwizard.validation.NonNullModelValueStatusProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.SelectObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class PageDdscProjectArtifactSelect extends AbstractDdscWizardPage {

    /**
     * Only read inside artifactSelectionEnabled branches; when true, a third radio button, its
     * option and its enablement binding are added.
     */
    private final boolean exeUsingLibArtifactEnabled;
    /**
     * When false, the artifact group is never built, its observable fields stay null, bind() skips
     * them, and the page takes the RTOS-only name.
     */
    private final boolean artifactSelectionEnabled;

    /**
     * Created in bind(), so it stays null if the page control was never created; dispose() checks
     * for that.
     */
    private DataBindingContext bindContext;

    /**
     * Artifact observables stay null when artifactSelectionEnabled is false; the three
     * exeUsingRaLib ones also stay null when exeUsingLibArtifactEnabled is false.
     */
    private ISWTObservableValue<Boolean> exeSelectionObservable;
    private ISWTObservableValue<Boolean> libSelectionObservable;
    private ISWTObservableValue<Boolean> exeUsingRaLibSelectionObservable;
    private ISWTObservableValue<Boolean> exeEnabledObservable;
    private ISWTObservableValue<Boolean> libEnabledObservable;
    private ISWTObservableValue<Boolean> exeUsingRaLibEnabledObservable;
    private IObservableValue<List<RtosOption>> rtosesInputObservable;
    private IViewerObservableValue<RtosOption> rtosesSelectionObservable;
    private ISWTObservableValue<Boolean> rtosesEnabledObservable;
    /**
     * Assigned at the end of bind(), so isActive() returns null until createControl has run.
     */
    private IObservableValue<Boolean> pageIsActive;
    private ISWTObservableValue<Boolean> subCoreGroupVisibleObservable;
    private ISWTObservableValue<Boolean> subCoreSecureSelectionObservable;
    private ISWTObservableValue<Boolean> subCoreNonSecureSelectionObservable;
    /**
     * Side effects are not owned by bindContext, so they are tracked here and disposed separately.
     */
    private final List<ISideEffect> sideEffects = new ArrayList<>();

    public PageDdscProjectArtifactSelect(String wizardName,
            boolean exeUsingLibArtifactEnabled,
            boolean artifactSelectionEnabled) {
        // The page name depends on the negated flag: artifactSelectionEnabled false gives
        // rtosSelOnly true and the RTOS-only name.
        super(wizardName, getPageName(!artifactSelectionEnabled));
        this.exeUsingLibArtifactEnabled = exeUsingLibArtifactEnabled;
        this.artifactSelectionEnabled = artifactSelectionEnabled;
    }

    private static String getPageName(boolean rtosSelOnly) {
        return rtosSelOnly
                ? Messages.PageDdscProjectArtifactSelect_PageNameRtosOnly
                        : Messages.PageDdscProjectArtifactSelect_PageName;
    }

    @Override
    public void createControl(Composite parent) {
        // Two equal-width columns: groups fill cells left to right, so with artifact selection the
        // artifact and RTOS groups share the first row and the sub-core group wraps below; without
        // it, RTOS and sub core share one row.
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(GridLayoutFactory.swtDefaults()
                .margins(0, 0)
                .numColumns(2).equalWidth(true).create());

        if (artifactSelectionEnabled) {
            Group artifactGroup = new Group(container, SWT.NONE);
            artifactGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            artifactGroup.setLayout(new GridLayout());
            artifactGroup.setText(Messages.PageDdscProjectArtifactSelect_ArtifactSelection);
            Composite selectComp = new Composite(artifactGroup, SWT.NONE);
            selectComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            selectComp.setLayout(GridLayoutFactory.swtDefaults()
                    .spacing(LayoutConstants.getSpacing()).create());

            List<EnhancedRadioButton> artifactButtons = new ArrayList<>();

            EnhancedRadioButton exeButton = new EnhancedRadioButton(
                    selectComp,
                    Messages.PageDdscProjectArtifactSelect_Exe,
                    new FormTextHelper().litem(Messages.PageDdscProjectArtifactSelect_ExeDescription).toString()
                    );
            exeButton.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            // The button's observables are kept in fields because bind() reads them later.
            exeSelectionObservable = exeButton.getSelectedObservable();
            exeEnabledObservable = exeButton.getEnabledObservable();
            artifactButtons.add(exeButton);

            EnhancedRadioButton libButton = new EnhancedRadioButton(
                    selectComp,
                    Messages.PageDdscProjectArtifactSelect_StaticLib,
                    new FormTextHelper().litem(Messages.PageDdscProjectArtifactSelect_StaticLibDescription).toString()
                    );
            libButton.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            libSelectionObservable = libButton.getSelectedObservable();
            libEnabledObservable = libButton.getEnabledObservable();
            artifactButtons.add(libButton);

            // Executable using an RA library option
            if (exeUsingLibArtifactEnabled) {
                // The family display name is filled into both the button label and the second
                // description line.
                String familyDisplayName = getModel().getFamilyContext().getFamilyDisplayName();
                EnhancedRadioButton exeUsingRaLibButton = new EnhancedRadioButton(
                        selectComp,
                        MessageFormat.format(Messages.PageDdscProjectArtifactSelect_ExeUsingRaLib, familyDisplayName),
                        new FormTextHelper()
                            .litem(Messages.PageDdscProjectArtifactSelect_ExeUsingDescription1)
                            .litem(MessageFormat.format(Messages.PageDdscProjectArtifactSelect_ExeUsingDescription2, familyDisplayName))
                            .toString()
                        );

                exeUsingRaLibButton.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
                exeUsingRaLibSelectionObservable = exeUsingRaLibButton.getSelectedObservable();
                exeUsingRaLibEnabledObservable = exeUsingRaLibButton.getEnabledObservable();
                artifactButtons.add(exeUsingRaLibButton);
            }

            // Passes the two or three artifact buttons built above to EnhancedRadioButton.group as
            // one set.
            EnhancedRadioButton.group(artifactButtons.toArray(new EnhancedRadioButton[0]));
        }

        // RTOS section ---------------------------

        Group rtosGroup = new Group(container, SWT.FILL);
        // Unlike the other groups, this one also grabs spare vertical space, so the scrolled RTOS
        // list can grow with the page.
        GridData gdLayoutData = new GridData();
        gdLayoutData.verticalAlignment = SWT.FILL;
        gdLayoutData.horizontalAlignment = SWT.FILL;
        gdLayoutData.grabExcessHorizontalSpace = true;
        gdLayoutData.grabExcessVerticalSpace = true;
        rtosGroup.setLayoutData(gdLayoutData);
        rtosGroup.setLayout(new GridLayout(1, false));
        rtosGroup.setText(Messages.PageDdscProjectArtifactSelect_RtosSelection);

        RtosControlListViewer viewer = new RtosControlListViewer(rtosGroup, SWT.NONE);
        ScrolledComposite scrolledComposite = viewer.getControl();
        GridData scrolledCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        scrolledComposite.setLayoutData(scrolledCompositeLayoutData);

        // ArrayContentProvider turns each element of the list set as input into one viewer entry.
        viewer.setContentProvider(new ArrayContentProvider());

        // The viewer input is only ever pushed from the model; see the one-way binding in bind().
        rtosesInputObservable = ViewerProperties.<RtosControlListViewer, List<RtosOption>> input().observe(viewer);
        rtosesSelectionObservable = ViewerProperties.singlePostSelection(RtosOption.class).observe(viewer);
        // Enablement is observed on the scrolled composite returned by the viewer, not on the
        // group.
        rtosesEnabledObservable = WidgetProperties.enabled().observe(viewer.getControl());

        // SubCore section ---------------------------

        Group subCoreGroup = new Group(container, SWT.NONE);
        subCoreGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        subCoreGroup.setLayout(new GridLayout());
        subCoreGroup.setText(Messages.PageDdscProjectArtifactSelect_SubCoreSelection);
        Composite subCoreComp = new Composite(subCoreGroup, SWT.NONE);
        subCoreComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        subCoreComp.setLayout(GridLayoutFactory.swtDefaults()
                .spacing(LayoutConstants.getSpacing()).create());

        List<EnhancedRadioButton> subCoreStartStateButtons = new ArrayList<>();

        EnhancedRadioButton subCoreSecureStateButton = new EnhancedRadioButton(
                subCoreComp,
                Messages.PageDdscProjectArtifactSelect_SubCore_Secure,
                new FormTextHelper().litem(Messages.PageDdscProjectArtifactSelect_SubCore_Secure_Description).toString()
                );
        subCoreSecureStateButton.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        subCoreSecureSelectionObservable = subCoreSecureStateButton.getSelectedObservable();
        subCoreStartStateButtons.add(subCoreSecureStateButton);

        EnhancedRadioButton subCoreNonSecureStateButton = new EnhancedRadioButton(
                subCoreComp,
                Messages.PageDdscProjectArtifactSelect_SubCore_NonSecure,
                new FormTextHelper().litem(Messages.PageDdscProjectArtifactSelect_SubCore_NonSecure_Description).toString()
                );
        subCoreNonSecureStateButton.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        subCoreNonSecureSelectionObservable = subCoreNonSecureStateButton.getSelectedObservable();
        subCoreStartStateButtons.add(subCoreNonSecureStateButton);

        EnhancedRadioButton.group(subCoreStartStateButtons.toArray(new EnhancedRadioButton[0]));
        // Visibility of the whole sub-core group is driven by the model's sub-core start state in
        // bind().
        subCoreGroupVisibleObservable = WidgetProperties.visible().observe(subCoreGroup);

        // Must run last: bind() dereferences every observable field assigned above.
        bind();
    }

    @Override
    public IObservableValue<Boolean> isActive() {
        return pageIsActive;
    }

    @Override
    public void dispose() {
        // bindContext is null when createControl was never called.
        if (bindContext != null) {
            bindContext.dispose();
        }
        sideEffects.forEach(ISideEffect::dispose);
        sideEffects.clear();
        super.dispose();
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        bindContext = new DataBindingContext();

        if (artifactSelectionEnabled) {
            // Collapses the radio set into one value: the value is the option whose button
            // observable is true, and setting the value selects that button.
            SelectObservableValue<BuildArtifact> selectedArtifactObservable = new SelectObservableValue<>();
            selectedArtifactObservable.addOption(BuildArtifact.EXE, exeSelectionObservable);
            selectedArtifactObservable.addOption(BuildArtifact.STATIC_LIB, libSelectionObservable);
            if (exeUsingLibArtifactEnabled) {
                selectedArtifactObservable.addOption(BuildArtifact.EXE_USING_RA_LIB, exeUsingRaLibSelectionObservable);
            }

            // Two-way: the model's build artifact selects a button, and clicking a button writes
            // the artifact back.
            bindContext.bindValue(selectedArtifactObservable, getModel().getUserSelDataModel().getBuildArtifact());

            // enable controls according to the supported artifacts

            bindContext.bindValue(
                    exeEnabledObservable,
                    createContainsArtifactObservable(IUserSelectionsDataModel.BuildArtifact.EXE),
                    never(), null);
            // never() stops widget-to-model updates, so a button's enabled state only follows the
            // model; for example, STATIC_LIB missing from the offered artifacts disables the
            // library button.
            bindContext.bindValue(
                    libEnabledObservable,
                    createContainsArtifactObservable(IUserSelectionsDataModel.BuildArtifact.STATIC_LIB),
                    never(), null);
            if (exeUsingLibArtifactEnabled) {
                bindContext.bindValue(
                        exeUsingRaLibEnabledObservable,
                        createContainsArtifactObservable(IUserSelectionsDataModel.BuildArtifact.EXE_USING_RA_LIB),
                        never(), null);
            }
        }

        // RTOS
        IObservableValue<RtosOption> rtos = getModel().getUserSelDataModel().getRtosObject();
        IObservableList<RtosOption> rtosInput = getModel().getPrimaryPgInputs().getRtoses();
        // True only for two or more RTOS options; with exactly one, the list is shown but
        // disabled.
        IObservableValue<Boolean> gt1Rtos = ComputedValue.create(() -> getModel().getPrimaryPgInputs().getRtoses().size() > 1);

        // Copying the observable list inside the computation registers it as a dependency, so
        // every change hands the viewer a fresh list object as new input.
        bindContext.bindValue(rtosesInputObservable,
                ComputedValue.create(() -> new ArrayList<>(rtosInput)),
                never(), null);
        // Two-way between the viewer's single selection and the model's chosen RTOS.
        bindContext.bindValue(rtosesSelectionObservable, rtos);
        bindContext.bindValue(rtosesEnabledObservable, gt1Rtos, never(), null);

        // Runs on each change to the RTOS list and restores the model's RTOS in the viewer when
        // the viewer has no selection; for example, with the model holding X and the new list [X,
        // Y], X is selected again; if X is absent, nothing is selected.
        sideEffects.add(ISideEffect.create(() -> new ArrayList<>(rtosInput), availableRtoses -> {
            RtosOption selected = rtos.getValue();

            if (selected != null
                    && rtosesSelectionObservable.getViewer().getSelection().isEmpty()) {

                if (availableRtoses.contains(selected)) {
                    rtosesSelectionObservable.getViewer().setSelection(new StructuredSelection(selected));
                }
            }

        }));

        // Sub core start state; also switches the page description when a sub core is present
        IObservableValue<Boolean> subCoreStartState = new ComputedValue<Boolean>() {
            @Override
            protected Boolean calculate() {
                Boolean scStartState = getModel().getPrimaryPgInputs().getSubCoreStartState().getValue();

                // The description switches to the sub-core variant only while the computation sees
                // true; a false value leaves it as it is.
                if (scStartState == true) {
                    PageDdscProjectArtifactSelect.this.setDescription(
                            Messages.PageDdscProjectArtifactSelect_PageNameWithSubCore);
                }
                return scStartState;
            }
        };

        // One-way: the sub-core group is visible exactly while the computed start state is true.
        bindContext.bindValue(subCoreGroupVisibleObservable, subCoreStartState, never(), null);

        // Maps the secure button to TRUE and the non-secure button to FALSE.
        SelectObservableValue<Boolean> selectedSubCoreSecureStartModeObservable = new SelectObservableValue<>();
        selectedSubCoreSecureStartModeObservable.addOption(Boolean.TRUE, subCoreSecureSelectionObservable);
        selectedSubCoreSecureStartModeObservable.addOption(Boolean.FALSE, subCoreNonSecureSelectionObservable);

        // Here the model value is the binding target: never() blocks writes back into the computed
        // value, and the default strategy copies the computed start state into the model's secure
        // start state, so a present sub core seeds TRUE and an absent one FALSE.
        bindContext.bindValue(getModel().getUserSelDataModel().getSubCoreSecureStartState(), subCoreStartState, never(), null);

        // Created after the seeding binding above, so its initial sync selects the button matching
        // the value just written; later clicks update the model.
        bindContext.bindValue(selectedSubCoreSecureStartModeObservable,
                              getModel().getUserSelDataModel().getSubCoreSecureStartState());

        IObservableValue<Boolean> gt1Artifact = ComputedValue.create(() -> getModel().getPrimaryPgInputs().getBuildArtifacts().size() > 1);
        // One artifact and one RTOS give false; a second option in either list makes the page
        // active.
        pageIsActive = ComputedValue.create(() -> gt1Artifact.getValue() || gt1Rtos.getValue());

        // Reports a validation error while no RTOS is chosen in the model, using the message key
        // of the device tools page.
        bindContext.addValidationStatusProvider(new NonNullModelValueStatusProvider<RtosOption>(rtos,
                Messages.PageDdscProjectDeviceTools_NoRtosSelected));

        // Shows the context's validation status as this page's message and completion state.
        WizardPageSupport.create(this, bindContext);
    }

    /**
     * Yields true while the model's offered build artifacts contain the given artifact, recomputed
     * when that list changes.
     */
    private IObservableValue<Boolean> createContainsArtifactObservable(BuildArtifact artifact) {
        return ComputedValue.create(() -> getModel().getPrimaryPgInputs().getBuildArtifacts().contains(artifact));
    }
}
