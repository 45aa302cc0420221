package idphoto.api;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        Intrinsics.checkNotNullParameter(credentialScope, "credentialScope");
        Intrinsics.checkNotNullParameter(signedHeaders, "signedHeaders");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(region, "region");
        Intrinsics.checkNotNullParameter(service, "service");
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
    public SignatureMetaData(String str, String str2, String str3, String str4, String str5, String str6, int i, DefaultConstructorMarker defaultConstructorMarker) {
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
        return Intrinsics.areEqual(this.algorithm, signatureMetaData.algorithm) && Intrinsics.areEqual(this.credentialScope, signatureMetaData.credentialScope) && Intrinsics.areEqual(this.signedHeaders, signatureMetaData.signedHeaders) && Intrinsics.areEqual(this.date, signatureMetaData.date) && Intrinsics.areEqual(this.region, signatureMetaData.region) && Intrinsics.areEqual(this.service, signatureMetaData.service);
    }

    public final String getSignedHeaders() {
        return this.signedHeaders;
    }

    public final void setAlgorithm(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.algorithm = str;
    }

    public final void setCredentialScope(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.credentialScope = str;
    }

    @Override
    public int hashCode() {
        // This calls hashCode on every field, so none may be null.
        return (((((((((this.algorithm.hashCode() * 31) + this.credentialScope.hashCode()) * 31) + this.signedHeaders.hashCode()) * 31) + this.date.hashCode()) * 31) + this.region.hashCode()) * 31) + this.service.hashCode();
    }

    public final void setDate(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.date = str;
    }

    public final void setRegion(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.region = str;
    }

    public final void setService(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.service = str;
    }

    public final void setSignedHeaders(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.signedHeaders = str;
    }

    @Override
    public String toString() {
        // The text starts with MetaData(, not the class name.
        return "MetaData(algorithm=" + this.algorithm + ", credentialScope=" + this.credentialScope + ", signedHeaders=" + this.signedHeaders + ", date=" + this.date + ", region=" + this.region + ", service=" + this.service + ")";
    }
}
