/*
 * Holds three values that callers set and never read back; none carries an annotation, so under
 * field access JAXB writes each one as a child element named after its field.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Where an error happened and what went with it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "info")
public class Info {

	private String args;

	private String fileName;

	/**
	 * A primitive int, so a line number that was never set is written as 0 rather than left out.
	 */
	private int lineNumber;

	public void setArgs(String args) {
		this.args = args;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	@Override
	public String toString() {
		return "Info [args=" + args + ", fileName=" + fileName + ", lineNumber=" + lineNumber + "]";
	}
}
