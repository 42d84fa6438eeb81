/*
 * Base Runnable that carries a numeric id, a name, a listener and a ready flag.
 */
package com.tnkfactory.ad;

abstract class AdTask implements Runnable {
	
	/**
	 * Incremented once per constructed task, so ids follow construction order from 0.
	 */
	private static int nextId = 0;

	private int id = 0;
	private String name = null;
	
	
	public AdTask(String name) {
		this.id = nextId++;
		this.name = name;

	}

  public final int getId() {
    return id;
  }
  public final String getName() {
    return name;
  }

  public TnkAdListener listener = null;
  public boolean ready = false;
}
