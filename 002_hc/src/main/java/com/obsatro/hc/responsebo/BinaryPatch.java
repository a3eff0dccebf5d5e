package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One map-share patch of a patch group; no field of it is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ampbinaryPatch")
public class BinaryPatch {
}
