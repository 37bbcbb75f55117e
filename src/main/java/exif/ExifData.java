/*
 * Copies a fixed set of EXIF tags from one image file to another. Calls must follow an order:
 * openSource, then readAttributes fills the string fields from the source; openTarget and
 * writeAttributes then set every non-null field on the target and save it. resetOrientation and
 * getRotationDegrees both work on the orientation string that was read, so a caller can learn the
 * rotation and mark the copy as upright before writing.
 */
package exif;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifData {
    /**
     * Each tag is kept as the raw string ExifInterface returned; null means the source lacked the
     * tag, and writeAttributes then leaves that tag on the target unchanged.
     */
    private String fNumber = null;
    private String dateTime = null;
    private String exposureTime = null;
    private String flash = null;
    private String focalLength = null;
    private String gpsAltitude = null;
    private String gpsAltitudeRef = null;
    private String gpsDateStamp = null;
    private String gpsLatitude = null;
    private String gpsLatitudeRef = null;
    private String gpsLongitude = null;
    private String gpsLongitudeRef = null;
    private String gpsProcessingMethod = null;
    private String gpsTimeStamp = null;
    private String isoSpeedRatings = null;
    private String make = null;
    private String model = null;
    private String orientation = null;
    private String whiteBalance = null;
    /**
     * Both stay null until the matching open call; readAttributes needs sourceExif set, or it
     * throws NullPointerException.
     */
    private ExifInterface sourceExif = null;
    private ExifInterface targetExif = null;

    /**
     * Maps the stored orientation code to degrees: a value equal to ORIENTATION_ROTATE_90 gives
     * 90, and likewise for 180 and 270; every other code, including the flipped ones, gives 0.
     * parseInt throws NumberFormatException if the tag held non-numeric text.
     */
    public int getRotationDegrees () {
        // No orientation tag read counts as no rotation.
        int orientationValue = orientation == null ? 0 : Integer.parseInt(orientation);
        if (orientationValue == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else if (orientationValue == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        else if (orientationValue == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        else {
            return 0;
        }
    }

    /**
     * The file's EXIF is parsed now; an unreadable file throws IOException and leaves any earlier
     * source in place.
     */
    public void openSource (String filePath) throws IOException {
        sourceExif = new ExifInterface(filePath);
    }

    /**
     * Overwrites every field, including an orientation set earlier by resetOrientation, so a reset
     * must come after this call.
     */
    public void readAttributes() {
        fNumber = sourceExif.getAttribute(ExifInterface.TAG_F_NUMBER);
        dateTime = sourceExif.getAttribute(ExifInterface.TAG_DATETIME);
        exposureTime = sourceExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
        flash = sourceExif.getAttribute(ExifInterface.TAG_FLASH);
        focalLength = sourceExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        gpsAltitude = sourceExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
        gpsAltitudeRef = sourceExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
        gpsDateStamp = sourceExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
        gpsLatitude = sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        gpsLatitudeRef = sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        gpsLongitude = sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        gpsLongitudeRef = sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        gpsProcessingMethod = sourceExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
        gpsTimeStamp = sourceExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
        isoSpeedRatings = sourceExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
        make = sourceExif.getAttribute(ExifInterface.TAG_MAKE);
        model = sourceExif.getAttribute(ExifInterface.TAG_MODEL);
        orientation = sourceExif.getAttribute(ExifInterface.TAG_ORIENTATION);
        whiteBalance = sourceExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
    }

    /**
     * The target can be a different file from the source, so tags read from one are written to the
     * other.
     */
    public void openTarget (String filePath) throws IOException {
        targetExif = new ExifInterface(filePath);
    }

    /**
     * Afterwards writeAttributes stores orientation 1, and getRotationDegrees returns 0.
     */
    public void resetOrientation () {
        orientation = "1"; // ExifInterface.ORIENTATION_NORMAL
    }

    /**
     * Without an opened target this returns silently and writes nothing. Each non-null field is
     * set on the target, and saveAttributes then rewrites the file once at the end, so a failure
     * there throws IOException after all tags were set in memory.
     */
    public void writeAttributes() throws IOException {
        if (targetExif == null) {
            return;
        }

        if (null != fNumber) {
            targetExif.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
        }
        if (null != dateTime) {
            targetExif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        }
        if (null != exposureTime) {
            targetExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
        }
        if (null != flash) {
            targetExif.setAttribute(ExifInterface.TAG_FLASH, flash);
        }
        if (null != focalLength) {
            targetExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, focalLength);
        }
        if (null != gpsAltitude) {
            targetExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, gpsAltitude);
        }
        if (null != gpsAltitudeRef) {
            targetExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, gpsAltitudeRef);
        }
        if (null != gpsDateStamp) {
            targetExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, gpsDateStamp);
        }
        if (null != gpsLatitude) {
            targetExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);
        }
        if (null != gpsLatitudeRef) {
            targetExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
        }
        if (null != gpsLongitude) {
            targetExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);
        }
        if (null != gpsLongitudeRef) {
            targetExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
        }
        if (null != gpsProcessingMethod) {
            targetExif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, gpsProcessingMethod);
        }
        if (null != gpsTimeStamp) {
            targetExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, gpsTimeStamp);
        }
        if (null != isoSpeedRatings) {
            targetExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, isoSpeedRatings);
        }
        if (null != make) {
            targetExif.setAttribute(ExifInterface.TAG_MAKE, make);
        }
        if (null != model) {
            targetExif.setAttribute(ExifInterface.TAG_MODEL, model);
        }
        if (null != orientation) {
            targetExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        }
        if (null != whiteBalance) {
            targetExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, whiteBalance);
        }
        targetExif.saveAttributes();
    }
}
