package idphoto.api;

import tf.g_2;

import tf.l_2;

/**
 * Mutable holder for signature fields. All six fields are part of equals and hashCode, so change
 * them only while the object is not a hash key.
 */
public final class SignatureMetaData {
    public String algorithm;
    public String credentialScope;
    public String signedHeaders;
    public String date;
    public String region;
    public String service;

    public SignatureMetaData(String algorithm, String credentialScope, String signedHeaders, String date, String region, String service) {
        l_2.e(algorithm, "algorithm");
        l_2.e(credentialScope, "credentialScope");
        l_2.e(signedHeaders, "signedHeaders");
        l_2.e(date, "date");
        l_2.e(region, "region");
        l_2.e(service, "service");
        this.algorithm = algorithm;
        this.credentialScope = credentialScope;
        this.signedHeaders = signedHeaders;
        this.date = date;
        this.region = region;
        this.service = service;
    }

    /**
     * Each mask bit replaces its argument with an empty string: 1 algorithm, 2 credentialScope, 4
     * signedHeaders, 8 date, 16 region, 32 service. For example, mask 5 blanks algorithm and
     * signedHeaders.
     */
    public SignatureMetaData(String str, String str2, String str3, String str4, String str5, String str6, int i, g_2 defaultConstructorMarker) {
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? "" : str3, (i & 8) != 0 ? "" : str4, (i & 16) != 0 ? "" : str5, (i & 32) != 0 ? "" : str6);
    }

    public SignatureMetaData() {
        // 63 sets all six bits, so every field starts as an empty string rather than null.
        this(null, null, null, null, null, null, 63, null);
    }

    public final String getAlgorithm() {
        return this.algorithm;
    }

    public final String getCredentialScope() {
        return this.credentialScope;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getRegion() {
        return this.region;
    }

    public final String getService() {
        return this.service;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SignatureMetaData)) {
            return false;
        }
        SignatureMetaData signatureMetaData = (SignatureMetaData) obj;
        return l_2.a(this.algorithm, signatureMetaData.algorithm) && l_2.a(this.credentialScope, signatureMetaData.credentialScope) && l_2.a(this.signedHeaders, signatureMetaData.signedHeaders) && l_2.a(this.date, signatureMetaData.date) && l_2.a(this.region, signatureMetaData.region) && l_2.a(this.service, signatureMetaData.service);
    }

    public final String getSignedHeaders() {
        return this.signedHeaders;
    }

    public final void setAlgorithm(String str) {
        l_2.e(str, "<set-?>");
        this.algorithm = str;
    }

    public final void setCredentialScope(String str) {
        l_2.e(str, "<set-?>");
        this.credentialScope = str;
    }

    @Override
    public int hashCode() {
        // This calls hashCode on every field, so none may be null.
        return (((((((((this.algorithm.hashCode() * 31) + this.credentialScope.hashCode()) * 31) + this.signedHeaders.hashCode()) * 31) + this.date.hashCode()) * 31) + this.region.hashCode()) * 31) + this.service.hashCode();
    }

    public final void setDate(String str) {
        l_2.e(str, "<set-?>");
        this.date = str;
    }

    public final void setRegion(String str) {
        l_2.e(str, "<set-?>");
        this.region = str;
    }

    public final void setService(String str) {
        l_2.e(str, "<set-?>");
        this.service = str;
    }

    public final void setSignedHeaders(String str) {
        l_2.e(str, "<set-?>");
        this.signedHeaders = str;
    }

    @Override
    public String toString() {
        // The text starts with MetaData(, not the class name.
        return "MetaData(algorithm=" + this.algorithm + ", credentialScope=" + this.credentialScope + ", signedHeaders=" + this.signedHeaders + ", date=" + this.date + ", region=" + this.region + ", service=" + this.service + ")";
    }
}
