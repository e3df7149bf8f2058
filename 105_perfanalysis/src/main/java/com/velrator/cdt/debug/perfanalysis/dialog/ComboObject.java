/*
 * Holds one entry of a timer combo box: the entry's position in the combo, the timer type it
 * stands for and the text shown for it. The constructor sets all three, and each can be replaced
 * later through its setter; nothing here checks that the index matches the real combo position.
 */
package com.velrator.cdt.debug.perfanalysis.dialog;

import com.velrator.cdt.debug.adm.ITimerDetails;

/*
 * Class that encapsulates properties to represent combo items
 */
public class ComboObject {
    
    /**
     * Position of this entry in the combo's item list.
     */
    int comboIndex;
    ITimerDetails.TimerType timerType;
    String displayString;
    
    public ComboObject(int index, ITimerDetails.TimerType timer, String display) {
        comboIndex = index;
        timerType = timer;
        displayString = display;
    }
    
    public int getComboIndex() {
        return comboIndex;
    }
    
    public void setComboIndex(int index) {
        comboIndex = index;
    }
    
    public ITimerDetails.TimerType getTimerType() {
        return timerType;
    }
    
    public void setTimerType(ITimerDetails.TimerType type) {
        timerType = type;
    }
    
    public String getDisplayString() {
        return displayString;
    }
    
    public void setDisplayString(String string) {
        displayString = string;
    }
}
