/*
 * Builds a wizard page where the user picks one predefined project template from a sorted list
 * viewer and, optionally, ticks a code formatter checkbox. createControl creates the widgets and
 * their observables first, then calls bind(), which connects them to the wizard model: the
 * template list flows one way from model to viewer, while the selected template and the formatter
 * flag are bound both ways. A side effect reruns whenever the model's template list changes,
 * either preselecting the sole template or clearing the selection. Whether the page is active
 * follows the backend EXE_USING_RA_LIB flag. Completeness needs a selection in the viewer and the
 * page having been shown at least once.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.projectemplates;

import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscWizardPage;
import com.velrator.cdt.ddsc.projectwizard.pages.projectemplates.ui.PGCProjTypeComparator;
import com.velrator.cdt.ddsc.projectwizard.pages.projectemplates.ui.PGCProjTypeControlListViewer;
import com.velrator.cdt.ddsc.projectwizard.validation.NonNullModelValueStatusProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Sets the user project selection parameters.
 */
public class PageDdscProjectTemplate extends AbstractDdscWizardPage {

    private static final String PAGE_NAME = Messages.PageDdscProjectTemplates_PageName;

    /**
     * When false, no checkbox is built and an unattached WritableValue is bound in its place, so
     * bind() can treat both cases the same way.
     */
    private final boolean formatterOptionEnabled;

    private DataBindingContext bindContext;
    /**
     * Setting this value replaces the viewer input; it is filled only from the model by the
     * one-way binding in bind().
     */
    private IObservableValue<List<PredefinedProjectTemplate>> templateInputObservable;
    private IViewerObservableValue<PredefinedProjectTemplate> templateSelectionObservable;
    private IObservableValue<Boolean> raFormatterSelectionObservable;
    /**
     * Remains null until bind() runs, so isActive() returns null if it is called before
     * createControl.
     */
    private IObservableValue<Boolean> pageIsActive;
    /**
     * Side effects created in bind(); dispose() releases each one so it stops reacting to later
     * model changes.
     */
    private final List<ISideEffect> sideEffects = new ArrayList<>();
    
    /**
     * False until the page is first made visible; hiding the page never resets it.
     */
    private boolean isEnable;

    /**
     * Project template selection page constructor
     *
     * @param wizardName
     *            The wizard name
     * @param formatterOptionEnabled
     *            Whether the code formatter option is shown
     */
    public PageDdscProjectTemplate(String wizardName, boolean formatterOptionEnabled) {

        super(wizardName, PAGE_NAME);

        this.formatterOptionEnabled = formatterOptionEnabled;

    }

    @Override
    public void createControl(Composite parent) {

        GridData gdLayoutData;

        Composite content = new Composite(parent, SWT.NONE);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        content.setLayout(new GridLayout(1, false));

        setControl(content);

        /* Create the project template selection group */
        Group groupProjectTemplateSelection = new Group(content, SWT.SHADOW_ETCHED_IN);
        groupProjectTemplateSelection.setText(Messages.PageDdscProjectTemplates_Label_ProjectTemplateSelection);
        gdLayoutData = new GridData();
        gdLayoutData.verticalAlignment = GridData.FILL;
        gdLayoutData.horizontalAlignment = GridData.FILL;
        gdLayoutData.grabExcessHorizontalSpace = true;
        gdLayoutData.grabExcessVerticalSpace = true;
        groupProjectTemplateSelection.setLayoutData(gdLayoutData);
        GridLayout layout = new GridLayout(1, false);
        groupProjectTemplateSelection.setLayout(layout);

        // UI: Create a new template list viewer
        PGCProjTypeControlListViewer viewer = new PGCProjTypeControlListViewer(groupProjectTemplateSelection,
            SWT.BORDER);
        ScrolledComposite scrolledComposite = viewer.getControl();
        GridData scrolledCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        // A zero height hint keeps the scrolled list from asking for the full height of its
        // content, so the grabbed excess space sets its size and a long template list does not
        // stretch the page.
        scrolledCompositeLayoutData.heightHint = 0;
        scrolledComposite.setLayoutData(scrolledCompositeLayoutData);
        viewer.setShowImages(true);

        viewer.setContentProvider(new ArrayContentProvider());
        viewer.setComparator(new PGCProjTypeComparator());

        templateInputObservable = ViewerProperties.<PGCProjTypeControlListViewer, List<PredefinedProjectTemplate>> input()
            .observe(viewer);
        // Tracks post-selection events, so this observable changes only once a selection is
        // settled, typed to a single template.
        templateSelectionObservable = ViewerProperties.singlePostSelection(
            PredefinedProjectTemplate.class).observe(viewer);

        if (formatterOptionEnabled) {
            // UI: Create a group to select the code formatter
            Group groupCodeGenerationOptions = new Group(content, SWT.SHADOW_ETCHED_IN);
            groupCodeGenerationOptions.setText(Messages.PageDdscProjectTemplates_Label_CodeGenerationSettings);
            gdLayoutData = new GridData();
            gdLayoutData.verticalAlignment = GridData.FILL;
            gdLayoutData.horizontalAlignment = GridData.FILL;
            gdLayoutData.grabExcessHorizontalSpace = true;
            gdLayoutData.grabExcessVerticalSpace = false;
            groupCodeGenerationOptions.setLayoutData(gdLayoutData);
            layout = new GridLayout(1, false);
            groupCodeGenerationOptions.setLayout(layout);

            // Use Velrator code formatter
            Button btnFormatter = new Button(groupCodeGenerationOptions, SWT.CHECK);
            btnFormatter.setText(Messages.PageDdscProjectTemplates_Label_UseRACodeFormatter);

            raFormatterSelectionObservable = WidgetProperties.buttonSelection().observe(btnFormatter);
        } else {
            // Keeps the formatter binding in bind() valid when no checkbox exists; its value then
            // comes only from the model.
            raFormatterSelectionObservable = new WritableValue<>();
        }

        // Binds the UI controls to the user Selections data model
        bind();

    }

