// Stand-in for the X4 server: its REST starter MBean de.lanritro.X4:name=RestStarter.
package de.lanritro.x4.stubs;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the X4 server's REST starter MBean ({@code de.lanritro.X4:name=RestStarter}). The
 * real one serves the configured web services; this one only reports their configuration, read
 * from the XML file named by the system property {@value #CONFIG_PROPERTY} (default: the example
 * {@code services.xml} beside this class). The file holds nested Constant (value), Variable (name)
 * and Remainder (name) path elements with Service (type Http, Soap, File, Nothing) and Operation
 * elements.
 */
public class RestStarter implements RestStarterMBean {

	public static final String CONFIG_PROPERTY = "x4.services.config";

	private static final String WADL_NS = "http://wadl.dev.java.net/2009/02";

	@Override
	public long getTimeOfCreation() throws Exception {
		return source().openConnection().getLastModified();
	}

	@Override
	public String generateCurrentConfiguration() throws Exception {
		Document config = readConfiguration();
		config.getDocumentElement().setAttribute("timeOfCreationAsMilliseconds", String.valueOf(getTimeOfCreation()));
		return toString(config, "no");
	}

	@Override
	public String generateWADL(String path, String location) throws Exception {
		Map<String, Element> servicesByPath = new TreeMap<>();
		Document wadl = newDocument();
		Element resources = wadl.createElementNS(WADL_NS, "resources");
		resources.setAttribute("base", path);
		Element application = wadl.createElementNS(WADL_NS, "application");
		application.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xs", XMLConstants.W3C_XML_SCHEMA_NS_URI);
		application.appendChild(resources);
		wadl.appendChild(application);

		// location is a path as the Control Center shows it ("/orders/<id>") or as WADL writes it
		String prefix = strip(location == null ? "" : location.replaceAll("<([^>]*)>", "{$1}"));
		collectHttpServices(readConfiguration().getDocumentElement(), "", servicesByPath);
		for (Map.Entry<String, Element> entry : servicesByPath.entrySet()) {
			Element resource = createResource(wadl, entry.getKey(), entry.getValue());
			if (entry.getKey().startsWith(prefix) && resource.getElementsByTagNameNS(WADL_NS, "method").getLength() > 0) {
				resources.appendChild(resource);
			}
		}
		return toString(wadl, "yes");
	}

	private void collectHttpServices(Element parent, String path, Map<String, Element> servicesByPath) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			switch (element.getTagName()) {
				case "Constant":
					collectHttpServices(element, path + "/" + element.getAttribute("value"), servicesByPath);
					break;
				case "Variable":
				case "Remainder":
					collectHttpServices(element, path + "/{" + element.getAttribute("name") + "}", servicesByPath);
					break;
				case "Service":
					if ("Http".equals(element.getAttribute("type"))) {
						servicesByPath.put(strip(path), element);
					}
					break;
				default:
					break;
			}
		}
	}

	private Element createResource(Document wadl, String path, Element service) {
		Element resource = wadl.createElementNS(WADL_NS, "resource");
		resource.setAttribute("path", path);
		for (String segment : path.split("/")) {
			if (segment.startsWith("{")) {
				Element param = wadl.createElementNS(WADL_NS, "param");
				param.setAttribute("name", segment.substring(1, segment.length() - 1));
				param.setAttribute("style", "template");
				param.setAttribute("type", "xs:string");
				resource.appendChild(param);
			}
		}
		for (Node node = service.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && "Operation".equals(node.getNodeName())
					&& "true".equals(((Element) node).getAttribute("wadlAllowed"))) {
				Element method = wadl.createElementNS(WADL_NS, "method");
				method.setAttribute("name", ((Element) node).getAttribute("name"));
				method.setAttribute("id", ((Element) node).getAttribute("process"));
				resource.appendChild(method);
			}
		}
		return resource;
	}

	private static String strip(String path) {
		return path.replaceAll("^/+", "");
	}

	private static URL source() throws Exception {
		String file = System.getProperty(CONFIG_PROPERTY);
		return file == null ? RestStarter.class.getResource("services.xml") : Paths.get(file).toUri().toURL();
	}

	private static Document readConfiguration() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try (InputStream in = source().openStream()) {
			return factory.newDocumentBuilder().parse(in);
		}
	}

	private static Document newDocument() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().newDocument();
	}

	private static String toString(Document document, String indent) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, indent);
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(out));
		return out.toString();
	}
}
