// Stand-in for the Mirth host's BaseServletInterface: what every servlet interface extends.
package com.mirth.connect.client.core.api;

public interface BaseServletInterface {
}
