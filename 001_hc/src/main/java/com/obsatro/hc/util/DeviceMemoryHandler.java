/*
 * Works out how much storage each kind of medium on the active device holds, using its install
 * locations from the global context, and lays out the JavaFX memory widgets from those figures.
 * For each storage kind (internal memory, memory card, hard disk) it keeps the total, used and
 * free byte counts and a display name. The constructor runs setDeviceDetails once per install
 * location of the active device, so each kind's fields end up with the last matching location's
 * values. setLabelMemory re-reads the active install location, moves the given boxes around, sets
 * label texts and bar widths for its media type, and overwrites the size fields. The getters
 * return whatever the most recent of these calls stored.
 */
package com.obsatro.hc.util;

import com.obsatro.homeservice.TtIInstallLocation;
import com.obsatro.homeservice.TtIInstallLocationList;
import com.obsatro.homeservice.TtIMediaType;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * This class is going to set Device memory details.
 *
 */
public class DeviceMemoryHandler {
    /**
     * Byte counts per storage kind, held as doubles; each stays 0 until a location of that kind is
     * processed, and setLabelMemory may replace internal and memory-card values with device-wide
     * figures.
     */
    private double internalMemoryTotalSize;
    private double memoryCardTotalSize;
    private double hardDiskMemoryTotalSize;
    private double internalMemoryInstalledItemSize;
    private double memoryCardInstalledItemSize;
    private double hardDiskMemoryInstalledItemSize;
    private double internalMemoryFreeSize;
    private double memoryCardFreeSize;
    private double hardDiskMemoryFreeSize;

    /**
     * Display names; each stays null until a location of its kind has been processed.
     */
    private String harDiskMemoryName;
    private String internalMemoryName;
    private String memoryCardName;

    private HomeClientUtil homeClientUtil = HomeClientUtil.getInstance();
    private HomeClientGlobalContext globalContext = HomeClientGlobalContext.getInstance();

    public DeviceMemoryHandler() {
        // Without an active device every size stays 0 and every name stays null.
        if (null != HomeClientGlobalContext.getInstance().device().getActiveDevice()) {
            for (TtIInstallLocation ttInstallLocation : HomeClientGlobalContext.getInstance().device().getActiveDevice()
                    .getInstallLocations().getInstallLocationList().getItems()) {
                // The whole list is passed on each pass because the internal and memory-card names
                // are read from fixed list positions, not from the current location.
                this.setDeviceDetails(HomeClientGlobalContext.getInstance().device().getActiveDevice().getInstallLocations()
                        .getInstallLocationList(), ttInstallLocation);
            }

        }
    }


    /**
     * Copies one location's total, used and free bytes into the fields picked by its media type; a
     * card reader fills the internal fields and clears the memory-card sizes, and an unknown type
     * only logs.
     */
    private void setDeviceDetails(TtIInstallLocationList installLocationList, TtIInstallLocation ttInstallLocation) {
        // The log line describes the device's active install location, not the argument, so an
        // active install location must exist whenever this runs.
        TtIInstallLocation ttIInstallLocation = globalContext.device().getActiveInstallLocation();
        globalContext.getLogger().debug("{}: installlocation: {}, mediatype: {}, installpath: {}, total size: {}, free size: {}", getClass().getName(), ttIInstallLocation.getLocationName(), ttIInstallLocation.getMediaType(), ttIInstallLocation.getInstallPath(), globalContext.device().getActiveDevice().getTotalSizeOfDevice(),globalContext.device().getActiveDevice().getFreeSizeOnDevice());

        if (ttInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPEHARDDISK) {
            this.hardDiskMemoryTotalSize = ttInstallLocation.getSizeInBytesTotal();
            this.hardDiskMemoryInstalledItemSize = ttInstallLocation.getSizeInBytesUsed();
            this.hardDiskMemoryFreeSize = ttInstallLocation.getSizeInBytesFree();
            // Hard-disk name is the localized resource text, not a location name.
            this.harDiskMemoryName = HomeClientGlobalContext.getInstance().getResources()
                    .getString("spacebar.memory.device");

        } else if (ttInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPEINTERNAL) {
            this.internalMemoryTotalSize = ttInstallLocation.getSizeInBytesTotal();
            this.internalMemoryInstalledItemSize = ttInstallLocation.getSizeInBytesUsed();
            this.internalMemoryFreeSize = ttInstallLocation.getSizeInBytesFree();
            // Taken from the list's first entry, whichever entry ttInstallLocation is.
            this.internalMemoryName = installLocationList.getItems().get(0).getLocationName();
        } else if (ttInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPEMEMORYCARD) {
            this.memoryCardTotalSize = ttInstallLocation.getSizeInBytesTotal();
            this.memoryCardInstalledItemSize = ttInstallLocation.getSizeInBytesUsed();
            this.memoryCardFreeSize = ttInstallLocation.getSizeInBytesFree();
            // Taken from the second entry, so the list needs at least two items or get(1) throws
            // IndexOutOfBoundsException.
            this.memoryCardName = installLocationList.getItems().get(1).getLocationName();

        } else if (ttInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPECARDREADER) {
            // A card reader counts as internal storage; the names are left as they were.
            this.internalMemoryTotalSize = ttInstallLocation.getSizeInBytesTotal();
            this.internalMemoryInstalledItemSize = ttInstallLocation.getSizeInBytesUsed();
            this.internalMemoryFreeSize = ttInstallLocation.getSizeInBytesFree();
            this.memoryCardTotalSize = 0;
            this.memoryCardInstalledItemSize = 0;
            this.memoryCardFreeSize = 0;

        } else if (ttInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPEUNKNOWN) {
            globalContext.getLogger().debug("{} unknown media type not handled", getClass());
        }
    }

