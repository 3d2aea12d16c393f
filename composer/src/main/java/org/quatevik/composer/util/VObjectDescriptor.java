package org.quatevik.composer.util;

import java.io.Serializable;

import org.quatevik.composer.model.Application;
import org.quatevik.composer.model.VObject;

/**
 * Names a VObject by id, as the value of a block cell in a term's graph. Serializable, because a
 * dragged block is.
 */
public class VObjectDescriptor implements Serializable {
	private static final long serialVersionUID = 3517064962733571841L;

	private String id;

	/**
	 * Together with setId, this lets a descriptor be created empty and filled in later.
	 */
	public VObjectDescriptor() {
	}

	public VObjectDescriptor(VObject vObject) {
		this.id = vObject.getId();
	}

	public String getId() {return id;}
	public void setId(String id) {this.id = id;}

	/**
	 * The app is passed in rather than stored, so only the id is serialized, and it is resolved
	 * again on each call.
	 */
	public VObject getVObject(Application app) {
		return app.getObject(id);
	}
}
