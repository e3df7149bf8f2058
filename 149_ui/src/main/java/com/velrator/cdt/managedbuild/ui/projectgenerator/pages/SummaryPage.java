/*
 * Wizard page that shows the project generation summary as read-only text. createControl builds
 * the text widget, so it must run before updateFromModel. updateFromModel puts the project name in
 * the page message and fills the text with the provider's summary after path substitution.
 * saveSettings does nothing because the page only displays.
 */
package com.velrator.cdt.managedbuild.ui.projectgenerator.pages;

import com.velrator.cdt.build.core.internal.freemarker.PgFilePathSubstitutor;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Page to display the project summary information.
 */
public class SummaryPage<T extends IManagedBuildProjectGenerationModel>
		extends WizardPage
		implements IVelratorMBWizardPage<T> {

	private Text fSummaryText;
	/**
	 * Builds the summary text from the model; set once in the constructor.
	 */
	private IProjectGenerationSummaryProvider<T> fSummaryProvider;
	
	public SummaryPage(String pageName, @NonNull IProjectGenerationSummaryProvider<T> summaryProvider) {
		super(pageName);
		this.fSummaryProvider = summaryProvider;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		container.setLayout(new FillLayout());
		setControl(container);

		// READ_ONLY stops edits; MULTI with WRAP and V_SCROLL lets a long summary wrap and scroll
		// inside the FillLayout container.
		fSummaryText = new Text(container, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		fSummaryText.setText("");
	}

	@Override
	public void updateFromModel(T model) {
		// MessageFormat puts the project name in {0}, so a project named demo shows: Summary of
		// project "demo".
		setMessage(MessageFormat.format("Summary of project \"{0}\"", model.getProjectName()));

		// Cheat the path substitutor by defining a short pgBase.genSource,
		// to keep the displayed paths short.
		Map<String, String> subMap = new HashMap<>();
		subMap.put("pgBase.genSource", "generate");
		PgFilePathSubstitutor pathSub = new PgFilePathSubstitutor(subMap);
		// The substitutor's output, not the raw summary, is what the user sees.
		fSummaryText.setText(pathSub.replace(fSummaryProvider.getSummary(model)));
	}
	
	@Override
	public void saveSettings(@SuppressWarnings("unused") T model) {
		// Nothing to do
	}
}
