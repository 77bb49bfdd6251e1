package com.quatetix.impl.device.softdigest;

/**
 * Adds the internal block length, which can differ from getDigestSize().
 */
public interface ExtendedDigest extends Digest
{
    /**
     * return the size, in bytes, of the internal buffer used to store data.
     * @return the byte length of the digests internal buffer.
     */
    public abstract int getByteLength();
}
