/*
 * Holds one configurable item: its candidate options, the selected and default option, optional
 * modes with a selected mode, and an optional macro name. IcuConfiguration fills options and modes
 * and picks the default; load and copySelections then change the selection. Export reads the
 * selection, mode and macro name.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

import java.util.ArrayList;
import java.util.List;

public class IcuNode implements IIcuDisplayContainer, IIcuOptionContainer
{
    private List<IcuOption> fIcuOptions;
    private IcuOption fNodeSelection;
    private IcuOption fDefaultSelection;
    private List<IcuMode> fIcuModes;
    private IcuMode fModeSelection;
    private String fId;
    private String fDisplay;
    private String fMacroName;

    public IcuNode(String id)
    {
        fId = id;
        fDisplay = new String();
        fIcuOptions = new ArrayList<>();
        fIcuModes = new ArrayList<>();
        fMacroName = null;
    }

    @Override
    public void addOption(IcuOption option)
    {
        fIcuOptions.add(option);
    }

    @Override
    public List<IcuOption> getOptions()
    {
        return fIcuOptions;
    }

    public IcuOption getSelection()
    {
        return fNodeSelection;
    }

    /**
     * The assert runs only when assertions are enabled, so otherwise any option is stored, even
     * one that is not in the list.
     */
    public void selectOption(IcuOption option)
    {
        assert fIcuOptions.contains(option);
        fNodeSelection = option;
    }

    public void setDefault(IcuOption option)
    {
        assert fIcuOptions.contains(option);
        fDefaultSelection = option;
    }

    /**
     * IcuOption does not override equals, so this is an identity check. It throws if no option has
     * been selected yet.
     */
    public boolean hasDefaultSelection()
    {
        return fNodeSelection.equals(fDefaultSelection);
    }

    public void resetToDefaultSelection()
    {
        fNodeSelection = fDefaultSelection;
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

    public void setMacroName(String name)
    {
        fMacroName = name;
    }

    /**
     * A node-level macro name wins. When it is null, the selected option's macro name is used
     * instead, which needs a selection to exist and may itself be null.
     */
    public String getMacroName()
    {
        return fMacroName == null ? getSelection().getMacroName() : fMacroName;
    }

    public void addMode(IcuMode mode)
    {
        fIcuModes.add(mode);
    }

    public List<IcuMode> getModes()
    {
        return fIcuModes;
    }

    public void selectMode(IcuMode mode)
    {
        assert fIcuModes.contains(mode);
        fModeSelection = mode;
    }

    public IcuMode getMode()
    {
        return fModeSelection;
    }
}
