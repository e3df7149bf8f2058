/*
 * A wizard page that lets the user choose a flat, secure or non-secure project type with three
 * enhanced radio buttons, and shows an image that follows the current choice. createControl builds
 * the widgets and stores their selection and enabled observables and the label's image observable
 * in fields, then calls bind, which needs those fields already set. bind links the button group to
 * the model's type value, keeps all three buttons enabled, drives the image from the model, and
 * decides whether the page is active from how many project types are offered. dispose releases the
 * binding context and then the images registered during bind.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.projecttype;

import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel.ProjectTzType;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscWizardPage;
import com.velrator.cdt.ddsc.projectwizard.ui.widget.EnhancedRadioButton;
import com.velrator.cdt.ddsc.projectwizard.utils.FormTextHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.SelectObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page for TrustZone/Security type project type selection.
 *
 */
public class PageDdscProjectTypeSelect extends AbstractDdscWizardPage {

	/** The Constant PAGE_NAME. */
	private static final String PAGE_NAME = Messages.PageDdscProjectTypeSelect_PageName;

	/** The Constant IMAGE_FLAT_LOC. */
	private static final String IMAGE_FLAT_LOC = "icons/tz_type_flat.png";

	/** The Constant IMAGE_SECURE_LOC. */
	private static final String IMAGE_SECURE_LOC = "icons/tz_type_secure.png";

	/** The Constant IMAGE_NONSECURE_LOC. */
	private static final String IMAGE_NONSECURE_LOC = "icons/tz_type_nonsecure.png";

	/** The bind context. */
	private DataBindingContext bindContext;

	/** The flat selection observable. */
	private ISWTObservableValue<Boolean> flatSelectionObservable;

	/** The secure selection observable. */
	private ISWTObservableValue<Boolean> secureSelectionObservable;

	/** The non secure selection observable. */
	private ISWTObservableValue<Boolean> nonSecureSelectionObservable;

	/**
	 * Each is bound in bind to a constant true, pushed from model to widget only, so all three
	 * buttons stay enabled.
	 */
	private ISWTObservableValue<Boolean> flatEnabledObservable;
	private ISWTObservableValue<Boolean> secureEnabledObservable;
	private ISWTObservableValue<Boolean> nonSecureEnabledObservable;

	/** The image observable. */
	private ISWTObservableValue<Image> imageObservable;

	/** The page is active. */
	private IObservableValue<Boolean> pageIsActive;

	/** The images. */
	private List<Image> images = new ArrayList<>();

	/**
	 * Instantiates a new page ddsc project type select.
	 *
	 * @param wizardName the wizard name
	 */
	public PageDdscProjectTypeSelect(String wizardName) {
		super(wizardName, PAGE_NAME);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		// Zero margins let the group use the full width of the page container with no extra inset.
		container.setLayout(GridLayoutFactory.swtDefaults().margins(0, 0).create());

		Group typeGroup = new Group(container, SWT.NONE);
		typeGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		// Two equal-width columns: the radio button composite on the left and the type image label
		// on the right.
		typeGroup.setLayout(new GridLayout(2, true));
		typeGroup.setText(Messages.PageDdscProjectTypeSelect_ProjTypeSel);

		Composite selectComp = new Composite(typeGroup, SWT.NONE);
		selectComp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		selectComp.setLayout(GridLayoutFactory.swtDefaults().spacing(LayoutConstants.getSpacing()).create());

		// Both names fill the MessageFormat placeholders in the button titles and their
		// descriptions, so the model's family context must be available before the page is
		// created.
		String familyDisplayName = getModel().getFamilyContext().getFamilyDisplayName();
		String familyHwSecurityName = getModel().getFamilyContext().getFamilyHwSecurityName();

		// Each description is built as list items from four messages, and some of them are
		// formatted with the family names.
		EnhancedRadioButton flatButton = new EnhancedRadioButton(selectComp,
				MessageFormat.format(Messages.PageDdscProjectTypeSelect_FlatProject, familyHwSecurityName),
				new FormTextHelper()
						.litem(MessageFormat.format(Messages.PageDdscProjectTypeSelect_FlatDescription1,
								familyDisplayName, familyHwSecurityName))
						.litem(Messages.PageDdscProjectTypeSelect_FlatDescription2).litem(
								MessageFormat.format(Messages.PageDdscProjectTypeSelect_FlatDescription3,
										familyDisplayName))
						.litem(Messages.PageDdscProjectTypeSelect_FlatDescription4).toString());
		flatButton.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		flatSelectionObservable = flatButton.getSelectedObservable();
		flatEnabledObservable = flatButton.getEnabledObservable();

		EnhancedRadioButton secureButton = new EnhancedRadioButton(selectComp,
				MessageFormat.format(Messages.PageDdscProjectTypeSelect_SecureProject, familyHwSecurityName),
				new FormTextHelper()
						.litem(MessageFormat.format(Messages.PageDdscProjectTypeSelect_SecureDescription1,
								familyDisplayName, familyHwSecurityName))
						.litem(Messages.PageDdscProjectTypeSelect_SecureDescription2)
						.litem(MessageFormat.format(Messages.PageDdscProjectTypeSelect_SecureDescription3,
								familyHwSecurityName))
						.litem(Messages.PageDdscProjectTypeSelect_SecureDescription4).toString());
		secureButton.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		secureSelectionObservable = secureButton.getSelectedObservable();
		secureEnabledObservable = secureButton.getEnabledObservable();

		EnhancedRadioButton nonSecureButton = new EnhancedRadioButton(selectComp,
				MessageFormat.format(Messages.PageDdscProjectTypeSelect_NonSecureProject, familyHwSecurityName),
				new FormTextHelper()
						.litem(MessageFormat.format(Messages.PageDdscProjectTypeSelect_NonSecureDescription1,
								familyDisplayName, familyHwSecurityName))
						.litem(Messages.PageDdscProjectTypeSelect_NonSecureDescription2)
						.litem(Messages.PageDdscProjectTypeSelect_NonSecureDescription3)
						.litem(Messages.PageDdscProjectTypeSelect_NonSecureDescription4).toString());
		nonSecureButton.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		nonSecureSelectionObservable = nonSecureButton.getSelectedObservable();
		nonSecureEnabledObservable = nonSecureButton.getEnabledObservable();

		EnhancedRadioButton.group(flatButton, secureButton, nonSecureButton);

		Label typeImageLabel = new Label(typeGroup, SWT.NONE);
		typeImageLabel
				.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		// The label's image is never set directly; bind updates it from the model through this
		// observable.
		imageObservable = WidgetProperties.image().observe(typeImageLabel);

		// Must run last, because bind reads every observable field assigned above, and calling it
		// earlier would hand null observables to the bindings.
		bind();
	}

