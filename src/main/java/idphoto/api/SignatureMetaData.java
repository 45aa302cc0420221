/*
 * Mutable holder for six signature strings: algorithm, credential scope, signed headers, date,
 * region and service, with equality, hashing and toString over all six. Every constructor and
 * setter rejects null, and the no-argument constructor fills all six with empty strings.
 */
package idphoto.api;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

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
     * Bits 1, 2, 4, 8, 16 and 32 of mask match the six arguments in order; a set bit replaces that
     * argument with an empty string before the checking constructor runs.
     */
    public SignatureMetaData(String algorithm, String credentialScope, String signedHeaders, String date, String region, String service, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : algorithm, (mask & 2) != 0 ? "" : credentialScope, (mask & 4) != 0 ? "" : signedHeaders, (mask & 8) != 0 ? "" : date, (mask & 16) != 0 ? "" : region, (mask & 32) != 0 ? "" : service);
    }

    public SignatureMetaData() {
        // 63 is 1+2+4+8+16+32, every bit, so all six fields become empty strings and the null
        // arguments are never checked.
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
        SignatureMetaData other = (SignatureMetaData) obj;
        // All six fields are compared by value, so two instances built from equal strings are
        // equal even if they are different objects.
        return Intrinsics.areEqual(this.algorithm, other.algorithm) && Intrinsics.areEqual(this.credentialScope, other.credentialScope) && Intrinsics.areEqual(this.signedHeaders, other.signedHeaders) && Intrinsics.areEqual(this.date, other.date) && Intrinsics.areEqual(this.region, other.region) && Intrinsics.areEqual(this.service, other.service);
    }

    public final String getSignedHeaders() {
        return this.signedHeaders;
    }

    public final void setAlgorithm(String algorithm) {
        // "<set-?>" is the name reported in the exception when null is passed; every setter uses
        // it.
        Intrinsics.checkNotNullParameter(algorithm, "<set-?>");
        this.algorithm = algorithm;
    }

    public final void setCredentialScope(String credentialScope) {
        Intrinsics.checkNotNullParameter(credentialScope, "<set-?>");
        this.credentialScope = credentialScope;
    }

    @Override
    public int hashCode() {
        // hashCode dereferences every field without a null check, so each must hold a non-null
        // string; a setter call on any field changes the hash.
        return (((((((((this.algorithm.hashCode() * 31) + this.credentialScope.hashCode()) * 31) + this.signedHeaders.hashCode()) * 31) + this.date.hashCode()) * 31) + this.region.hashCode()) * 31) + this.service.hashCode();
    }

    public final void setDate(String date) {
        Intrinsics.checkNotNullParameter(date, "<set-?>");
        this.date = date;
    }

    public final void setRegion(String region) {
        Intrinsics.checkNotNullParameter(region, "<set-?>");
        this.region = region;
    }

    public final void setService(String service) {
        Intrinsics.checkNotNullParameter(service, "<set-?>");
        this.service = service;
    }

    public final void setSignedHeaders(String signedHeaders) {
        Intrinsics.checkNotNullParameter(signedHeaders, "<set-?>");
        this.signedHeaders = signedHeaders;
    }

    @Override
    public String toString() {
        return "MetaData(algorithm=" + this.algorithm + ", credentialScope=" + this.credentialScope + ", signedHeaders=" + this.signedHeaders + ", date=" + this.date + ", region=" + this.region + ", service=" + this.service + ")";
    }
}
