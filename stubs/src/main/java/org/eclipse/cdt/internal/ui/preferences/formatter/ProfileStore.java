/* Stand-in for Eclipse CDT UI's formatter profile store (org.eclipse.cdt.internal.ui.preferences.formatter):
 * reads the custom profiles kept as XML under a preference key
 * (<profiles><profile name=".."><setting id=".." value=".."/></profile></profiles>). */
package org.eclipse.cdt.internal.ui.preferences.formatter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses the XML stored under the profiles key of the scope's org.eclipse.cdt.ui node into
 * profiles, skipping those whose non-empty kind differs from the versioner's; each profile uses
 * its name as id, and any parse failure becomes a CoreException.
 */
public class ProfileStore {

	private final String profilesKey;
	private final IProfileVersioner versioner;

	public ProfileStore(String profilesKey, IProfileVersioner versioner) {
		this.profilesKey = profilesKey;
		this.versioner = versioner;
	}

	/** @return the custom profiles stored in the scope, or null when none are stored */
	public List<ProfileManager.Profile> readProfiles(IScopeContext scope) throws CoreException {
		String xml = scope.getNode("org.eclipse.cdt.ui").get(profilesKey, null); //$NON-NLS-1$
		if (xml == null || xml.isEmpty()) {
			return null;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			List<ProfileManager.Profile> result = new ArrayList<>();
			NodeList profileNodes = doc.getElementsByTagName("profile"); //$NON-NLS-1$
			for (int i = 0; i < profileNodes.getLength(); i++) {
				Element profile = (Element) profileNodes.item(i);
				String kind = profile.getAttribute("kind"); //$NON-NLS-1$
				if (!kind.isEmpty() && !kind.equals(versioner.getProfileKind())) {
					continue;
				}
				Map<String, String> settings = new LinkedHashMap<>();
				NodeList settingNodes = profile.getElementsByTagName("setting"); //$NON-NLS-1$
				for (int j = 0; j < settingNodes.getLength(); j++) {
					Element setting = (Element) settingNodes.item(j);
					settings.put(setting.getAttribute("id"), setting.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				String name = profile.getAttribute("name"); //$NON-NLS-1$
				result.add(new ProfileManager.Profile(name, name, settings));
			}
			return result;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.ui", e.getMessage(), e)); //$NON-NLS-1$
		}
	}
}
