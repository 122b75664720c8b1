// Stand-in for the Mirth host's ExtensionPermission: a permission an extension adds.
package com.mirth.connect.model;

public class ExtensionPermission {
}