    /**
     * This method sets memory details of selected device.
     */
    public void setLabelMemory(VBox vBoxDefaultMemory, VBox vBoxUSBMemory, Label lblUsbMemoryName,
            Label lblDeviceMemoryName, Label lblUSBMemorySize, Label lblDeviceMemorySize, VBox vBoxInternalMemory,
            HBox hBoxMemoryDetails, Label lblInstallItemUSBIndication, HBox hBoxUsbMemory,
            Label lblNewItemUSBIndication, Label lblFreeSpaceUSBIndication) {

        TtIInstallLocation ttIInstallLocation = HomeClientGlobalContext.getInstance().device().getActiveInstallLocation();
        TtIInstallLocationList installLocationList = HomeClientGlobalContext.getInstance().device().getActiveDevice()
                .getInstallLocations().getInstallLocationList();
        // Seeds the fields from the active location first; every branch below then overwrites the
        // values it shows.
        this.setDeviceDetails(installLocationList, ttIInstallLocation);

        HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
        if (ttIInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPECARDREADER) {

            // With more than one install location, the USB box moves to index 2 and the two name
            // labels swap texts: the USB label gets the device string and the device label gets
            // the USB string.
            if (homeClientGlobalContext.device().getActiveDevice().getInstallLocations()
                    .getInstallLocationList().getItems().size() != 1) {
                vBoxDefaultMemory.getChildren().remove(vBoxUSBMemory);
                // Removing and then adding moves the node; add(2, …) needs at least two other
                // children left, or it throws IndexOutOfBoundsException.
                vBoxDefaultMemory.getChildren().add(2, vBoxUSBMemory);
                lblUsbMemoryName.setText(homeClientGlobalContext.getResources().getString("spacebar.memory.device"));
                // Shows the device-wide total from getTotalSizeOfDevice, not the active location's
                // size.
                lblUSBMemorySize.setText(
                        ": " + homeClientUtil.sizeBytesToMB(String.valueOf(
                                (double) homeClientGlobalContext.device().getActiveDevice().getTotalSizeOfDevice())));
                lblDeviceMemoryName.setText(homeClientGlobalContext.getResources().getString("spacebar.memory.usb"));

            } else {
                lblDeviceMemoryName.setText(homeClientGlobalContext.getResources().getString("spacebar.memory.device"));
            }

            // Internal figures come from the active location, card figures from the device totals,
            // with card used fixed at 0.
            this.internalMemoryTotalSize = ttIInstallLocation.getSizeInBytesTotal();
            this.internalMemoryInstalledItemSize = ttIInstallLocation.getSizeInBytesUsed();
            this.internalMemoryFreeSize = ttIInstallLocation.getSizeInBytesFree();
            this.memoryCardTotalSize = homeClientGlobalContext.device().getActiveDevice().getTotalSizeOfDevice();
            this.memoryCardInstalledItemSize = 0;
            this.memoryCardFreeSize = homeClientGlobalContext.device().getActiveDevice().getFreeSizeOnDevice();

            lblDeviceMemorySize.setText(
                    ":  " + homeClientUtil.sizeBytesToMB(String.valueOf(this.internalMemoryTotalSize)));

        } else if (ttIInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPEINTERNAL
                || ttIInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPEMEMORYCARD) {

            // Internal figures always come from the list's first entry, whichever location is
            // active.
            this.internalMemoryTotalSize = homeClientGlobalContext.device().getActiveDevice()
                    .getInstallLocations().getInstallLocationList().getItems().get(0).getSizeInBytesTotal();
            this.internalMemoryInstalledItemSize = homeClientGlobalContext.device()
                    .getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(0)
                            .getSizeInBytesUsed();
            this.internalMemoryFreeSize = homeClientGlobalContext.device().getActiveDevice()
                    .getInstallLocations().getInstallLocationList().getItems().get(0).getSizeInBytesFree();
            this.internalMemoryName = homeClientGlobalContext.device().getActiveDevice()
                    .getInstallLocations().getInstallLocationList().getItems().get(0).getLocationName();

            // The card is shown only when redirection reports SD-card support and the slot is not
            // empty; the second list entry must then exist.
            if (globalContext.redirection().hascapableOfSDCard() && !homeClientGlobalContext.device().getActiveDevice().getHasEmptySDCardSlot()) {
                this.memoryCardName = homeClientGlobalContext.device().getActiveDevice()
                        .getInstallLocations().getInstallLocationList().getItems().get(1).getLocationName();
                this.memoryCardTotalSize = homeClientGlobalContext.device().getActiveDevice()
                        .getInstallLocations().getInstallLocationList().getItems().get(1).getSizeInBytesTotal();
                this.memoryCardInstalledItemSize = homeClientGlobalContext.device()
                        .getActiveDevice().getInstallLocations().getInstallLocationList().getItems().get(1)
                                .getSizeInBytesUsed();
                this.memoryCardFreeSize = homeClientGlobalContext.device().getActiveDevice()
                        .getInstallLocations().getInstallLocationList().getItems().get(1).getSizeInBytesFree();

                // The three nodes are taken out and put back so that the active medium's box comes
                // first and hBoxMemoryDetails ends up third.
                vBoxDefaultMemory.getChildren().removeAll(new Node[]{vBoxInternalMemory, vBoxUSBMemory, hBoxMemoryDetails});

                // The active location counts as internal memory when its name matches the first
                // entry's name; any other name takes the memory-card path.
                if (ttIInstallLocation.getLocationName().equals(this.internalMemoryName)) {
                    homeClientGlobalContext.getLogger().debug(" into internal memory calculation");
                    vBoxDefaultMemory.getChildren().add(0, vBoxInternalMemory);
                    vBoxDefaultMemory.getChildren().add(1, vBoxUSBMemory);

                    lblDeviceMemoryName.setText(this.internalMemoryName);
                    lblDeviceMemorySize.setText(
                            ": " + homeClientUtil.sizeBytesToMB(String.valueOf(this.internalMemoryTotalSize)));
                    lblUsbMemoryName.setText(this.memoryCardName);

                    lblUSBMemorySize.setText(
                            ": " + homeClientUtil.sizeBytesToMB(String.valueOf(this.memoryCardTotalSize)));
                    // Bar width is the used share times the container's preferred width, e.g. 2e9
                    // used of 8e9 total with width 200 gives 50. A total of 0 gives NaN or
                    // Infinity, not an exception, since this is double division.
                    double installPercent = (this.memoryCardInstalledItemSize / this.memoryCardTotalSize)
                            * hBoxUsbMemory.getPrefWidth();
                    // Math.abs keeps the free bar width non-negative even if the free count is
                    // negative.
                    double freePercent = (Math.abs(this.memoryCardFreeSize) / this.memoryCardTotalSize)
                            * hBoxUsbMemory.getPrefWidth();
                    lblInstallItemUSBIndication.setPrefWidth(installPercent);
                    lblFreeSpaceUSBIndication.setPrefWidth(freePercent);
                    // Sets the CSS id so the free-space label takes that id's style rules.
                    lblFreeSpaceUSBIndication.setId("lblWhiteColor");

                } else {
                    homeClientGlobalContext.getLogger().debug(" into memory card calculation");
                    // The card is active, so card figures go to the device labels, internal
                    // figures go to the USB labels, and the bar shows internal usage.
                    vBoxDefaultMemory.getChildren().add(0, vBoxUSBMemory);
                    vBoxDefaultMemory.getChildren().add(1, vBoxInternalMemory);

                    lblDeviceMemoryName.setText(this.memoryCardName);
                    lblDeviceMemorySize
                            .setText(": " + homeClientUtil.sizeBytesToMB(String.valueOf(this.memoryCardTotalSize)));

                    lblUsbMemoryName.setText(this.internalMemoryName);
                    lblUSBMemorySize.setText(
                            ": " + homeClientUtil.sizeBytesToMB(String.valueOf(this.internalMemoryTotalSize)));
                    double installPercent = (this.internalMemoryInstalledItemSize / this.internalMemoryTotalSize)
                            * hBoxUsbMemory.getPrefWidth();
                    double freePercent = (Math.abs(this.internalMemoryFreeSize) / this.internalMemoryTotalSize)
                            * hBoxUsbMemory.getPrefWidth();

                    lblInstallItemUSBIndication.setPrefWidth(installPercent);
                    lblFreeSpaceUSBIndication.setPrefWidth(freePercent);
                    lblFreeSpaceUSBIndication.setId("lblWhiteColor");
                }
                // Added last so the details row sits after the two reordered boxes in both paths.
                vBoxDefaultMemory.getChildren().add(2, hBoxMemoryDetails);

            } else  {
                // Without a usable card only the device label is updated, and the boxes keep their
                // current order.
                lblDeviceMemoryName.setText(this.internalMemoryName);
                lblDeviceMemorySize.setText(
                        ": " + homeClientUtil.sizeBytesToMB(String.valueOf(this.internalMemoryTotalSize)));
            }

        } else if (ttIInstallLocation.getMediaType() == TtIMediaType.KMEDIATYPEHARDDISK
                && (homeClientGlobalContext.device().getActiveDevice().getIsUSBDevice())) {

            // Runs only for a hard-disk location on a USB device; any other case changes no
            // widgets after setDeviceDetails.
            vBoxDefaultMemory.getChildren().removeAll(new Node[]{vBoxInternalMemory, vBoxUSBMemory, hBoxMemoryDetails});

            this.memoryCardTotalSize = homeClientGlobalContext.device().getActiveInstallLocation()
                    .getSizeInBytesTotal();
            // Used is device total minus device free, e.g. 64e9 − 40e9 = 24e9 bytes.
            this.memoryCardInstalledItemSize = homeClientGlobalContext.device().getActiveDevice().getTotalSizeOfDevice()
                    - homeClientGlobalContext.device().getActiveDevice().getFreeSizeOnDevice();
            this.memoryCardFreeSize = homeClientGlobalContext.device().getActiveDevice().getFreeSizeOnDevice();

            this.internalMemoryTotalSize = homeClientGlobalContext.device().getActiveInstallLocation()
                    .getSizeInBytesTotal();
            this.internalMemoryFreeSize = homeClientGlobalContext.device().getActiveInstallLocation()
                    .getSizeInBytesFree();
            // Internal used is derived from the active location, e.g. total 500e9 minus free 499e9
            // gives 1e9.
            this.internalMemoryInstalledItemSize = this.internalMemoryTotalSize - this.internalMemoryFreeSize;

            lblDeviceMemoryName.setText(homeClientGlobalContext.getResources().getString("spacebar.memory.device"));
            lblUsbMemoryName.setText(homeClientGlobalContext.getResources().getString("spacebar.memory.usb"));
            // Shows the active location's total under the USB label; the device size label is not
            // changed in this branch.
            lblUSBMemorySize
                    .setText(": " + homeClientUtil.sizeBytesToMB(String.valueOf(this.internalMemoryTotalSize)));
            vBoxDefaultMemory.getChildren().add(0, vBoxInternalMemory);
            vBoxDefaultMemory.getChildren().add(1, vBoxUSBMemory);
            vBoxDefaultMemory.getChildren().add(2, hBoxMemoryDetails);

            double installPercent = (this.internalMemoryInstalledItemSize / this.internalMemoryTotalSize)
                    * hBoxUsbMemory.getPrefWidth();
            // keep the installed bar visible when it would be too thin
            if (installPercent < 1) {
                // For example, 1e9 used of 500e9 with width 200 gives 0.4, which is raised to 5.
                installPercent = 5;
            }

            // The free width is not adjusted, so with the raised minimum the two widths can add up
            // to slightly more than the container's width.
            double freePercent = (Math.abs(this.internalMemoryFreeSize) / this.internalMemoryTotalSize)
                    * hBoxUsbMemory.getPrefWidth();

            lblInstallItemUSBIndication.setPrefWidth(installPercent);
            lblFreeSpaceUSBIndication.setPrefWidth(freePercent);
            lblFreeSpaceUSBIndication.setId("lblWhiteColor");

        }
    }

    /**
     * Each getter returns the value last stored by the constructor, setDeviceDetails or
     * setLabelMemory.
     */
    public double getInternalMemoryTotalSize() {
        return internalMemoryTotalSize;
    }

    public double getMemoryCardTotalSize() {
        return memoryCardTotalSize;
    }

    public double getHardDiskMemoryTotalSize() {
        return hardDiskMemoryTotalSize;
    }

    public double getInternalMemoryInstalledItemSize() {
        return internalMemoryInstalledItemSize;
    }

    public double getMemoryCardInstalledItemSize() {
        return memoryCardInstalledItemSize;
    }

    public double getHardDiskMemoryInstalledItemSize() {
        return hardDiskMemoryInstalledItemSize;
    }

    public double getInternalMemoryFreeSize() {
        return internalMemoryFreeSize;
    }

    public double getMemoryCardFreeSize() {
        return memoryCardFreeSize;
    }

    public double getHardDiskMemoryFreeSize() {
        return hardDiskMemoryFreeSize;
    }

    public String getHarDiskMemoryName() {
        return harDiskMemoryName;
    }

    public String getInternalMemoryName() {
        return internalMemoryName;
    }

    public String getMemoryCardName() {
        return memoryCardName;
    }
}
