/*
 * Builds the standalone wizard page where the user picks whether to use a secure bundle, types or
 * browses for its location, reads a description, and sees the bundle's parsed details.
 * createControl creates the SWT widgets and stores an observable for each bound widget property in
 * a field, then calls bind. bind ties those observables to the wizard model in one
 * DataBindingContext, registers the validation status providers, and hooks WizardPageSupport so
 * validation errors appear on the page. The binding context is created in bind and released in
 * dispose, and isActive returns null until createControl has run. Hiding or showing the check box
 * also changes whether it takes a grid cell and whether it is selected.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.bundleselect;

import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.data.DetailDataModel;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.details.BundleDetailsLabelProvider;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.details.DetailsViewer;
import com.velrator.cdt.ddsc.projectwizard.utils.WizardUtils;

import java.text.MessageFormat;
import java.util.Optional;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page layout for bundle selection when in standalone wizard
 */
public class PageDdscProjectBundleSelectStandalone extends AbstractPageDdscProjectBundleSelect {

    /**
     * Width hint for the wrapping description label, in average character widths; createControl
     * converts it with the page font, so at 7 px per character it gives a 560 px hint.
     */
    private static final int LABEL_WIDTH_HINT_CHARS = 80;
    private static final String PAGE_NAME = Messages.PageDdscProjectBundleSelectStandalone_PageName;
    private static final String COLON = ":"; //$NON-NLS-1$
    /**
     * The bundle text observable passes a value to the model only after 500 ms without another
     * modification, rather than on each keystroke.
     */
    private static final int INPUT_DELAY_MS = 500;
    /**
     * Created in bind and disposed in dispose; it stays null if createControl never ran, which is
     * why dispose checks it.
     */
    private DataBindingContext bindContext;
    /**
     * These widget observables are assigned in createControl and read only in bind, so bind must
     * run after every widget exists.
     */
    private ISWTObservableValue<Boolean> useBundleObservable;
    private ISWTObservableValue<Boolean> useBundleVisibleObservable;
    private ISWTObservableValue<String> bundleObservable;
    private ISWTObservableValue<String> bundleDescTextObservable;
    private ISWTObservableValue<Boolean> bundleLabelEnabledObservable;
    private ISWTObservableValue<Boolean> bundleTextEnabledObservable;
    private ISWTObservableValue<Boolean> bundleBrowseButtonEnabledObservable;
    private ISWTObservableValue<Boolean> bundleDescTextEnabledObservable;
    private IObservableList<DetailDataModel> detailsInputObservable;
    /**
     * Assigned at the end of bind, so isActive returns null before createControl.
     */
    private IObservableValue<Boolean> pageIsActive;

    /**
     * The constructor.
     *
     * @param wizardName
     *            the name of the wizard title
     */
    public PageDdscProjectBundleSelectStandalone(String wizardName) {
        super(wizardName, PAGE_NAME);
    }

