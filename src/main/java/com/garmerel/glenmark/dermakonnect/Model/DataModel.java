package com.garmerel.glenmark.dermakonnect.Model;

/**
 * Placeholder item type; no member is used.
 */
public class DataModel {
}
