/*
 * An immutable pair of a display label and a folder path, one for each row of FileDirAdapter.
 */
package app.filedir;

/**
 * One row of the file folder list: a label and the folder's path.
 */
public final class FileDirBean {
    private final String label;
    private final String path;

    public FileDirBean(String label, String path) {
        this.label = label;
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }
}
