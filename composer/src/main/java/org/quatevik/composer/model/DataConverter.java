/*
 * Pairs the name of a converter function with the data type it converts from and the data type it
 * converts to, and is fixed once constructed.
 */
package org.quatevik.composer.model;

public class DataConverter {
	private DataType fromType;
	private DataType toType;
	private String converterFunction;
	
	public DataConverter(String converterFunction, DataType fromType, DataType toType) {
		this.converterFunction = converterFunction;
		this.fromType = fromType;
		this.toType = toType;
	}
	
	public String getConverterFunction() {return converterFunction;}
	public DataType getFromType() {return fromType;}
	public DataType getToType() {return toType;}

}
