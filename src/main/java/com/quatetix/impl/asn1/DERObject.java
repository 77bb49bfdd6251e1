package com.quatetix.impl.asn1;

/**
 * Base of the ASN.1 values: a DERObject is its own DER form.
 */
public abstract class DERObject
    implements DEREncodable
{
    public DERObject getDERObject()
    {
        return this;
    }
}
