/*
 * A module container instance built from a SwpThreadFactory, either with an explicit id or without
 * one; getFactory narrows the inherited factory by a cast. factoryId is a separate string that
 * only its setter assigns, independent of the factory object passed in.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Instance of a thread to manage modules
 * 
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpThread extends AbstractSwpModuleContainer {

	public static final String SYMBOL_ID = "_symbol";
	private String factoryId;

	public SwpThread(SwpThreadFactory factory, SwpConfiguration parent) {
		super(factory, parent);
	}

	/**
	 * The parameters carry the Jackson names id, factory and parent.
	 */
	public SwpThread(@JsonProperty("id") String id, @JsonProperty("factory") SwpThreadFactory factory, @JsonProperty("parent") SwpConfiguration parent) {
		super(id, factory, parent);
	}

	@Override
	public SwpThreadFactory getFactory() {
		return (SwpThreadFactory) super.getFactory();
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public String getFactoryId() {
		return factoryId;
	}
}
