/*
 * Pairs a title with a resource string rewritten when set.
 */
package com.ralbelio.vo;

public class ResourceVo {
	private String Title;
    private String Resource;
    
	public void setTitle(String title) {
		Title = title;
	}
	public String getTitle() {
		return Title;
	}
	public void setResource(String resource) {
		// Turns each + into %20, lowercase %3a into : and %2f into /, so a+b%3a%2f becomes
		// a%20b:/; a null argument throws NullPointerException.
		Resource= resource.replaceAll("\\+", "%20").replaceAll("%3a",":").replaceAll("%2f","/");
	}
	public String getResource() {
		return Resource;
	}
}
