/*
 * Wraps a contributed page for the project wizard and shows it only when its tool id is selected
 * in the generation model. The contributed page builds its own controls and receives doValidate as
 * a callback, which maps its status onto the wizard's error, warning and completion state. Model
 * data reaches the page as a map filled by the attribute provider. Saved values return to the
 * model only under keys starting with the tool id.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.codeassist;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.codeassist.IContributedMBWizardPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Simple wizard page implementation that wraps up and re-exposes a page of type {@link IContributedMBWizardPage},
 * ensuring it is only enabled when the code assist tool it is associated with is selected.
 *
 */
public class ContributedMBWizardPage<T extends IManagedBuildProjectGenerationModel> extends WizardPage implements IVelratorMBWizardPage<T> {

	private final String fToolId;
	private final IContributedMBWizardPage fPage;
	private final ICodeAssistToolAttributeProvider<T> fAttribProvider;

	/**
	 * Completion last reported by the contributed page; it starts true, so a page never validated
	 * does not block finishing.
	 */
	private boolean fIsComplete;
	private boolean fHasError;


	public ContributedMBWizardPage(String toolId, IContributedMBWizardPage page, ICodeAssistToolAttributeProvider<T> attribProvider) {
		// The wrapped page's class name serves as this page's name.
		super(page.getClass().getName());

		fToolId = toolId;
		fPage = page;
		fAttribProvider = attribProvider;

		fIsComplete = true;
		fHasError = false;

		setDescription(fPage.getDescription());
	}

	@Override
	public void createControl(Composite parent) {
		Composite control = fPage.createPartControl(parent, this::doValidate);
		setControl(control);
	}

	private void doValidate() {
		IStatus status = fPage.validate();
		// A null status is treated as OK.
		if (status == null) {
			status = Status.OK_STATUS;
		}

		fHasError = status.getSeverity() == IStatus.ERROR;
		fIsComplete = fPage.isPageComplete();
		// An error overrides completion: with an ERROR status the page is incomplete whatever the
		// contributed page reports.
		setPageComplete(fHasError ? false : fIsComplete);

		if (status.getSeverity() == IStatus.ERROR) {
			setErrorMessage(status.getMessage());
		} else {
			setErrorMessage(null);
		}
		if (status.getSeverity() == IStatus.WARNING) {
			setMessage(status.getMessage(), IStatus.WARNING);
		} else {
			// Clears the warning so one from an earlier validation does not linger.
			setMessage(null, IStatus.WARNING);
		}
	}

	private @NonNull Map<@NonNull String, @Nullable Object> getPageModel(@NonNull T model) {
		Map< @NonNull String, @Nullable Object> pageModel = new HashMap<>();
		fAttribProvider.populateModel(model, pageModel);
		return pageModel;
	}

	@Override
	public void updateFromModel(@NonNull T model) {
		fPage.updateFromModel(getPageModel(model));
	}

	@Override
	public void saveSettings(@NonNull T model) {
		if (fPage != null) {
			// Only keys under this prefix are merged; e.g. for tool id "x.tool", the key
			// "x.tool.opt" is kept and "other.opt" is dropped.
			String keyPrefix = fToolId + "."; //$NON-NLS-1$

			Map<@NonNull String, @Nullable Object> pageModel = new HashMap<>();
			fPage.saveSettings(pageModel);

			Map<@NonNull String, @Nullable Object> safePageModel = new HashMap<>();
			pageModel.forEach((k, v) -> {
				if (k.startsWith(keyPrefix)) {
					safePageModel.put(k, v);
				}
			});

			model.mergeCodeAssistAttributes(safePageModel);
		}
	}

	private boolean isToolEnabled(@NonNull T model) {
		List<String> tools = new ArrayList<>();
		// The selected tools may be null; the RTOS instance's tool id is added so a page tied to
		// that tool also counts as enabled.
		String[] selectedTools = model.getCodeAssistTools();
		if (selectedTools != null) {
			tools.addAll(Arrays.asList(selectedTools));
		}

		// Include RTOS tool
		IRtosInstance rtos = model.getRtosInstance();
		if (rtos != null) {
			String rtosTool = rtos.getCodeAssistToolId();
			if (rtosTool != null) {
				tools.add(rtosTool);
			}
		}

		for(String toolId : tools) {
			if (fToolId.equals(toolId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean canDisplay(@NonNull T model) {
		if (isToolEnabled(model)) {
			return fPage.canDisplay(getPageModel(model));
		} else {
			return false;
		}
	}

	@Override
	public boolean isPageComplete() {
		return fHasError ? false : fIsComplete;
	}

	/**
	 * Refreshes completion without showing the page. A displayable page reloads from the model and
	 * takes the contributed page's completion, leaving fHasError as it was. A page that cannot be
	 * shown is reset to complete with no error, so it never blocks the wizard.
	 */
	public void updatePageComplete(@NonNull T model) {
		if (canDisplay(model)) {
			fPage.updateFromModel(getPageModel(model));
			fIsComplete = fPage.isPageComplete();
		} else {
			fIsComplete = true;
			fHasError = false;
		}
	}

}
