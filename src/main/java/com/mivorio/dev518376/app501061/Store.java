package com.mivorio.dev518376.app501061;

/**
 * Store of entries by index.
 */
public interface Store {
	StoreItem get(int index);
	
	void put(int index, StoreItem value);
}
