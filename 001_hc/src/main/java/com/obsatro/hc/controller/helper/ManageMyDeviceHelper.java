/*
 * Fills an ItemDetailsVO for a computer item that has no itinerary data, copying name, path, logo,
 * description, size and version from the LocalItemsVO and attaching the result to that same VO.
 */
package com.obsatro.hc.controller.helper;

import com.obsatro.hc.controller.BaseController;
import com.obsatro.hc.ui.vo.ItemDetailsVO;
import com.obsatro.hc.ui.vo.LocalItemsVO;

public class ManageMyDeviceHelper extends BaseController {

    /**
     * Builds the update details for a computer item that has no itinerary and
     * stores them in the given VO.
     *
     * @param childLocalItemsVO
     */
    public void computerItemsWithoutItinary(LocalItemsVO childLocalItemsVO) {
        ItemDetailsVO itemDetail = new ItemDetailsVO();
        itemDetail.setTitle(childLocalItemsVO.getItemName().getValue());
        itemDetail.setInstallLocation(childLocalItemsVO.getDevicePath());
        // Location is always the computer label, because this path handles only computer items.
        itemDetail.setLocation(globalContext.getResources().getString("ttitemlistbox.list.location.computer"));
        // The logo also serves as the preview image; both stay unset when there is no logo value.
        if (childLocalItemsVO.getTomTomLogo() != null) {
            if (childLocalItemsVO.getTomTomLogo().getValue() != null) {
                itemDetail.setLogo(childLocalItemsVO.getTomTomLogo().getValue());
                itemDetail.setPreviewImage(childLocalItemsVO.getTomTomLogo().getValue());
            }
        }
        // A null or empty description is replaced by the localized no-description text.
        if (null != childLocalItemsVO.getItemDescription() && null != childLocalItemsVO.getItemDescription().getValue()
                && !childLocalItemsVO.getItemDescription().getValue().isEmpty()) {
            itemDetail.setDescription(childLocalItemsVO.getItemDescription().getValue());
        } else {
            itemDetail.setDescription(globalContext.getResources().getString("moreInfo.noDescription"));
        }
        // A missing size or version leaves that field unset and is only logged at debug level.
        if (null != childLocalItemsVO.getItemSize() && null != childLocalItemsVO.getItemSize().getValue()) {
            itemDetail.setSize(childLocalItemsVO.getItemSize().getValue());
        } else {
            LOGGER.debug("item size is null");
        }
        if (null != childLocalItemsVO.getItemVersion()
                && null != childLocalItemsVO.getItemVersion().getValue()) {
            itemDetail.setVersion(childLocalItemsVO.getItemVersion().getValue());
        } else {
            LOGGER.debug("version is empty");
        }
        // The result is stored on the input VO instead of being returned.
        childLocalItemsVO.setUpdateDetailsVO(itemDetail);
       
    }

}
