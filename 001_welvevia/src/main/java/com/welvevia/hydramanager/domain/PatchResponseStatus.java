/*
 * Result codes a patch request can report back.
 */
package com.welvevia.hydramanager.domain;

public enum PatchResponseStatus
{
    OFF_LINE,
    ON_LINE,
    DENIED,
    PATCHNOTVALID,
    PATCH_CONFLICT,
    INCORRECT_SAMPLE_RATE
}
