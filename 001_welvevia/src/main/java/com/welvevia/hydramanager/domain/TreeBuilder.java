/*
 * Declares an empty class with no fields or methods.
 */
package com.welvevia.hydramanager.domain;

public class TreeBuilder
{
}
