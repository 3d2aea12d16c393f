package org.quatevik.composer.model;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.quatevik.composer.util.EventSource;

/**
 * Base model object. Its imports are the union of its own imports and those of every port type.
 */
public abstract class VObject extends EventSource {

	public static final String EID_OUTPUT_SEMIRING_CHANGED = "VObject.OUTPUT_SEMIRING_CHANGED";
	public static final String EID_OUTPUT_TYPE_CHANGED = "VObject.OUTPUT_TYPE_CHANGED";
	public static final String EID_MODIFIED = "VObject.MODIFIED";
	public static final String EID_INPUT_CONFIGURATION_CHANGED = "VObject.INPUT_CONFIGURATION_CHANGED";
	
	protected String id;
	
	protected String name;
	protected String author;
	protected String description;
	
	private Application app;
	
	// image for this quatevik object
	protected Image image;

	protected List<DataPort> inputPorts;
	protected DataPort outputPort;
	
	protected Collection<String> imports;
	
	

	public VObject(Application app, String id, String name, String author, String description,
			Collection<DataPort> inputPorts, DataPort outputPort, Collection<String> imports) {
		this.app = app;
		
		this.id = id;
		this.name = name;
		this.author = author;
		this.description = description;

		// The ports and imports are copied. inputPorts must not be null, or the loop below throws.
		this.inputPorts = new ArrayList<DataPort>(inputPorts);
		this.outputPort = outputPort;
		
		this.imports = new HashSet<String>(imports);
		// The output port may be null, for objects with no output.
		if(outputPort != null)
			this.imports.addAll(outputPort.getType().getImports());
		
		for (DataPort port : inputPorts) {
			this.imports.addAll(port.getType().getImports());
		}
	}

	public String getId() {
		return id;
	}
	
	public Application getApplication() {
		return app;
	}
	
	public Image getImage() {
		return image;
	}
	
	/**
	 * Generate code for node. 
	 * parameters is an array of strings that represents the names of variables 
	 * where inputs already are. Return result on last line.
	 * TODO: result should always be in a variable colled "result"
	 */
	public abstract StringBuilder generateCode(String[] parameters);
	
	public List<DataPort> getInputPorts() {
		return inputPorts;
	}

	public DataPort getInputPort(int i) {
		// An index past the end gives null. A negative index still throws.
		if(inputPorts == null || inputPorts.size() <= i)
			return null;
		else
			return inputPorts.get(i);
	}
	
	public DataPort getOutputPort() {
		return outputPort;
	}
	
	public Collection<String> getImports() {
		return imports;
	}


	/**
	 * Maybe this behaviour should be kept outside the class?
	 * 
	 * @return <code>true</code> if all input semirings are the same 
	 *         or no inputs have specified semirings, otherwise
	 *         <code>false</code>.
	 */
	public boolean verifySemirings(List<Semiring> inputSemirings) {
		// There must be exactly one semiring per input port, or the check fails.
		if(inputSemirings.size() != inputPorts.size())
			return false;

		// s holds the first semiring seen, which may be null. For example, [A, null] gives true
		// and [A, B] and [A, null, B] give false. [null, A] also gives true, because s stays null
		// until a non-null entry, and an input without a semiring is passed over.
		Semiring s = null;
		for (Semiring semiring : inputSemirings) {
			if(s != null) {
				if(!s.equals(semiring)) {
					if(semiring == null) {
						continue;
					} else {
						return false;
					}
				}
			} else {
				s = semiring;
			}
		}
		return true;
	}
	
	/**
	 * Maybe this behaviour should be kept outside the class?
	 * 
	 * Must be called after {@link #verifySemirings(List)}.
	 * 
	 * @return <code>null</code> if there is no output port or no input
	 *         has a semiring, otherwise the first input semiring.
	 */
	public Semiring calculateOutputSemiring(List<Semiring> inputSemirings) {
		if(outputPort == null)
			return null;
		
		// Returns the first non-null semiring. For example, [null, B, A] gives B.
		for (Semiring semiring : inputSemirings) {
			if(semiring != null)
				return semiring;
		}
		return null;
	}
	
	/**
	 * Get the model defined color of the node.
	 */
	public abstract Color getColor();
	
	public boolean cloneOnInsert() {
		return false;
	}
	
	public String getName() {return name;}
	
	public String getAuthor() {return author;}
	
	public String getDescription() {return description;}
}
