package com.galtemex.hapusfileduplikat.listeners;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implemented by the host activity: it scans storage and answers the fragments' requests for
 * duplicates of one extension key.
 */
public interface CollectRequiredDataListener {

    void collectRequiredData();

    HashMap<Long, ArrayList<File>> getDuplicates(String category);
}
