// Stand-in for the Mirth Administrator's AbstractSettingsPanel: one tab of the Settings view.
package com.mirth.connect.client.ui;

import java.util.Properties;

import javax.swing.JPanel;

public abstract class AbstractSettingsPanel extends JPanel {
    private final String tabName;

    public AbstractSettingsPanel(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }

    public Frame getFrame() {
        return PlatformUI.MIRTH_FRAME;
    }

    public void setSaveEnabled(boolean enabled) {
        getFrame().setSaveEnabled(enabled);
    }

    public abstract void doRefresh();

    public abstract boolean doSave();

    public abstract Properties getProperties();
}
