package org.quatevik.composer.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands for an object of another module: inputs in1, in2, ... of the given types, an output
 * "out" when its type is given, and code "f_<id>" followed by its arguments.
 */
public class Block extends VObject {

	public Block(Application app, String id, DataType output, DataType... inputs) {
		// The id also serves as the name, and the output port, when there is one, gets index 1,
		// like the first input.
		super(app, id, id, null, null, inputs(inputs), (output == null) ? null : new DataPort("out", output, false, 1),
				Collections.<String>emptySet());
	}

	private static List<DataPort> inputs(DataType[] types) {
		List<DataPort> ports = new ArrayList<DataPort>();
		// Names and indices are 1-based, so the third type becomes port "in3" with index 3.
		for (int i = 0; i < types.length; i++)
			ports.add(new DataPort("in" + (i + 1), types[i], true, i + 1));
		return ports;
	}

	@Override
	public StringBuilder generateCode(String[] parameters) {
		// For id "b" and arguments x, y the code is "f_b x y".
		StringBuilder code = new StringBuilder("f_" + id);
		for (String parameter : parameters)
			code.append(" " + parameter);
		return code;
	}

	@Override
	public Color getColor() {
		return Color.CYAN;
	}
}