    @Override
    public void createControl(Composite parent) {
        // The container of this page body
        final Composite compContainer = new Composite(parent, SWT.NULL);
        setControl(compContainer);
        // Zero margins keep both groups flush with the wizard page edges.
        compContainer.setLayout(GridLayoutFactory.swtDefaults().margins(0, 0).create());

        Group bundleGroup = new Group(compContainer, SWT.NULL);
        bundleGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        bundleGroup.setLayout(new GridLayout());

        Composite selectComp = new Composite(bundleGroup, SWT.NULL);
        selectComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        selectComp.setLayout(GridLayoutFactory.swtDefaults().numColumns(3).margins(0, 0).create());

        // Button that may be hidden; it is excluded from the layout while hidden
        final Button useBundleButton = new Button(selectComp, SWT.CHECK);
        useBundleButton.setLayoutData(GridDataFactory.fillDefaults().span(3, 1).create());
        useBundleButton.setText(Messages.PageDdscProjectBundleSelect_UseBundle);
        useBundleButton.setToolTipText(Messages.PageDdscProjectBundleSelect_UseBundleTooltip);
        // Hide and Show share one handler, which both excludes the button from the grid and forces
        // its selection.
        useBundleButton.addListener(SWT.Hide, this::requestLayoutOnVisibilityChange);
        useBundleButton.addListener(SWT.Show, this::requestLayoutOnVisibilityChange);
        useBundleObservable = WidgetProperties.buttonSelection().observe(useBundleButton);
        // Bound in bind to computeNoneVisible; changing it fires the Hide and Show listeners
        // registered above.
        useBundleVisibleObservable = WidgetProperties.visible().observe(useBundleButton);

        final Label bundleLabel = new Label(selectComp, SWT.NULL);
        bundleLabel.setLayoutData(new GridData());
        bundleLabel.setText(Messages.PageDdscProjectBundleSelect_SecureBundle + COLON);
        bundleLabelEnabledObservable = WidgetProperties.enabled().observe(bundleLabel);

        final Text bundleText = new Text(selectComp, SWT.BORDER | SWT.SINGLE);
        bundleText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // observeDelayed applies INPUT_DELAY_MS, so the path in the model lags the typed text.
        bundleObservable = WidgetProperties.text(SWT.Modify).observeDelayed(INPUT_DELAY_MS, bundleText);
        bundleTextEnabledObservable = WidgetProperties.enabled().observe(bundleText);

        final Button bundleBrowseButton = new Button(selectComp, SWT.PUSH);
        bundleBrowseButton.setLayoutData(new GridData());
        bundleBrowseButton.setText(Messages.PageDdscProjectBundleSelect_Browse);
        // The dialog result replaces the text and reaches the model through the same delayed text
        // observable as typed input.
        bundleBrowseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Set the selected bundle to the widget
                bundleText.setText(WizardUtils.openBundleSelectDialog(getShell()));
            }
        });
        bundleBrowseButtonEnabledObservable = WidgetProperties.enabled().observe(bundleBrowseButton);

        // The space between input contents and description
        new Label(selectComp, SWT.NULL).setLayoutData(new GridData());

        PixelConverter pixelConverter = new PixelConverter(compContainer);
        int labelWidthHint = pixelConverter.convertWidthInCharsToPixels(LABEL_WIDTH_HINT_CHARS);
        // The label spans two columns after the empty spacer label, so it sits under the text
        // field and Browse button.
        final Label bundleDescLabel = new Label(selectComp, SWT.WRAP);
        bundleDescLabel.setLayoutData(GridDataFactory.fillDefaults()
                .grab(false, true)
                .hint(labelWidthHint, SWT.DEFAULT)
                .span(2, 1)
                .create());
        bundleDescTextObservable = WidgetProperties.text().observe(bundleDescLabel);
        bundleDescTextEnabledObservable = WidgetProperties.enabled().observe(bundleDescLabel);

        // The Group for the parsed data
        Group detailsGroup = new Group(compContainer, SWT.NULL);
        detailsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        detailsGroup.setLayout(new GridLayout());
        detailsGroup.setText(Messages.PageDdscProjectBundleSelectStandalone_SecureBundleDetails);

        // The details viewer inside the group
        DetailsViewer detailsViewer = new DetailsViewer(detailsGroup,
                x -> new BundleDetailsLabelProvider(x, getModel().getValueLabelProviders()));
        detailsViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // This list receives the model's bundle details in bind.
        detailsInputObservable = detailsViewer.getInputObservable();
        // Initialize binding
        bind();
    }

    @Override
    public void setVisible(boolean visible) {

        // The page is laid out again each time it becomes visible, before the superclass shows it.
        if(visible) {
            getControl().requestLayout();
        }

        super.setVisible(visible);
    }

    @Override
    public IObservableValue<Boolean> isActive() {
        return pageIsActive;
    }

    @Override
    public void dispose() {

        // Null when the control was never created.
        if (null != bindContext) {
            bindContext.dispose();
        }

        super.dispose();
    }

    private void bind() {
        // In the converter below, a null string stays null instead of becoming a Path.
        bindContext = new DataBindingContext();
        // Create a converter from String to IPath
        IConverter<String, IPath> pathFromStr = IConverter.create(String.class, IPath.class,
                str -> Optional.ofNullable(str).map(s -> new Path(s)).orElse(null));
        IObservableValue<Boolean> secureRefIsBundle = getModel().getUserSelDataModel().getSecureRefIsBundle();
        IObservableValue<Boolean> secureRefIsProject = getModel().getUserSelDataModel().getSecureRefIsProj();
        // we bind these as observables since they overlap in their usage ("never" prevents a loop)
        bindContext.bindValue(useBundleObservable, secureRefIsBundle, null, UpdateValueStrategy.never());
        // Like the check box binding above, this copies only toward the model; the initial sync
        // sets the project-reference flag to false, and the constant source never changes it
        // again.
        bindContext.bindValue(Observables.constantObservableValue(Boolean.FALSE), secureRefIsProject, null, UpdateValueStrategy.never());

        // Bind the bundle location text to the model as a path
        bindContext.bindValue(bundleObservable, getModel().getUserSelDataModel().getSecureBundleLoc(),
                UpdateValueStrategy.create(pathFromStr), null);

        // Use the observable value description
        bindContext.bindValue(bundleDescTextObservable, ComputedValue.create(this::computeBundleDescription));

        // Visibility flows only from the computed value to the check box.
        bindContext.bindValue(useBundleVisibleObservable, ComputedValue.create(this::computeNoneVisible));
        // The label, text field, Browse button and description become enabled only while the model
        // says the secure reference is a bundle; the widgets never write back.
        bindContext.bindValue(bundleLabelEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);
        bindContext.bindValue(bundleTextEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);
        bindContext.bindValue(bundleBrowseButtonEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);
        bindContext.bindValue(bundleDescTextEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);

        // Binding of the List
        IObservableList<DetailDataModel> details = getModel().getBundleDetailsDataModel();
        // Details flow one way, from the model list into the viewer.
        bindContext.bindList(detailsInputObservable, details, UpdateListStrategy.never(), null);

        // All three providers are aggregated by the context, so WizardPageSupport below reports
        // their status on the page.
        bindContext.addValidationStatusProvider(getModel().getPgInputsStatusProvider());
        bindContext.addValidationStatusProvider(getModel().getBundleStatusProvider());
        bindContext.addValidationStatusProvider(new DetailsStatusProvider(details));
        // ComputedValue recomputes whenever an observable read inside computePageIsActive changes.
        pageIsActive =
                ComputedValue.create(PageDdscProjectBundleSelectStandalone.this::computePageIsActive);
        // this automatically shows the errors caused by the validation on the page
        WizardPageSupport.create(this, bindContext);
    }

    /**
     * Supplies the description label through a ComputedValue.
     */
    private String computeBundleDescription() {
        // With more than one device core, only the preceding-bundle text is shown.
        if (getModel().getPrimaryPgInputs().getDeviceCores().size() > 1) {
            return Messages.PageDdscProjectBundleSelectStandalone_PrecedingBundleDescription1;
        }

        String familyHwSecurityName = getModel().getFamilyContext().getFamilyHwSecurityName();

        // Otherwise four message parts are joined with single spaces, and the middle two receive
        // the family's hardware security name as their format argument.
        return String.join(" ", //$NON-NLS-1$
                Messages.PageDdscProjectBundleSelectStandalone_SecureBundleDescription1,
                MessageFormat.format(Messages.PageDdscProjectBundleSelectStandalone_SecureBundleDescription2,
                        familyHwSecurityName),
                MessageFormat.format(Messages.PageDdscProjectBundleSelectStandalone_SecureBundleDescription3,
                        familyHwSecurityName),
                Messages.PageDdscProjectBundleSelectStandalone_SecureBundleDescription4);
    }

    /**
     * Runs for both SWT.Hide and SWT.Show on the check box; controls without GridData are left
     * untouched.
     */
    private void requestLayoutOnVisibilityChange(Event event) {
        if (event.widget instanceof Control) {
            Control control = (Control) event.widget;
            Object layoutData;
            if ((layoutData = control.getLayoutData()) instanceof GridData) {
                GridData gd = (GridData) layoutData;
                // Exclude is true only for Hide, so a hidden control gives up its grid cell and
                // Show restores it.
                gd.exclude = SWT.Hide == event.type;
                // Without a new layout, the freed or restored cell would not take effect until
                // something else relaid the composite.
                control.requestLayout();

                // setSelection does not send a Selection event, so each branch notifies listeners
                // itself; otherwise the buttonSelection observable, and through it
                // secureRefIsBundle, would keep the old value.
                if (control instanceof Button) {
                    Button button = (Button) control;
                    // when button is hidden, it must be selected, and vice versa
                    // notify listeners so binding is properly updated
                    if (SWT.Show == event.type) {
                        button.setSelection(false);
                        button.notifyListeners(SWT.Selection, new Event());
                    } else if (SWT.Hide == event.type) {
                        // For example, when computeNoneVisible turns false and the button hides,
                        // selection becomes true and the bound model flag becomes true; showing it
                        // again clears both.
                        button.setSelection(true);
                        button.notifyListeners(SWT.Selection, new Event());
                    }
                }
            }
        }
    }
}
