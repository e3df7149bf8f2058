/*
 * Places an SwpModule in a container under an optional interface id, with collapsed and hidden
 * flags for display. It has no id, parent or properties of its own: those calls pass straight to
 * the wrapped module, so edits made through the reference change the module. Its own work is
 * placeholder resolution. It first resolves the module's tokens and then the ${interfaceId::key}
 * forms naming this reference's interface, and it resolves interface overrides the same way.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;

import java.util.Set;
import java.util.regex.Matcher;

public class SwpModuleReference extends AbstractSwpContainer
{
	private SwpModule	fSwpModule;
	private String		fSwpInterfaceId;
	private boolean		fCollapsed;
	private boolean		fHidden;
	
	public SwpModuleReference(SwpModule module, String interfaceId)
	{
		this(module, interfaceId, false);
	}
	
	public SwpModuleReference(SwpModule module, String interfaceId, boolean collapsed)
	{
		// Id and parent are passed as null because getId and getParent are answered by the module.
		super(null, null);
		fSwpModule = module;
		fSwpInterfaceId = interfaceId;
		fCollapsed = collapsed;
		fHidden = false;
	}
	
	public SwpModule getModule()
	{
		return fSwpModule;
	}
	
	public void setModule(SwpModule module)
	{
		fSwpModule = module;
	}
	
	public String getInterfaceId()
	{
		return fSwpInterfaceId;
	}

	public void setInterfaceId(String interfaceId)
	{
		fSwpInterfaceId = interfaceId;
	}

	@Override
	public String getId()
	{
		// Each delegate calls getModule() at the time of the call, so setModule redirects all of
		// them at once.
		return getModule().getId();
	}
	
	@Override
	public AbstractSwpContainer getParent()
	{
		return getModule().getParent();
	}

	@Override
	public void addProperty(String key, SwpProperty property)
	{
		getModule().addProperty(key, property);
	}
	
	@Override
	public void removeProperty(String key)
	{
		getModule().removeProperty(key);
	}
	
	@Override
	public Set<String> getPropertyKeys()
	{
		return getModule().getPropertyKeys();
	}
	
	@Override
	public SwpProperty getProperty(String key)
	{
		return getModule().getProperty(key);
	}
	
	@Override
	public void setProperty(String key, String value)
	{
		getModule().setProperty(key, value);
	}
	
	@Override
	public void setPropertyOverride(String key, String value, AbstractSwpContainer source)
	{
		getModule().setPropertyOverride(key, value, source);
	}
	
	@Override
	public void notifyPropertyChange(Object source)
	{
		getModule().notifyPropertyChange(source);
	}
	
	@Override
	public void copyPropertyValues(AbstractSwpContainer source)
	{
		getModule().copyPropertyValues(source);
	}

    private String withInterfacePropertyValues(String input)
    {
        String output = input;

        // With no interface id, this step returns the input unchanged.
        if (getInterfaceId() != null) {
            /*
             * We convert the ${interface::prop} patterns by looping through
             * the interface values so that nested structures like:
             * ${g_sf_external_irq1::p_callback} = ${isr_function_name}
             * ${g_external_irq1::name} = g_external_irq1_${module_instance_number}
             * ${p_callback} is processed on subsequent passes such that all
             * the unknown module values are replaced.
             */
            for (int n = 0; n < 4; n++) { // at most 4 passes; stops early once nothing changes
                // Snapshot for the no-change test that ends the loop early.
                String oldOutput = output;
                for (String key : getPropertyKeys()) {
                    SwpProperty property = getProperty(key);
                    // The interface forms take the export value, not the value or the display
                    // value.
                    String exportValue = property.getExportValue();
                    /*
                     * For properties without drop downs, the value might
                     * contain reference's in addition to the interface's
                     * id reference
                     */
                    if (property.getDisplay() == null) {
                        // Properties whose display is null may hold module placeholders of their
                        // own, which are resolved first. For example, the export value
                        // "g_irq_${module_instance_number}" becomes g_irq_0 when that property is
                        // 0, and that then replaces ${g_irq::name}.
                        exportValue = getModule().withPropertyValues(exportValue);
                    }
                    output = output.replaceAll("\\$\\{" + getInterfaceId() + "::" + key + "\\}", //$NON-NLS-1$ //$NON-NLS-2$
                                       Matcher.quoteReplacement(exportValue));
                }
                // A pass that changes nothing means later passes would change nothing either, so
                // the result returns; after the fourth pass, any forms still left stay in the
                // text.
                if (output.equals(oldOutput)) {
                    return output;
                }
            }
        }

        return output;
    }

    @Override
    public String withPropertyValues(String input)
    {
        /*
         * Module properties are substituted first, then the remaining
         * interface properties (${interface::prop}).
         */
        String result = getModule().withPropertyValues(input);
        return withInterfacePropertyValues(result);
    }

	public String getInterfaceOverride(SwpInterface iface, String propertyId)
	{
		// Null when the interface has no override for the property; otherwise the override text is
		// resolved as in withPropertyValues.
		String dynamicOverride = iface.getOverride(propertyId);
		if (dynamicOverride != null)
			dynamicOverride = withPropertyValues(dynamicOverride);
		return dynamicOverride;
	}

	@Override
	public String validateProperty(String key, String value)
	{
		return getModule().validateProperty(key, value);
	}
	
	@Override
	public void clearOverrides()
	{
		getModule().clearOverrides();
	}
	
	@Override
	public AbstractSwpContainer getRoot()
	{
		return getModule().getRoot();
	}
	
	@Override
	public String getDisplay() {
		return getModule().getDisplay();
	}

	public void setCollapsed(boolean collapsed) {
		this.fCollapsed = collapsed;
	}

	public boolean isCollapsed() {
		return fCollapsed;
	}

	public void setHidden(boolean hidden) {
		this.fHidden = hidden;
	}

	public boolean isHidden() {
		return fHidden;
	}
}
