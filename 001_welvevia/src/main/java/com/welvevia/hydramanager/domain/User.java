package com.welvevia.hydramanager.domain;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds a login account with its name, password, enabled flag and authority strings. The role
 * checks look only at the exact user name.
 */
public class User  extends Entry {
    String userName;
    String password;
    
    ArrayList<String> authorities = new ArrayList<String>();
    boolean enabled;
    /**
     * default constructor
     */
    public User(){
    	super(false);
    }
    
    public User(String n, String p, String e){
    	super(true);
    	this.userName = n;
    	this.password = p;
    	// Only "Y" in either case enables the account. "y" gives true, while "N", any other text
    	// or null gives false.
    	this.enabled = ("Y".equalsIgnoreCase(e));
    }

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Returns the internal list itself, so changes made through it also change this user's
	 * authorities.
	 */
	public Collection<String> getAuthorities(){
		return authorities;
	}

	public boolean isAdmin(){
		return "admin".equals(this.userName);
	}
	
	public boolean isUser(){
		return "user".equals(this.userName);
	}
	
	public boolean isguest(){
		return "guest".equals(this.userName);
	}

	
	/**
	 * Clears the current entries and then copies each given string into the list that this object
	 * owns.
	 */
	public void setAuthorities(Collection<String> authorities) {
		this.authorities.clear();
		for( String s: authorities ) {
			this.authorities.add(s);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
