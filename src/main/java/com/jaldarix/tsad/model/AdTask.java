package com.jaldarix.tsad.model;

import java.io.Serializable;

/**
 * One task of an ad screen; size is in kilobytes.
 */
public class AdTask implements Serializable {

	/**
	 * Serializable, so a task and lists of tasks can travel as intent extras.
	 */
	public int id;
	public String name;
	public String url;
	public float size;
}
