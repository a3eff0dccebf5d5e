/*
 * Maps one table-of-contents entry to XML through JAXB field access. It holds descriptive
 * attributes such as base map, language and gender, plus ordered child elements for id, version,
 * name, size, description, the nested HOME2 block, locations and display details. Most element
 * fields have only setters, while the attributes, a few elements and the HOME2 block can also be
 * read back.
 */
package com.obsatro.hc.ui.toc;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order in which child elements are written and must name each element-bound
 * field exactly once. Attributes are left out because XML attributes have no order.
 * CurrentFuelType is written after Picture and before Preview, not in field order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "toc",propOrder = {"id","version","name","size","description","home2","location","picture","currentFuelType","preview",
        "target","capabilities","installRestriction","replacedMap","height","width"
})
public class Toc {

    // Attribute names differ in case from the field names, e.g. baseMap is written as basemap, so
    // renaming a field does not change the XML but editing the name here does.
    @XmlAttribute(name = "basemap")
    private String baseMap;

    @XmlAttribute(name = "oldbasemap")
    private String oldBaseMap;

    @XmlAttribute(name = "subtype")
    private String subType;

    @XmlAttribute(name = "language")
    private String language;

    // engineVersion keeps camel case in the XML, unlike the other lower-case attributes.
    @XmlAttribute(name = "engineVersion")
    private String engineVersion;

    @XmlAttribute(name = "gender")
    private String gender;

    // Id, Version, Name, Size, Description and HOME2 are the only elements marked required.
    @XmlElement(name = "Id", required = true)
    private Id id;



    @XmlElement(name = "Version", required = true)
    protected String version;

    @XmlElement(name = "Name", required = true)
    protected String name;

    @XmlElement(name = "Size", required = true)
    protected String size;

    @XmlElement(name = "Description", required = true)
    protected String description;

    // Nests a Home2 object as a HOME2 element; it is the one nested child that has a getter, via
    // getHome2.
    @XmlElement(name = "HOME2", required = true)
    protected Home2 home2;

    // Each list entry is written as its own repeated Location element, with no wrapper element.
    @XmlElement(name = "Location")
    private List<Location> location;

    @XmlElement(name = "Picture")
    private String picture;

    @XmlElement(name = "Preview")
    private String preview;

    @XmlElement(name = "Target")
    private String target;

    @XmlElement(name = "Capabilities")
    private String  capabilities;

    // A single field bound to the plural InstallRestrictions element name.
    @XmlElement(name = "InstallRestrictions")
    private InstallRestriction installRestriction;

    @XmlElement(name = "ReplacedMap")
    private String replacedMap;

    @XmlElement(name = "CurrentFuelType")
    private String currentFuelType;

    @XmlElement(name = "Height")
    private String height;

    @XmlElement(name = "Width")
    private String width;


    public String getBaseMap() {
        return baseMap;
    }

    public void setBaseMap(String baseMap) {
        this.baseMap = baseMap;
    }

    public String getOldBaseMap() {
        return oldBaseMap;
    }

    public void setOldBaseMap(String oldBaseMap) {
        this.oldBaseMap = oldBaseMap;
    }
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHome2(Home2 home2) {
        this.home2 = home2;
    }

    public void setLocation(List<Location> location) {
        this.location = location;
    }

    public String getCurrentFuelType() {
        return currentFuelType;
    }

    public void setCurrentFuelType(String currentFuelType) {
        this.currentFuelType = currentFuelType;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setInstallRestriction(InstallRestriction installRestriction) {
        this.installRestriction = installRestriction;
    }

    public void setReplacedMap(String replacedMap) {
        this.replacedMap = replacedMap;
    }

    // Only read access to nested content; other child elements such as Id and Location can be set
    // but not read through this class.
    public Home2 getHome2() {
        return home2;
    }
}
