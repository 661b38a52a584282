// Stand-in for vivo's sign-in and billing SDK: the pay order.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    private String productName;
    private String productDes;
    private String productPrice;
    private String vivoSignature;
    private String appId;
    private String transNo;
    private String uid;

    public String getProductName() {
        return productName;
    }

    public String getProductDes() {
        return productDes;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public String getAppId() {
        return appId;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getUid() {
        return uid;
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setProductName(String v) {
            info.productName = v;
            return this;
        }

        public Builder setProductDes(String v) {
            info.productDes = v;
            return this;
        }

        public Builder setProductPrice(String v) {
            info.productPrice = v;
            return this;
        }

        public Builder setVivoSignature(String v) {
            info.vivoSignature = v;
            return this;
        }

        public Builder setAppId(String v) {
            info.appId = v;
            return this;
        }

        public Builder setTransNo(String v) {
            info.transNo = v;
            return this;
        }

        public Builder setUid(String v) {
            info.uid = v;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
