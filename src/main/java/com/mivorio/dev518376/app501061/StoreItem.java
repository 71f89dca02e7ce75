package com.mivorio.dev518376.app501061;

/**
 * An entry of a {@link Store}.
 */
public interface StoreItem {
}
