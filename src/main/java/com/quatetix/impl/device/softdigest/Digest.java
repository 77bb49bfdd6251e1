package com.quatetix.impl.device.softdigest;

/**
 * Incremental digest: update calls in any split feed one hash; doFinal writes getDigestSize()
 * bytes at outOff, then resets for the next message.
 */
public interface Digest 
{
    /**
     * return the algorithm name
     * @return the algorithm name
     */
    public abstract String
    getAlgorithmName();


    /**
     * return the size of the digest in bytes
     * @return the size in bytes of the digest produced by this message digest.
     */
    public abstract int
    getDigestSize();

    
    /**
     * update the message digest with a single byte.
     * @param in the input byte to be entered.
     */
    public abstract void
    update(
        byte    in);

    /**
     * update the message digest with a block of bytes.
     * @param in the byte array containing the data.
     * @param inOff the offset into the byte array where the data starts.
     * @param len the length of the data.
     */
    public abstract void
    update(
        byte[]  in,
        int     inOff,
        int     len);

    /**
     * close the digest, producing the final digest value. The doFinal
     * call leaves the digest reset.
     * @param out the array the digest is to be copied into.
     * @param outOff the offset into the out array the digest is to start at.
     */
    public abstract int
    doFinal(
        byte[]  out,
        int     outOff);

    /**
     * reset the digest back to it's initial state.
     */
    public abstract void
    reset();
}
