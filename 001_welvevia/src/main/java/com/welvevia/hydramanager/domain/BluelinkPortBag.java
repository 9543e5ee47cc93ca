package com.welvevia.hydramanager.domain;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The ports of a virtual patchbay node. Its type tells the patching page to show patchbays.
 */
public class BluelinkPortBag extends ArrayList<PortInfo>
{
    private static final long serialVersionUID = 1L;

    public BluelinkPortBag(Collection<PortInfo> ports)
    {
        super(ports);
    }
}
