// Stand-in for the school's server (which can't be had): turns the XML text of a stanza into the
// chat server's (Vysper's) stanza, for the pushes the server's areas send.
package schoolserver;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

final class StanzaXml {

	private StanzaXml() {
	}

	/**
	 * The stanza of the text, in the client namespace unless it names its own; to and from are
	 * filled in where it has none.
	 */
	static Stanza parse(String xml, String defaultTo, Entity defaultFrom) {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("not a stanza: " + xml, e);
		}
		String namespace = root.getNamespaceURI() == null ? NamespaceURIs.JABBER_CLIENT : root.getNamespaceURI();
		StanzaBuilder builder = new StanzaBuilder(root.getLocalName(), namespace);
		addAttributes(builder, root);
		if (!root.hasAttribute("to")) {
			builder.addAttribute("to", defaultTo);
		}
		if (!root.hasAttribute("from")) {
			builder.addAttribute("from", defaultFrom.getFullQualifiedName());
		}
		addChildren(builder, root, namespace);
		return builder.build();
	}

	private static void addAttributes(StanzaBuilder builder, Element element) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			String name = attribute.getName();
			if (!name.equals("xmlns") && !name.startsWith("xmlns:")) {
				builder.addAttribute(name, attribute.getValue());
			}
		}
	}

	private static void addChildren(StanzaBuilder builder, Element element, String namespace) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				Element inner = (Element) child;
				String innerNamespace = inner.getNamespaceURI() == null ? namespace : inner.getNamespaceURI();
				builder.startInnerElement(inner.getLocalName(), innerNamespace);
				addAttributes(builder, inner);
				addChildren(builder, inner, innerNamespace);
				builder.endInnerElement();
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				builder.addText(child.getNodeValue());
			}
		}
	}
}
