/*
 * Prepares the data for the activation screen. The page handler writes a stylesheet and the
 * returned HTML into files, links the two, and passes their names to the redirect. The two list
 * methods change each item's state in place and store that same list instance in the activation
 * DAO as the retain list and, when asked, as the download list. The static builder turns one
 * safety camera itinerary into an item row for those lists.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.responsebo.Itinerary;
import com.obsatro.hc.ui.homeservice.BrandingManager;
import com.obsatro.hc.ui.vo.ItemDetailsVO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationCodeHelper extends BaseHelper {

    /**
     * Expects result to be HTML that links its stylesheet as promotion.css. The stylesheet is
     * written as a .css file and the link is rewritten to that file's name. The page is then
     * written as a .html file. The map carries the stylesheet name, the page URI under
     * UseMyActivation, and ItemsRequiringActive set to false.
     */
    public void handleBackForActivationCodeService(String result) {
        Map<String, Object> map = new HashMap<String, Object>();
        // With no branding stylesheet, the first set is used, which loads a web font. When a
        // branding stylesheet is set, the plainer set with system fallback fonts is used.
        if (BrandingManager.getUserAgentStylesheet() == null) {
            String cssURL =
                    " @font-face {\r\n" + "	font-family: \"proxima\";\r\n"
                            + "	src: url('http://download.vendor.example/sweet/application/home2upgrade/resource/fonts/proximanova-regular.woff') format('woff');\r\n"
                            + "	font-weight: normal;\r\n" + "    font-style: normal;\r\n" + "}\r\n" + "\r\n" + "body {\r\n" + "	font-family: \"proxima\";\r\n"
                            + "	background: #ffffff;\r\n" + "	color: #000000;\r\n" + "	font-size: 13px;\r\n" + "}\r\n" + "\r\n" + "h1 {\r\n"
                            + "	font-family: \"proxima\";\r\n" + "	font-weight: bold;\r\n" + "	font-size: 14px;\r\n" + "	color: #000000;\r\n" + "}\r\n"
                            + "\r\n" + ".additional-offer {\r\n" + "	border-top: 3px #dedede solid;\r\n" + "}\r\n" + "\r\n"
                            + ".select-country, .select-product {\r\n" + "	padding: 5px 10px 15px 10px;\r\n" + "}\r\n" + "\r\n" + "#code {\r\n"
                            + "	font-family: \"proxima\";\r\n" + "	font-size: 14px;\r\n" + "	background-color: #FFFFFF;\r\n"
                            + "	border: 1px solid #8A8A8A;\r\n" + "}\r\n" + "\r\n" + "#code:focus{\r\n" + "	font-family: \"proxima\";\r\n"
                            + "	font-size: 14px;\r\n" + "	border: 1px solid #FF3333;\r\n" + "	background-color: #FFFFFF;\r\n" + "}\r\n" + "\r\n"
                            + "#code-text {\r\n" + "	margin: 5px 2px 5px 2px;\r\n" + "	font-family: \"proxima\";\r\n"
                            + "	background-color: #FFFFFF;\r\n" + "	font-size: 14px;\r\n" + "}\r\n" + "\r\n" + "\r\n" + "#code-textbox {\r\n"
                            + "	font-family: \"proxima\";\r\n" + "	margin: 20px 0px 20px 0px;\r\n" + "	font-size: 14px;\r\n"
                            + "	color: #000000;\r\n" + "}\r\n" + "\r\n" + "#code-textbox span {\r\n" + "	font-family: \"proxima\";\r\n"
                            + "	font-size: 14px;\r\n" + "	font-weight: bold;\r\n" + "	color: #000000;\r\n" + "}\r\n" + "\r\n" + "#code-fcode {\r\n"
                            + "	display: table-row;\r\n" + "	text-align: center;\r\n" + "	height: 100%;\r\n" + "}\r\n" + "\r\n" + "#code-error {\r\n"
                            + "	font-family: \"proxima\";\r\n" + "	color: #ff0000;\r\n" + "	margin: 0px 2px 5px 2px;\r\n" + "	font-size: 14px;\r\n"
                            + "}\r\n" + "\r\n" + "#traffic-error {\r\n" + "	font-family: \"proxima\";\r\n" + "	color: #ff0000;\r\n"
                            + "	margin: 0px 2px 5px 2px;\r\n" + "}\r\n" + "\r\n" + "#message-text {\r\n" + "	font-family: \"proxima\";\r\n"
                            + "	margin: 5px 2px 5px 2px;\r\n" + "}\r\n" + "\r\n" + "#message-header {\r\n" + "	font-family: \"proxima\";\r\n"
                            + "	margin: 20px 0px 20px 0px;\r\n" + "	font-weight: bold;\r\n" + "	font-size: 14px;\r\n" + "	color: #000000;\r\n"
                            + "} ";

            File cssFile = homeClientGlobalContext.fileUtil().fileWriter(".css", cssURL);
            map.put("cssFile", cssFile.getName());
            // replaceAll reads its first argument as a regex, so the dot matches any character and
            // text such as promotionXcss is replaced too. The link becomes a bare file name, which
            // is resolved against the HTML file's own directory.
            File file = homeClientGlobalContext.fileUtil().fileWriter(".html", result.replaceAll("promotion.css", cssFile.getName()));
            map.put("UseMyActivation", file.toURI().toString());
        } else {
            String css =
                    "body {\r\n" + "    font-family: Sans, Helvetica;\r\n" + "    background: #ffffff;\r\n" + "    color: #303030;\r\n"
                            + "    font-size: 13px;\r\n" + "}\r\n" + "\r\n" + "h1 {\r\n" + "    font-family: Arial,Helvetica,sans-serif;\r\n"
                            + "    font-weight: bold;\r\n" + "    font-size: 13px;\r\n" + "    color: #666666;\r\n" + "}\r\n" + "\r\n"
                            + ".additional-offer {\r\n" + "    border-top: 3px #dedede solid;\r\n" + "}\r\n" + "\r\n"
                            + ".select-country, .select-product {\r\n" + "    padding: 5px 10px 15px 10px;\r\n" + "}\r\n" + "\r\n" + "\r\n"
                            + "#code-text {\r\n" + "    margin: 5px 2px 5px 2px;\r\n" + "}\r\n" + "\r\n" + "#code-textbox {\r\n"
                            + "    margin: 20px 0px 20px 0px;\r\n" + "    color: #878787;\r\n" + "}\r\n" + "\r\n"
                            + "#code-textbox span{\r\n" + "    font-family: Arial,Helvetica,sans-serif;\r\n" + "    font-size: 13px;\r\n"
                            + "    font-weight: bold;\r\n" + "    color: #666666;\r\n" + "}\r\n" + "\r\n" + "#code-fcode {\r\n"
                            + "    display: table-row;\r\n" + "    text-align: center;\r\n" + "    height: 100%;\r\n" + "}\r\n" + "\r\n"
                            + "#code-error {\r\n" + "    color: #ff0000;\r\n" + "    margin: 0px 2px 5px 2px;\r\n" + "}\r\n" + "\r\n"
                            + "#traffic-error {\r\n" + "    color: #ff0000;\r\n" + "    margin: 0px 2px 5px 2px;\r\n" + "}\r\n" + "\r\n"
                            + "#message-text {\r\n" + "    margin: 5px 2px 5px 2px;\r\n" + "}\r\n" + "\r\n" + "#message-header {\r\n"
                            + "    font-family: Arial,Helvetica,sans-serif;\r\n" + "    margin: 20px 0px 20px 0px;\r\n" + "    font-weight: bold;\r\n"
                            + "    font-size: 13px;\r\n" + "    color: #666666;\r\n" + "}\r\n";

            File cssFile = homeClientGlobalContext.fileUtil().fileWriter(".css", css);
            map.put("cssFile", cssFile.getName());
            File file = homeClientGlobalContext.fileUtil().fileWriter(".html", result.replaceAll("promotion.css", cssFile.getName()));
            map.put("UseMyActivation", file.toURI().toString());
        }
        // The redirect takes only this map, so all three keys must be filled before the call.
        map.put("ItemsRequiringActive", false);
        redirectToActivationScreen(map);
    }

    /**
     * Marks every item as ready to continue: it clears the error, sets the continue label, and
     * puts the item on hold. The same input list is then stored as both the retain list and the
     * download list, so callers and the DAO share one instance.
     */
    public void checkErrorMsg(List<ItemDetailsVO> retainList) {
        List<ItemDetailsVO> updateList = new ArrayList<ItemDetailsVO>();
        for (ItemDetailsVO detailsVO : retainList) {
            detailsVO.setErrorMessage("");
            detailsVO.setCheckBoxText(homeClientGlobalContext.getResources().getString("downloadPromotions.continue.label"));
            detailsVO.setOnHold(true);
            updateList.add(detailsVO);
        }
        // Clearing loses nothing because updateList already holds every item. The list ends with
        // the same items in the same order.
        retainList.clear();
        retainList.addAll(updateList);
        homeClientGlobalContext.useMyActivationDao().setRetainList(retainList);
        homeClientGlobalContext.useMyActivationDao().setDownloadList(retainList);
    }

    /**
     * This method is static, so homeClientGlobalContext must be a static field. The title falls
     * back in order: title content, then the replaced-map text, then an empty string. For example,
     * a title with null content and a replaced map of "A" gives the title "A". getDownload() must
     * not be null, since its URL is read unchecked.
     */
    public static ItemDetailsVO setSafetyCameraItemDetails(Itinerary safetyCamera) {
        ItemDetailsVO updateDetailsVO = new ItemDetailsVO(true);
        if (safetyCamera.getTitle() != null && safetyCamera.getTitle().getContent() != null) {
            updateDetailsVO.setTitle(safetyCamera.getTitle().getContent());
        } else if (safetyCamera.getReplacedMap() != null) {
            updateDetailsVO.setTitle(safetyCamera.getReplacedMap());
        } else {
            updateDetailsVO.setTitle("");
        }
        updateDetailsVO.setVersion(safetyCamera.getVersion());
        updateDetailsVO.setDownloadUrl(safetyCamera.getDownload().getUrl());
        updateDetailsVO.setItinerary(safetyCamera);
        if (safetyCamera.getDescription() != null && safetyCamera.getDescription().getContent() != null) {
            updateDetailsVO.setDescription(safetyCamera.getDescription().getContent());
        } else {
            updateDetailsVO.setDescription("");

        }
        updateDetailsVO.setLocation(homeClientGlobalContext.getResources().getString("ttitemlistbox.list.location.server"));
        updateDetailsVO.setVersion(safetyCamera.getVersion());
        // checkCompatibilityOfListItems tests this type against "zipcode", so safety camera items
        // are flagged there.
        updateDetailsVO.setItemType("safetycamera");

        String safetyCountryImage = null;
        String safetyIconImage = null;
        // When an image list exists, it must be non-empty and the supplier and its image must be
        // present, or this throws. Only the first image is used. With no image list, both logo and
        // icon stay null. The supplier image becomes the logo and the first list image becomes the
        // icon.
        if (safetyCamera.getImage() != null) {

            safetyCountryImage = safetyCamera.getImage().get(0).getUrl();
            safetyIconImage = safetyCamera.getSupplier().getImage().getUrl();
        }

        updateDetailsVO.setLogo(safetyIconImage);
        updateDetailsVO.setIconImage(safetyCountryImage);
        updateDetailsVO.setSize(safetyCamera.getSize());
        updateDetailsVO.setIdUrl(safetyCamera.getIdUrl());
        return updateDetailsVO;
    }

    /**
     * Every item whose type is not "zipcode" gets the notInstallableDRMOtherDevice text and the
     * install-later label, and is taken off hold. Zipcode items are kept unchanged. An item with a
     * null type throws. The list is rebuilt in place and stored as the retain list.
     */
    public void checkCompatibilityOfListItems(List<ItemDetailsVO> retainList, boolean isUpdateDownloadList) {
        List<ItemDetailsVO> updateList = new ArrayList<ItemDetailsVO>();
        for (ItemDetailsVO detailsVO : retainList) {
            if (!detailsVO.getItemType().equals("zipcode")) {
                detailsVO.setErrorMessage(homeClientGlobalContext.getResources().getString("ttitemlistbox.notInstallableDRMOtherDevice"));
                detailsVO.setCheckBoxText(homeClientGlobalContext.getResources().getString("selectInstall.later"));
                detailsVO.setOnHold(false);
            }
            updateList.add(detailsVO);
        }
        retainList.clear();
        retainList.addAll(updateList);
        homeClientGlobalContext.useMyActivationDao().setRetainList(retainList);
        // With false, the DAO keeps whatever download list it already had.
        if (isUpdateDownloadList) {
            homeClientGlobalContext.useMyActivationDao().setDownloadList(retainList);
        }
    }

}
