/*
 * Fills a single Description from the SAX events of one parsed document, and getDescription hands
 * back that same object once parsing is done. Element text is collected into a shared buffer that
 * each start tag resets. Most flags are lowered at any end tag. The em:targetApplication flag
 * stays raised until its own end tag, so an em:id nested inside that block does not overwrite the
 * top-level id.
 */
package com.obsatro.hc.ui.vo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one Description from element text. Each start tag raises a flag, the
 * characters calls store that text, and the end tag lowers the flag.
 */
public class DescriptionHandler extends DefaultHandler {

    /**
     * Created once per handler, so parsing a second document with the same handler writes into the
     * same Description.
     */
    private Description desc = new Description();
    /**
     * Reset to empty at every start tag, so text from an earlier element never carries into the
     * next one.
     */
    private String data;

    boolean description =false;
    /**
     * Stays true across all nested elements until the matching em:targetApplication end tag clears
     * it.
     */
    boolean emTargetApplication=false;
    boolean emId=false;
    boolean emInternalName=false;
    boolean emVersion=false;
    boolean emType=false;
    boolean emName=false;
    boolean emCreator=false;
    boolean emContributor=false;
    boolean emHomepageURL=false;
    boolean emDescription=false;
    boolean emIconURL=false;
    boolean ttPreviewURL=false;


    public Description getDescription(){
        return desc;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        data = "";
        // Only "Description" is matched case-sensitively; every other tag name is compared
        // ignoring case.
        if (qName.equals("Description")) {
            description = true;
        } else if (qName.equalsIgnoreCase("em:targetApplication")) {
            emTargetApplication = true;
        } else if (qName.equalsIgnoreCase("em:id")) {
            emId = true;
        } else if (qName.equalsIgnoreCase("em:internalName")) {
            emInternalName = true;
        } else if (qName.equalsIgnoreCase("em:version")) {
            emVersion = true;
        } else if (qName.equalsIgnoreCase("em:type")) {
            emType = true;
        } else if (qName.equalsIgnoreCase("em:name")) {
            emName = true;
        } else if(qName.equalsIgnoreCase("em:creator")) {
            emCreator = true;
        } else if(qName.equalsIgnoreCase("em:contributor")) {
            emContributor = true;
        } else if(qName.equalsIgnoreCase("em:homepageURL")) {
            emHomepageURL = true;
        } else if(qName.equalsIgnoreCase("em:description")) {
            emDescription = true;
        } else if(qName.equalsIgnoreCase("em:iconURL")) {
            emIconURL = true;
        } else if(qName.equalsIgnoreCase("tt:previewURL")) {
            ttPreviewURL= true;
        }
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        // Each chunk of an element's text is appended to data, and the text so far is stored on
        // every call. The flags are lowered in endElement.
        data = data + new String(ch, start, length);
        // The first raised flag in this order wins. Example: an em:id inside em:targetApplication
        // has emId and emTargetApplication both true, so the id branch is skipped and nothing is
        // stored unless another flag is up.
        if (emInternalName) {
            desc.setInternalName(data);
        } else if (emId && !emTargetApplication) {
            desc.setId(data);
        } else if (emType) {
            desc.setType(data);
        } else if (emVersion) {
            desc.setVersion(data);
        } else if (emName) {
            desc.setName(data);
        } else if(emCreator){
            desc.setCreator(data);
        } else if(emContributor){
            desc.setContributor(data);
        } else if(emHomepageURL){
            desc.setHomepageURL(data);
        } else if(emDescription){
            desc.setDescription(data);
        } else if(emIconURL){
            desc.setIconURL(data);
        }   else if(ttPreviewURL){
            desc.setPreviewURL(data);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Whitespace between tags still reaches characters after this, but with the field flags
        // down it is only appended to data and never stored.
        if (qName.equalsIgnoreCase("em:targetApplication")) {
            emTargetApplication = false;
        }
        emId = emInternalName = emVersion = emType = emName = emCreator = emContributor
                = emHomepageURL = emDescription = emIconURL = ttPreviewURL = false;
    }

}
