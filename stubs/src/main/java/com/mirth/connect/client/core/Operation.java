// Stand-in for the Mirth host's Operation: only how an operation is executed.
package com.mirth.connect.client.core;

public class Operation {
    public enum ExecuteType {
        ASYNC
    }
}
