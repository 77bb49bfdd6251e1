/*
 * Encodable interface whose octet content is read through getOctetStream's InputStream.
 */
package com.quatetix.impl.asn1;

import java.io.InputStream;

public interface ASN1OctetStringParser
    extends DEREncodable
{
    public InputStream getOctetStream();
}
