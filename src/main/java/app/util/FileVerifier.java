/*
 * Reads the signing certificates of an APK on disk through the package manager and compares the
 * MD5 hex of the first one with an expected checksum. A missing input, an archive that cannot be
 * read or an archive without signatures gives false. The package manager comes from AppContext, so
 * AppContext must be initialized first.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import appcontext.AppContext;
import util.CryptoUtil;

/**
 * Checks a downloaded APK against the app's checksum ({@code AppConfig.getChecksum()}: MD5 of
 * the certificate the app is signed with), so only an APK from the same signer is offered.
 */
public final class FileVerifier {
    private FileVerifier() {
    }

    /**
     * True when {@code file} is an APK whose signing certificate's MD5 (hex) equals
     * {@code checksum}, case ignored.
     */
    @SuppressWarnings("deprecation")
    public static boolean verify(String checksum, File file) {
        if (checksum == null || checksum.isEmpty() || file == null || !file.isFile()) {
            return false;
        }
        PackageInfo info = AppContext.get().getPackageManager()
                .getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return false;
        }
        // Only the first certificate is hashed. The case-insensitive compare accepts upper- or
        // lower-case hex.
        return checksum.equalsIgnoreCase(CryptoUtil.md5Hex(info.signatures[0].toByteArray()));
    }
}
