/*
 * Lists three access roles, from admin down to guest.
 */
package com.welvevia.hydramanager.domain;

public enum Roles
{
    ROLE_ADMIN,
    
    ROLE_USER,
    
    ROLE_GUEST;
}
