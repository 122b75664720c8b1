// Stand-in for the Mirth server's ExtensionController: the plugins installed beside this one,
// by name. None is installed here, so no licence manager plugin either.
package com.mirth.connect.server.controllers;

import java.util.Collections;
import java.util.Map;

public class ExtensionController {
    private static final ExtensionController INSTANCE = new ExtensionController();

    public static ExtensionController getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getPluginMetaData() {
        return Collections.emptyMap();
    }
}
