/*
 * Wraps the given content stream in an ASN1StreamParser held in a package-visible field for
 * subclasses.
 */
package com.quatetix.impl.asn1;

import java.io.InputStream;

public class ASN1ObjectParser
{
    ASN1StreamParser    _aIn;

    protected ASN1ObjectParser(
        int         baseTag,
        int         tagNo,
        InputStream contentStream)
    {
        _aIn = new ASN1StreamParser(contentStream);
    }
}
