/*
 * Lists three tree resource kinds: ALL, PORTS and VPB.
 */
package com.welvevia.hydramanager.domain;

public enum TREE_RESOURCE_TYPE
{
    ALL,
    PORTS,
    VPB
}
