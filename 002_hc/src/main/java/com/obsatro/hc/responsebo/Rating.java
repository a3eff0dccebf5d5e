/*
 * Binds a rating element that carries only two attributes, votes and stars, and no text or child
 * elements.
 */
package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "rating")
public class Rating {

	/**
	 * Both attributes stay strings exactly as written, so any number parsing, and handling of a
	 * missing or empty value, falls to the caller.
	 */
	@XmlAttribute(name = "votes")
	private String votes;
	
	@XmlAttribute(name = "stars")
	private String stars;

	public String getVotes() {
		return votes;
	}

	public void setVotes(String votes) {
		this.votes = votes;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	@Override
	public String toString() {
		return "Rating [votes=" + votes + ", stars=" + stars + "]";
	}
}
