package com.quatetix.impl.asn1;

import java.io.InputStream;

/**
 * Holds the stream whose ASN.1 elements are read in turn.
 */
public class ASN1StreamParser
{
    private InputStream _in;

    public ASN1StreamParser(
        InputStream in)
    {
        _in = in;
    }
}
