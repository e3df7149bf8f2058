package com.velrator.cdt.devicesupport.internal.jackson.deserialisation;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.BeanDeserializerBuilder;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.ValueInstantiator;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.velrator.cdt.devicesupport.json.annotations.JsonMapKey;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the fields annotated with {@link JsonMapKey} with the key under which the object stands
 * in its enclosing JSON map, e.g. for <code>"cores": { "CPU0": {...} }</code> the core object
 * gets "CPU0". Objects that do not stand in a map keep a null key.
 */
public final class JsonMapKeyDeserializer {

	private JsonMapKeyDeserializer() {
	}

	/**
	 * Registers the {@link JsonMapKey} handling with the mapper.
	 *
	 * @param mapper the mapper to configure
	 */
	public static void registerJsonMapKeyAnnotation(ObjectMapper mapper) {
		SimpleModule module = new SimpleModule("JsonMapKey"); //$NON-NLS-1$
		module.setDeserializerModifier(new BeanDeserializerModifier() {
			private static final long serialVersionUID = 1L;

			@Override
			public BeanDeserializerBuilder updateBuilder(DeserializationConfig config, BeanDescription beanDesc,
					BeanDeserializerBuilder builder) {
				List<Field> keyFields = findKeyFields(beanDesc.getBeanClass());
				if (!keyFields.isEmpty() && builder.getValueInstantiator() != null) {
					builder.setValueInstantiator(new MapKeyInstantiator(builder.getValueInstantiator(), keyFields));
				}
				return builder;
			}
		});
		mapper.registerModule(module);
	}

	private static List<Field> findKeyFields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(JsonMapKey.class) && f.getType() == String.class) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/**
	 * @return the name of the map entry whose value the parser is reading, or null
	 */
	static String currentMapKey(JsonParser p) {
		JsonStreamContext ctx = p.getParsingContext();
		// Inside the value object (at its first field) the entry name is held by the enclosing
		// context; at the end of an empty object the parser is already back in the enclosing one.
		if (ctx != null && p.currentToken() != JsonToken.END_OBJECT) {
			ctx = ctx.getParent();
		}
		return (ctx != null && ctx.inObject()) ? ctx.getCurrentName() : null;
	}

	/**
	 * Creates the object as the wrapped instantiator does, then sets its key fields.
	 */
	private static final class MapKeyInstantiator extends ValueInstantiator.Delegating {
		private static final long serialVersionUID = 1L;
		private final transient List<Field> fKeyFields;

		MapKeyInstantiator(ValueInstantiator delegate, List<Field> keyFields) {
			super(delegate);
			fKeyFields = keyFields;
		}

		@Override
		public ValueInstantiator createContextual(DeserializationContext ctxt, BeanDescription beanDesc)
				throws JsonMappingException {
			ValueInstantiator d = delegate().createContextual(ctxt, beanDesc);
			return (d == delegate()) ? this : new MapKeyInstantiator(d, fKeyFields);
		}

		@Override
		public Object createUsingDefault(DeserializationContext ctxt) throws IOException {
			Object bean = super.createUsingDefault(ctxt);
			String key = currentMapKey(ctxt.getParser());
			if (key != null) {
				for (Field f : fKeyFields) {
					try {
						f.set(bean, key);
					} catch (IllegalAccessException e) {
						throw JsonMappingException.from(ctxt, "Cannot set map key field " + f.getName(), e); //$NON-NLS-1$
					}
				}
			}
			return bean;
		}
	}
}
