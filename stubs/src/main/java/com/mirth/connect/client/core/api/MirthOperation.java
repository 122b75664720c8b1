// Stand-in for the Mirth host's MirthOperation annotation: describes a servlet operation.
package com.mirth.connect.client.core.api;

import com.mirth.connect.client.core.Operation.ExecuteType;

public @interface MirthOperation {
    String name();

    String display();

    ExecuteType type();

    boolean auditable();
}
