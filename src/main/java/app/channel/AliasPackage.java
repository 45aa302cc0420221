/*
 * Holds one process-wide AliasPackage in a static field. Builder.build creates an instance from
 * its info string, stores it as the shared instance and returns it. getInstance and peekInstance
 * both read that field, so they return null until build or setInstance has run. validate throws
 * when the info is null or empty.
 */
package app.channel;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class AliasPackage {

    public static AliasPackage instance;

    public String aliasInfo;

    public AliasPackage(String info) {
        this.aliasInfo = info;
    }

    public void validate() {
        if (TextUtils.isEmpty(aliasInfo)) {
            throw new RuntimeException("未指定马甲包信息");
        }
    }

    public static AliasPackage getInstance() {
        return instance;
    }

    public static AliasPackage setInstance(AliasPackage aliasPackage) {
        instance = aliasPackage;
        return aliasPackage;
    }

    @Nullable
    public static AliasPackage peekInstance() {
        return instance;
    }

    public String getAliasInfo() {
        return aliasInfo;
    }

    public static class Builder {

        public String info;

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public AliasPackage build() {
            AliasPackage aliasPackage = new AliasPackage(info);
            // Each build replaces the shared instance, so getInstance no longer returns any
            // earlier one.
            AliasPackage.setInstance(aliasPackage);
            return AliasPackage.getInstance();
        }
    }
}
