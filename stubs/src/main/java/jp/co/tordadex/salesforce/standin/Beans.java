/*
 * Stand-in for Salesforce (not Salesforce): builds and reads the WSC generated classes for the
 * stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;

/**
 * The WSC generated classes of one package (one API version's schema), by element name.<br>
 * One handler serves every API version this way: an element the version's class lacks is left
 * out, and the class reads and writes its elements in its own schema order.
 */
final class Beans {

	private final String packageName;

	/**
	 * @param packageName the package of the generated classes, e.g. {@code com.sforce.soap.partner.v180}
	 */
	Beans(String packageName) {

		this.packageName = packageName;
	}

	/**
	 * @param type a generated class name, e.g. {@code LoginResult}
	 * @return the class, or null if this package has none of that name
	 */
	Class<?> type(String type) {

		try {
			return Class.forName(packageName + "." + type);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Makes a generated object.
	 *
	 * @param type a generated class name
	 * @param namesAndValues element names and values, in pairs; see {@link #set}
	 * @return the object
	 */
	Object create(String type, Object... namesAndValues) {

		Object bean;
		try {
			bean = type(type).newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		for (int i = 0; i < namesAndValues.length; i += 2) {
			set(bean, (String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return bean;
	}

	/**
	 * Reads the next element of a request into a new generated object.
	 *
	 * @param type a generated class name, e.g. {@code Login_element}
	 * @param in the request, before the element's start tag
	 * @param mapper the type mapper
	 * @return the object
	 * @throws IOException if the request can't be read
	 * @throws ConnectionException if the element doesn't fit the class
	 */
	Object load(String type, XmlInputStream in, TypeMapper mapper) throws IOException, ConnectionException {

		XMLizable bean = (XMLizable) create(type);
		bean.load(in, mapper);
		return bean;
	}

	/**
	 * Sets an element of a generated object. Nothing happens if the value is null or the class
	 * has no such element. A String goes into an enum element by its XML value ({@code xsd:string},
	 * {@code boolean}), a List into an array element.
	 *
	 * @param bean the object
	 * @param name the element name
	 * @param value the value
	 */
	static void set(Object bean, String name, Object value) {

		if (value == null) {
			return;
		}
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method method : bean.getClass().getMethods()) {
			if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
				Object converted = convert(value, method.getParameterTypes()[0]);
				if (converted != null) {
					invoke(method, bean, converted);
					return;
				}
			}
		}
	}

	/**
	 * @param bean a generated object
	 * @param name the element name
	 * @return the element's value
	 */
	static Object get(Object bean, String name) {

		String property = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method method : bean.getClass().getMethods()) {
			if ((method.getName().equals("get" + property) || method.getName().equals("is" + property))
					&& method.getParameterTypes().length == 0) {
				return invoke(method, bean);
			}
		}
		throw new IllegalArgumentException(bean.getClass().getName() + " has no " + name);
	}

	private static Object convert(Object value, Class<?> type) {

		if (type.isPrimitive() || type.isInstance(value)) {
			return value;
		}
		if (type.isEnum() && value instanceof String) {
			String xmlValue = (String) value;
			xmlValue = xmlValue.substring(xmlValue.indexOf(':') + 1);
			for (Object constant : type.getEnumConstants()) {
				String constantName = ((Enum<?>) constant).name();
				if (constantName.equals(xmlValue) || constantName.equals("_" + xmlValue)) {
					return constant;
				}
			}
			throw new IllegalArgumentException(type.getName() + " has no " + value);
		}
		if (type.isArray() && value instanceof List) {
			List<?> list = (List<?>) value;
			Object array = Array.newInstance(type.getComponentType(), list.size());
			for (int i = 0; i < list.size(); i++) {
				Array.set(array, i, convert(list.get(i), type.getComponentType()));
			}
			return array;
		}
		return null;
	}

	private static Object invoke(Method method, Object bean, Object... args) {

		try {
			return method.invoke(bean, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}
