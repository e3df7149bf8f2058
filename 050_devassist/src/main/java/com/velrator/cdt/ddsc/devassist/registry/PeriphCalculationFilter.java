/*
 * Selects the peripheral calculations that fit a target project by device names and by the modules
 * in the given SWP configurations. The constructor builds one ModuleFilter per configured module
 * and a DevNameFilter over the target names, then composes them into a single predicate. test only
 * delegates to that predicate. getContext reuses the same filters to build readable lines naming
 * the matched devices and modules, with singular or plural labels from Messages.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.devassist.calculation.IDDSCPeriphCalculation;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class PeriphCalculationFilter implements IDDSCPeriphCalculationFilter {
	/**
	 * Built once in the constructor; test only delegates to it, so the filter's result is fixed by
	 * the constructor arguments.
	 */
	private final Predicate<IDDSCPeriphCalculation> fFilter;
	private final DevNameFilter fDevNameFilter;
	private final List<ModuleFilter> fModuleFilters;

	private static class ModuleFilter extends AbstractFilterModule<IDDSCPeriphCalculation> {
		private final SwpModule fModule;

		public ModuleFilter(ISwpConfiguration swpConfig, SwpModule module) {
			super(swpConfig, module);
			fModule = module;
		}

		@Override
		protected boolean test2(IDDSCPeriphCalculation calc) {
			// Matches when the calculation's module id list contains this filter's module id.
			return calc.getModuleIds().contains(getModuleId());
		}

		public String getMatchString(IDDSCPeriphCalculation calc) {
			StringBuilder sb = new StringBuilder();
			// Gives an empty string unless the base test passes and a module is present;
			// getContext drops empty strings.
			if (super.test(calc) && fModule != null) {
				sb.append(fModule.getDisplay());
				if (getVersion() != null) {
					sb.append(" v" + getVersion().toString());
				}
			}
			return sb.toString();
		}
	}
	
	private static class DevNameFilter implements Predicate<IDDSCPeriphCalculation> {
		private final Set<String> fDeviceNames;
		
		public DevNameFilter(Set<String> deviceNames) {
			// Copies the caller's set, so later changes to that set do not alter this filter.
			fDeviceNames = new HashSet<String>(deviceNames);
		}
		
		@Override
		public boolean test(IDDSCPeriphCalculation c) {
			// device must have some of the target devices (or no device constraints)
			if (c.getDeviceNames().isEmpty()
					|| c.getDeviceNames().stream().anyMatch(substr -> fDeviceNames.stream().anyMatch(d -> d.contains(substr)))) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Reverse view of test: returns the target names that contain any of the calculation's
		 * device names, and is empty when the calculation lists none, even though test accepts it.
		 */
		public Set<String> getMatching(IDDSCPeriphCalculation c) {
			return fDeviceNames.stream()
					.filter(d -> c.getDeviceNames().stream().anyMatch(d::contains))
					.collect(Collectors.toSet());
		}
	}

	/**
	 * Filter predicate for calculations relevant for the target project
	 * @param configs the active SWP configurations
	 * @param deviceNames the target device names
	 */
	public PeriphCalculationFilter(List<ISwpConfiguration> configs, Set<String> deviceNames) {
		// get all modules currently configured
		Map<ISwpConfiguration, List<SwpModule>> modulesPerCfg = configs.stream()
				.collect(Collectors.toMap(Function.identity(), ISwpConfiguration::getModules));
		// Holds the factory ids of all modules across all configurations. The toMap above throws
		// if the configs list holds equal configurations.
		Set<String> allModuleIds = modulesPerCfg.values().stream()
				.flatMap(Collection::stream)
				.map(m -> m.getFactory().getId())
				.collect(Collectors.toSet());

		// init filters
		fModuleFilters = modulesPerCfg.entrySet().stream()
				.map(e -> e.getValue().stream().map(m -> new ModuleFilter(e.getKey(), m)))
				.flatMap(Function.identity())
				.collect(Collectors.toList());
		fDevNameFilter = new DevNameFilter(deviceNames);

		Predicate<IDDSCPeriphCalculation> noModulesPred = c -> c.getModuleIds().isEmpty();
		Predicate<IDDSCPeriphCalculation> anyModuleMatchPred = c -> !Collections.disjoint(c.getModuleIds(), allModuleIds);
		// The identity of the reduce is always false, so with no configured modules no calculation
		// that lists module ids can pass.
		Predicate<IDDSCPeriphCalculation> modulesContainPred = fModuleFilters.stream()
				.map(f -> (Predicate<IDDSCPeriphCalculation>) f)
				.reduce(f -> false, Predicate::or);

		// device must match, and module list must be either empty, OR contain at least one configured module AND match at least one module filter
		fFilter = fDevNameFilter.and(noModulesPred.or(anyModuleMatchPred.and(modulesContainPred)));
	}
	
	@Override
	public boolean test(IDDSCPeriphCalculation c) {
		return fFilter.test(c);
	}
	
	public String getContext(IDDSCPeriphCalculation c) {
		StringBuilder sb = new StringBuilder();
		
		Set<String> devices = fDevNameFilter.getMatching(c);
		if (!devices.isEmpty()) {
			sb.append(devices.size() == 1 ? Messages.PeriphCalculationFilter_Device : Messages.PeriphCalculationFilter_Devices)
					.append(": ").append(String.join(", ", devices));
		}
		
		// distinct drops repeated strings, such as the same module configured in two
		// configurations.
		List<String> modules = fModuleFilters.stream()
				.map(f -> f.getMatchString(c))
				.filter(str -> !str.isEmpty())
				.distinct()
				.collect(Collectors.toList());
		if (!modules.isEmpty()) {
			// The newline is written only when a device line came first, so the text never starts
			// with a blank line.
			if (sb.length() != 0) {
				sb.append("\n");
			}
			sb.append(modules.size() == 1 ? Messages.PeriphCalculationFilter_Module : Messages.PeriphCalculationFilter_Modules)
					.append(": ").append(String.join(", ", modules));
		}
		
		return sb.toString();
	}
}
