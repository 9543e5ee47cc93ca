/*
 * Four edit states of a branch: none, some, all or changed.
 */
package com.welvevia.hydramanager.domain;

public enum BranchEditStatus
{
	NONE,
	SOME, 
	ALL,
	CHANGED;
}
