package com.welvevia.hydramanager.service;

/**
 * Manages the router VPB tree.
 */
public interface VPBTreeManager extends TreeManager {
}
