/*
 * Names a semiring and its parser and printer functions. Equality and hashing use the name alone.
 */
package org.quatevik.composer.model;

import java.io.Serializable;

public class Semiring implements Serializable {
	private static final long serialVersionUID = -716291678377037925L;

	private String name;
	private String parserFunction;
	private String printerFunction;
	
	public Semiring(String name, String parserFunction,
			String printerFunction) {
		this.name = name;
		this.parserFunction = parserFunction;
		this.printerFunction = printerFunction;
	}
	
	public String getName() {
		return name;
	}
	public String getParserFunction() {
		return parserFunction;
	}
	public String getPrinterFunction() {
		return printerFunction;
	}
	
	@Override
	public boolean equals(Object other) {
		// The functions are ignored, so two semirings with the same name are equal. Any other type
		// gives false.
		if(other instanceof Semiring) {
			Semiring otherSemiring = (Semiring) other;
			return otherSemiring.name.equals(name);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}

}
