/* Stand-in for the maker's pin configurator engine (com.velrator.tools.pinconfigurator.api): the instances that PinConfiguratorFacade holds by key. The engine is not rebuilt: an instance keeps the pin configuration it was loaded with and answers from its pincfg elements; it reads no pin mapping, so it knows no pins, peripherals or functions, and its code generator writes each template's text as it is. */
package com.velrator.tools.pinconfigurator.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.velrator.tools.pinconfigurator.scripting.IGenericPinConfiguration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class PinConfiguratorInstances {

	static final Map<Object, Instance> INSTANCES = new ConcurrentHashMap<>();

	private PinConfiguratorInstances() {
	}

	static final class Instance {
		Node configuration;
		Document secureConfiguration;
		INotifier notifier;
		Path workingDirectory;
		boolean dirty;
		Map<String, String> securePinMap = Collections.emptyMap();
	}

	/**
	 * Merges queued pincfg elements into the instance held under the key: a queued element replaces
	 * the one with the same symbol, else it is added; the default configuration's elements fill in
	 * symbols that nothing queued. Without an instance the queue is dropped.
	 */
	static final class Migrator implements IPinMigrator {
		private final Object key;
		private final List<Element> queued = new ArrayList<>();
		private Document defaults;
		boolean changingToNonCustom;

		Migrator(Object key) {
			this.key = key;
		}

		@Override
		public IPinMigrator isChangingToNonCustom(boolean changingToNonCustom) {
			this.changingToNonCustom = changingToNonCustom;
			return this;
		}

		@Override
		public IPinMigrator addConfigurations(Node configurations) {
			if (configurations instanceof Element && "pincfg".equals(((Element) configurations).getTagName())) { //$NON-NLS-1$
				queued.add((Element) configurations);
			} else {
				queued.addAll(pinConfigurations(configurations));
			}
			return this;
		}

		@Override
		public IPinMigrator parsing(File pinMappingFile) {
			return this;
		}

		@Override
		public IPinMigrator defaultConfiguration(Document defaultConfiguration) {
			defaults = defaultConfiguration;
			return this;
		}

		@Override
		public void migrate() {
			Instance instance = key == null ? null : INSTANCES.get(key);
			List<Element> merged = new ArrayList<>(queued);
			if (defaults != null) {
				for (Element def : pinConfigurations(defaults)) {
					if (merged.stream().noneMatch(e -> e.getAttribute("symbol").equals(def.getAttribute("symbol")))) { //$NON-NLS-1$ //$NON-NLS-2$
						merged.add(def);
					}
				}
			}
			queued.clear();
			defaults = null;
			if (instance == null || instance.configuration == null || merged.isEmpty()) {
				return;
			}
			Node target = instance.configuration instanceof Document
					? ((Document) instance.configuration).getDocumentElement() : instance.configuration;
			if (target == null) {
				return;
			}
			Document owner = target.getOwnerDocument();
			for (Element element : merged) {
				for (Element existing : pinConfigurations(target)) {
					if (existing.getAttribute("symbol").equals(element.getAttribute("symbol"))) { //$NON-NLS-1$ //$NON-NLS-2$
						existing.getParentNode().removeChild(existing);
					}
				}
				target.appendChild(owner.importNode(element, true));
			}
			instance.dirty = true;
			if (instance.notifier != null) {
				instance.notifier.notifyDirtyChanged(this);
				instance.notifier.notifyPinConfigurationChanged(this);
			}
		}
	}

	/** The pincfg elements under the given node (a raPinConfiguration element or a document). */
	static List<Element> pinConfigurations(Node node) {
		List<Element> result = new ArrayList<>();
		if (node instanceof Element) {
			collect(((Element) node).getElementsByTagName("pincfg"), result); //$NON-NLS-1$
		} else if (node instanceof Document) {
			collect(((Document) node).getElementsByTagName("pincfg"), result); //$NON-NLS-1$
		}
		return result;
	}

	private static void collect(NodeList nodes, List<Element> result) {
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add((Element) nodes.item(i));
		}
	}

	static final class Builder implements IPinConfiguratorBuilder {
		private Object key;
		private final Instance instance = new Instance();

		@Override
		public IPinConfiguratorBuilder mapTo(Object key) {
			this.key = key;
			return this;
		}

		@Override
		public IPinConfiguratorBuilder parsing(File pinMappingFile) {
			return this;
		}

		@Override
		public IPinConfiguratorBuilder queryDeviceInfoFrom(IDeviceInfoProvider deviceInfo) {
			return this;
		}

		@Override
		public IPinConfiguratorBuilder queryProjectInfoFrom(IProjectInfoProvider projectInfo) {
			return this;
		}

		@Override
		public IPinConfiguratorBuilder loadConfiguration(Node configuration) {
			instance.configuration = configuration;
			return this;
		}

		@Override
		public IPinConfiguratorBuilder loadSecureConfiguration(Document secureConfiguration) {
			instance.secureConfiguration = secureConfiguration;
			return this;
		}

		@Override
		public IPinConfiguratorBuilder defaultConfiguration(Document defaultConfiguration) {
			// the default serves a project that has no configuration of its own
			if (instance.configuration == null || pinConfigurations(instance.configuration).isEmpty()) {
				instance.configuration = defaultConfiguration;
			}
			return this;
		}

		@Override
		public IPinConfiguratorBuilder setWorkingDirectory(Path workingDirectory) {
			return this;
		}

		@Override
		public IPinConfiguratorBuilder associateWith(Object editor, String helpContextId) {
			return this;
		}

		@Override
		public IPinConfiguratorBuilder notifyVia(INotifier notifier) {
			instance.notifier = notifier;
			return this;
		}

		@Override
		public IPinConfiguratorBuilder queryEditorInfoFrom(IEditorInfoProvider editorInfo) {
			return this;
		}

		@Override
		public IPinConfiguratorBuilder setSecurePinMap(Map<String, String> securePinMap) {
			instance.securePinMap = securePinMap == null ? Collections.emptyMap() : new HashMap<>(securePinMap);
			return this;
		}

		@Override
		public boolean build() {
			if (key == null) {
				return false;
			}
			INSTANCES.put(key, instance);
			return true;
		}
	}

	/** Answers from the instance held under the key when asked, so it sees later builds too. */
	static final class InfoProvider implements IPinInfoProvider, IPinScriptingProvider {
		private final Object key;

		InfoProvider(Object key) {
			this.key = key;
		}

		private List<Element> configurations() {
			Instance instance = key == null ? null : INSTANCES.get(key);
			return instance == null ? Collections.emptyList() : pinConfigurations(instance.configuration);
		}

		@Override
		public List<IPinInfo> getPinInfo(String peripheralId) {
			return Collections.emptyList();
		}

		@Override
		public List<IPeripheralInfo> getPeripheralInfo() {
			return Collections.emptyList();
		}

		@Override
		public List<IPortInfo> getPortInfo() {
			return Collections.emptyList();
		}

		@Override
		public IAltInfo getAltInfo(String id) {
			return null;
		}

		@Override
		public List<ILockedPortInfo> getLockedPortInfo() {
			return Collections.emptyList();
		}

		@Override
		public List<IPinConfigurationInfo> getPinConfigurationInfo() {
			List<IPinConfigurationInfo> result = new ArrayList<>();
			List<Element> pincfgs = configurations();
			for (Element pincfg : pincfgs) {
				result.add(new IPinConfigurationInfo() {
					/** Without the engine's editor the first configuration is the one shown. */
					@Override
					public boolean isSelected() {
						return pincfgs.indexOf(pincfg) == 0;
					}

					@Override
					public String getName() {
						return pincfg.getAttribute("name"); //$NON-NLS-1$
					}

					@Override
					public String getSymbol() {
						return pincfg.getAttribute("symbol"); //$NON-NLS-1$
					}

					@Override
					public boolean isActive() {
						return Boolean.parseBoolean(pincfg.getAttribute("active")); //$NON-NLS-1$
					}
				});
			}
			return result;
		}

		/** Peripherals are known only from a parsed pin mapping, which is not rebuilt: none are assigned. */
		@Override
		public List<IPeripheralInfo> getAssignedPeripheralInfo(String pinConfigurationName) {
			return getPeripheralInfo();
		}

		@Override
		public List<IPinReport> getPinSettingInfo(String pinConfigurationName) {
			List<IPinReport> result = new ArrayList<>();
			for (Element pincfg : configurations()) {
				if (pincfg.getAttribute("name").equals(pinConfigurationName)) { //$NON-NLS-1$
					NodeList settings = pincfg.getElementsByTagName("configSetting"); //$NON-NLS-1$
					for (int i = 0; i < settings.getLength(); i++) {
						Element setting = (Element) settings.item(i);
						result.add(setting::getAttribute);
					}
				}
			}
			return result;
		}

		@Override
		public IGenericPinConfiguration[] getPinConfigurations() {
			return configurations().stream()
					.map(pincfg -> new IGenericPinConfiguration() {
						@Override
						public String getName() {
							return pincfg.getAttribute("name"); //$NON-NLS-1$
						}

						/** The components come from the pin mapping, which the engine does not read. */
						@Override
						public com.velrator.tools.pinconfigurator.scripting.IGenericPinComponent[] getComponents() {
							return new com.velrator.tools.pinconfigurator.scripting.IGenericPinComponent[0];
						}

						@Override
						public com.velrator.tools.pinconfigurator.scripting.IGenericPinComponent getComponent(String id)
								throws org.eclipse.core.runtime.CoreException {
							throw new org.eclipse.core.runtime.CoreException(org.eclipse.core.runtime.Status.error(
									"No component " + id + " in pin configuration " + getName())); //$NON-NLS-1$ //$NON-NLS-2$
						}
					})
					.toArray(IGenericPinConfiguration[]::new);
		}
	}

	/**
	 * Takes what the host tells the pin configurator of the instance under a key: the pins in use, the
	 * alternative each pin configuration uses, and the host's driver navigation callback (the engine's
	 * own pages, which would show these and call back, are not rebuilt).
	 */
	static final class Interoperator implements IInteroperator {
		@Override
		public void notifyPinUsageChanged(List<String> pins) {
		}

		@Override
		public void navigateToFunctionalPin(String pinId) {
		}

		@Override
		public void notifyPinConfigChanged(String pinConfiguration, String alt) {
		}

		@Override
		public void uponDriverNavigationClicked(java.util.function.Consumer<String> callback) {
		}
	}

	static final Map<Object, Interoperator> INTEROPERATORS = new ConcurrentHashMap<>();

	static final class CodeGenerator implements IPinCodeGenerator {
		private final Map<String, Object> templates = new HashMap<>();

		@Override
		public void setDataModel(Object key) {
			if (key == null || !INSTANCES.containsKey(key)) {
				throw new IllegalArgumentException("No pin configurator instance under " + key); //$NON-NLS-1$
			}
		}

		@Override
		public void addTemplate(String identifier, String template) {
			templates.put(identifier, template);
		}

		@Override
		public void addTemplate(String identifier, URL template) {
			templates.put(identifier, template);
		}

		@Override
		public void generateCode(String identifier, Writer writer) throws IOException {
			Object template = templates.get(identifier);
			if (template == null) {
				throw new IOException("No template " + identifier); //$NON-NLS-1$
			}
			if (template instanceof URL) {
				try (InputStream in = ((URL) template).openStream()) {
					writer.write(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
			} else {
				writer.write((String) template);
			}
		}

		@Override
		public void setRETemplateData(Map<String, List<IPeripheralChannelInfo>> templatesMap) {
		}

		@Override
		public void setTemplatePath(String templateFolder) {
		}
	}
}
