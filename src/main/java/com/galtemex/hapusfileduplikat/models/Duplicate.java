package com.galtemex.hapusfileduplikat.models;

import java.io.File;

/**
 * One file of a group of identical files; checked marks it for deletion.
 */
public class Duplicate {

    private File file;
    private boolean checked;

    public Duplicate(File file, boolean checked) {
        this.file = file;
        this.checked = checked;
    }

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
