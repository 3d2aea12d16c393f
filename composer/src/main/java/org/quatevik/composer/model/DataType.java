/*
 * Names a data type together with its parser and printer function names, the imports it needs and
 * an optional semiring. Two types are equal when their names match.
 */
package org.quatevik.composer.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class DataType implements Serializable {
	private static final long serialVersionUID = -5612948441161406376L;

	private String typeName;
	private String parserFunction;
	private String printerFunction;
	private Semiring semiring;
	private Collection<String> imports;
	
	public DataType(String typeName) {
		this(typeName, Collections.EMPTY_SET);
	}
	
	public DataType(String typeName, Collection<String> imports) {
		// Derives the function names from the type name: "int" gives "parse_int" and "print_int".
		this(typeName, imports, "parse_" + typeName, "print_" + typeName);
	}
	
		
	public DataType(String typeName, Collection<String> imports, String parserFunction, String printerFunction) {
		this.typeName = typeName;
		// Copied into a set, so duplicate imports collapse and later changes to the caller's
		// collection are not seen here.
		this.imports = new HashSet<String>(imports);
		this.parserFunction = parserFunction;
		this.printerFunction = printerFunction;
		
		// No semiring until setSemiring is called.
		this.semiring = null;
	}
	public String getTypeName() {return typeName;}
	public Collection<String> getImports() {return imports;}
	public String getParserFunction() {return parserFunction;}
	public String getPrinterFunction() {return printerFunction;}
	
	@Override
	public boolean equals(Object other) {
		// Only typeName is compared, so imports, functions and semiring are ignored. hashCode uses
		// the same field, which keeps the two consistent.
		if(other instanceof DataType)
			return typeName.equals(((DataType)other).typeName);
		else
			return super.equals(other);
	}
	
	@Override
	public int hashCode() {
		return typeName.hashCode();
	}

	/**
	 * May be <code>null</code>.
	 */
	public Semiring getSemiring() {
		return semiring;
	}
	
	public void setSemiring(Semiring semiring) {
		this.semiring = semiring;
	}
	
}
