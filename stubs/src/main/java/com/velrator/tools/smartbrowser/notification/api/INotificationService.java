/* Stand-in for the maker's smart browser notification component
 * (com.velrator.tools.smartbrowser.notification.api): the OSGi service that takes RSS sites whose
 * posts are shown as news. Only the called member; no bundle here registers the service, so
 * callers that look it up find none. */
package com.velrator.tools.smartbrowser.notification.api;

public interface INotificationService {

	/**
	 * Adds an RSS site, by its path on the news server, under a category.
	 *
	 * @param rssSitePath path of the RSS feed
	 * @param categoryId  id of the category the posts are listed under
	 */
	void addRssSite(String rssSitePath, String categoryId);
}
