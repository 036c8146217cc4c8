package com.fenrania.eme_drill.entry;

/**
 * A file offered for sharing. A local file has a name and a path; a remote file comes from the
 * share list of the platform as JSON with its name and its download address (text). code is the
 * share code the platform gave for an uploaded file.
 */
public class FileItem {
    public enum Status {
        PENDING,
        SUCCESS,
        FAIL
    }

    private String name;
    private String path;
    private String text;
    private String code;
    private transient boolean selected;
    private transient Status status;

    public FileItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
