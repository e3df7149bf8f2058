/*
 * Launch tab that edits the CMake settings of a core build launch. createControl has to run first,
 * as initializeFrom and performApply use its widgets. initializeFrom loads the toolchains from
 * IToolChainManager into a list and a combo kept in the same order, selects the saved toolchain
 * id, then reads generator, arguments and commands from the subclass's build configuration
 * properties, using defaults where unset. performApply writes the toolchain id to the launch
 * configuration and the edited values back to the build configuration. Subclasses give the build
 * configuration and can use getToolchain, getLaunchTarget and getLaunchConfiguration to pick it.
 */
package com.velrator.cdt.build.cmake.ui.epl.internal;

import com.velrator.cdt.build.cmake.core.RVeneerCMakeBuildConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.core.build.CBuildConfiguration;
import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.cdt.core.build.IToolChainManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Launch tab that sets the CMake build of a core build launch: the toolchain, and the generator,
 * arguments, build and clean commands that are kept in the build configuration's properties.
 */
public abstract class CMakeBuildTab extends AbstractLaunchConfigurationTab {

	/** Launch configuration attribute holding the id of the chosen toolchain. */
	public static final String ATTR_TOOLCHAIN_ID = "com.velrator.cdt.build.cmake.ui.toolchainId"; //$NON-NLS-1$

	/**
	 * The first entry is the fallback when no generator is stored or the stored one is not listed.
	 */
	private static final String[] GENERATORS = { "Ninja", "Unix Makefiles" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Same order as the combo items, so a selection index maps straight to a toolchain.
	 */
	private final List<IToolChain> toolchains = new ArrayList<>();
	private Combo toolchainCombo;
	private Combo generatorCombo;
	private Text cmakeArgsText;
	private Text buildCommandText;
	private Text cleanCommandText;
	/**
	 * Set by initializeFrom and by performApply.
	 */
	private ILaunchConfiguration launchConfiguration;

	/** The id of the provider that makes the build configurations of this tab. */
	protected abstract String getBuildConfigProviderId();

	/** The build configuration for the launch's project, the chosen toolchain and target. */
	public abstract ICBuildConfiguration getBuildConfiguration();

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		toolchainCombo = createCombo(comp, "Toolchain:"); //$NON-NLS-1$
		generatorCombo = createCombo(comp, "Generator:"); //$NON-NLS-1$
		// Items must be in place before initializeFrom looks the stored generator up with indexOf.
		generatorCombo.setItems(GENERATORS);
		cmakeArgsText = createText(comp, "Additional CMake arguments:"); //$NON-NLS-1$
		buildCommandText = createText(comp, "Build command:"); //$NON-NLS-1$
		cleanCommandText = createText(comp, "Clean command:"); //$NON-NLS-1$
		setControl(comp);
	}