    @Override
    public IObservableValue<Boolean> isActive() {
        return pageIsActive;
    }

    @Override
    public void dispose() {

        for (ISideEffect sideEffect : sideEffects) {
            sideEffect.dispose();
        }
        sideEffects.clear();

        if (bindContext != null) {
            bindContext.dispose();
        }

        super.dispose();
    }

    private void bind() {

        bindContext = new DataBindingContext();
        // Observable view of the backend PROJECT_TEMPLATE property; it is both the two-way
        // selection binding's model and the value checked by the non-null validator.
        IObservableValue<PredefinedProjectTemplate> template = getModel().getBackendDataModel()
                .createObservable(DdscDataModelProperties.Property.PROJECT_TEMPLATE, PredefinedProjectTemplate.class);
        IObservableList<PredefinedProjectTemplate> templateInput = getModel().getSecondaryPgInputs().getTemplates();

        // One-way binding: the template list is only transferred from the model to the viewer
        bindContext.bindValue(templateInputObservable, ComputedValue.create(() -> new ArrayList<>(templateInput)),
                UpdateValueStrategy.never(), null);
        bindContext.bindValue(templateSelectionObservable, template);
        bindContext.bindValue(raFormatterSelectionObservable, getModel().getUserSelDataModel().getUseRaFormatter());

        IObservableValue<Boolean> isExeUsingRaLib = getModel().getBackendDataModel()
                .createObservable(DdscDataModelProperties.Property.EXE_USING_RA_LIB, Boolean.class);

        // The converter ignores its argument and always returns templateInput itself, so the side
        // effect below receives the live model list.
        IConverter<ArrayList, IObservableList> listFromTemplate = IConverter.create(ArrayList.class,
                IObservableList.class, list -> templateInput);

        // Preselect the template if only one is available, otherwise clear the selection
        sideEffects.add(ISideEffect.create(
                () -> listFromTemplate.convert(new ArrayList<PredefinedProjectTemplate>(templateInput)), list -> {
                    if (list.size() == 1) {
                        templateSelectionObservable.getViewer()
                                .setSelection(new StructuredSelection(templateInput.get(0)));
                        // Both branches register a provider that reports the no-template message
                        // while the model template is null, and each run of the side effect adds
                        // one more.
                        bindContext.addValidationStatusProvider(new NonNullModelValueStatusProvider<>(template,
                                Messages.PageDdscProjectTemplate_NoTemplateSelected));
                    } else {
                        templateSelectionObservable.getViewer().setSelection(new StructuredSelection());
                        bindContext.addValidationStatusProvider(new NonNullModelValueStatusProvider<>(template,
                                Messages.PageDdscProjectTemplate_NoTemplateSelected));
                    }
                }));

        // The page is only active when the executable does not use the RA library
        pageIsActive = ComputedValue.create(() -> !isExeUsingRaLib.getValue());

        // Custom page support to add wizard page complete feature.
        WizardPageSupport.create(this, bindContext);

    }

    @Override
    public boolean isPageComplete() {
        // Reads the selection directly from the viewer, not from the bound model value.
        ISelection templateSelection = templateSelectionObservable.getViewer().getSelection();
        // Example: a single template is preselected during createControl, but until
        // setVisible(true) sets isEnable the page still reports incomplete.
        if (templateSelection == null || templateSelection.isEmpty() || isEnable == false) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public void setVisible(boolean visible) {
        // Only showing the page sets the flag, so completeness depends on the page having been
        // displayed at least once.
        if (visible) {
            isEnable = true;
        }
        super.setVisible(visible);
    }
}
