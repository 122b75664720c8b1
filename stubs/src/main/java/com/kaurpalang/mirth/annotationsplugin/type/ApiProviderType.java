// Stand-in for the plug-in descriptor annotations of the Mirth plugin build: what an
// API provider class is.
package com.kaurpalang.mirth.annotationsplugin.type;

public enum ApiProviderType {
    SERVER_CLASS, SERVLET_INTERFACE
}
