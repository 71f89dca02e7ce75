/*
 * Declares the one callback through which a list reports the tapped position.
 */
package com.mivorio.dev518376.app501061;

/**
 * Told which position of a list the user tapped.
 */
public interface SelectionListener {
    void select(int position);
}
