/*
 * Maps module letters to positions 0 to 19; the letters skip F, I, O, Q, U and Y, so pos is not
 * the alphabet index (MOD_G is 5).
 */
package com.welvevia.hydramanager.domain;

public enum ModularIOBOXEnum {
	MOD_A("A", 0),
	MOD_B("B", 1), 
	MOD_C("C", 2),
	MOD_D("D", 3),
	MOD_E("E", 4),
	MOD_G("G", 5), 
	MOD_H("H", 6), 
	MOD_J("J", 7),
	MOD_K("K", 8), 
	MOD_L("L", 9),
	MOD_M("M", 10), 
	MOD_N("N", 11),
	MOD_P("P", 12), 
	MOD_R("R", 13), 
	MOD_S("S", 14),
	MOD_T("T", 15), 
	MOD_V("V", 16), 
	MOD_W("W", 17), 
	MOD_X("X", 18),
	MOD_Z("Z", 19);

	String name;
	int pos;

	ModularIOBOXEnum(String name, int pos) {
		this.name = name;
		this.pos = pos;
	}

	/**
	 * Returns the letter, e.g. "A", whereas Enum.name() gives "MOD_A".
	 */
	public String getName() {
		return name;
	}

	public int getPos() {
		return pos;
	}

}
