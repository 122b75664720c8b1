// Stand-in for the Mirth host's Param annotation: names a servlet operation's parameter.
package com.mirth.connect.client.core.api;

public @interface Param {
    String value();
}
