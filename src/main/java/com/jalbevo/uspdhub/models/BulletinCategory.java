/*
 * Holds a category's id and display name, both taken from the element's attributes.
 */
package com.jalbevo.uspdhub.models;

/**
 * A bulletin category; Bulletin.catName holds its id.
 */
public class BulletinCategory {
	public String id;
	public String name;

	public BulletinCategory(String id) {
		this.id = id;
	}
}
