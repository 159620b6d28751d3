package com.galtemex.hapusfileduplikat.listeners;

/**
 * Told each time a duplicate row's checkbox changes.
 */
public interface ItemUncheckedListener {

    void onItemUnchecked();
}