	private Combo createCombo(Composite comp, String label) {
		new Label(comp, SWT.NONE).setText(label);
		// READ_ONLY keeps the text to one of the items; the modify listener fires on each
		// selection so the dialog refreshes its state.
		Combo combo = new Combo(comp, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		combo.addModifyListener(e -> updateLaunchConfigurationDialog());
		return combo;
	}

	private Text createText(Composite comp, String label) {
		new Label(comp, SWT.NONE).setText(label);
		Text text = new Text(comp, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(e -> updateLaunchConfigurationDialog());
		return text;
	}

	/**
	 * Nothing is stored for new configurations; initializeFrom falls back to its defaults instead.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		launchConfiguration = configuration;
		// Both are emptied so that a repeated initializeFrom neither duplicates entries nor shifts
		// the index mapping.
		toolchains.clear();
		toolchainCombo.removeAll();
		// callOnce runs the lambda only when the service is available; without it, or on a
		// CoreException, the list stays empty.
		ServiceCaller.callOnce(CMakeBuildTab.class, IToolChainManager.class, manager -> {
			try {
				toolchains.addAll(manager.getAllToolChains());
			} catch (CoreException e) {
				ILog.of(CMakeBuildTab.class).error("Error getting toolchains", e); //$NON-NLS-1$
			}
		});
		// When the attribute cannot be read this stays empty and the loop below matches no
		// toolchain by it.
		String toolchainId = ""; //$NON-NLS-1$
		try {
			toolchainId = configuration.getAttribute(ATTR_TOOLCHAIN_ID, ""); //$NON-NLS-1$
		} catch (CoreException e) {
			ILog.of(CMakeBuildTab.class).error("Error reading launch configuration", e); //$NON-NLS-1$
		}
		for (IToolChain toolchain : toolchains) {
			toolchainCombo.add(toolchain.getName());
			if (toolchain.getId().equals(toolchainId)) {
				// The item just added is the last one; e.g. with toolchains A, B, C and B's id
				// saved, the count is 2 after adding B, so index 1 is selected.
				toolchainCombo.select(toolchainCombo.getItemCount() - 1);
			}
		}
		// A missing or unknown id falls back to the first toolchain; with no toolchains the combo
		// stays empty.
		if (toolchainCombo.getSelectionIndex() < 0 && !toolchains.isEmpty()) {
			toolchainCombo.select(0);
		}

		// Called only after launchConfiguration and the toolchain selection are set, since the
		// subclass builds the configuration from them.
		ICBuildConfiguration buildConfig = getBuildConfiguration();
		// Only CBuildConfiguration offers properties; any other kind leaves all fields at their
		// defaults.
		CBuildConfiguration config = buildConfig instanceof CBuildConfiguration ? (CBuildConfiguration) buildConfig : null;
		String generator = property(config, RVeneerCMakeBuildConfiguration.getPropertyCmakeGenerator(), GENERATORS[0]);
		// An unlisted generator gives index -1, which max turns into 0, so "Ninja" is shown.
		generatorCombo.select(Math.max(0, generatorCombo.indexOf(generator)));
		cmakeArgsText.setText(property(config, RVeneerCMakeBuildConfiguration.getPropertyCmakeArguments(), "")); //$NON-NLS-1$
		buildCommandText.setText(property(config, RVeneerCMakeBuildConfiguration.getPropertyBuildCommand(),
				RVeneerCMakeBuildConfiguration.getPropertyBuildCommandDefault()));
		cleanCommandText.setText(property(config, RVeneerCMakeBuildConfiguration.getPropertyCleanCommand(),
				RVeneerCMakeBuildConfiguration.getPropertyCleanCommandDefault()));
	}

	/**
	 * Returns the default when there is no configuration or the key has no value.
	 */
	private static String property(CBuildConfiguration config, String key, String defaultValue) {
		String value = config != null ? config.getProperty(key) : null;
		return value != null ? value : defaultValue;
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		launchConfiguration = configuration;
		IToolChain toolchain = getToolchain();
		// With no toolchain chosen, null removes the attribute.
		configuration.setAttribute(ATTR_TOOLCHAIN_ID, toolchain != null ? toolchain.getId() : null);
		ICBuildConfiguration buildConfig = getBuildConfiguration();
		if (buildConfig instanceof CBuildConfiguration config) {
			// The override flag is written as "true" along with the values below each time the tab
			// is applied.
			config.setProperty(RVeneerCMakeBuildConfiguration.getPropertyCmakeUseUIOverrides(), Boolean.TRUE.toString());
			config.setProperty(RVeneerCMakeBuildConfiguration.getPropertyCmakeGenerator(), generatorCombo.getText());
			// The free text fields are trimmed; the generator needs no trimming because its combo
			// is read-only.
			config.setProperty(RVeneerCMakeBuildConfiguration.getPropertyCmakeArguments(), cmakeArgsText.getText().trim());
			config.setProperty(RVeneerCMakeBuildConfiguration.getPropertyBuildCommand(), buildCommandText.getText().trim());
			config.setProperty(RVeneerCMakeBuildConfiguration.getPropertyCleanCommand(), cleanCommandText.getText().trim());
		}
	}

	/** The launch configuration edited in the tab; null before it is first shown. */
	protected ILaunchConfiguration getLaunchConfiguration() {
		return launchConfiguration;
	}

	/** The toolchain chosen in the tab; null when there is none. */
	protected IToolChain getToolchain() {
		// The combo is null before createControl, which gives -1 and so a null toolchain.
		int index = toolchainCombo != null ? toolchainCombo.getSelectionIndex() : -1;
		return index >= 0 && index < toolchains.size() ? toolchains.get(index) : null;
	}

	/** The launch target chosen in the launch bar; null when there is none. */
	protected ILaunchTarget getLaunchTarget() {
		// The lambda cannot assign a local variable, so the target is passed out through this
		// holder.
		AtomicReference<ILaunchTarget> retVal = new AtomicReference<>();
		ServiceCaller.callOnce(CMakeBuildTab.class, ILaunchBarManager.class, manager -> {
			try {
				retVal.set(manager.getActiveLaunchTarget());
			} catch (CoreException e) {
				ILog.of(CMakeBuildTab.class).error("Error getting the active launch target", e); //$NON-NLS-1$
			}
		});
		// Null when the service is missing or the manager threw.
		return retVal.get();
	}

	@Override
	public String getName() {
		return "Build Settings"; //$NON-NLS-1$
	}
}