	/**
	 * Returns null until createControl has run, because pageIsActive is assigned only in bind.
	 */
	@Override
	public IObservableValue<Boolean> isActive() {
		return pageIsActive;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	@Override
	public void dispose() {
		// bindContext stays null if createControl never ran, for example when the page is disposed
		// without being shown.
		if (bindContext != null) {
			bindContext.dispose();
		}

		// The bindings are disposed first so they stop updating the label before the images it may
		// be showing are released.
		images.forEach(Resource::dispose);
		super.dispose();
	}

	/**
	 * Bind.
	 */
	private void bind() {
		bindContext = new DataBindingContext();

		// Maps whichever of the three selection booleans is true to its enum value, and selects
		// the matching button when the value is set.
		SelectObservableValue<ProjectTzType> selectedTypeObservable = new SelectObservableValue<>();
		selectedTypeObservable.addOption(ProjectTzType.FLAT, flatSelectionObservable);
		selectedTypeObservable.addOption(ProjectTzType.SECURE, secureSelectionObservable);
		selectedTypeObservable.addOption(ProjectTzType.NONSECURE, nonSecureSelectionObservable);

		// Default two-way strategies, so the model's current type selects a button when binding
		// starts, and each later user click writes the new type back to the model.
		bindContext.bindValue(selectedTypeObservable, getModel().getUserSelDataModel().getTzType());

		// UpdateValueStrategy.never() blocks widget-to-model updates, and the default
		// model-to-target strategy pushes true into the button's enabled state.
		bindContext.bindValue(flatEnabledObservable, Observables.constantObservableValue(true), UpdateValueStrategy.never(), null);
		bindContext.bindValue(secureEnabledObservable, Observables.constantObservableValue(true), UpdateValueStrategy.never(), null);
		bindContext.bindValue(nonSecureEnabledObservable, Observables.constantObservableValue(true), UpdateValueStrategy.never(), null);

        // register keeps each image in the list so dispose can release it.
        Image secureImage = register(CommonUiUtils.getPluginImage(IMAGE_SECURE_LOC, "com.velrator.cdt.ddsc.projectwizard"));
        Image nonSecureImage = register(CommonUiUtils.getPluginImage(IMAGE_NONSECURE_LOC, "com.velrator.cdt.ddsc.projectwizard"));
        Image flatImage = register(
                CommonUiUtils.getPluginImage(IMAGE_FLAT_LOC, "com.velrator.cdt.ddsc.projectwizard"));

		// ComputedValue tracks the model's type observable read inside the lambda and recomputes
		// when it changes. For example, SECURE gives secureImage and NONSECURE gives
		// nonSecureImage, while FLAT, null or any other value falls back to flatImage.
		IObservableValue<Image> tzImage =
        		ComputedValue.create(() -> {
        			ProjectTzType tzType = getModel().getUserSelDataModel().getTzType().getValue();
        			if (tzType == ProjectTzType.SECURE) {
        				return secureImage;
        			} else if (tzType == ProjectTzType.NONSECURE) {
        				return nonSecureImage;
        			} else {
        				return flatImage;
        			}
        		});

		// One-way only: the computed image is pushed to the label, and the label never writes
		// back.
		bindContext.bindValue(imageObservable, tzImage, UpdateValueStrategy.never(), null);

		// The page counts as active only when more than one project type is offered. If the inputs
		// list has size 1, the lambda gives false.
		pageIsActive = ComputedValue.create(
				() -> getModel().getPrimaryPgInputs().getProjectTzTypes().size() > 1);

        // Connects the validation status of bindContext to the page's message area and completion
        // state.
        WizardPageSupport.create(this, bindContext);
	}

	/**
	 * Register.
	 *
	 * @param image the image
	 * @return the image
	 */
	private Image register(Image image) {
        // Appends without checking for duplicates, so each call to bind adds three more images to
        // be disposed.
        images.add(image);
        return image;
	}
}
