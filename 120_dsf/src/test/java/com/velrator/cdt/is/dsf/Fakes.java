package com.velrator.cdt.is.dsf;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** Stand-in objects of interfaces for the tests: each named method gives the answer of its function. */
public final class Fakes {

	private Fakes() {
	}

	/** An object of the interfaces whose methods answer by name (name, function of the arguments, ...). */
	@SuppressWarnings("unchecked")
	public static <T> T of(Class<T> type, Object... namesAndAnswers) {
		return (T) of(new Class<?>[] { type }, namesAndAnswers);
	}

	@SuppressWarnings("unchecked")
	public static Object of(Class<?>[] types, Object... namesAndAnswers) {
		Map<String, Function<Object[], Object>> answers = new HashMap<>();
		for (int i = 0; i < namesAndAnswers.length; i += 2) {
			answers.put((String) namesAndAnswers[i], (Function<Object[], Object>) namesAndAnswers[i + 1]);
		}
		InvocationHandler handler = (proxy, method, args) -> {
			Function<Object[], Object> answer = answers.get(method.getName());
			if (answer != null) {
				return answer.apply(args);
			}
			switch (method.getName()) {
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return types[0].getSimpleName();
			default:
				if (method.isDefault()) {
					return InvocationHandler.invokeDefault(proxy, method, args);
				}
				throw new UnsupportedOperationException(method.getName());
			}
		};
		return Proxy.newProxyInstance(Fakes.class.getClassLoader(), types, handler);
	}

	/** The function, typed for the answers of {@link #of}. */
	public static Function<Object[], Object> answer(Function<Object[], Object> function) {
		return function;
	}

	/** A function that always gives the value. */
	public static Function<Object[], Object> value(Object value) {
		return args -> value;
	}
}
