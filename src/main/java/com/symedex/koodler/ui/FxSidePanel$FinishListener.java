package com.symedex.koodler.ui;

/**
 * optionName is the checked option's name, or null if none was checked.
 */
public interface FxSidePanel$FinishListener {
    public void onCancelled(String optionName);
    public void onOked(String optionName);
}
