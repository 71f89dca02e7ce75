package com.mivorio.dev518376.app501061;

import java.util.Arrays;

/**
 * Lazily filled pool addressed by index. With positions null it is a plain array. Otherwise slots
 * are shared by index modulo length, and positions[slot] holds the owning index, or -1 when free.
 */
public abstract class ObjectPool<E> {
    private E[] pool;
    private int[] positions;

    private int minCapacity = 1;
    private int capacity;
    private int initialSize;

    /**
     * @return A new instance
     */
    protected abstract E create();

    /**
     * Creates an element array of the given length.
     *
     * @param newLength The length of the new array.
     * @return The new array.
     */
    protected abstract E[] newArray(int newLength);

    /**
     * Called for an element that is dropped or replaced in the pool.
     *
     * @param e The element to recycle.
     */
    protected abstract void recycle(E e);

    public final void ensureCapacity(int size, int capacity)
    {
        // Check that arrays are large enough.
        if (pool != null && size > pool.length)
        {
            // Add elements to maximum size, and round to the next interval based on minimum pool size.
            int currentSize = minCapacity * (size / minCapacity + 1);

            if (positions != null)
            {
                // Resize positioned queue.
                if (pool == null || pool.length < positions.length)
                    throw new IllegalStateException("positions.length > elements.length");

                E[] container = newArray(currentSize);
                int[] containerPositions = new int[currentSize];
                Arrays.fill(containerPositions, -1);

                for (int i = 0; i < positions.length; i++)
                {
                    int p = positions[i];
                    if (p != -1)
                    {
                        // Get the index from position
                        int index = p % currentSize;
                        container[index] = pool[i];
                        containerPositions[index] = p;
                    }
                    else
                    {
                        // Recycle here.
                        E e = pool[i];
                        if (e != null)
                            recycle(e);
                    }
                }

                pool = container;
                positions = containerPositions;
            }
            else if (pool != null)
            {
                // Resize extendable queue.
                E[] container = newArray(currentSize);

                // Copy the old array to the new one.
                System.arraycopy(pool, 0, container, 0, pool.length);

                pool = container;
            }
        }

        // Ensure queue exists.
        if (pool == null)
        {
            // A capacity within max(size, initialSize) gets a plain array. A larger capacity gets
            // the positioned mode.
            if (capacity <= Math.max(size, initialSize))
            {
                // Create queue.
                pool = newArray(Math.max(capacity, size));
                positions = null;
            }
            else
            {
                // Create queue based on minimum pool size.
                int currentSize = Math.max(size, minCapacity);

                pool = newArray(currentSize);
                positions = new int[currentSize];
                Arrays.fill(positions, -1);
            }
        }

        this.capacity = capacity;
    }

    public final E get(int index)
    {
        ensureCapacity(pool != null ? pool.length : minCapacity, capacity);

        if (pool != null)
        {
            // Create item, if necessary.
            if (pool.length >= capacity)
            {
                if (pool[index] == null)
                    pool[index] = create();
            }
            else
            {
                // Map the index onto the pool.
                int poolIndex = index % pool.length;

                if (pool[poolIndex] != null)
                {
                    if (positions != null && positions[poolIndex] == index)
                    {
                    }
                    else
                    {
                        // Recycle old item.
                        recycle(pool[poolIndex]);
                    }
                }
                else
                {
                    pool[poolIndex] = create();
                }

                if (positions != null)
                    positions[poolIndex] = index;
            }

            return pool[pool.length >= capacity ? index : index % pool.length];
        }

        return null;
    }
}
