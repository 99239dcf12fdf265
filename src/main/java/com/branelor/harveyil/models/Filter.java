/*
 * Read-only filter model exposing an integer id and a name.
 */
package com.branelor.harveyil.models;

public class Filter {
	
	private int id;
	private String name;
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
}
