package com.jalbevo.uspdhub.models;

/**
 * The home HTML of a profile; the same shape as AboutUs, kept apart for the home table.
 */
public class Home extends AboutUs {
}
