/*
 * Lifecycle state kept in PatchEntry.status, which stays null until set.
 */
package com.welvevia.hydramanager.domain;

public enum PatchStatus
{

    PENDING(),
    PATCHED(),
    FAILED();

}
