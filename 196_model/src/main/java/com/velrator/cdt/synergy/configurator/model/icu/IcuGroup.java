/*
 * Models one group in a tree: a list of nodes plus nested subgroups, each group having an id and
 * display text. IcuConfiguration builds these groups from XML. copySelections carries option
 * choices from an older tree into a newly built one by matching ids level by level, and findNode
 * searches depth-first, checking a group's own nodes before its subgroups.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

import java.util.ArrayList;
import java.util.List;

public class IcuGroup implements IIcuGroupContainer, IIcuDisplayContainer
{
    private List<IcuNode> fIcuNodes;
    private List<IcuGroup> fIcuGroups;
    private String fId;
    private String fDisplay;

    public IcuGroup(String id)
    {
        fId = id;
        fDisplay = new String();
        fIcuNodes = new ArrayList<>();
        fIcuGroups = new ArrayList<>();
    }

    public void addNode(IcuNode node)
    {
        fIcuNodes.add(node);
    }

    public List<IcuNode> getNodes()
    {
        return fIcuNodes;
    }

    public void addGroup(IcuGroup group)
    {
        fIcuGroups.add(group);
    }

    @Override
    public List<IcuGroup> getGroups()
    {
        return fIcuGroups;
    }

    @Override
    public void setDisplay(String display)
    {
        fDisplay = display;
    }

    @Override
    public String getDisplay()
    {
        return fDisplay;
    }

    public String getId()
    {
        return fId;
    }

    /**
     * Subgroups are matched by id and handled recursively. Then, for each node whose id matches a
     * source node, the option whose id equals the source node's selected option id is selected. If
     * that option no longer exists, the node keeps its current selection, and modes are not
     * copied. Every matching source node must have a selection, or getSelection().getId() throws.
     */
    public void copySelections(IcuGroup source)
    {
        for (IcuGroup group : fIcuGroups)
        {
            for (IcuGroup sourceGroup : source.getGroups())
            {
                if (group.getId().equals(sourceGroup.getId()))
                {
                    group.copySelections(sourceGroup);
                }
            }
        }
        for (IcuNode node : fIcuNodes)
        {
            for (IcuNode sourceNode : source.getNodes())
            {
                if (node.getId().equals(sourceNode.getId()))
                {
                    String selection = sourceNode.getSelection().getId();
                    for (IcuOption option : node.getOptions())
                    {
                        if (option.getId().equals(selection))
                        {
                            node.selectOption(option);
                        }
                    }
                }
            }
        }
    }

    @Override
    public IcuNode findNode(String id)
    {
        for (IcuNode node : getNodes())
        {
            if (node.getId().equals(id))
            {
                return node;
            }
        }
        for (IcuGroup group : getGroups())
        {
            IcuNode node = group.findNode(id);
            if (node != null)
            {
                return node;
            }
        }
        return null;
    }
}
