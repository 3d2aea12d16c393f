/*
 * Describes one named, typed input or output slot of an object, with its position among the
 * object's ports.
 */
package org.quatevik.composer.model;

import java.io.Serializable;

public class DataPort implements Serializable {
	private static final long serialVersionUID = -2663232219442839227L;

	private DataType type;
	private String name;
	private boolean isInput;
	private int index;
	
	public DataPort(String name, DataType type, boolean isInput, int index) {
		this.type = type;
		this.name = name;
		this.isInput = isInput;
		this.index = index;
	}
	
	/**
	 * Copies the type, direction and index of the template but uses the new name.
	 */
	public DataPort(DataPort template, String name) {
		this(name, template.type, template.isInput, template.index);
	}

	public DataType getType()   {return type;}
	public String getName()     {return name;}
	public boolean isInput()    {return isInput;}
	public int getIndex()		{return index;}
	
	
	/**
	 * Return the name
	 */
	@Override
	public String toString() {
		return name;
	}
}
