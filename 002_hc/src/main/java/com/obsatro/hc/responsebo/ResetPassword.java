package com.obsatro.hc.responsebo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The resetPassword reply; no field of it is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "resetpassword")
public class ResetPassword {
}
