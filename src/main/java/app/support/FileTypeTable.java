/*
 * One shared, eagerly built table that maps file suffixes to MIME types; callers read the raw rows
 * through getTable.
 */
package app.support;

/**
 * File suffix to MIME type pairs for the files the app shares.
 */
public final class FileTypeTable {

    public static final FileTypeTable INSTANCE = new FileTypeTable();

    /**
     * Rows of {suffix, mimeType}. Suffixes are lower case and include the dot.
     */
    private final String[][] table = {
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".pdf", "application/pdf"},
            {".txt", "text/plain"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
    };

    private FileTypeTable() {
    }

    public String[][] getTable() {
        // Returns the array itself, so a write by a caller changes it for all callers; two
        // suffixes can share one type, as .jpg and .jpeg do.
        return table;
    }
}
