/*
 * Encodable parser interface whose readObject returns a DEREncodable or throws IOException.
 */
package com.quatetix.impl.asn1;

import java.io.IOException;

public interface ASN1ApplicationSpecificParser
    extends DEREncodable
{
    public DEREncodable readObject() throws IOException;
}
