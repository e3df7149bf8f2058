/*
 * Maps localized memory group names to display colors. The static block builds a list of every
 * group name in enum order, and a map from each name to one ColorGroup color. getColor checks a
 * name against that list and returns the mapped color, or silver for names not in it. Because the
 * static block touches ColorGroup, loading this class creates the SWT colors on
 * Display.getDefault().
 */
package com.velrator.cdt.debug.memoryusage.view.models;

import com.velrator.cdt.debug.memoryusage.LocalMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Mapping color to memory type
 */
public class MappingColor {

    private static Map<String, Color> groupTypeColorMap;
    /**
     * Holds every GroupList name; getColor tests membership here before it reads the map.
     */
    private static List<String> groupList;

    public enum GroupList {
        /**
         * Names come from localized messages, so a caller must pass the same localized strings,
         * not the constant names.
         */
        PROGRAM(LocalMessages.GroupSize_Program_GroupName),
        CONSTANT(LocalMessages.GroupSize_Constant_GroupName),
        UNINITIALIZED_DATA(LocalMessages.GroupSize_UninitializedData_GroupName),
        INITIALIZED_DATA(LocalMessages.GroupSize_InitializedData_GroupName),
        DATA(LocalMessages.GroupSize_Data_GroupName),
        STACK(LocalMessages.GroupSize_Stack_GroupName),
        OTHERS(LocalMessages.GroupSize_Other_GroupName),
        UNUSED(LocalMessages.Unused);

        private String groupName;

        private GroupList(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }
    };

    public enum ColorGroup {
        RED(244, 67, 54),
        YELLOW(255, 235, 59),
        GREEN(76, 175, 80),
        SILVER(158, 158, 158),
        PINK(233, 30, 99),
        PURPLE(156, 39, 176),
        INDIGO(63, 81, 181),
        BLUE(33, 150, 243),
        TEAL(0, 150, 136),
        LIME(205, 220, 57),
        ORGANGE(255, 152, 0),
        ;

        private Color color;

        /**
         * Each constant allocates its Color once, when the enum is initialized, and getColor hands
         * out that same instance each time.
         */
        private ColorGroup(int r, int g, int b) {
            Display display = Display.getDefault();
            this.color = new Color(display, r, g, b);
        }

        public Color getColor() {
            return color;
        }
    };

    static {
        groupTypeColorMap = new HashMap<>();
        groupList = new ArrayList<>();
        for (int i = 0; i < GroupList.values().length; i++) {
            groupList.add(GroupList.values()[i].getGroupName());
        }
        groupTypeColorMap = new HashMap<>();
        groupTypeColorMap.put(GroupList.PROGRAM.getGroupName(), ColorGroup.PINK.getColor());
        groupTypeColorMap.put(GroupList.CONSTANT.getGroupName(), ColorGroup.PURPLE.getColor());
        groupTypeColorMap.put(GroupList.UNINITIALIZED_DATA.getGroupName(), ColorGroup.INDIGO.getColor());
        groupTypeColorMap.put(GroupList.INITIALIZED_DATA.getGroupName(), ColorGroup.BLUE.getColor());
        groupTypeColorMap.put(GroupList.DATA.getGroupName(), ColorGroup.TEAL.getColor());
        groupTypeColorMap.put(GroupList.STACK.getGroupName(), ColorGroup.LIME.getColor());
        // UNUSED maps to SILVER, the same color as the fallback for unknown names.
        groupTypeColorMap.put(GroupList.UNUSED.getGroupName(), ColorGroup.SILVER.getColor());
        groupTypeColorMap.put(GroupList.OTHERS.getGroupName(), ColorGroup.ORGANGE.getColor());
    }

    /**
     * Get color depending on group name.
     *
     * @param name
     *            the group name argument determine getting color
     * @return the color
     */
    public static Color getColor(String name) {
        Color color = ColorGroup.SILVER.getColor();
        // indexOf matches with equals, so an unknown name keeps the silver default; for example,
        // the stack group name yields lime, while any other string yields silver.
        if (groupList.indexOf(name) != -1) {
            color = groupTypeColorMap.get(name);
        }
        return color;
    }
}
