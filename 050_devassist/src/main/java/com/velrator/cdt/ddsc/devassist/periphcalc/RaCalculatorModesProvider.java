/*
 * Supplies peripheral calculator modes for RA projects from the "ra" family registry. On its first
 * call, getModes sets up the proxy and registry managers and registers listeners that fire a
 * modes-changed event when a configuration is updated or the registry changes. With no projects it
 * returns every registered calculation unfiltered. Otherwise it keeps the open RA projects, builds
 * a filter from their SWP configuration proxies and device names, and wraps each matching
 * calculation so that its description starts with the filter's context.
 */
package com.velrator.cdt.ddsc.devassist.periphcalc;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.calculation.IDDSCPeriphCalculation;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.devassist.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.ddsc.devassist.registry.DDSCDevAssistRegistryManager;
import com.velrator.cdt.ddsc.devassist.registry.IDDSCDevAssistRegistry;
import com.velrator.cdt.ddsc.devassist.registry.IDDSCPeriphCalculationFilter;
import com.velrator.cdt.ddsc.devassist.registry.PeriphCalculationFilter;
import com.velrator.common.utils.DeviceNameUtils;
import com.velrator.tools.periph.calculator.provider.AbstractCalculatorModesProvider;
import com.velrator.tools.periph.calculator.provider.ICalculatorInputValue;
import com.velrator.tools.periph.calculator.provider.ICalculatorMode;
import com.velrator.tools.periph.calculator.provider.ICalculatorOutputValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * A {@link ICalculatorModesProvider} for RA projects using the DDSC data files.
 *
 */
public class RaCalculatorModesProvider extends AbstractCalculatorModesProvider {


	/**
	 * A string representing the {@link IDDSCDevAssistRegistry} for Velrator
	 * products.
	 */
	private static final String RA_FAMILY_ID = "ra"; //$NON-NLS-1$

	/**
	 * Null until init runs, so a null here means neither manager nor listener has been set up yet.
	 */
	private SwpConfigurationProxyManager fProxyMgr;
	private DDSCDevAssistRegistryManager fRegistryMgr;

	/**
	 * A wrapper for {@link ICalculatorMode} which adds additional context
	 * to the description.
	 *
	 */
	private static class CalculationWithContext implements ICalculatorMode {

		private final ICalculatorMode fBase;
		private final String fContext;

		public CalculationWithContext(ICalculatorMode base, String context) {
			fBase = base;
			fContext = context;
		}

		@Override
		public String getDisplay() {
			return fBase.getDisplay();
		}

		@Override
		public String getDescription() {
			StringBuilder sb = new StringBuilder();
			// An empty context leaves the base description unchanged; context "X" with description
			// "Y" gives "X\n\nY".
			if (!fContext.isEmpty()) {
				sb.append(fContext).append("\n\n"); //$NON-NLS-1$
			}
			return sb
				.append(fBase.getDescription())
				.toString();
		}

		@Override
		public List<ICalculatorInputValue> getInputs() {
			return fBase.getInputs();
		}

		@Override
		public List<ICalculatorOutputValue> getOutputs() {
			return fBase.getOutputs();
		}

		@Override
		public String getScript() {
			return fBase.getScript();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Hashing and equality use only the wrapped mode, so two wrappers of the same
			// calculation with different context text compare equal.
			result = prime * result + ((fBase == null) ? 0 : fBase.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof CalculationWithContext)) {
				return false;
			}
			CalculationWithContext other = (CalculationWithContext) obj;
			if (fBase == null) {
				if (other.fBase != null) {
					return false;
				}
			} else if (!fBase.equals(other.fBase)) {
				return false;
			}
			return true;
		}
	}

	@Override
	public List<ICalculatorMode> getModes(List<IProject> projects) {
		// Must come first, since both managers stay null until init has run once.
		init();

		// An empty project list means no filtering, and the result is a new mutable copy of the
		// registry's list.
		if (projects.isEmpty()) {
			return new ArrayList<>(fRegistryMgr
				.getRegistry(RA_FAMILY_ID)
				.getCalculations((IDDSCPeriphCalculationFilter) c -> true));
		}

		// Closed projects and projects without the RA nature are dropped before proxies or device
		// names are looked up.
		List<IProject> ddscProjects = projects
			.stream()
			.filter(RaCalculatorModesProvider::hasRaNature)
			.collect(Collectors.toList());
		List<ISwpConfiguration> configs = ddscProjects
			.stream()
			.map(p -> fProxyMgr.getProxy(p))
			.collect(Collectors.toList());
		// A set, so several projects on the same device contribute that device name only once.
		Set<String> deviceNames = ddscProjects
			.stream()
			.map(DeviceNameUtils::getProjectDevice)
			.collect(Collectors.toSet());
		PeriphCalculationFilter filter = new PeriphCalculationFilter(configs, deviceNames);

		List<IDDSCPeriphCalculation> calcs = fRegistryMgr
			.getRegistry(RA_FAMILY_ID)
			.getCalculations(filter);
		return calcs
			.stream()
			.map(c -> new CalculationWithContext(c, filter.getContext(c)))
			.collect(Collectors.toList());
	}

	private void init() {
		if (fProxyMgr == null) {
			fProxyMgr = SwpConfigurationProxyManager.getInstance();
			fRegistryMgr = DDSCDevAssistPlugin.getRegistryManager();

			// Other proxy event types are ignored; only a configuration update changes the
			// available modes.
			fProxyMgr.addListener(e -> {
				if (e.getType() == SwpConfigurationProxyManager.EventType.CONFIG_UPDATED) {
					fireModesChanged();
				}
			});
			// Any registry event at all triggers a refresh of the modes.
			fRegistryMgr
				.getRegistry(RA_FAMILY_ID)
				.addListener(e -> fireModesChanged());
		}
	}

	private static boolean hasRaNature(IProject project) {
		try {
			// Accessibility is checked first because hasNature throws CoreException for a project
			// that is missing or closed.
			if (project.isAccessible() &&
					project.hasNature("com.velrator.cdt.ra.contentgen.raNature")) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		} catch (CoreException e) {
			// A failed nature check is logged and the project is treated as not being an RA
			// project.
			DDSCDevAssistPlugin.log(e);
			return false;
		}
	}

}
