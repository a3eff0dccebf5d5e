/*
 * Lists the service children of a services element in reply order; nothing here indexes them, so
 * finding one service by its type means scanning the list.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The redir/services reply: the base URL of each service type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "services")
public class RedirectService {

	@XmlElement(name = "service")
	private List<Service> service;

	public List<Service> getService() {
		return service;
	}

	@Override
	public String toString() {
		return "RedirectService [service=" + service + "]";
	}
}
