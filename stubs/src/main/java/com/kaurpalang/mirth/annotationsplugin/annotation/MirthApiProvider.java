// Stand-in for the plug-in descriptor annotations of the Mirth plugin build (no registry here
// serves them): a marker only, nothing reads it.
package com.kaurpalang.mirth.annotationsplugin.annotation;

import com.kaurpalang.mirth.annotationsplugin.type.ApiProviderType;

public @interface MirthApiProvider {
    ApiProviderType type();
}
