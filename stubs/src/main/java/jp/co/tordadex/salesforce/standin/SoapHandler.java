/*
 * Stand-in for Salesforce (not Salesforce): the SOAP part of the stand-in server, shared by its
 * SOAP APIs.
 */
package jp.co.tordadex.salesforce.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.namespace.QName;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.PullParserException;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * One SOAP API, at {@code PATH<version>[/...]}: reads the envelope (gzip or plain), checks the
 * session of every call but {@code login}, hands the call to {@link #call} and writes its result,
 * or the fault, back.<br>
 * The request's operation element is loaded into the generated {@code <Operation>_element} class
 * of the version's package, and the result written through {@code <Operation>Response_element},
 * so each client version gets its own schema.
 */
abstract class SoapHandler implements HttpHandler {

	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	final SalesforceStandin standin;

	private final String path;

	private final String namespace;

	/**
	 * @param standin the server
	 * @param path the context path, ending with {@code /}
	 * @param namespace the namespace of the operation elements
	 */
	SoapHandler(SalesforceStandin standin, String path, String namespace) {

		this.standin = standin;
		this.path = path;
		this.namespace = namespace;
	}

	/**
	 * @param version the API version of the URL, e.g. {@code 50.0}
	 * @return the package of the generated classes that client version uses
	 */
	abstract String packageName(String version);

	/**
	 * Answers one call.
	 *
	 * @param version the API version of the URL
	 * @param operation the operation, e.g. {@code login}
	 * @param request the loaded {@code <Operation>_element}
	 * @param beans the generated classes of the version
	 * @return the {@code result} of the response element
	 * @throws Fault to answer with a SOAP fault
	 */
	abstract Object call(String version, String operation, Object request, Beans beans) throws Fault;

	/**
	 * @return the namespace of the fault code and the fault detail elements
	 */
	abstract String faultNamespace();

	/**
	 * @param version the API version of the URL
	 * @return the namespace of the fault detail's {@code xsi:type}, which names the client's fault class
	 */
	String faultTypeNamespace(String version) {

		return faultNamespace();
	}

	/**
	 * @param version the API version of the URL
	 * @return the type mapper that reads the request's xsi:types into the version's classes
	 */
	TypeMapper typeMapper(String version) {

		return new TypeMapper();
	}

	/**
	 * @return false for an API whose faults carry no detail (the metadata API)
	 */
	boolean faultDetail() {

		return true;
	}

	public void handle(HttpExchange exchange) throws IOException {

		String version = exchange.getRequestURI().getPath().substring(path.length()).split("/")[0];
		byte[] response;
		int status = 200;
		try {
			InputStream in = SalesforceStandin.body(exchange);
			response = answer(version, in);
		} catch (Fault fault) {
			status = 500;
			response = fault(version, fault);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			response = fault(version, new Fault("UNKNOWN_EXCEPTION", String.valueOf(e), "UnexpectedErrorFault"));
		}
		// The answer is never gzip-compressed, even when the client asks for it with
		// Accept-Encoding, unlike Salesforce, which compresses its response then.
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, response.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response);
		out.close();
	}

	private byte[] answer(String version, InputStream in)
			throws IOException, ConnectionException, PullParserException, Fault {

		Beans beans = new Beans(packageName(version));
		TypeMapper mapper = typeMapper(version);
		XmlInputStream xin = new XmlInputStream();
		xin.setInput(in, "UTF-8");
		xin.nextTag();
		xin.nextTag();
		String sessionId = null;
		if ("Header".equals(xin.getName())) {
			while (xin.peekTag() == XmlInputStream.START_TAG) {
				if ("SessionHeader".equals(xin.getName())) {
					sessionId = (String) Beans.get(beans.load("SessionHeader_element", xin, mapper), "sessionId");
				} else {
					skip(xin);
				}
			}
			xin.nextTag();
			xin.nextTag();
		}
		xin.peekTag();
		String operation = xin.getName();
		String type = Character.toUpperCase(operation.charAt(0)) + operation.substring(1);
		if (beans.type(type + "_element") == null) {
			throw new Fault("soapenv:Client", "No operation available for request {" + xin.getNamespace() + "}"
					+ operation + ", please check the WSDL for the service.", null);
		}
		Object request = beans.load(type + "_element", xin, mapper);
		if (!"login".equals(operation) && !standin.isSession(sessionId)) {
			throw new Fault("INVALID_SESSION_ID", "Invalid Session ID found in SessionHeader: Illegal Session. "
					+ "Session not found, missing session key: " + sessionId, "UnexpectedErrorFault");
		}

		Object result;
		// Every call runs one at a time under the org's lock, unlike Salesforce, which serves
		// calls to one org concurrently.
		synchronized (standin.getOrg()) {
			result = call(version, operation, request, beans);
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		XmlOutputStream out = new XmlOutputStream(buffer, false);
		out.startDocument();
		out.setPrefix("soapenv", SOAP_NS);
		out.setPrefix("xsi", XSI_NS);
		out.setPrefix("xsd", XSD_NS);
		out.setPrefix("", namespace);
		out.writeStartTag(SOAP_NS, "Envelope");
		out.writeStartTag(SOAP_NS, "Body");
		XMLizable response = (XMLizable) beans.create(type + "Response_element", "result", result);
		response.write(new QName(namespace, operation + "Response"), out, mapper);
		out.writeEndTag(SOAP_NS, "Body");
		out.writeEndTag(SOAP_NS, "Envelope");
		out.endDocument();
		out.close();
		return buffer.toByteArray();
	}

	/**
	 * Writes a fault as Salesforce does: {@code sf:CODE}, {@code CODE: message} and, for a fault
	 * with a detail type, an xsi-typed detail with exceptionCode and exceptionMessage.
	 */
	private byte[] fault(String version, Fault fault) throws IOException {

		boolean qualified = fault.code.indexOf(':') >= 0;
		String ns = faultNamespace();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		XmlOutputStream out = new XmlOutputStream(buffer, false);
		out.startDocument();
		out.setPrefix("soapenv", SOAP_NS);
		out.setPrefix("xsi", XSI_NS);
		out.setPrefix("sf", ns);
		if (!ns.equals(faultTypeNamespace(version))) {
			out.setPrefix("sft", faultTypeNamespace(version));
		}
		out.writeStartTag(SOAP_NS, "Envelope");
		out.writeStartTag(SOAP_NS, "Body");
		out.writeStartTag(SOAP_NS, "Fault");
		out.writeStringElement("", "faultcode", qualified ? fault.code : "sf:" + fault.code);
		out.writeStringElement("", "faultstring", qualified ? fault.getMessage() : fault.code + ": " + fault.getMessage());
		if (fault.detailType != null && faultDetail()) {
			out.writeStartTag("", "detail");
			out.writeStartTag(ns, fault.detailType);
			out.writeAttribute(XSI_NS, "type", out.getPrefix(faultTypeNamespace(version)) + ":" + fault.detailType);
			out.writeStringElement(ns, "exceptionCode", fault.code);
			out.writeStringElement(ns, "exceptionMessage", fault.getMessage());
			for (int i = 0; i < fault.extra.length; i += 2) {
				out.writeStringElement(ns, fault.extra[i], fault.extra[i + 1]);
			}
			out.writeEndTag(ns, fault.detailType);
			out.writeEndTag("", "detail");
		}
		out.writeEndTag(SOAP_NS, "Fault");
		out.writeEndTag(SOAP_NS, "Body");
		out.writeEndTag(SOAP_NS, "Envelope");
		out.endDocument();
		out.close();
		return buffer.toByteArray();
	}

	/** Skips the next element with all it holds. */
	private static void skip(XmlInputStream in) throws IOException, ConnectionException {

		in.nextTag();
		for (int depth = 1; depth > 0;) {
			int event = in.next();
			if (event == XmlInputStream.START_TAG) {
				depth++;
			} else if (event == XmlInputStream.END_TAG) {
				depth--;
			}
		}
	}

	/**
	 * A SOAP fault to answer with.
	 */
	static final class Fault extends Exception {

		private static final long serialVersionUID = 1L;

		/** The exception code, e.g. {@code INVALID_LOGIN}, or a qualified fault code such as {@code soapenv:Client}. */
		final String code;

		/** The detail element and xsi:type, e.g. {@code LoginFault}; null for none. */
		final String detailType;

		/** More detail elements after exceptionMessage, names and values in pairs. */
		final String[] extra;

		Fault(String code, String message, String detailType, String... extra) {

			super(message);
			this.code = code;
			this.detailType = detailType;
			this.extra = extra;
		}
	}
}
