/*
 * Holds the content of a QR code as parsed from JSON: QRtype plus a nested QRInfo with an app
 * number, order id, amount bounds and code text. Gson fills fields by their own names, so the
 * nested object must arrive under the key "info" even though the accessors say QrInfo.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class QRCodeData implements Serializable {

    /**
     * Read from the JSON key "info"; renaming this field changes the key Gson looks for, while
     * renaming the accessors does not.
     */
    private QRInfo info;
    private String QRtype;

    public static QRCodeData objectFromData(String str) {

        return new Gson().fromJson(str, QRCodeData.class);
    }

    public QRInfo getQrInfo() {
        return info;
    }

    public void setQrInfo(QRInfo qrInfo) {
        this.info = qrInfo;
    }

    public String getQRtype() {
        return QRtype;
    }

    public void setQRtype(String QRtype) {
        this.QRtype = QRtype;
    }

    public static class QRInfo implements Serializable {

        private String appNumber;
        private String orderId;
        /**
         * Amount bounds are strings as sent; nothing here checks that either is numeric or that
         * minAmount does not exceed maxAmount.
         */
        private String minAmount;
        private String maxAmount;
        private String QRCode;

        /**
         * Parses only the inner object, for JSON that has the info fields at its top level.
         */
        public static QRInfo objectFromData(String str) {

            return new Gson().fromJson(str, QRInfo.class);
        }

        public String getAppNumber() {
            return appNumber;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getQRCode() {
            return QRCode;
        }

        public void setAppNumber(String appNumber) {
            this.appNumber = appNumber;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        public void setMinAmount(String minAmount) {
            this.minAmount = minAmount;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setQRCode(String QRCode) {
            this.QRCode = QRCode;
        }
    }
}
