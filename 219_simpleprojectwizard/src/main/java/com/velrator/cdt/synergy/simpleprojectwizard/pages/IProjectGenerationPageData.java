package com.velrator.cdt.synergy.simpleprojectwizard.pages;

import java.util.Map;

/**
 * Interface provided for pages to provide data recognized during new project generation.
 */
public interface IProjectGenerationPageData {

	/**
	 * Provide the data from the page to generate the project
	 *
	 * @return a {@link Map} instance to be retrieved for extraction of data from a page. The
	 *         key is the element collision free identifier of an element and
	 *         the value is the element itself
	 */
	public abstract Map<String, String> getPageData();

	/**
	 * Provide the data from the page to generate the project
	 *
	 * @return a {@link Map} instance to be retrieved for extraction of data from a page. The
	 *         key is the element collision free identifier of an element and
	 *         the value is the element itself
	 */
	@Deprecated
	public abstract Map<String, Object> getPageDataEnhanced();

}
