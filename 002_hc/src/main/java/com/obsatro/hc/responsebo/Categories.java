/*
 * Wraps the categories reply as a list of Category objects, one for each repeated category child,
 * in reply order; the class has no setter, so only unmarshalling fills it.
 */
package com.obsatro.hc.responsebo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The getCategories reply.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "categories")
public class Categories {

	@XmlElement(name = "category")
	private List<Category> category;

	public List<Category> getCategory() {
		return category;
	}

	@Override
	public String toString() {
		return "Categories [category=" + category + "]";
	}
}
