/*
 * Deactivating lowers the bound painter button to semi-active and returns false when it already
 * is; show passes a fixed 0.15.
 */
package com.symedex.koodler.ui;

public class PainterOptionPanel extends OptionPanel {
    public boolean deactivate() {
        PainterMainPanel.PainterButton psb = (PainterMainPanel.PainterButton) getBoundButton();
        if (psb.isSemiActive()) {
            return false;
        }
        psb.setSemiActive();
        return true;
    }

    public void show() {
        super.show(0.15f);
    }
}
