package com.quatetix.impl.asn1;

/**
 * An application-specific element: its tag number and the values it holds.
 */
public class DERApplicationSpecific
    extends DERObject
{
    private int tagNo;
    private ASN1EncodableVector vec;

    public DERApplicationSpecific(
        int                 tagNo,
        ASN1EncodableVector vec)
    {
        this.tagNo = tagNo;
        this.vec = vec;
    }
}
