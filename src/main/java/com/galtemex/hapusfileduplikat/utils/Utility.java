package com.galtemex.hapusfileduplikat.utils;

import java.text.DecimalFormat;

public class Utility {

    private static final String[] UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};

    /**
     * Human-readable size in steps of 1024, e.g. 1536 gives "1.5 KB" and 100 gives "100 B".
     */
    public static String bytes2String(long sizeInBytes) {
        double size = sizeInBytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(size) + " " + UNITS[unit];
    }
}
