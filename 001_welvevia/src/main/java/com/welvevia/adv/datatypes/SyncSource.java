/*
 * Holds a numbered, named synchronisation source and whether it feeds video. The two-argument
 * constructor leaves the video flag false, and the setters can change any field later.
 */
package com.welvevia.adv.datatypes;

public class SyncSource {
		
	private int index;
	String name;
	boolean videoSource;
	
	public SyncSource(int index, String name){
		this.index = index;
		this.name = name;
		videoSource = false;
	}
	public SyncSource(int index, String name, boolean videoSource){
		this.index = index;
		this.name = name;
		this.videoSource= videoSource;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isVideoSource() {
		return videoSource;
	}
	public void setVideoSource(boolean videoSource) {
		this.videoSource = videoSource;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
}
