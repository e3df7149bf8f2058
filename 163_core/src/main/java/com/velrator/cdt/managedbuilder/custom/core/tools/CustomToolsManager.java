/*
 * Keeps user-defined custom tools as a set of CustomToolElement objects and persists them as XML
 * in the plug-in's instance-scope preferences. getDefault creates the single instance lazily, and
 * its constructor loads any saved tools. createTool, deleteTool and setToolAttribute change only
 * the in-memory set, so saveTools must be called afterwards for changes to survive a restart.
 * Sources and outputs are read and written on the input and output type children, and every other
 * attribute on the tool itself.
 */
package com.velrator.cdt.managedbuilder.custom.core.tools;

import com.velrator.cdt.managedbuilder.custom.core.Activator;
import com.velrator.cdt.managedbuilder.custom.core.model.AbstractManagedConfigElement;
import com.velrator.cdt.managedbuilder.custom.core.model.CustomToolElement;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.osgi.service.prefs.BackingStoreException;
import org.w3c.dom.DOMException;

public class CustomToolsManager
{
  private static final String CUSTOM_TOOLS_ELEMENT_NAME = "customTools";
  
  static CustomToolsManager fInstance = null;
  /**
   * Holds tools by object identity, since neither CustomToolElement nor its base overrides equals
   * or hashCode; it is set up before the constructor body calls loadTools.
   */
  Set<CustomToolElement> fTools = new HashSet<CustomToolElement>();
  
  public static CustomToolsManager getDefault()
  {
    if(fInstance == null)
    {
      fInstance = new CustomToolsManager();
    }
    return fInstance;
  }
  
  private CustomToolsManager()
  {
    loadTools();
  }
  
  public IManagedConfigElement[] getTools()
  {
    // Returns a new array on each call, in HashSet iteration order, not creation order.
    return fTools.toArray(new IManagedConfigElement[fTools.size()]);
  }
  
  /**
   * Returns null for anything but a CustomToolElement, or for an attribute never set; sources and
   * outputs come from the single input or output type child.
   */
  public String getToolAttribute(Object tool, String attributeId)
  {
    if(tool instanceof CustomToolElement)
    {
      if("sources".equals(attributeId))
      {
        return ((CustomToolElement)tool).getChildren("inputType")[0].getAttribute(attributeId);
      }
      else if("outputs".equals(attributeId))
      {
        return ((CustomToolElement)tool).getChildren("outputType")[0].getAttribute(attributeId);
      }
      else
      {
        return ((CustomToolElement)tool).getAttribute(attributeId);
      }
    }
    return null;
  }
  
  public void setToolAttribute(Object tool, String attributeId, String value)
  {
    // Any other object is ignored, and the value is kept in memory only.
    if(tool instanceof CustomToolElement)
    {
      if("sources".equals(attributeId))
      {
        ((AbstractManagedConfigElement)((CustomToolElement)tool).getChildren("inputType")[0]).setAttribute(attributeId, value);
      }
      else if("outputs".equals(attributeId))
      {
        ((AbstractManagedConfigElement)((CustomToolElement)tool).getChildren("outputType")[0]).setAttribute(attributeId, value);
      }
      else
      {
        ((CustomToolElement)tool).setAttribute(attributeId, value);
      }
    }
  }
  
  public IManagedConfigElement createTool(String name, String command, String commandLinePattern, String sources, String outputs)
  {
    // Equal names give equal base ids, so a suffix "_<n>" is added to the last id segment, which
    // names the tool's output variable, until the id is unused.
    String id = createToolId(name);
    // For name "ab" the base id ends in 3105; if that is taken, 3105_1 is tried, then 3105_2, and
    // so on.
    for(int i = 1; hasToolId(id); i++)
    {
      id = createToolId(name) + "_" + i;
    }
    CustomToolElement customTool = new CustomToolElement(id, name, command, commandLinePattern, sources, outputs);
    fTools.add(customTool);
    return customTool;
  }
  
