/*
 * Abstract base that keeps the OutputStream given at construction; subclasses expose the raw
 * output stream.
 */
package com.quatetix.impl.asn1;

import java.io.OutputStream;

public abstract class ASN1Generator
{
    protected OutputStream  _out;
    
    public ASN1Generator(
        OutputStream    out)
    {
        _out = out;
    }

    public abstract OutputStream getRawOutputStream();
}
