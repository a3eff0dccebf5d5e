/*
 * Binds the usernameexists response, whose exists child element is read as an XML boolean.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "usernameexists")
public class UserAlreadyExistsObject {

	/**
	 * A primitive, so a missing exists element leaves it false rather than null.
	 */
	@XmlElement(name = "exists")
	private boolean exists;

	public boolean getExists() {
		return exists;
	}
	
	public void setExists(boolean exists) {
		this.exists = exists;
	}
}