  public void deleteTool(Object tool)
  {
    // Removes only that exact instance; any other object leaves the set unchanged.
    fTools.remove(tool);
  }
  
  private boolean hasToolId(String id)
  {
    for(CustomToolElement tool : fTools)
    {
      if(id.equals(tool.getAttribute("id")))
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Sums each character times 31 raised to its distance from the end, with int overflow wrapping,
   * the same formula as String.hashCode. For "ab": 98*1 + 97*31 = 3105.
   */
  private static int createHashCode(String s)
  {
     int h = 0;
     int p = 1;
     
     char[] cs = s.toCharArray();
     for(int i = cs.length-1; i>=0; i--)
     {
        h = h+cs[i]*p;
        p = (p<<5)-p;
     }
     return h;
  }
  
  private String createToolId(String name)
  {
    return "com.velrator.cdt.managedbuilder.custom.core.tool." + Integer.toString(Math.abs(createHashCode(name)));
  }
  
  /**
   * Writes one tool element per tool, with its four own attributes plus inputType and outputType
   * children carrying sources and outputs. The option and option category are not written, because
   * the CustomToolElement constructor rebuilds them from the id on load.
   */
  public void saveTools()
  {
    try
    {
        StringWriter sw = new StringWriter();
        XMLMemento xmlMemento = XMLMemento.createWriteRoot(CUSTOM_TOOLS_ELEMENT_NAME);
        for(IManagedConfigElement tool : fTools)
        {
          IMemento toolElem = xmlMemento.createChild("tool");
          toolElem.putString("id", tool.getAttribute("id"));
          toolElem.putString("name", tool.getAttribute("name"));
          toolElem.putString("command", tool.getAttribute("command"));
          toolElem.putString("commandLinePattern", tool.getAttribute("commandLinePattern"));
          
          IMemento inputTypeElem = toolElem.createChild("inputType");
          inputTypeElem.putString("sources", tool.getChildren("inputType")[0].getAttribute("sources"));
          
          IMemento outputTypeElem = toolElem.createChild("outputType");
          outputTypeElem.putString("outputs", tool.getChildren("outputType")[0].getAttribute("outputs"));
        }
        xmlMemento.save(sw);
        sw.close();
        IEclipsePreferences instanceNode = InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID);
        // Replaces the whole saved string under the customTools key; flush then writes the node to
        // its backing store.
        instanceNode.put(CUSTOM_TOOLS_ELEMENT_NAME, sw.toString());
        instanceNode.flush();
    }
    catch (IOException | DOMException | BackingStoreException e)
    {
      // Failures are only printed, so the caller sees no error.
      e.printStackTrace();
    }
  }
  
  public void loadTools()
  {
    IEclipsePreferences instanceNode = InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID);
    // A missing key leaves fTools unchanged, which means empty when called from the constructor.
    String customToolsString = instanceNode.get(CUSTOM_TOOLS_ELEMENT_NAME, null);
    if(customToolsString != null)
    {
      try
      {
        StringReader sr = new StringReader(customToolsString);
        IMemento xmlMemento = XMLMemento.createReadRoot(sr);
        // Only a root named customTools is accepted; on a match the set is cleared first, so
        // loading replaces the tools rather than merging them.
        if(CUSTOM_TOOLS_ELEMENT_NAME.equals(xmlMemento.getType()))
        {
          fTools.clear();
          for (IMemento toolElem : xmlMemento.getChildren("tool"))
          {
              fTools.add(new CustomToolElement(
                  toolElem.getString("id"), 
                  toolElem.getString("name"), 
                  toolElem.getString("command"), 
                  toolElem.getString("commandLinePattern"), 
                  toolElem.getChild("inputType").getString("sources"), 
                  toolElem.getChild("outputType").getString("outputs")));
          }
        }
        sr.close();
      }
      catch (WorkbenchException e)
      {
        e.printStackTrace();
      }
    }
  }
}
