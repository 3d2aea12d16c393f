package org.quatevik.composer.modules.terms;

import com.mxgraph.io.mxCodec;
import com.mxgraph.io.mxCodecRegistry;
import com.mxgraph.io.mxObjectCodec;

import org.quatevik.composer.core.ModuleInfo;
import org.quatevik.composer.core.ModuleManager;
import org.quatevik.composer.model.Application;
import org.quatevik.composer.model.DataPort;
import org.quatevik.composer.model.DataType;
import org.quatevik.composer.model.SimpleVORepository;
import org.quatevik.composer.ui.RepositoryBrowser;
import org.quatevik.composer.util.VObjectDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The start of the terms module: registers VTerm with the application, with its repository,
 * browser, editor and XML codec, and adds a new term to open.
 */
public class TermModuleManager implements ModuleManager {
	private static final ModuleInfo moduleInfo = new ModuleInfo("modules/terms");

	public static ModuleInfo getModuleInfo() {
		return moduleInfo;
	}

	@Override
	public void register(Application app) {
		SimpleVORepository<VTerm> repository = new SimpleVORepository<VTerm>();
		// The type, its repository and its browser are registered together, before the editor
		// factory.
		app.registerQuatevikObjectType(VTerm.class, repository, new RepositoryBrowser<VTerm>(app, "Terms", "Terms", repository));
		app.registerVOEditor(VTerm.class, new VTermEditor.VTermEditorFactory());
		VTerm term = new VTerm(app, app.uniqueId());
		// Codecs are registered before the term enters the repository.
		registerCodecs(term);
		repository.addItem(term);
	}

	/**
	 * A term is written as one element with its id and its graph model; the cell values, block
	 * descriptors and DataPorts, have codecs of their own.
	 */
	private static void registerCodecs(VTerm template) {
		// Codecs are looked up by the class name of their template, so this encode applies to
		// every VTerm.
		mxCodecRegistry.register(new mxObjectCodec(template) {
			@Override
			public Node encode(mxCodec enc, Object obj) {
				Element node = enc.getDocument().createElement(getName());
				node.setAttribute("id", ((VTerm) obj).getId());
				// Only the id and the graph model are written; nothing else on the term is
				// encoded.
				node.appendChild(enc.encode(((VTerm) obj).getGraph().getModel()));
				return node;
			}
		});
		// These templates fix the class each codec handles; their values are only the defaults the
		// codec starts from.
		mxCodecRegistry.register(new mxObjectCodec(new VObjectDescriptor()));
		mxCodecRegistry.register(new mxObjectCodec(new DataType("")));
		// The template port has no type and index 0.
		mxCodecRegistry.register(new mxObjectCodec(new DataPort("", null, true, 0)) {
			@Override
			protected void encodeObject(mxCodec enc, Object obj, Node node) {
				// The fields the codec finds are written first, and isInput is then added as "1"
				// or "0".
				super.encodeObject(enc, obj, node);
				// isInput has no getter by the name the codec looks for
				((Element) node).setAttribute("isInput", ((DataPort) obj).isInput() ? "1" : "0");
			}
		});
	}
}
