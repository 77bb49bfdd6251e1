package com.quatetix.impl.asn1;

/**
 * An OBJECT IDENTIFIER kept in its dotted form, such as "1.2.156.10197.1.301".
 */
public class DERObjectIdentifier
    extends DERObject
{
    private String identifier;

    public DERObjectIdentifier(
        String identifier)
    {
        this.identifier = identifier;
    }

    public String getId()
    {
        return identifier;
    }

    public String toString()
    {
        return identifier;
    }
}
