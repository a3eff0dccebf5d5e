/*
 * Binds an error element with JAXB field access: id is written as an attribute, while message,
 * stack and environment are child elements serialised straight from the fields.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The logError body: one error with its message, stack and environment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "error")
public class Error {

	@XmlAttribute(name = "id")
	private String id;

	/**
	 * The Java field is called message but the XML element is jserror, so renaming the field
	 * leaves the wire name unchanged as long as this annotation stays.
	 */
	@XmlElement(name = "jserror")
	private Message message;

	@XmlElement(name = "stack")
	private String stack;

	@XmlElement(name = "environment")
	private Environment environment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	/**
	 * Environment has a setter but no getter, so once a caller sets it, only toString can show it.
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	@Override
	public String toString() {
		return "Error [id=" + id + ", message=" + message + ", stack=" + stack + ", environment=" + environment + "]";
	}
}
