/*
 * Mutable holder for a host string and, for each of two AoIP sides, a management address and two
 * media addresses. Every field is set by the seven-argument constructor and can be replaced
 * through its setter. The nested subclass supplies an empty instance, so callers can use it
 * instead of null.
 */
package com.welvevia.hydramanager.app.portlabels;

public class AoIPExternalAddresses {

	private String host;

    private String aoIP1Managment;

	private String aoIP1Media1;

	private String aoIP1Media2;

    private String aoIP2Managment;

	private String aoIP2Media1;

	private String aoIP2Media2;

	/**
	 * The argument order is host, then side 1 (management, media 1, media 2), then side 2 in the
	 * same order.
	 */
	public AoIPExternalAddresses(String host, String aoIP1Managment, String aoIP1Media1, String aoIP1Media2, String aoIP2Managment, String aoIP2Media1, String aoIP2Media2) {
		this.host = host;
		this.aoIP1Managment = aoIP1Managment;
		this.aoIP1Media1 = aoIP1Media1;
		this.aoIP1Media2 = aoIP1Media2;
        this.aoIP2Managment = aoIP2Managment;
		this.aoIP2Media1 = aoIP2Media1;
		this.aoIP2Media2 = aoIP2Media2;
	}

	public String getAoIP1Managment() {
        return aoIP1Managment;
    }

    public void setAoIP1Managment(String aoIP1Managment) {
        this.aoIP1Managment = aoIP1Managment;
    }

    public String getAoIP1Media1() {
		return aoIP1Media1;
	}

	public void setAoIP1Media1(String aoIP1Media1) {
		this.aoIP1Media1 = aoIP1Media1;
	}

	public String getAoIP1Media2() {
		return aoIP1Media2;
	}

	public void setAoIP1Media2(String aoIP1Media2) {
		this.aoIP1Media2 = aoIP1Media2;
	}

    public String getAoIP2Managment() {
        return aoIP2Managment;
    }

    public void setAoIP2Managment(String aoIP2Managment) {
        this.aoIP2Managment = aoIP2Managment;
    }

    public String getAoIP2Media1() {
		return aoIP2Media1;
	}

	public void setAoIP2Media1(String aoIP2Media1) {
		this.aoIP2Media1 = aoIP2Media1;
	}

	public String getAoIP2Media2() {
		return aoIP2Media2;
	}

	public void setAoIP2Media2(String aoIP2Media2) {
		this.aoIP2Media2 = aoIP2Media2;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Sets all seven fields to empty strings, so every getter returns "" rather than null until a
	 * setter changes it.
	 */
	public static class NullAoIPExternalAddresses extends AoIPExternalAddresses {
		public NullAoIPExternalAddresses(){
			super("", "", "", "", "", "", "");
		}
	}
}
