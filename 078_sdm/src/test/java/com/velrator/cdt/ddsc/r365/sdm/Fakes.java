package com.velrator.cdt.ddsc.r365.sdm;

import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmProperty;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinPin;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Test doubles for the configurator side of the SDM API. */
final class Fakes {

	private Fakes() {
	}

	/**
	 * A proxy answering each named method from the pairs: a value, or a function of the arguments.
	 * Other methods answer an empty list, false or null.
	 */
	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> type, Object... pairs) {
		Map<String, Object> answers = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			answers.put((String) pairs[i], pairs[i + 1]);
		}
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, m, args) -> {
			switch (m.getName()) {
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			default:
				Object answer = answers.get(m.getName());
				if (answer instanceof Function<?, ?> f) {
					return ((Function<Object[], Object>) f).apply(args);
				}
				if (answer != null) {
					return answer;
				}
				return m.getReturnType() == List.class ? List.of() : m.getReturnType() == boolean.class ? false : null;
			}
		});
	}

	static IDdscSdmModule module(String id, String factoryId, Map<String, IDdscSdmProperty> properties,
			List<IDdscSdmModule> children) {
		return fake(IDdscSdmModule.class, "getId", id, "getFactoryId", factoryId, "getDisplay", id, "getFactoryDisplay",
				factoryId, "getPropertyKeys", properties.keySet(),
				"getProperty", (Function<Object[], Object>) a -> properties.get(a[0]), "getChildren", children);
	}

	/** A pin setting (config or pin) that keeps the value set on it. */
	static final class Setting implements IDdscSdmGenericPinConfig, IDdscSdmGenericPinPin {
		private final String fId;
		private final String[] fOptions;
		private String fValue;

		Setting(String id, String value, String... options) {
			fId = id;
			fValue = value;
			fOptions = options;
		}

		@Override
		public String getId() {
			return fId;
		}

		@Override
		public String[] getOptions() {
			return fOptions;
		}

		@Override
		public String getValue() {
			return fValue;
		}

		@Override
		public void setValue(String value) {
			fValue = value;
		}
	}
}
