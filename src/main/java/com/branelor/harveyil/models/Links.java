/*
 * Read-only model holding a single forms string.
 */
package com.branelor.harveyil.models;

public class Links {
	
	private String forms;

	public String getForms() {
		return forms;
	}
}
